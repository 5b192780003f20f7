/*
 * Sends fixed-layout binary commands that begin with a two-byte cmdStart and a two-byte cmdOrder,
 * both big-endian. Each send method resets position, allocates a frame of its own size and writes
 * fields through the putByte overloads, which advance position. The finished frame goes to execute
 * with type 100. Several methods allocate four or more bytes beyond what they write, and those
 * trailing bytes stay zero.
 */
package com.belvelio.library.task;

import com.belvelio.library.RobotManager;

/**
 * Builds big-endian frames in the shared frame/position fields. Calls must not overlap, or one
 * frame's bytes land in another's buffer.
 */
public class CustomTaskManager extends BaseTask {
    private byte[] frame;
    private int position = 0;
    private static CustomTaskManager mInstance;

    protected CustomTaskManager(RobotManager mRobotManager) {
        super(mRobotManager);
    }

    public static CustomTaskManager getInstance(RobotManager mRobotManager) {
        if (mInstance == null) {
            mInstance = new CustomTaskManager(mRobotManager);
        }
        return mInstance;
    }

    /**
     * @param cmdStart 其实数 如A0
     * @param cmdOrder 命令 如01
     * @param datas    0.0f
     */
    public void sendFloatData(int cmdStart, int cmdOrder, float... datas) {
        position = 0;
        // Allocates 8 bytes plus 4 per float but writes only 4 plus 4 per float. With two floats
        // the frame has 16 bytes, 12 of them written and 4 trailing zeros.
        frame = new byte[8 + 4 * datas.length];
        putByte(cmdStart, 2);
        putByte(cmdOrder, 2);
        for (float data : datas) {
            putByte(data);
        }
        mRobotManager.execute(100, frame);
    }

    /**
     * @param cmdStart 其实数 如A0
     * @param cmdOrder 命令 如01
     */
    public void sendIntData(int cmdStart, int cmdOrder, int... datas) {
        position = 0;
        // Each int is cut to its low 16 bits; for example, 300 is written as 0x01 0x2C and 70000
        // as 0x11 0x70.
        frame = new byte[8 + 2 * datas.length];
        putByte(cmdStart, 2);
        putByte(cmdOrder, 2);
        for (int data : datas) {
            putByte(data, 2);
        }
        mRobotManager.execute(100, frame);
    }

    /**
     * @param cmdStart  其实数 如A0
     * @param cmdOrder  命令 如01
     * @param parameter 参数长度
     * @param datas     0.0f
     */
    public void sendDeadFloatData(int cmdStart, int cmdOrder, int parameter, float... datas) {
        position = 0;
        frame = new byte[9 + 4 * datas.length];
        putByte(cmdStart, 2);
        putByte(cmdOrder, 2);
        // Only the low byte of parameter is written, which is why the frame is one byte longer
        // than in sendFloatData.
        putByte(parameter, 1);
        for (float data : datas) {
            putByte(data);
        }
        mRobotManager.execute(100, frame);
    }

    /**
     * @param cmdStart  其实数 如A0
     * @param cmdOrder  命令 如01
     * @param datas     0.0f
     */
    public void sendCameraData(int cmdStart, int cmdOrder, int type, int status, float... datas) {
        position = 0;
        // type and status take one byte each, after the header and before the floats.
        frame = new byte[10 + 4 * datas.length];
        putByte(cmdStart, 2);
        putByte(cmdOrder, 2);
        putByte(type, 1);
        putByte(status, 1);
        for (float data : datas) {
            putByte(data);
        }
        mRobotManager.execute(100, frame);
    }

    public void sendPurifierRunTime(int cmdStart, int cmdOrder, int time) {
        position = 0;
        frame = new byte[12];
        putByte(cmdStart, 2);
        putByte(cmdOrder, 2);
        // time is written as all four bytes, big-endian.
        putByte(time, 4);
        mRobotManager.execute(100, frame);
    }

