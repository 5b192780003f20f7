/*
 * Checks that a key-listener registration and its unregistration both reach the stub speech
 * service and carry the app's package name. The stub provider is registered before getInstance so
 * the manager's calls resolve to it. Exactly two calls are expected in order, and the listener
 * hears one success from the registration only.
 */
package com.belvelio.library.speech;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belvelio.stubs.SpeechServiceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** S4: the key listener registration reaches the speech service. */
@RunWith(RobolectricTestRunner.class)
public class SpeechManagerTest {
    @Test
    public void keyListenerRegistersAndUnregistersWithTheSpeechService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Must be set up before getInstance, since the manager's calls go through the resolver to
        // whatever provider holds this authority.
        SpeechServiceProvider speechService =
                Robolectric.setupContentProvider(SpeechServiceProvider.class, SpeechServiceProvider.AUTHORITY);
        List<String> results = new ArrayList<>();

        SpeechManager.getInstance(app).registerKeyListener(new SpeechManager.ISpeechRegisterResultListener() {
            @Override
            public void onRegisterSuccess() {
                results.add("success");
            }

            @Override
            public void onRegisterFail() {
                results.add("fail");
            }
        });
        SpeechManager.getInstance(app).unregisterKeyListener(app);

        // Unregistering reports nothing to the listener, so a single success is expected.
        assertEquals(List.of("success"), results);
        assertEquals(2, speechService.getCalls().size());
        assertEquals("registerKeySpeechSdk", speechService.getCalls().get(0).method);
        assertEquals(app.getPackageName(), speechService.getCalls().get(0).arg);
        assertEquals("unRegisterKeySpeechSdk", speechService.getCalls().get(1).method);
        assertEquals(app.getPackageName(), speechService.getCalls().get(1).arg);
    }
}
