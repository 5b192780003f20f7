/*
 * Shows one crash report going from an app to the log service. startService under Robolectric only
 * records the intent, so the test takes it back and delivers it itself. The service's post goes
 * through the JVM's HTTP proxy, which points at a local MockWebServer, and the request is printed.
 * One enqueued response covers the single post expected.
 */
package com.belvelio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belvelio.library.mvp.service.LogTaskService;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 003_mvp: an app's crash goes to LogTaskService, which posts it to the log service (a local server). */
@RunWith(RobolectricTestRunner.class)
public class LogExample {
    @Test
    public void crashLogReachesTheLogServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MockWebServer logServer = new MockWebServer();
        logServer.enqueue(new MockResponse());
        logServer.start();
        // With these proxy properties, plain-http connections go to the local server, and the
        // request line carries the absolute URL printed as the path.
        System.setProperty("http.proxyHost", logServer.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(logServer.getPort()));

        app.startService(new Intent(app, LogTaskService.class)
                .putExtra(LogTaskService.Exception_Content, "java.lang.IllegalStateException: demo"));
        // What Android does with the started intent: create the service and deliver the command.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(LogTaskService.class, started).create().startCommand(0, 1);

        // Blocks with no timeout, so the example hangs rather than fails if the service never
        // posts.
        RecordedRequest log = logServer.takeRequest();
        System.out.println("[003_mvp] log server got " + log.getMethod() + " " + log.getPath());
        System.out.println("[003_mvp] " + log.getBody().readUtf8());
        // Cleared so later tests in the same JVM do not send their HTTP through this server once
        // it has stopped.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        logServer.shutdown();
    }
}
