/*
 * Starts a safety check by sending a twelve-byte frame to RobotManager.execute with code 100. One
 * instance is shared, created with the first caller's RobotManager.
 */
package com.belvelio.library.task;

import android.content.Context;

import com.belvelio.library.RobotManager;
import com.belvelio.library.model.SafetyCheckModel;

public class SafeCheckManager extends BaseTask {

    public static volatile SafeCheckManager instance;

    public static synchronized SafeCheckManager getInstance(RobotManager mRobotManager) {
        if (instance == null) {
            synchronized (SafeCheckManager.class) {
                if (instance == null)
                    instance = new SafeCheckManager(mRobotManager);
            }
        }
        return instance;
    }


    /**
     * Only the first four bytes are set and the rest stay zero; the method always returns null, so
     * callers get no model from it.
     */
    public SafetyCheckModel initSafeCheckState(Context context) {
        byte[] bytes = new byte[12];
        bytes[0] = 0x0c;
        bytes[1] = 0x0b;
        bytes[2] = 0x05;
        bytes[3] = 0x01;

        sendByteData(bytes);
        return null;
    }


    protected SafeCheckManager(RobotManager mRobotManager) {
        super(mRobotManager);
    }

    @Override
    public int getTaskType() {
        return 0x64;
    }


    private void sendByteData(byte[] data) {

        mRobotManager.execute(100, data);

    }
}
