/*
 * JSON helpers for the crypto layer: they build the device-key and encrypted-message objects, read
 * the server key, and add or remove the sign field around signing. Each one catches its errors,
 * logs them and returns null.
 */
package com.belvelio.library.crypto;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonUtil {
    private static final String TAG = "JsonUtil";
    private static final String signName = "sign";

    /**
     * Returns the "publickey" value, an empty string when that field is absent, and null only when
     * the text is not valid JSON.
     */
    public static String getServerPubkey(String json) {
        String result;
        try {
            JSONObject jsonObj = new JSONObject(json);
            result = jsonObj.optString("publickey");
        } catch (Exception e) {
            Log.e(TAG, "getServerPubkey", e);
            return null;
        }
        return result;
    }

    /**
     * Returns {JSON without sign, sign}, or null when the text is not JSON or has no sign field.
     * The first element is org.json's re-serialization, so its field order and spacing can differ
     * from the input.
     */
    public static String[] removeSign(String data) {
        try {
            String arrString[] = new String[2];
            JSONObject jsonobj = new JSONObject(data);
            Object sign = jsonobj.remove(signName);
            if (sign == null) {
                Log.e(TAG, "解析出sign失败");
                return null;
            }
            arrString[1] = sign.toString();
            //去掉sign字段后的数据
            arrString[0] = jsonobj.toString();
            return arrString;
        } catch (JSONException je) {
            Log.e(TAG, "解析出sign失败", je);
            return null;
        }
    }

    /**
     * Works on text, not parsed JSON: it drops clearText's last character, expected to be the
     * closing brace, and appends the field, so {"a":1} with sign S becomes {"a":1,"sign":"S"}. An
     * empty clearText throws in substring and yields null.
     */
    public static String appendSign(String clearText, String signData) {
        try {
            String str = ",\"sign\":\"" + signData + "\"";
            //在clearText的json字符串中添加，sign字段
            str = clearText.substring(0, clearText.length() - 1) + str + "}";
            return str;
        } catch (Exception e) {
            Log.e(TAG, "获取json字符串失败", e);
            return null;
        }
    }

    /**
     * A null pubKey fails on trim and yields null; getKey only calls this with a non-null key.
     */
    public static String getPubKeyJson(String pubKey, String secureId) {
        try {
            JSONStringer result = new JSONStringer();
            result.object().
                    key("deviceId").value(secureId).
                    key("publicKey").value(pubKey.trim()).
                    endObject();

            return result.toString();
        } catch (Exception e) {
            Log.e(TAG, "获取json字符串失败", e);
            return null;
        }
    }

    /**
     * data and key are trimmed, and if either is null the call throws and returns null.
     */
    public static String getJson(String data, String key, String secureId) {
        try {
            JSONStringer result = new JSONStringer();
            result.object().
                    key("data").value(data.trim()).
                    key("encryptkey").value(key.trim()).
                    key("deviceId").value(secureId).
                    endObject();

            return result.toString();
        } catch (Exception e) {
            Log.e(TAG, "获取json字符串失败", e);
            return null;
        }
    }
}
