/*
 * Singleton that sends one 13-byte frame switching a diagnosis command on or off. It writes the
 * frame straight to the robot manager with type 100. getInstance is synchronized and also
 * re-checks the volatile field inside a class lock before creating the instance.
 */
package com.belvelio.library.task;

import com.belvelio.library.RobotManager;

/**
 * 诊断命令开关
 */
public class DiagnosisCmdManager extends BaseTask {
    public static volatile DiagnosisCmdManager diagnosisCmd = null;

    public static synchronized DiagnosisCmdManager getInstance(RobotManager mRobotManager) {
        if (diagnosisCmd == null) {
            synchronized (DiagnosisCmdManager.class) {
                if (diagnosisCmd == null) {
                    diagnosisCmd = new DiagnosisCmdManager(mRobotManager);
                }
            }
        }
        return diagnosisCmd;
    }

    protected DiagnosisCmdManager(RobotManager mRobotManager) {
        super(mRobotManager);
    }

    /**
     * @param switc 0:关闭 1:打开
     */
    public void diagnosisCmdOnOff(int switc) {
        // Bytes 0 to 3 form a fixed header and byte 4 is the switch. A switc value other than 0 or
        // 1 leaves byte 4 at 0, the same as off, and the remaining bytes stay 0.
        byte data[] = new byte[13];
        data[0] = 0x0C;
        data[1] = 0x05;
        data[2] = 0x06;
        data[3] = 0x04;
        if (switc == 1) {
            data[4] = 0x01;
        } else if (switc == 0) {
            data[4] = 0x00;
        }
        sendByteData(data);
    }

    @Override
    public int getTaskType() {
        return 100;
    }


    /**
     * @param data 十三位16进制数
     */
    public void sendByteData(byte[] data) {
        mRobotManager.execute(100, data);
    }
}
