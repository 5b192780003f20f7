/*
 * Singleton task that writes raw configuration frames straight to the robot manager. Its one
 * command, setLogUpload, sends a fixed 13-byte frame whose byte 4 switches log upload.
 */
package com.belvelio.library.task;

import android.util.Log;

import com.belvelio.library.RobotManager;

public class ConfigManager extends BaseTask {

    private static ConfigManager mInstance;

    protected ConfigManager(RobotManager mRobotManager) {
        super(mRobotManager);
    }

    public synchronized static ConfigManager getInstance(RobotManager mRobotManager) {
        if (mInstance == null) {
            mInstance = new ConfigManager(mRobotManager);
        }
        return mInstance;
    }

    /**
     * 设置日志上传开关
     */
    public void setLogUpload(int kai_or_guan) {

        // Bytes 0 to 3 form a fixed header and byte 4 carries the switch. Any value other than 0
        // or 1 leaves byte 4 at its default 0, the same as off, and all bytes after it stay 0.
        byte data[] = new byte[13];
        data[0] = 0x0C;
        data[1] = 0x0E;
        data[2] = 0x03;
        data[3] = 0x01;

        if (kai_or_guan == 1) {//打开日志上传
            data[4] = 0x01;
        } else if (kai_or_guan == 0) {//关闭日志上传
            data[4] = 0x00;
        }
        sendByteData(data);
        Log.e("ConfigManager", "setLogUpload: " + kai_or_guan);
    }

    @Override
    public int getTaskType() {
        return 100;
    }


    public void sendByteData(byte[] data) {
        // Sends with type 100, the same value getTaskType reports.
        mRobotManager.execute(100, data);
    }
}
