/*
 * Checks that content-provider calls made to the app's SpeechSdkProvider subclass reach the
 * matching overridden hooks. The calls mimic what the speech service would send. AppSpeechProvider
 * logs each hook as a short string, so one ordered list comparison verifies dispatch, argument
 * extraction and order. Extras use the keys "code" and "content" for messages and "keyCode" and
 * "event" for keys. An unknown method name must produce no hook call.
 */
package com.belvelio.library.speech;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** S2: the speech service's calls reach the app's SpeechSdkProvider subclass. */
@RunWith(RobolectricTestRunner.class)
public class SpeechSdkProviderTest {
    private static final String AUTHORITY = "com.example.app.speech";

    public static class AppSpeechProvider extends SpeechSdkProvider {
        /**
         * Holds one entry per hook invocation in arrival order; JUnit builds a new test instance
         * per test, so it starts empty each time.
         */
        final List<String> received = new ArrayList<>();

        @Override
        public void onReceiveMessage(String code, String value) {
            received.add("message " + code + " " + value);
        }

        @Override
        public void TTSStart() {
            received.add("ttsStart");
        }

        @Override
        public void TTSEnd() {
            received.add("ttsEnd");
        }

        @Override
        public void hitHead(String info) {
            received.add("hitHead " + info);
        }

        @Override
        public void onKeyDown(int keyCode, KeyEvent event) {
            received.add("down " + keyCode + " " + event.getAction());
        }

        @Override
        public void onKeyUp(int keyCode, KeyEvent event) {
            received.add("up " + keyCode + " " + event.getAction());
        }

        @Override
        public void onKeyLongPress(int keyCode, KeyEvent event) {
            received.add("long " + keyCode + " " + event.getRepeatCount());
        }
    }

    /**
     * Registering under AUTHORITY is what lets the resolver calls built from the same authority
     * land on this provider.
     */
    private final AppSpeechProvider provider = Robolectric.setupContentProvider(AppSpeechProvider.class, AUTHORITY);

    private void call(String method, String arg, Bundle extras) {
        // Goes through the application's resolver rather than calling the provider directly, so
        // the provider's call dispatch is what gets tested.
        RuntimeEnvironment.getApplication().getContentResolver()
                .call(Uri.parse("content://" + AUTHORITY), method, arg, extras);
    }

    private static Bundle key(int keyCode, KeyEvent event) {
        Bundle extras = new Bundle();
        extras.putInt("keyCode", keyCode);
        extras.putParcelable("event", event);
        return extras;
    }

    @Test
    public void receivedMessageReachesTheApp() {
        Bundle extras = new Bundle();
        extras.putString("code", "asr");
        extras.putString("content", "turn left");

        call("onReceiveMessage", null, extras);

        assertEquals(List.of("message asr turn left"), provider.received);
    }

    @Test
    public void speechEventsAndKeysReachTheApp() {
        call("TTSStart", null, null);
        call("TTSEnd", null, null);
        call("hitHead", "front", null);
        call("onKeyDown", null, key(24, new KeyEvent(KeyEvent.ACTION_DOWN, 24)));
        call("onKeyUp", null, key(24, new KeyEvent(KeyEvent.ACTION_UP, 24)));
        // This constructor takes downTime, eventTime, action, keyCode and repeat count, so the
        // long press carries repeat 2, logged as "long 25 2".
        call("onKeyLongPress", null, key(25, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, 25, 2)));
        call("unknownMethod", null, null);

        // ACTION_DOWN is 0 and ACTION_UP is 1, giving "down 24 0" and "up 24 1". unknownMethod
        // adds nothing, so the list has six entries.
        assertEquals(List.of("ttsStart", "ttsEnd", "hitHead front", "down 24 0", "up 24 1", "long 25 2"),
                provider.received);
    }
}
