/*
 * Sends ultrasonic commands to the robot through the shared RobotManager in two forms. The
 * feedback switches keep probe bitmasks that only grow until a close call resets them, and send
 * them as a JSON task nested under an "ultrasonic" key through the inherited executeTask. The
 * other commands build fixed-length byte frames, pass them to RobotManager.execute with 100, and
 * then register the caller's callback on RobotManager. One instance is shared, built on the first
 * getInstance call with the RobotManager passed then.
 */
package com.belvelio.library.task;

import com.belvelio.library.RobotManager;
import com.belvelio.library.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UltrasonicTaskManager extends BaseTask {

    //控制哪一路超声上报给上位机
    private int ultrasonicProbeSwitch = 0;
    //控制哪一路超声上报给下位机
    private int ultrasonicProbeSwitchByLowerPosition = 0;

    //单例实例
    public static volatile UltrasonicTaskManager ultInstance;

    public interface InitUltrasonicCallBack {
        void result(int type);
    }

    /**
     * Only the first caller's RobotManager is used; later calls return the same instance whatever
     * argument they pass.
     */
    public static synchronized UltrasonicTaskManager getInstance(RobotManager mRobotManager) {

        if (ultInstance == null) {
            synchronized (UltrasonicTaskManager.class) {
                if (ultInstance == null) {
                    ultInstance = new UltrasonicTaskManager(mRobotManager);
                }
            }
        }
        return ultInstance;
    }

    protected UltrasonicTaskManager(RobotManager mRobotManager) {
        super(mRobotManager);
    }

    @Override
    public int getTaskType() {
        return 105;
    }

    public void openUltrasonicFeedback(int probe) {
        // Only the low 16 bits of probe are kept and ORed into the bits already set, so opening
        // 0x1 and then 0x4 sends 0x5.
        ultrasonicProbeSwitch |= probe & 0xFFFF;
        executeUltrasonicTask("switch_feedback", ultrasonicProbeSwitch, 0);
    }

    public void closeUltrasonicFeedback() {
        // Clears the stored mask as well, so the next open starts from only the probes it names.
        ultrasonicProbeSwitch = 0;
        executeUltrasonicTask("switch_feedback", 0, 0);
    }

    public void openUltrasonicFeedbackByLowerPosition(int probe) {
        ultrasonicProbeSwitchByLowerPosition |= probe & 0xFFFF;
        // This overload always sends a distance of 0.
        executeUltrasonicTask("switch_feedback_lower_position", ultrasonicProbeSwitchByLowerPosition, 0);
    }

    public void openUltrasonicFeedbackByLowerPosition(int probe, int distance) {
        ultrasonicProbeSwitchByLowerPosition |= probe & 0xFFFF;
        // Same mask rule as above, but forwards the caller's distance unchanged.
        executeUltrasonicTask("switch_feedback_lower_position", ultrasonicProbeSwitchByLowerPosition, distance);
    }

    public void closeUltrasonicFeedbackByLowerPosition() {
        ultrasonicProbeSwitchByLowerPosition = 0;
        executeUltrasonicTask("switch_feedback_lower_position", 0, 0);
    }

    /**
     * Builds {"ultrasonic":{"order":...,"probe":...,"distance":...}}; if a put throws, the stack
     * trace is printed and nothing is sent.
     */
    private void executeUltrasonicTask(String order, int probe, int distance) {
        try {
            JSONObject ultrasonicJson = new JSONObject();
            ultrasonicJson.put("order", order);
            ultrasonicJson.put("probe", probe);
            ultrasonicJson.put("distance", distance);

            JSONObject mJSONObject = new JSONObject();
            mJSONObject.put("ultrasonic", ultrasonicJson);

            executeTask(mJSONObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据型号 启动初始化BYTE[]  writeFlash是否写入flash
     */
    public void startInitUltState(boolean writeFlash, RobotManager.OnGetUltrasonicCallBack callBack) {
        // A 12-byte frame; only byte 6 depends on input (1 when writeFlash is true, else 0), and
        // bytes 7 to 11 are zero.
        byte[] byteTemp = new byte[12];

        byteTemp[0] = (byte) 0x0C ;
        byteTemp[1] = (byte) 0x03 ;
        byteTemp[2] = (byte) 0x06 ;

        byteTemp[3] = (byte) 0x02;

        byteTemp[4] = (byte) ParseUtils.parse("0x1F");
        byteTemp[5] = (byte) ParseUtils.parse("0xFF");
        if (writeFlash) {
            byteTemp[6] = (byte) 0x01;
        } else {
            byteTemp[6] = (byte) 0x00;
        }
        byteTemp[7] = (byte) 0x00;
        byteTemp[8] = (byte) 0x00;
        byteTemp[9] = (byte) 0x00;
        byteTemp[10] = (byte) 0x00;
        byteTemp[11] = (byte) 0x00;

        // The frame goes out before the callback check, so a null callback still sends the command
        // and then throws without registering anything.
        sendByteData(byteTemp);
        if(callBack==null){
            throw new NullPointerException("请初始化InitUltrasonicCallBack");
        }
        mRobotManager.registerOnGetUltrasonicCallBack(callBack);
    }

    /**
     * 获取下位机当前支持的超声类型
     */
    public void getInitUltState(RobotManager.OnGetUltrasonicCallBack callBack) {
        // An 8-byte frame with no caller input; the callback is checked and registered after
        // sending, as in startInitUltState.
        byte[] byteTemp = new byte[8];

        byteTemp[0] = (byte) 0x0C;
        byteTemp[1] = (byte) 0x03;
        byteTemp[2] = (byte) 0x04;

        byteTemp[3] = (byte) 0x01;
        byteTemp[4] = (byte) 0x00;

        byteTemp[5] = (byte) 0x00;
        byteTemp[6] = (byte) 0x00;
        byteTemp[7] = (byte) 0x00;

        sendByteData(byteTemp);
        if(callBack==null){
            throw new NullPointerException("请初始化InitUltrasonicCallBack");
        }
        mRobotManager.registerOnGetUltrasonicCallBack(callBack);
    }

    /**
     * 报警是否打开,
     * true 打开 false 关闭
     */
    public void controlUltrasonic(boolean isSwitch, int type, RobotManager.OnGetUltrasonicCallBack callBack) {
        byte[] byteTemp = new byte[12];

        byteTemp[0] = (byte) 0x0C;
        byteTemp[1] = (byte) 0x03;
        byteTemp[2] = (byte) 0x06;

        byteTemp[3] = (byte) 0x03;

        // When switching on, type is cast to a byte, so only its low 8 bits reach byte 7;
        // switching off zeroes bytes 4 to 7.
        if (isSwitch) {
            byteTemp[4] = (byte) 0x1F;
            byteTemp[5] = (byte) 0xFF;
            byteTemp[6] = (byte) 0x00;
            byteTemp[7] = (byte) type;
        } else {
            byteTemp[4] = (byte) 0x00;
            byteTemp[5] = (byte) 0x00;
            byteTemp[6] = (byte) 0x00;
            byteTemp[7] = (byte) 0x00;
        }
        byteTemp[8] = (byte) 0x00;
        byteTemp[9] = (byte) 0x00;
        byteTemp[10] = (byte) 0x00;
        byteTemp[11] = (byte) 0x00;

        sendByteData(byteTemp);
        if(callBack==null){
            throw new NullPointerException("请初始化InitUltrasonicCallBack");
        }
        mRobotManager.registerOnGetUltrasonicCallBack(callBack);
    }

    /**
     * 发送此资料停止机器人移动
     *
     * @param space 选择的方向
     */
    public void checkMoveByUltrasonic(boolean isSwitch, int space, RobotManager.OnGetUltrasonicCallBack callBack) {

        byte[] byteTemp = new byte[12];
        byteTemp[0] = (byte) 0x0C;
        byteTemp[1] = (byte) 0x03;
        byteTemp[2] = (byte) 0x06;

        byteTemp[3] = (byte)0x0D;

        if(isSwitch){
            // space is split high byte first into bytes 4 and 5, e.g. 0x0102 gives 0x01 then 0x02;
            // bits above 16 are dropped.
            byteTemp[4] = (byte) ((space >> 8) & (0xFF));
            byteTemp[5] = (byte) (space & 0xFF);
            byteTemp[6] =  0x00;
            byteTemp[7] = 10; //默认距离 10
        }else {
            byteTemp[4] =  0;
            byteTemp[5] =  0;
            byteTemp[6] =  0x00;
            byteTemp[7] =  0x00;
        }
        byteTemp[8] =  0x00;
        byteTemp[9] =  0x00;
        byteTemp[10] =  0x00;
        byteTemp[11] =  0x00;
        sendByteData(byteTemp);
        if(callBack==null){
            throw new NullPointerException("请初始化InitUltrasonicCallBack");
        }
        mRobotManager.registerOnGetUltrasonicCallBack(callBack);
    }

    /**
     * Every byte frame in this class passes through here with the same first argument, 100.
     */
    public void sendByteData(byte[] data) {
        mRobotManager.execute(100, data);
    }

}
