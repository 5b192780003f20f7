/*
 * Shares one task object that sends the 8-byte frame built by updateUltAndMotor through
 * RobotManager.execute with 100, the same path the ultrasonic frames use. getInstance creates it
 * lazily under the class lock, so only the first RobotManager passed is kept.
 */
package com.belvelio.library.task;

import com.belvelio.library.RobotManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager extends BaseTask {

    private static UpdateManager mInstance;

    public static synchronized UpdateManager getInstance(RobotManager mRobotManager) {
        if (mInstance == null) {
            mInstance = new UpdateManager(mRobotManager);
        }
        return mInstance;
    }

    protected UpdateManager(RobotManager mRobotManager) {
        super(mRobotManager);
    }

    @Override
    public int getTaskType() {
        return 100;
    }

    public void updateUltAndMotor() {

        // The frame is fixed: nothing here depends on caller input, and bytes 4 to 7 are zero.
        byte[] byteTemp = new byte[8];

        byteTemp[0] = (byte) 0x0C;
        byteTemp[1] = (byte) 0x06;
        byteTemp[2] = (byte) 0x07;

        byteTemp[3] = (byte) 0x05;

        byteTemp[4] = (byte) 0x00;
        byteTemp[5] = (byte) 0x00;
        byteTemp[6] = (byte) 0x00;
        byteTemp[7] = (byte) 0x00;

        sendByteData(byteTemp);
    }

    private void executeUpdateTask(String order) {
        executeTask(order,null);
    }

    /**
     * Wraps order as {"order":...} and hands the string to the inherited one-argument executeTask;
     * a JSON error is printed and nothing is sent.
     */
    private void executeTask(String order,String data) {
        try {
            JSONObject updateJson = new JSONObject();
            updateJson.put("order", order);

            executeTask(updateJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendByteData(byte[] data) {
        mRobotManager.execute(100, data);
    }
}
