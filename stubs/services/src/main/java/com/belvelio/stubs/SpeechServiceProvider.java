/*
 * Stand-in for the robot's speech service app (authority com.belvelio.speechlibrary.provider), which
 * cannot be had here: a ContentProvider that records each call(method, arg, extras) it receives, in
 * order, so a run can see what SpeechManager asked of the speech service.
 */
package com.belvelio.stubs;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeechServiceProvider extends StandInProvider {
    public static final String AUTHORITY = "com.belvelio.speechlibrary.provider";

    /** One call as the speech service received it. */
    public static final class Call {
        public final String method;
        public final String arg;
        public final Bundle extras;

        Call(String method, String arg, Bundle extras) {
            this.method = method;
            this.arg = arg;
            this.extras = extras;
        }
    }

    private final List<Call> calls = new CopyOnWriteArrayList<>();

    public List<Call> getCalls() {
        return calls;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        calls.add(new Call(method, arg, extras));
        return null;
    }
}
