/*
 * Stand-in for the aliyun log SDK's LogGroup: a topic, a source and the logs to post together.
 */
package com.aliyun.logsdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogGroup {
    private final String topic;
    private final String source;
    private final JSONArray logs = new JSONArray();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.put(log.toJson());
    }

    String toJson() throws JSONException {
        return new JSONObject().put("__topic__", topic).put("__source__", source).put("__logs__", logs)
                .toString();
    }
}
