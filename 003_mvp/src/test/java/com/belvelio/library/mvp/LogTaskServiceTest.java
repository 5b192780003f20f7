/*
 * Runs LogTaskService and ALiYunLog against a local MockWebServer, with the JVM's HTTP proxy
 * pointed at it so every plain-http log post lands there. Each test builds the input (service
 * intent extras, preference and common-services robot numbers), triggers one post, then reads it
 * back with takeLog. takeLog flattens the posted group into one JSON object for the assertions.
 * The singleton reset in setup must run before any getInstance call, and the proxy properties are
 * cleared afterwards so other tests are not routed to a stopped server.
 */
package com.belvelio.library.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import com.belvelio.library.mvp.service.LogTaskService;
import com.belvelio.library.mvp.utils.ALiYunLog;
import com.belvelio.stubs.CommonServicesProvider;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** M1 LogTaskService and M2 ALiYunLog, posting to a log server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class LogTaskServiceTest {
    // Robolectric runs the part as the app org.robolectric.default: its crash topic is CRASH_DEFAULT.
    private static final String PACKAGE = "org.robolectric.default";
    /**
     * Shared by the service, the preferences and the content resolver, so values written here are
     * the ones the code under test reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer logServer;

    @Before
    public void startLogServer() throws Exception {
        // ALiYunLog is a singleton that would keep an earlier test's context.
        ReflectionHelpers.setStaticField(ALiYunLog.class, "mALiYunLog", null);
        logServer = new MockWebServer();
        // A dispatcher answers any number of posts with an empty 200 response, where an enqueued
        // queue would run dry after the first log in the two-post test.
        logServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse();
            }
        });
        logServer.start();
        // With a proxy set, the request line carries the absolute URL, which is why takeLog
        // expects the full log-store URL as the path.
        System.setProperty("http.proxyHost", logServer.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(logServer.getPort()));
    }

    @After
    public void stopLogServer() throws Exception {
        // Cleared before shutdown so no later connection tries the closed port as its proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        logServer.shutdown();
    }

    /** The single log of the next group that reaches the log server, with its group's topic and source. */
    private JSONObject takeLog() throws Exception {
        // Waits at most 10 seconds and returns null if nothing came, which the next assertion
        // turns into a clear failure instead of a hang.
        RecordedRequest request = logServer.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no log posted", request);
        assertEquals("POST", request.getMethod());
        assertEquals("http://robotapp.robotapp.cn-beijing.log.aliyuncs.com/logstores/app", request.getPath());
        JSONObject group = new JSONObject(request.getBody().readUtf8());
        // Exactly one log per group is required; a batched post of two logs would fail here.
        assertEquals(1, group.getJSONArray("__logs__").length());
        // Copies the group's topic and source into the log itself, so one object carries
        // everything the tests compare.
        return group.getJSONArray("__logs__").getJSONObject(0)
                .put("topic", group.getString("__topic__")).put("source", group.getString("__source__"));
    }

    private JSONObject start(Intent intent) throws Exception {
        // Creates the service and delivers the intent through onStartCommand with flags 0 and
        // start id 1, as Android would after startService.
        Robolectric.buildService(LogTaskService.class, intent).create().startCommand(0, 1);
        return takeLog();
    }

    private void setPreferencesNumber(String number) {
        // Uses commit rather than apply so the value is written before the code under test reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("number", number).commit();
    }

    private CommonServicesProvider setCommonServicesNumber(String number) {
        // Registers the provider under its authority, so the resolver's update and the code's
        // later lookups both reach this instance.
        CommonServicesProvider provider =
                Robolectric.setupContentProvider(CommonServicesProvider.class, CommonServicesProvider.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(CommonServicesProvider.ROBOT_NUMBER, number);
        app.getContentResolver().update(CommonServicesProvider.ROBOT_INFO, values, null, null);
        return provider;
    }

    @Test
    public void exceptionIntentPostsCrashLogWithDeviceFields() throws Exception {
        // The exception extra and a collect topic are both set to show which one decides the
        // topic: the assertions expect the crash topic, and "IGNORED" never appears.
        Intent intent = new Intent(app, LogTaskService.class)
                .putExtra(LogTaskService.Exception_Content, "java.lang.NullPointerException at Foo.java:12")
                .putExtra(LogTaskService.COLLECT_TOPIC, "IGNORED");

        JSONObject log = start(intent);

        assertEquals("CRASH_DEFAULT", log.getString("topic"));
        assertEquals(PACKAGE, log.getString("source"));
        assertEquals("java.lang.NullPointerException at Foo.java:12", log.getString("Exception"));
        assertEquals(PACKAGE, log.getString("APP"));
        assertEquals(Build.MODEL, log.getString("MODEL"));
        assertEquals(Build.VERSION.SDK, log.getString("DEV_VERSION"));
        assertEquals(Build.DISPLAY, log.getString("DISPLAY"));
        assertEquals("PHONE", log.getString("VERSION_ANDROID"));
        // A crash log carries the exception text and device fields but no CONTENT key.
        assertFalse(log.has("CONTENT"));
    }

    @Test
    public void collectTopicIntentPostsReportWithItsContent() throws Exception {
        // With no exception extra, the collect topic becomes the group topic and the content
        // string is posted unchanged as CONTENT.
        Intent intent = new Intent(app, LogTaskService.class)
                .putExtra(LogTaskService.COLLECT_TOPIC, "USAGE")
                .putExtra(LogTaskService.COLLECT_CONTENT, "{\"opened\":3}");

        JSONObject log = start(intent);

        assertEquals("USAGE", log.getString("topic"));
        assertEquals("{\"opened\":3}", log.getString("CONTENT"));
        assertEquals(Build.SERIAL, log.getString("SERIAL"));
        assertEquals(PACKAGE, log.getString("APP"));
    }

    @Test
    public void addAppendPostCarriesRobotIdFromPreferencesFirst() throws Exception {
        // Both sources hold a number, and the expected ID "R-100" shows the preferences are
        // consulted first.
        setPreferencesNumber("R-100");
        setCommonServicesNumber("R-200");

        ALiYunLog.getInstance(app).add("Exception", "boom").append("Screen", "home").post();

        JSONObject log = takeLog();
        assertEquals("CRASH_DEFAULT", log.getString("topic"));
        assertEquals("R-100", log.getString("ID"));
        assertEquals("boom", log.getString("Exception"));
        assertEquals("home", log.getString("Screen"));
    }

    @Test
    public void robotIdComesFromCommonServicesWhenPreferencesHoldNone() throws Exception {
        // A whitespace-only preference counts as no number, so the lookup falls through to the
        // common services, which hold null here.
        setPreferencesNumber("  ");
        setCommonServicesNumber(null);
        ALiYunLog log = ALiYunLog.getInstance(app);

        // The common services have no number yet: the report goes out without an ID.
        log.report("USAGE", "first");
        assertFalse(takeLog().has("ID"));

        // The missing ID is looked up again on the next log.
        setCommonServicesNumber("R-200");
        // The ID is looked up again on each log rather than cached, so the number stored between
        // the two reports appears on the second.
        log.report("USAGE", "second");
        JSONObject second = takeLog();
        assertEquals("second", second.getString("CONTENT"));
        assertEquals("R-200", second.getString("ID"));
    }
}
