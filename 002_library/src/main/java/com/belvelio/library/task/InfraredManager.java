/*
 * Sends infrared commands to the robot and hands its replies back to callers. Request methods send
 * a byte frame through RobotManager.execute, a JSON order under the "infrared" key through
 * executeTask, or both, and store the caller's callback in a field, a keyed list or the feedback
 * array. Replies come back through dispatchInfraredData, which picks a decoder by code. The
 * decoders join byte pairs into big-endian values and call the stored callbacks, so a callback
 * must be stored before its reply arrives or the reply is dropped. Feedback callbacks run through
 * a Handler on the constructing thread's looper; the others run on the thread that calls
 * dispatchInfraredData.
 */
package com.belvelio.library.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.belvelio.library.RobotManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfraredManager extends BaseTask {

    private static final String TAG = InfraredManager.class.getSimpleName();

    /**
     * Single shared instance, set by the first getInstance call and never replaced afterwards.
     */
    private static volatile InfraredManager mInstance;

    /**
     * Outer JSON key that wraps every order built by the execute helpers below; the other TASK_
     * strings are the values written into its "order" field.
     */
    private final String TASK_INFRARED = "infrared";
    private final String TASK_SET_INFRARED_THRESHOLD = "set_threshold";
    private final String TASK_INIT_INFRARED = "init_infrared";
    private final String TASK_SET_THRESHOLD_FEEDBACK = "feedback_status_infrared";
    private final String TASK_GET_THRESHOLD_FEEDBACK_PARAMS = "barrier_data_feedback_infrared";// 获得碰撞反馈
    private final String TASK_GET_INFRARED_THRESHOLD_PARAMS = "get_threshold";// 获取碰撞阀值

    /**
     * Keys into mAllInfraredListeners; the register methods in this class store only under 0 and
     * 1.
     */
    public static final int GET_INFRARED_THRESHOLD_LISTENER = 0; // 碰撞值
    public static final int GET_INFRARED_INIT_PARAMS = 1; // 初始化参数
    public static final int GET_INFRARED_THRESHOLD_FEEDBACK = 2; // 碰撞反馈
    public static final int GET_INFRARED_THRESHOLD_PARAMS = 3; // 获取碰撞阀值


    private Handler mainHandler; // 主线程Handler


    private OnInfraredInitParamsCallBack mInitInfraredParamsCallback; // 初始值参数的监听
    private OnInfraredThresholdFeedBackCallBack mInfraredFeedCallBack; // 碰撞反馈监听
    private OnInfraredThresholdCallBack mGetInfraredThresholdParams; // 碰撞阀值获取


    /**
     * One list per GET_ key; registering the same listener twice adds it twice, and
     * unRegisterInfraredListener drops a key's whole list at once.
     */
    private SparseArray<List<OnBaseInfraredListener>> mAllInfraredListeners; // 红外监听


    /**
     * Keyed 0, 1, 2 and so on in append order, which lets dispatchInfraredFeedBackParams walk it
     * with get(i); this holds because the array is only ever emptied whole, by
     * unRegisterOnInfraredFeedBackListener.
     */
    private SparseArray<OnInfraredThresholdFeedBackCallBack> mAllFeedBackListeners;


    public interface OnInfraredInitParamsCallBack extends OnBaseInfraredListener {
        void onGetInitParams(String initParams);
    }

    public interface OnInfraredThresholdFeedBackCallBack extends OnBaseInfraredListener {
        void onGetFeedBackParams(String params);
    }

    public interface OnInfraredThresholdCallBack extends OnBaseInfraredListener {
        void onGetInfraredThreshold(int[] values);
    }


    public interface OnBaseInfraredListener {

    }

    public interface OnGetInfraredThresholdParams extends OnBaseInfraredListener {
        void onGetParams(byte[] params);
    }



    /**
     * Synchronized and double-checked; only the first call's RobotManager is used and later
     * arguments are ignored.
     */
    public static synchronized InfraredManager getInstance(RobotManager mRobotManager) {
        if (mInstance == null) {
            synchronized (InfraredManager.class) {
                if (mInstance == null)
                    mInstance = new InfraredManager(mRobotManager);
            }
        }
        return mInstance;
    }


    protected InfraredManager(RobotManager mRobotManager) {
        super(mRobotManager);
        // Bound to the looper of whichever thread builds the instance, so posted feedback
        // callbacks run on that thread.
        mainHandler = new Handler(Looper.myLooper());
        mAllInfraredListeners = new SparseArray<>();
        mAllFeedBackListeners = new SparseArray<>();
    }

    /**
     * 设置红外阀值
     */
    public void setInfraredThreSholdData(float... values) {
        // Sends the floats as the JSON data array under the set_threshold order, with no byte
        // frame; a call with no arguments sends an empty array.
        executeSetInfraredTask(TASK_SET_INFRARED_THRESHOLD, values);
    }

    /**
     * A null callBack sends nothing. Each call sends a byte frame and a JSON order and replaces
     * the single stored callback. It also adds another entry to the list under
     * GET_INFRARED_THRESHOLD_LISTENER, the list the thresholds are delivered for.
     */
    public void getInfraredThresholdParams(OnInfraredThresholdCallBack callBack) {
        if (callBack != null) {
            // Eight-byte frame: the first four bytes are set and bytes 4 to 7 stay zero.
            byte[] bytes = new byte[8];
            bytes[0] = 0x0c;
            bytes[1] = 0x04;
            bytes[2] = 0x04;
            bytes[3] = 0x02;


            // Sent with 102, while the other frames in this class go out with 100.
            mRobotManager.execute(102, bytes);

            executeInitInfrared(TASK_GET_INFRARED_THRESHOLD_PARAMS);

            // dispatchGetInfraredThresholdData calls only this field, and needs the list entry
            // added next to get past its empty-list check.
            mGetInfraredThresholdParams = callBack;
            registerInfraredThreSholdListener(mGetInfraredThresholdParams);

        }
    }

    /**
     * Null is ignored; the same callback may be added more than once and is then called once per
     * entry.
     */
    public void registerOnInfraredFeedBackListener(OnInfraredThresholdFeedBackCallBack callBack) {
        if (callBack != null)
            mAllFeedBackListeners.append(mAllFeedBackListeners.size(), callBack);
    }

    /**
     * Removes every feedback callback at once; there is no way to remove a single one.
     */
    public void unRegisterOnInfraredFeedBackListener() {
        mAllFeedBackListeners.clear();
    }

    public enum BACK_STATUS {
        OPEN_BACK,
        CLOSE_BACK
    }

    /**
     * 参数反馈
     */
    public void setInfraredThresholdFeedBack(BACK_STATUS backStatus, OnInfraredThresholdFeedBackCallBack callBack) {

        // Registered before the frame is sent so it is in place for the first reply; a null
        // callback still sends the command.
        registerOnInfraredFeedBackListener(callBack);

        setInfraredThresholdFeedBack(backStatus);
    }

    /**
     * Switches feedback in two ways at once: a JSON order whose data holds 1 or 0, and a nine-byte
     * frame whose byte 4 carries the same 1 or 0.
     */
    public void setInfraredThresholdFeedBack(BACK_STATUS backStatus) {
        byte[] bytes = new byte[9];
        bytes[0] = 0x0c;
        bytes[1] = 0x04;
        bytes[2] = 0x06;
        bytes[3] = 0x02;


        // Any value other than OPEN_BACK, null included, takes the off branch.
        if (backStatus == BACK_STATUS.OPEN_BACK) {
            bytes[4] = 0x01;
            executeSetInfraredTask(TASK_SET_THRESHOLD_FEEDBACK, 1);// 碰撞反馈功能
        } else {
            bytes[4] = 0x00;
            executeSetInfraredTask(TASK_SET_THRESHOLD_FEEDBACK, 0);// 碰撞反馈功能
        }

        mRobotManager.execute(100, bytes);
    }

    /**
     * 监听初始参数
     */
    public void getInfraredInitParams(OnInfraredInitParamsCallBack initParamsCallBack) {

        // Null sends nothing and keeps the previous callback; otherwise the frame goes out, then
        // the callback replaces any earlier one and is also added to the GET_INFRARED_INIT_PARAMS
        // list.
        if (initParamsCallBack != null) {
            byte[] bytes = new byte[8];
            bytes[0] = 0x0c;
            bytes[1] = 0x04;
            bytes[2] = 0x04;
            bytes[3] = 0x01;

            mRobotManager.execute(100, bytes);

            mInitInfraredParamsCallback = initParamsCallBack;

            this.registerGetInfrareParamsListener(mInitInfraredParamsCallback);
        }
    }

    /**
     * 监听碰撞参数
     */
    private void registerInfraredThreSholdListener(OnBaseInfraredListener thresholdListener) {
        registerOnInfraredListener(GET_INFRARED_THRESHOLD_LISTENER, thresholdListener);
    }

    /**
     * 监听 获取红外初始化数据
     */
    private void registerGetInfrareParamsListener(OnBaseInfraredListener initParamsListener) {
        registerOnInfraredListener(GET_INFRARED_INIT_PARAMS, initParamsListener);
    }

    /**
     * 分发数据
     */
    public void dispatchInfraredData(final int index, byte[] bdata) {
        // Codes not listed here fall through and the data is dropped without error.
        switch (index) {
            case 320:// 返回红外阀值
                dispatchGetInfraredThresholdData(bdata);
                break;
            case 322:// 初始化红外值
                dispatchInfraredInitData(bdata);
                break;
            case 323:// 红外反馈数据
                Log.d(TAG, "执行了获取红外壁障反馈");
                dispatchInfraredFeedBackParams(bdata);

                break;
            case 110:// 初始化结果
                dispatchInitResult(bdata);

                break;


        }
    }

    /**
     * 分发初始化参数
     */
    private void dispatchInfraredInitData(byte[] bdata) {
        try {
            // Seven big-endian 16-bit values from bytes 4 to 17; for example bytes 0x01 0x2C give
            // 256 + 44 = 300. An array shorter than 18 bytes throws here, the catch below absorbs
            // it, and the callback is then not called.
            int first = ((bdata[4] & 0xFF) << 8) | (bdata[5] & 0xFF);
            int second = ((bdata[6] & 0xFF) << 8) | (bdata[7] & 0xFF);
            int third = ((bdata[8] & 0xFF) << 8) | (bdata[9] & 0xFF);
            int four = ((bdata[10] & 0xFF) << 8) | (bdata[11] & 0xFF);
            int five = ((bdata[12] & 0xFF) << 8) | (bdata[13] & 0xFF);
            int six = ((bdata[14] & 0xFF) << 8) | (bdata[15] & 0xFF);
            int seven = ((bdata[16] & 0xFF) << 8) | (bdata[17] & 0xFF);

            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < bdata.length; i++) {
                if (i > 3 && i < 18) {
                    int result = bdata[i] & 0xFF;
                    builder.append(format(result));
                    builder.append(" ");
                } else {

                    builder.append("");


                }
                if (i % 2 == 0) {
                    builder.append(" ");
                }

            }

            // Delivered as one string of seven decimal numbers separated by single spaces; only
            // the stored callback is called, not the list entries.
            if (mInitInfraredParamsCallback != null) {
                mInitInfraredParamsCallback.onGetInitParams(first + " " + second + " " + third + " " + four + " " + five + " " + six + " " + seven);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * data[0] is a signed byte widened to int, so 0xFF arrives as -1; an empty array makes this
     * method throw.
     */
    private void dispatchInitResult(byte[] data) {
        if (onInitResultListener != null) {
            onInitResultListener.initResult(data[0]);
        }
    }

    private void dispatchInfraredFeedBackParams(byte[] bdata) {

        // Decoding sits inside the loop, so with no listeners the bytes are never read; with at
        // least one, an array shorter than 18 bytes throws out of this method.
        for (int i = 0; i < mAllFeedBackListeners.size(); i++) {
            final OnInfraredThresholdFeedBackCallBack feedBackListener = mAllFeedBackListeners.get(i);


            int first = ((bdata[4] & 0xFF) << 8) | (bdata[5] & 0xFF);
            int second = ((bdata[6] & 0xFF) << 8) | (bdata[7] & 0xFF);
            int third = ((bdata[8] & 0xFF) << 8) | (bdata[9] & 0xFF);
            int four = ((bdata[10] & 0xFF) << 8) | (bdata[11] & 0xFF);
            int five = ((bdata[12] & 0xFF) << 8) | (bdata[13] & 0xFF);
            int six = ((bdata[14] & 0xFF) << 8) | (bdata[15] & 0xFF);
            int seven = ((bdata[16] & 0xFF) << 8) | (bdata[17] & 0xFF);

            if (feedBackListener != null) {
                // Each callback is posted on its own, so they run later, in registration order, on
                // the handler's thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        Log.d(TAG, "mainHandler");
                        feedBackListener.onGetFeedBackParams(first + " " + second + " " + third + " " + four + " " + five + " " + six + " " + seven);
                    }
                });
            }
        }

    }

    /**
     * 分发红外阀值
     */
    private void dispatchGetInfraredThresholdData(byte[] bdata) {

        // Returns early unless the threshold list holds at least one listener; the list entries
        // themselves are never called.
        List<OnBaseInfraredListener> thresholdListeners = mAllInfraredListeners.get(GET_INFRARED_THRESHOLD_LISTENER);
        if (thresholdListeners == null || thresholdListeners.size() == 0) {
            return;
        }

        // 每两个字节组成一个阀值
        int[] infraredData = new int[7];
        // Reads pairs from byte 0 onward, unlike the other decoders, and stops at seven values or
        // at the array's end; a 6-byte array fills three values and the other four stay 0.
        for (int i = 0; i + 1 < bdata.length && i / 2 < infraredData.length; i += 2) {
            infraredData[i / 2] = ((bdata[i] & 0xFF) << 8) | (bdata[i + 1] & 0xFF);
        }

        // Only the most recently stored callback receives the array.
        if (mGetInfraredThresholdParams != null) {
            mGetInfraredThresholdParams.onGetInfraredThreshold(infraredData);
        }
    }

    /**
     * Null is ignored; the first listener for a key creates that key's list.
     */
    private void registerOnInfraredListener(int index, OnBaseInfraredListener infraredListener) {
        if (null == infraredListener) return;
        List<OnBaseInfraredListener> listeners = mAllInfraredListeners.get(index);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listeners.add(infraredListener);
            mAllInfraredListeners.append(index, listeners);
        } else {
            listeners.add(infraredListener);
        }
    }


    /**
     * For each given key, clears and removes its whole list; keys with no list are skipped, and
     * the stored callback fields are left as they are.
     */
    public void unRegisterInfraredListener(int... indexes) {
        for (int index : indexes) {
            List<OnBaseInfraredListener> listeners = mAllInfraredListeners.get(index);
            if (null != listeners && mAllInfraredListeners.size() > 0) {
                listeners.clear();
                if (0 == listeners.size()) {
                    mAllInfraredListeners.remove(index);
                }
            }
        }
    }

    /**
     * The argument is only null-checked: any non-null value clears the stored init callback and
     * every listener under GET_INFRARED_INIT_PARAMS.
     */
    public void unRegisterInfraredInitListener(OnInfraredInitParamsCallBack onInitParamsCallBack) {
        if (onInitParamsCallBack != null) {

            mInitInfraredParamsCallback = null;
            unRegisterInfraredListener(GET_INFRARED_INIT_PARAMS);

        }
    }

    /**
     * Set only by startInitInfrared and read by dispatchInitResult.
     */
    private InitInfraredCallBack onInitResultListener;

    public void startInitInfrared(InitInfraredCallBack initResultListener) {
        byte[] bytes = new byte[8];
        bytes[0] = 0x0c;
        bytes[1] = 0x04;
        bytes[2] = 0x06;
        bytes[3] = 0x01;

        // The frame is sent whether or not a listener is given; a null listener keeps the previous
        // one.
        mRobotManager.execute(100, bytes);

        if (initResultListener != null) {
            this.onInitResultListener = initResultListener;
        }
    }

    public interface InitInfraredCallBack {
        void initResult(int initResult);
    }

    /**
     * Builds {"infrared": {"order": order, "data": [values]}}. Floats are stored as doubles; a NaN
     * or infinite value makes JSONArray.put throw, and the catch then sends nothing.
     */
    private void executeSetInfraredTask(String order, float... values) {
        try {
            JSONObject object = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order", order);
            JSONArray infraredThresholds = new JSONArray();
            for (int i = 0; i < values.length; i++) {
                infraredThresholds.put(i, values[i]);
            }
            jsonObject.put("data", infraredThresholds);
            object.put(TASK_INFRARED, jsonObject);
            executeTask(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as executeSetInfraredTask, but bytes are stored as signed ints, so 0xFF appears
     * as -1, and the built JSON is also logged.
     */
    private void executeInfraredTask(String order, byte... values) {
        try {
            JSONObject object = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order", order);
            JSONArray infraredThresholds = new JSONArray();
            for (int i = 0; i < values.length; i++) {
                infraredThresholds.put(i, values[i]);
            }
            jsonObject.put("data", infraredThresholds);
            object.put(TASK_INFRARED, jsonObject);
            executeTask(object.toString());
            Log.e("Tag", "执行设置红外阀方法: " + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the order with an empty-string data field; returns false only when building the JSON
     * threw, in which case nothing is sent.
     */
    private boolean executeInitInfrared(String order) {
        boolean execute = true;
        try {
            JSONObject object = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order", order);
            jsonObject.put("data", "");
            object.put(TASK_INFRARED, jsonObject);
            executeTask(object.toString());
        } catch (JSONException e) {
            execute = false;
            e.printStackTrace();
        }
        return execute;
    }

    /**
     * Fixed at 102, the same number getInfraredThresholdParams passes to RobotManager.execute.
     */
    @Override
    public int getTaskType() {
        return 102;
    }


    /**
     * 将单个的字节码数据转换成16进制字符串
     *
     * @param n 字节值
     * @return 两位16进制字符串
     */
    public static String format(int n) {

        // Keeps the last two hex digits and pads a single digit with a leading zero: 10 gives
        // "0a", 255 gives "ff", 256 gives "00", and -1 gives "ffffffff" cut to "ff".
        String s = Integer.toHexString(n);
        final int size = s.length();
        if (size == 1) {
            return "0" + s;
        } else {
            return s.substring(size - 2, size);
        }
    }
}