    public static String format(int i) {
        String s = Integer.toHexString(i);
        int l = s.length();
        if (l == 1) {
            return "0" + s;
        }
        return s.substring(l - 2, l);
    }

    public void sendByteData(byte[] data) {
        mRobotManager.execute(100, data);
    }

    /**
     * A call with exactly one int after the two command values resolves to this overload, not the
     * varargs one, so the value is sent as a single byte in a 9-byte frame.
     */
    public void sendIntData(int cmdStart, int cmdOrder, int datas) {
        position = 0;
        frame = new byte[9];
        putByte(cmdStart, 2);
        putByte(cmdOrder, 2);
        putByte(datas, 1);

        mRobotManager.execute(100, frame);
    }

    public void sendIntMapData(int cmdStart, int cmdOrder, int datas) {
        position = 0;
        frame = new byte[12];
        putByte(cmdStart, 2);
        putByte(cmdOrder, 2);
        // The value is written as all 32 bits, big-endian, in a 12-byte frame.
        putByte(datas, 4);

        mRobotManager.execute(100, frame);
    }

    public void sendInit(int cmdStart, int cmdOrder, int init, int type) {
        position = 0;
        frame = new byte[11];
        putByte(cmdStart, 2);
        putByte(cmdOrder, 2);
        putByte(init, 2);
        putByte(type, 1);

        mRobotManager.execute(100, frame);
    }


    public void sendFeedBack(int cmdStart, int cmdOrder, int type, int feedbacksum) {
        position = 0;
        frame = new byte[11];
        putByte(cmdStart, 2);
        putByte(cmdOrder, 2);
        // feedbacksum is written before type, the reverse of the parameter order.
        putByte(feedbacksum, 2);
        putByte(type, 1);

        mRobotManager.execute(100, frame);
    }

    public void sendInfraredStatus(int cmdStart, int cmdOrder, int feedbacksum) {
        position = 0;
        frame = new byte[9];
        putByte(cmdStart, 2);
        putByte(cmdOrder, 2);
        putByte(feedbacksum, 1);

        mRobotManager.execute(100, frame);
    }

    /**
     * 紧急停止
     *
     * @param cmdStart 其实数 如A0
     * @param cmdOrder 命令 如01
     */

    public void sendStopData(int cmdStart, int cmdOrder) {
        position = 0;
        // Only the four header bytes are written; the last four stay zero.
        frame = new byte[8];
        putByte(cmdStart, 2);
        putByte(cmdOrder, 2);

        mRobotManager.execute(100, frame);
    }

    /**
     * Writes the low n bytes of data, most significant first. An n outside 1 to 4 writes nothing
     * and leaves position unchanged.
     */
    protected void putByte(int data, int n) {
        if (n == 1) {
            putByte((byte) data);
        } else if (n == 2) {
            putByte((byte) (data >> 8));
            putByte((byte) data);
        } else if (n == 3) {
            putByte((byte) (data >> 16));
            putByte((byte) (data >> 8));
            putByte((byte) data);
        } else if (n == 4) {
            putByte((byte) (data >> 24));
            putByte((byte) (data >> 16));
            putByte((byte) (data >> 8));
            putByte((byte) data);
        }
    }


    //输入要转换的float数
    protected void putByte(float data) {
        // Writes the IEEE 754 bits big-endian; for example, 1.0f gives 0x3F800000, written as 3F
        // 80 00 00.
        int x = Float.floatToIntBits(data);
        putByte((byte) (x >> 24));
        putByte((byte) (x >> 16));
        putByte((byte) (x >> 8));
        putByte((byte) x);
    }

    /**
     * 写入一个字节
     */

    public void putByte(byte b) {
        // Writing past the end of frame throws ArrayIndexOutOfBoundsException, so each send method
        // must size its frame to fit every byte it writes.
        frame[position] = b;
        position++;
    }

    @Override
    public int getTaskType() {
        return 100;
    }
}
