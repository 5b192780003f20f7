package com.belvelio.example;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.belvelio.library.speech.SpeechManager;
import com.belvelio.library.speech.SpeechSdkProvider;
import com.belvelio.stubs.SpeechServiceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 004_speech (005_speech's SpeechManager works the same way): calls each way between an app and the speech service. */
@RunWith(RobolectricTestRunner.class)
public class SpeechExample {
    /**
     * Public and static so Robolectric can build it by reflection without an enclosing
     * SpeechExample; it only prints what onReceiveMessage is handed.
     */
    public static class AppSpeechProvider extends SpeechSdkProvider {
        @Override
        public void onReceiveMessage(String code, String value) {
            System.out.println("[004_speech] app's SpeechSdkProvider received " + code + ": " + value);
        }
    }

    @Test
    public void callsEachWay() {
        Application app = RuntimeEnvironment.getApplication();
        // Set up before SpeechManager is used, so calls to this authority reach the returned
        // instance, whose recorded calls are read below.
        SpeechServiceProvider speech =
                Robolectric.setupContentProvider(SpeechServiceProvider.class, SpeechServiceProvider.AUTHORITY);
        SpeechManager manager = SpeechManager.getInstance(app);
        manager.registerKeyListener(new SpeechManager.ISpeechRegisterResultListener() {
            @Override
            public void onRegisterSuccess() {
                System.out.println("[004_speech] registerKeyListener: onRegisterSuccess");
            }

            @Override
            public void onRegisterFail() {
                System.out.println("[004_speech] registerKeyListener: onRegisterFail");
            }
        });
        manager.controlHead(app, true);
        manager.awakening(app, true, "hello");
        for (SpeechServiceProvider.Call call : speech.getCalls()) {
            System.out.println("[004_speech] speech service got " + call.method + " arg=" + call.arg + " extras=" + call.extras);
        }

        // The speech service calls the app's provider.
        Robolectric.setupContentProvider(AppSpeechProvider.class, "com.example.app.speech");
        Bundle message = new Bundle();
        message.putString("code", "asr");
        message.putString("content", "turn left");
        app.getContentResolver().call(Uri.parse("content://com.example.app.speech"), "onReceiveMessage", null, message);
    }
}
