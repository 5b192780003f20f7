/*
 * Forwards status questions to the robot core service over IRobotConnect, tagging each with the
 * package name set by setFrom. Calls made before updateRobotConnect, or after it is given null,
 * answer null.
 */
package com.belvelio.library.client;

import android.os.RemoteException;
import android.util.Log;

import com.belvelio.library.conn.IRobotConnect;

/**
 * Asks the robot core service for status values on behalf of one app package.
 */
public class StatusClientFactory {
    private static final String TAG = "StatusClientFactory";
    private String from;
    /**
     * volatile so that a connection set on one thread is seen by callers on other threads.
     */
    private volatile IRobotConnect robotConnect;

    public void setFrom(String packageName) {
        from = packageName;
    }

    /**
     * The connection to ask through; null while not connected.
     */
    public void updateRobotConnect(IRobotConnect robotConnect) {
        this.robotConnect = robotConnect;
    }

    /**
     * Calls the status method name with its one argument as text.
     *
     * @return the answer as text, or null without a connection or when the call fails
     */
    public String getRobotStatus(String name, String value) {
        // Read once into a local so that a concurrent switch to null between the check and the
        // call cannot cause a NullPointerException.
        IRobotConnect connect = robotConnect;
        if (connect == null) {
            return null;
        }
        try {
            return connect.getRobotStatus(from, name, value);
        } catch (RemoteException e) {
            Log.e(TAG, "getRobotStatus " + name, e);
            return null;
        }
    }
}
