/*
 * Lets Robolectric tests wait in real time inside SystemClock.sleep, so threads that pace
 * themselves with it run at device speed while other clock calls keep the paused behavior.
 */
package com.belvelio.library;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's clock makes SystemClock.sleep return at once, so RobotManager's notify loops would
 * send without pause; here it sleeps as on a device. The rest of the fake clock stays.
 */
@Implements(SystemClock.class)
public class RealSleepSystemClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the sleeping thread's caller can still see the
            // interrupt and stop.
            Thread.currentThread().interrupt();
        }
    }
}
