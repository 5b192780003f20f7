/*
 * Runs NetClient against a local MockWebServer through a small presenter and records every
 * listener callback as text. send starts the request, then alternately drains the main looper and
 * sleeps until a success or fail event shows up or ten seconds pass. Each test therefore sees the
 * events in the order the main thread ran them.
 */
package com.belvelio.library.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belvelio.library.mvp.view.UiView;
import com.belvelio.library.net.presenter.BaseNetPresenter;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** C4: a presenter's NetMessage goes out through NetClient and its result comes back on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class NetClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final MockWebServer server = new MockWebServer();

    /**
     * Exposes the presenter's sendNetMessage so that a test can call it with its own message and
     * listener.
     */
    static class BindPresenter extends BaseNetPresenter<UiView> {
        BindPresenter(UiView view) {
            super(view);
        }

        void bind(NetMessage msg, SendRequestListener<NetMessage> listener) {
            sendNetMessage(msg, listener);
        }
    }

    /**
     * Each callback becomes one string, such as "sending 11/11" or "fail 500", so whole sequences
     * can be compared.
     */
    private final SendRequestListener<NetMessage> listener = new BaseSendRequestListener<NetMessage>() {
        @Override
        public void onSending(NetMessage message, long len, long current) {
            events.add("sending " + current + "/" + len);
        }

        @Override
        public void onSuccess(NetMessage message, String result) {
            events.add("success " + result);
        }

        @Override
        public void onFail(NetMessage message, int errorNo, String strMsg) {
            events.add("fail " + errorNo);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Clears the singleton so each test starts with a new NetClient and a new OkHttp client.
        ReflectionHelpers.setStaticField(NetClient.class, "mNetClient", null);
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Sends msg and runs the main thread until its result arrives. */
    private List<String> send(String url, String content) throws Exception {
        events.clear();
        // The view is a lambda that returns the app.
        new BindPresenter(() -> app).bind(new NetMessage(url, content), listener);
        long end = System.currentTimeMillis() + 10_000;
        while (events.stream().noneMatch(e -> e.startsWith("success") || e.startsWith("fail"))
                && System.currentTimeMillis() < end) {
            // idle runs the callbacks NetClient posted to the main looper, and the sleep gives
            // OkHttp's thread time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events;
    }

    @Test
    public void messageIsPostedAndReplyBodyReturned() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":0}"));

        List<String> result = send(server.url("/api/bind").toString(), "{\"robot\":7}");

        // The 11-character body fits in one 8192-byte segment, hence a single sending event before
        // success.
        assertEquals(List.of("sending 11/11", "success {\"result\":0}"), result);
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/api/bind", request.getPath());
        assertEquals("{\"robot\":7}", request.getBody().readUtf8());
    }

    @Test
    public void errorReplyAndUnreachableServerFail() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        // A sending event comes before the failure, so only the last event is checked.
        assertEquals("fail 500", last(send(server.url("/api/bind").toString(), "{}")));

        String gone = server.url("/api/bind").toString();
        server.shutdown();
        // With the server gone, the connection fails before any body is written, so the only event
        // is fail -1.
        assertEquals(List.of("fail -1"), send(gone, "{}"));
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
