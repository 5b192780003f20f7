/*
 * Drives SpeechManager against a stub speech-service content provider that records every call it
 * receives. Each recorded call has a method name, a string arg and an extras Bundle. The tests
 * check method names, arguments and call order, and that listener callbacks fire. setUp clears the
 * singleton and registers the stub before getInstance, so each test's manager sees a fresh
 * provider. The last test covers getExplicitIntent, which resolves an implicit service intent
 * through the package manager.
 */
package com.belvelio.library.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.belvelio.stubs.SpeechServiceProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** S1 SpeechManager's calls to the speech service, S3 getExplicitIntent. */
@RunWith(RobolectricTestRunner.class)
public class SpeechManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SpeechServiceProvider speechService;
    private SpeechManager speechManager;
    /**
     * Collects listener outcomes in call order, so one list assertion checks both how many
     * callbacks came and which kind.
     */
    private final List<String> results = new ArrayList<>();
    private final SpeechManager.ISpeechRegisterResultListener listener =
            new SpeechManager.ISpeechRegisterResultListener() {
                @Override
                public void onRegisterSuccess() {
                    results.add("success");
                }

                @Override
                public void onRegisterFail() {
                    results.add("fail");
                }
            };

    @Before
    public void setUp() {
        // SpeechManager is a singleton that would keep an earlier test's context.
        ReflectionHelpers.setStaticField(SpeechManager.class, "mSpeechManager", null);
        // Registered before getInstance so the manager's first resolver calls already reach this
        // stub.
        speechService = Robolectric.setupContentProvider(SpeechServiceProvider.class, SpeechServiceProvider.AUTHORITY);
        speechManager = SpeechManager.getInstance(app);
    }

    private SpeechServiceProvider.Call lastCall() {
        List<SpeechServiceProvider.Call> calls = speechService.getCalls();
        // Throws if no call was recorded, which fails the test at the point where a call was
        // expected.
        return calls.get(calls.size() - 1);
    }

    @Test
    public void registerCallsReachTheSpeechServiceAndReportSuccess() throws Exception {
        speechManager.registerSpeechListener(listener);
        speechManager.registerKeyListener(listener);
        // Three calls reach the service, but only the two registrations report to the listener, so
        // results holds exactly two successes.
        speechManager.unregisterKeyListener(app);

        assertEquals(3, speechService.getCalls().size());
        assertEquals("registerSpeechSdk", speechService.getCalls().get(0).method);
        assertEquals(app.getPackageName(), speechService.getCalls().get(0).arg);
        assertEquals("registerKeySpeechSdk", speechService.getCalls().get(1).method);
        assertEquals("unRegisterKeySpeechSdk", speechService.getCalls().get(2).method);
        // Each registration passes the app's package name as arg, checked on the first call.
        assertEquals(List.of("success", "success"), results);

        speechManager.initControlListener(app);
        assertEquals("controlManager", lastCall().method);
    }

    @Test
    public void ordersCarryTheirArguments() throws Exception {
        speechManager.setData(app, "{\"q\":\"hello\"}");
        assertEquals("setData", lastCall().method);
        assertEquals("{\"q\":\"hello\"}", lastCall().extras.getString("data"));

        // Sleep settings go under method setExternalModeSleep, with a "type" extra naming the
        // sub-command and the flag under "is45SSleep".
        speechManager.autoEnterSleepingWith45Sec(app, true);
        assertEquals("setExternalModeSleep", lastCall().method);
        assertEquals("setIs45SSleep", lastCall().extras.getString("type"));
        assertTrue(lastCall().extras.getBoolean("is45SSleep"));

        // Only the extras are checked here; the wake text travels under "value" with type
        // getWakeManager.
        speechManager.awakening(app, true, "hello");
        assertEquals("getWakeManager", lastCall().extras.getString("type"));
        assertEquals("hello", lastCall().extras.getString("value"));

        speechManager.controlTray(app, false);
        assertEquals("controlManager", lastCall().method);
        assertEquals("controlTray", lastCall().extras.getString("type"));

        speechManager.playExpression(app, 3);
        assertEquals("playExpression", lastCall().method);
        assertEquals(3, lastCall().extras.getInt("type"));

        // The int 7 is sent as the string arg "7", not as an extra.
        speechManager.removeSpeechState(app, 7);
        assertEquals("removeSpeechState", lastCall().method);
        assertEquals("7", lastCall().arg);

        speechManager.openSpeechDiscern(app);
        assertEquals("openSpeechDiscern", lastCall().method);
        assertEquals(app.getPackageName(), lastCall().arg);
        // openSpeechDiscern sends the package name with no extras Bundle at all, so extras is null
        // rather than empty.
        assertNull(lastCall().extras);
    }

    @Test
    public void getExplicitIntentNamesTheOneMatchingService() {
        Intent implicit = new Intent("com.belvelio.action.SPEECH");
        // With no service registered for the action, there is nothing to name and the result is
        // null.
        assertNull(SpeechManager.getExplicitIntent(app, implicit));

        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        ComponentName first = new ComponentName("com.belvelio.speech", "com.belvelio.speech.SpeechService");
        // Adds exactly one service with a filter for the action; the returned intent then names
        // that component and keeps the original action.
        packageManager.addServiceIfNotPresent(first);
        packageManager.addIntentFilterForService(first, new IntentFilter("com.belvelio.action.SPEECH"));
        Intent explicit = SpeechManager.getExplicitIntent(app, implicit);
        assertEquals(first, explicit.getComponent());
        assertEquals("com.belvelio.action.SPEECH", explicit.getAction());

        ComponentName second = new ComponentName("com.other", "com.other.SpeechService");
        packageManager.addServiceIfNotPresent(second);
        packageManager.addIntentFilterForService(second, new IntentFilter("com.belvelio.action.SPEECH"));
        // Once two services match the action, the choice is ambiguous and null is returned again.
        assertNull(SpeechManager.getExplicitIntent(app, implicit));
    }
}
