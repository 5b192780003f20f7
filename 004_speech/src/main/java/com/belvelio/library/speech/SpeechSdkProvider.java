/*
 * Receives method calls made into this app's provider through ContentResolver.call and turns each
 * one into a callback that a subclass overrides. call logs the request and hands it to getBundle,
 * which matches the method name against fixed strings and unpacks arguments from arg or extras.
 * Names it does not know are ignored, and the reply is always null. onReceiveMessage must be
 * implemented, while the other callbacks default to doing nothing. The standard data operations
 * are inert, because the provider is used only through call.
 */
package com.belvelio.library.speech;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

/**
 * 接收外部调用并分发到对应的回调方法
 */

public abstract class SpeechSdkProvider extends ContentProvider {
    protected static final String TAG = "SpeechSdkProvider";

    /**
     * These strings must match the method names the sender passes to call, or dispatch falls
     * through silently.
     */
    private static final String METHOD_RECEIVE_MESSAGE = "onReceiveMessage";
    private static final String METHOD_TTS_START = "TTSStart";
    private static final String METHOD_TTS_END = "TTSEnd";
    private static final String METHOD_HIT_HEAD = "hitHead";
    private static final String METHOD_ONKEYDOWN = "onKeyDown";
    private static final String METHOD_ONKEYUP = "onKeyUp";
    private static final String METHOD_ONKEYLONGPRESS = "onKeyLongPress";

    /**
     * 接收推送的消息
     *
     * @param code  类型码
     * @param value 数据结果
     */
    public abstract void onReceiveMessage(String code, String value);

    /**
     * TTS合成开始统一接口
     */
    public void TTSStart() {
    }

    /**
     * TTS合成结束统一接口
     */
    public void TTSEnd() {
    }

    /**
     * 头部被拍事件回调
     */
    public void hitHead(String info) {
    }

    /**
     * 硬件按键反馈
     */
    public void onKeyUp(int keyCode, KeyEvent event) {
    }

    /**
     * 硬件按键反馈
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
    }

    /**
     * 硬件按键反馈
     */
    public void onKeyLongPress(int keyCode, KeyEvent event) {
    }

    @Override
    public boolean onCreate() {
        Log.i(TAG, "SpeechSdkProvider onCreate");
        // Returning true marks the provider as loaded successfully.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // No rows are ever served; data reaches the subclass only through call.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Logs the thread because a call from another process may run on a binder thread, so
        // callbacks can run off the main thread.
        Log.d(TAG, "SpeechSdkProvider method be called,method=" + method + " arg=" + arg + " extras=" + extras+" Thread="+Thread.currentThread().getName());

        return getBundle(method, arg, extras);
    }

    private Bundle getBundle(String method, String arg, Bundle extras) {
        // For the message and key methods, extras must be non-null; a null Bundle throws
        // NullPointerException here.
        if (METHOD_RECEIVE_MESSAGE.equals(method)) {
            // A missing key yields null, which is passed to onReceiveMessage unchanged.
            String code = extras.getString("code");
            String content = extras.getString("content");
            onReceiveMessage(code, content);
        } else if (METHOD_TTS_END.equals(method)) {
            TTSEnd();
        } else if (METHOD_TTS_START.equals(method)) {
            TTSStart();
        } else if (METHOD_HIT_HEAD.equals(method)) {
            // The head-hit info arrives in the plain string argument, not in extras.
            hitHead(arg);
        } else if (METHOD_ONKEYDOWN.equals(method)) {
            // getInt returns 0 when "keyCode" is absent, and getParcelable returns null when
            // "event" is absent.
            int keyCode = extras.getInt("keyCode");
            KeyEvent keyEvent = extras.getParcelable("event");
            onKeyDown(keyCode, keyEvent);
        } else if (METHOD_ONKEYUP.equals(method)) {
            int keyCode = extras.getInt("keyCode");
            KeyEvent keyEvent = extras.getParcelable("event");
            onKeyUp(keyCode, keyEvent);
        } else if (METHOD_ONKEYLONGPRESS.equals(method)) {
            int keyCode = extras.getInt("keyCode");
            KeyEvent keyEvent = extras.getParcelable("event");
            onKeyLongPress(keyCode, keyEvent);
        }
        // Always null, so the caller gets no result for any method.
        return null;
    }


}
