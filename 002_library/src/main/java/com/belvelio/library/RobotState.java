/*
 * Builds a dynamic IStatus proxy whose handler routes each call by annotation. @Local methods read
 * or write one long in the app's preferences. All other methods pass their name and first argument
 * as text to StatusClientFactory.getRobotStatus, and toReturnType turns the text answer into the
 * method's return type.
 */
package com.belvelio.library;

import android.content.Context;

import com.belvelio.library.client.Local;
import com.belvelio.library.client.StatusClientFactory;
import com.belvelio.library.utils.PreferencesUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The robot's state as an IStatus proxy. Methods marked @Local are answered in this process from
 * the app's preferences; every other call goes to the robot core service through the factory, its
 * one argument and its answer as text. No answer (not connected, value never set) gives 0, false
 * or null.
 */
public final class RobotState {
    /** The one local value, the projector hot-close time, under the key RobotManager writes too. */
    private static final String PROJECTOR_HOT_CLOSE_KEY = "projector_hot_close_preferences_key";

    /**
     * Replaced by every getProxyInstance call, and volatile so that getInstance on any thread sees
     * the latest one.
     */
    private static volatile IStatus sInstance;

    private RobotState() {
    }

    /**
     * Makes the proxy that asks through factory and keeps it as this process's instance.
     */
    public static IStatus getProxyInstance(Context context, StatusClientFactory factory) {
        sInstance = newProxy(context.getApplicationContext(), factory);
        return sInstance;
    }

    /**
     * @return this process's instance, or one that answers only its local methods when none exists
     */
    public static IStatus getInstance(Context context) {
        IStatus instance = sInstance;
        // The fallback has no factory and is not stored, so each call made without an instance
        // builds a new one.
        return instance != null ? instance : newProxy(context.getApplicationContext(), null);
    }

    private static IStatus newProxy(final Context context, final StatusClientFactory factory) {
        return (IStatus) Proxy.newProxyInstance(IStatus.class.getClassLoader(), new Class<?>[] { IStatus.class },
                (proxy, method, args) -> {
                    if (method.isAnnotationPresent(Local.class)) {
                        // Any @Local method with arguments counts as the setter and stores args[0]
                        // as a Long; one without arguments reads that value back.
                        if (args != null) {
                            PreferencesUtils.putLong(context, PROJECTOR_HOT_CLOSE_KEY, (Long) args[0]);
                            return null;
                        }
                        return PreferencesUtils.getLong(context, PROJECTOR_HOT_CLOSE_KEY);
                    }
                    String answer = factory == null ? null
                            : factory.getRobotStatus(method.getName(), args == null ? null : String.valueOf(args[0]));
                    return toReturnType(answer, method);
                });
    }

    private static Object toReturnType(String answer, Method method) {
        Class<?> type = method.getReturnType();
        if (type == void.class) {
            return null;
        }
        if (type == String.class) {
            return answer;
        }
        if (type == boolean.class) {
            // Anything but "true" in any letter case, null included, gives false.
            return Boolean.parseBoolean(answer);
        }
        long number = 0;
        try {
            // Surrounding whitespace is trimmed, so " 42\n" gives 42; text that is not a whole
            // number is logged and gives 0.
            number = answer == null ? 0 : Long.parseLong(answer.trim());
        } catch (NumberFormatException e) {
            android.util.Log.e("RobotState", method.getName() + " answered " + answer);
        }
        // int methods get the long narrowed, so an answer of 4294967297 comes back as 1.
        return type == long.class ? (Object) number : (Object) (int) number;
    }
}
