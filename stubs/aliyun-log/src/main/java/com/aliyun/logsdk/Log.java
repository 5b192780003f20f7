/*
 * Stand-in for the aliyun log SDK's Log: one log entry, its key/value contents and its time.
 */
package com.aliyun.logsdk;

import org.json.JSONException;
import org.json.JSONObject;

public class Log {
    private final JSONObject contents = new JSONObject();

    public Log() {
        try {
            contents.put("__time__", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void PutContent(String key, String value) {
        try {
            contents.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    JSONObject toJson() {
        return contents;
    }
}
