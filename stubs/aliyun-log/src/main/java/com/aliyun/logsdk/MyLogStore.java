/*
 * Stand-in for the aliyun log SDK's MyLogStore: posts a log group as JSON over HTTP to
 * http://<project>.<endpoint>/logstores/<store>, off the calling thread. HttpURLConnection honours
 * the JVM's http.proxyHost/http.proxyPort, which is how a run points it at a log server on this
 * machine.
 */
package com.aliyun.logsdk;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MyLogStore {
    private final String url;

    public MyLogStore(LOGClient client, String project, String store) {
        this.url = "http://" + project + "." + client.endpoint + "/logstores/" + store;
    }

    public void PostLog(LogGroup logGroup) {
        final byte[] body;
        try {
            body = logGroup.toJson().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            android.util.Log.e("MyLogStore", "log group not written", e);
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                android.util.Log.d("MyLogStore", "posted to " + url + ": " + connection.getResponseCode());
                connection.disconnect();
            } catch (Exception e) {
                android.util.Log.e("MyLogStore", "post to " + url + " failed", e);
            }
        }, "MyLogStore").start();
    }
}
