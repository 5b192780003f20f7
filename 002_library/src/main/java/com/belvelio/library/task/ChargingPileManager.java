/*
 * Singleton task that drives charging piles by sending JSON orders and parses the raw search
 * replies that come back. Each public command builds a {"ChargingPile": {...}} object through one
 * of the executeOrder overloads and hands its text to executeTask. Search replies come in through
 * dispatchRobotData, which picks a byte layout from the frame length. It reports each parsed pile
 * to the listener that searchChargingPile stored, until stopChargingPile clears it. The bound pile
 * is read synchronously from the shared robot state, not through a charging-pile order.
 */
package com.belvelio.library.task;

import android.util.Log;

import com.belvelio.library.IStatus;
import com.belvelio.library.RobotManager;
import com.belvelio.library.RobotState;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargingPileManager extends BaseTask {

    /**
     * When true, dispatchRobotData logs every incoming frame in full and logs the frequency byte
     * of the newer layouts.
     */
    private final static boolean DEBUG = true;
    private final static String TAG = "ChargingPileManager";
    /**
     * Set on the first getInstance call only, so the RobotManager passed in later calls is
     * ignored.
     */
    private static ChargingPileManager mInstance;//单例
    /**
     * Exact frame lengths that choose the parse branch in dispatchRobotData; a frame of any other
     * length is dropped without a callback.
     */
    private final int OLD_VERSION_LENGTH = 13;
    private final int NEW_VERSION_LENGTH = 31;
    private final int NEW_VERSION_FREQUENCY_LENGTH = 32;
    //查询充电桩结果监听器
    private OnSearchChargingPileResultListener mOnSearchChargingPileResultListener;
    /**
     * Obtained once in the constructor from the manager's context and only read by
     * queryBindChargingPile.
     */
    private IStatus mRobotState;

    protected ChargingPileManager(RobotManager mRobotManager) {
        super(mRobotManager);
        mRobotState = RobotState.getInstance(mRobotManager.getContext());
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static ChargingPileManager getInstance(RobotManager mRobotManager) {
        if (mInstance == null) {
            mInstance = new ChargingPileManager(mRobotManager);
        }
        return mInstance;
    }

    /**
     * 连接
     */
    public void connect() {
        executeOrder("connect");
    }

    /**
     * 断开
     */
    public void disconnect() {
        executeOrder("disconnect");
    }

    /**
     * 关闭电源并等待充电桩下电，以获取下电状态安全关闭
     *
     * @param listener 下电结果监听器
     */
    public void disconnect(RobotManager.OnGetBatteryStateCallBack listener) {
        // A state of 0 means the power is already off, so the listener is called at once and no
        // disconnect order is sent.
        int oldPowerStatus = mRobotManager.getBatteryState();
        if (oldPowerStatus == 0) {//当电源处于下电，直接回调
            listener.powerOffSuccess();
        } else {//当电源不处于下电，注册监听，等待充电桩下电
            // The listener is registered before the order goes out, so a power-off reported in
            // response to that order can reach it.
            mRobotManager.registerPowerOffStateChangeListener(listener);
            executeOrder("disconnect");
        }
    }

    /**
     * 查询充电桩
     */
    public void searchChargingPile(OnSearchChargingPileResultListener listener) {
        // Replaces any earlier listener; every matching reply frame that arrives afterwards goes
        // to this one, which may mean several callbacks for one search.
        mOnSearchChargingPileResultListener = listener;
        executeOrder("search_charging_pile");
    }

    /**
     * 停止查询充电桩,取消回调
     */
    public void stopChargingPile(){
        // Sends no order to the piles; frames that still arrive are parsed, but the results are
        // dropped because the listener is null.
        mOnSearchChargingPileResultListener=null;
    }

    /**
     * 打开指示灯 (打开所有充电桩指示灯)
     */
    public void turnOnLight() {
        executeOrder("turn_on_light");
    }

    /**
     * 打开指示灯 (打开所有充电桩指示灯)
     */
    public void turnOnLight(int brightness) {
        // The brightness goes out as a decimal string in the "value" key, for example 80 becomes
        // "80".
        executeOrder("turn_on_light", String.valueOf(brightness));
    }

    /**
     * 打开充电桩指示灯
     */
    public void turnOnLight(ChargingPileBean mChargingPileBean) {
        // A null value leaves the "value" key out, so only the pile's six fields and the order are
        // sent.
        executeOrder(mChargingPileBean, "turn_on_light_by_id", null);
    }

    /**
     * 打开充电桩指示灯
     */
    public void turnOnLight(ChargingPileBean mChargingPileBean, int brightness) {
        executeOrder(mChargingPileBean, "turn_on_light_by_id", String.valueOf(brightness));
    }

    /**
     * 关闭指示灯
     */
    public void turnOffLight() {
        executeOrder("turn_off_light");
    }

    /**
     * 关闭指示灯
     */
    public void turnOffLight(ChargingPileBean mChargingPileBean) {
        executeOrder(mChargingPileBean, "turn_off_light_by_id", null);
    }

    /**
     * 绑定
     *
     * @param mChargingPileBean 需要绑定的充电桩
     */
    public void bindChargingPile(ChargingPileBean mChargingPileBean) {
        executeOrder(mChargingPileBean, "bind_charging_pile", null);
    }

    /**
     * 解除绑定
     */
    public void unBindChargingPile() {
        // Reuses the bind order but sends the string value "10000" and no pile fields, unlike
        // bindChargingPile, which sends the pile fields and no value.
        executeOrder("bind_charging_pile", "10000");
    }

    /**
     * 查询当前绑定的充电桩
     */
    public int queryBindChargingPile() {
        // Returns the cached value from the robot state at once; no order is sent and no listener
        // is involved.
        return mRobotState.getBindChargingPile();
    }

    /**
     * 获取充电桩状态
     */
    public void queryChargingPileState() {
        executeOrder("query_charging_pile_state");
    }

    /**
     * With a null value the JSON carries only the "order" key.
     */
    protected void executeOrder(String order) {
        executeOrder(order, null);
    }

    /**
     * 解析充电桩搜索结果，按数据长度区分不同版本的充电桩
     */
    public void dispatchRobotData(byte[] data) {
        if (DEBUG) {
            Log.d(TAG, "dispatchRobotData: length===" + data.length);
        }
        if (DEBUG) {
            Log.d(TAG, "dispatchRobotData: data===" + Arrays.toString(data));
        }
        // Needs at least four bytes, because the first two and the next two are each read as a
        // big-endian 16-bit word; for example, bytes 0x12 and 0x34 give 0x1234.
        int cmdStart = (data[0] & 0xff) << 8 | (data[1] & 0xff);
        int cmdOrder = (data[2] & 0xff) << 8 | (data[3] & 0xff);
        // Frames with any other command pair are ignored, whatever their length.
        if(cmdStart == 3075 && cmdOrder == 1283) {
            //old interface
            if (data.length == OLD_VERSION_LENGTH) {
                // Only the low four bits of byte 4 are kept as the major version; the upper nibble
                // is discarded.
                final int majorVersion = data[4] & 0xff & 0x0f;

                // Byte 5 packs two fields: the low five bits give currentDateNum and the top three
                // bits give month. For example, 0xA7 gives currentDateNum 7 and month 5.
                final int currentDateNum = data[5] & 0xff & 0x1f;
                final int month = (data[5] & 0xff) >> 5;
                // The id is a 24-bit big-endian value taken from bytes 6 to 8; for example, 01 02
                // 03 gives 0x010203, which is 66051.
                final int id = (data[6] & 0xff) << 16 |
                        (data[7] & 0xff) << 8 |
                        (data[8] & 0xff);
                // Constructor order is (id, version, month, date, currentDateNum, frequency). This
                // layout has no separate date, so it stays -1 as in the newer layouts. A frequency
                // of -1 marks this old layout.
                if (mOnSearchChargingPileResultListener != null) {
                    mOnSearchChargingPileResultListener.onSearchChargingPileResult(
                            new ChargingPileBean(id, "" + majorVersion, month, -1, currentDateNum, -1));
                }
            } else if(data.length == NEW_VERSION_LENGTH){
                // The version is the 20 bytes from offset 4 to 23, decoded with the platform
                // default charset; any padding bytes stay inside the string.
                String version = new String(data, 4, 20);
                int id = (data[24] & 0xff) << 16 |
                        (data[25] & 0xff) << 8 |
                        (data[26] & 0xff);
                // This byte is only logged here; the bean built below gets frequency 0 in place of
                // it.
                int frequency = data[27] & 0xff;
                if (DEBUG) {
                    Log.d(TAG, "frequency: " + frequency);
                }
                if (mOnSearchChargingPileResultListener != null) {
                    // month, date and currentDateNum do not exist in this layout, so they are
                    // passed as -1.
                    mOnSearchChargingPileResultListener.onSearchChargingPileResult(
                            new ChargingPileBean(id, version, -1, -1, -1, 0));
                }
            } else if(data.length == NEW_VERSION_FREQUENCY_LENGTH){
                // Same id and version positions as the 31-byte layout; only the handling of the
                // frequency byte differs.
                int id = (data[24] & 0xff) << 16 |
                        (data[25] & 0xff) << 8 |
                        (data[26] & 0xff);
                String version = new String(data, 4, 20);
                int frequency = data[27] & 0xff;
                if (DEBUG) {
                    Log.d(TAG, "frequency: " + frequency);
                }
                if (mOnSearchChargingPileResultListener != null) {
                    // Unlike the 31-byte branch, the frequency read from byte 27 is passed on to
                    // the bean.
                    mOnSearchChargingPileResultListener.onSearchChargingPileResult(
                            new ChargingPileBean(id, version, -1, -1, -1, frequency));
                }
            }
        }
    }

    /**
     * Returns the last two hex digits of i, padding a single digit with a zero. For example, 5
     * gives "05", 0x1A3 gives "a3" and -1 gives "ff", because toHexString writes the 32-bit
     * two's-complement form.
     */
    public static String format(int i) {
        String s = Integer.toHexString(i);
        int l = s.length();
        if (l == 1) {
            return "0" + s;
        }
        return s.substring(l - 2, l);
    }

    /**
     * Builds {"ChargingPile": {"order": order, "value": value}}; for example, ("turn_on_light",
     * "80") produces those two keys inside the ChargingPile object.
     */
    protected void executeOrder(String order, String value) {
        try {
            JSONObject mControl = new JSONObject();
            mControl.put("order", order);
            if (value != null) {
                mControl.put("value", value);
            }
            JSONObject mRootClass = new JSONObject();
            mRootClass.put("ChargingPile", mControl);
            executeTask(mRootClass.toString());
        } catch (JSONException e) {
            // If building the JSON fails, the trace is printed and executeTask is not called, so
            // the order is lost without any notice to the caller.
            e.printStackTrace();
        }
    }

    /**
     * Same as the two-argument form, with a string id added to the order object.
     */
    protected void executeOrder(String id, String order, String value) {
        try {
            JSONObject mControl = new JSONObject();
            mControl.put("order", order);
            mControl.put("id", id);
            if (value != null) {
                mControl.put("value", value);
            }
            JSONObject mRootClass = new JSONObject();
            mRootClass.put("ChargingPile", mControl);
            executeTask(mRootClass.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The bean must not be null. All six of its fields are copied as they are, so -1 placeholders
     * from a parsed search result are sent along too.
     */
    protected void executeOrder(ChargingPileBean mChargingPileBean, String order, String value) {
        try {
            JSONObject mControl = new JSONObject();
            mControl.put("order", order);
            mControl.put("version", mChargingPileBean.getVersion());
            mControl.put("month", mChargingPileBean.getMonth());
            mControl.put("date", mChargingPileBean.getDate());
            mControl.put("currentDateNum", mChargingPileBean.getCurrentDateNum());
            mControl.put("id", mChargingPileBean.getId());
            mControl.put("frequency", mChargingPileBean.getFrequency());
            if (value != null) {
                mControl.put("value", value);
            }
            JSONObject mRootClass = new JSONObject();
            mRootClass.put("ChargingPile", mControl);
            executeTask(mRootClass.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getTaskType() {
        return 6;
    }

    /**
     * 查询充电桩结果监听
     */
    public interface OnSearchChargingPileResultListener {
        public void onSearchChargingPileResult(ChargingPileBean chargingPileBean);
    }

    /**
     * 充电桩绑定查询监听
     */
    public interface OnQueryBindChargingPileResultListener {
        public void onQueryBindChargingPileResult(int id);
    }

    /**
     * Built per search reply in dispatchRobotData. As a non-static inner class, it can only be
     * created with an enclosing ChargingPileManager instance.
     */
    public class ChargingPileBean {

        int id;

        public ChargingPileBean(int id,String version,int month,int date, int currentDateNum, int frequency) {
            this.id=id;
            this.version=version;
            this.month=month;
            this.date=date;
            this.currentDateNum=currentDateNum;
            this.frequency=frequency;
        }

        /**
         * These initializers run before the constructor body, so the constructor's arguments
         * always replace these -1 defaults.
         */
        String version = "-1";//充电桩版本号
        int month = -1;
        int date = -1;
        int currentDateNum = -1;
        int frequency = -1;//频率

        public int getDate() {
            return date;
        }

        public void setDate(int date) {
            this.date = date;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getCurrentDateNum() {
            return currentDateNum;
        }

        public void setCurrentDateNum(int currentDateNum) {
            this.currentDateNum = currentDateNum;
        }
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getFrequency() {
            return frequency;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        @Override
        public String toString() {
            return "ChargingPileBean{" +
                    "id=" + id +
                    ", version='" + version + '\'' +
                    ", month=" + month +
                    ", date=" + date +
                    ", currentDateNum=" + currentDateNum +
                    ", frequency=" + frequency +
                    '}';
        }
    }
}
