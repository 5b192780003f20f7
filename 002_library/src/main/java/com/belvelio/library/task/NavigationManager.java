/*
 * Drives a robot's navigation, charging, localisation and map-editing features. Public methods
 * wrap each request as a small JSON command ({"navigation": …}, {"location": …} or {"map_build":
 * …}) and hand its text to the inherited executeTask. Replies come back as raw byte frames through
 * dispatchRobotData, which decodes big-endian fields and calls whichever listener is stored for
 * that reply. Most listeners sit in single slots that a new registration overwrites, and many
 * one-shot slots are set to null after their first result. Navigation state changes take a
 * separate path: dispatchNavigationState posts the state to a Handler, and handleMessage fans it
 * out to a persistent listener group and a per-task group that is emptied on stop, success or
 * failure, while camera events arrive as a broadcast handled by mReceiver.
 */
package com.belvelio.library.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.belvelio.library.RobotManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener callbacks from dispatchRobotData, dispatchNavigationFailState and
 * dispatchFindChargingPile run on the caller's thread. Those from dispatchNavigationState run
 * later on the thread that owns mHandler's Looper. Camera callbacks run on the main thread, since
 * the receiver is registered without a Handler.
 */
public class NavigationManager extends BaseTask {

	/**
	 * Protected, so instances come from getInstance or subclasses. The no-argument Handler
	 * constructor binds the Handler to the constructing thread's Looper, so the first getInstance
	 * call must happen on a thread with a Looper, such as the main thread, or construction throws.
	 * The receiver is registered on the robot manager's context at once, so camera broadcasts can
	 * reach listeners before any navigation starts; no call in this class unregisters it.
	 */
	protected NavigationManager(RobotManager mRobotManager) {
		super(mRobotManager);
		mHandler = new BaseHandler(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(NAVIGATION_CAMERA);
		mRobotManager.getContext().registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public int getTaskType() {
		// Constant for every instance, whatever command was last sent.
		return 5;
	}

	private static final String TAG = "NavigationManager";
	/**
	 * When true, each 0x0C07/0x0501 navigation-state frame is logged with its state and result
	 * bytes.
	 */
	private static final boolean DEBUG = true;
	/**
	 * Carries navigation states onto its Looper's thread; BaseHandler holds the manager only
	 * weakly.
	 */
	private Handler mHandler;
	/**
	 * Set by the first getInstance call; nothing in this class resets it.
	 */
	private static NavigationManager sInstance;

	/**
	 * Action the constructor's filter matches; mReceiver checks it again before reading any
	 * extras.
	 */
	private static final String NAVIGATION_CAMERA = "com.belvelio.action.NAVIGATION_CAMERA";

	/**
	 * 获取实例
	 * 
	 * @return NavigationManager
	 */
	public static NavigationManager getInstance(RobotManager mRobotManager) {
		// Only the first call uses its argument. Every later call returns that first instance,
		// still bound to the first RobotManager, even when a different manager is passed.
		if (sInstance == null) {
			sInstance = new NavigationManager(mRobotManager);
		}
		return sInstance;
	}

	/**
	 * 开始自主导航 应用调
	 *
	 * @param endX
	 *            目标点x坐标 单位：毫米 mm
	 * @param endY
	 *            目标点y坐标 单位：毫米 mm
	 * @param endAngle
	 *            目标点偏航角 单位：（0-360）度
	 */
	public void startNavigation(float endX, float endY, float endAngle) {
		// Passing null registers nothing, because registerOnNavigationStateChangeListener ignores
		// a null listener.
		startNavigation(endX, endY, endAngle, null);
	}

	/**
	 * 开始自主导航
	 * 
	 * @param endX
	 *            目标点x坐标 单位：毫米 mm
	 * @param endY
	 *            目标点y坐标 单位：毫米 mm
	 * @param endAngle
	 *            目标点偏航角 单位：（0-360）度
	 * @param mOnNavigationStateChangeListener
	 *            导航状态监听
	 */
	public void startNavigation(float endX, float endY, float endAngle,
			OnNavigationStateChangeListener mOnNavigationStateChangeListener) {
		// The listener joins the need-clean group before the command goes out, so a start state
		// dispatched right afterwards already reaches it. It is dropped on the next stop, success
		// or failure, whichever command caused that state.
		registerOnNavigationStateChangeListener(
				mOnNavigationStateChangeListener, true);
		try {
			// Builds {"navigation":{"order":"start","endX":…,"endY":…,"endAngle":…}}. Floats are
			// widened to double, and JSONObject.put throws JSONException for NaN or infinite
			// values. That exception is only printed, so no command is sent, but the listener
			// registered above stays in the need-clean group.
			JSONObject navigationJson = new JSONObject();
			navigationJson.put("order", "start");
			navigationJson.put("endX", endX);
			navigationJson.put("endY", endY);
			navigationJson.put("endAngle", endAngle);
			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("navigation", navigationJson);
			executeTask(mJSONObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same payload shape as startNavigation, with order "dwa_start". No listener is registered, so
	 * state callbacks reach only listeners already present.
	 */
	public void startDWATest(float endX, float endY, float endAngle) {
		try {
			JSONObject navigationJson = new JSONObject();
			navigationJson.put("order", "dwa_start");
			navigationJson.put("endX", endX);
			navigationJson.put("endY", endY);
			navigationJson.put("endAngle", endAngle);
			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("navigation", navigationJson);
			executeTask(mJSONObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 暂停导航 应用调
	 */
	public void pauseNavigation() {
		// Sends {"navigation":{"order":"pause"}}; executeTask(String, String) leaves out the value
		// key when value is null.
		executeTask("pause", null);
	}

	/**
	 * 继续导航 应用调
	 */
	public void continueNavigation() {
		executeTask("continue", null);
	}

	/**
	 * 停止导航 应用调
	 */
	public void stop() {
		// Only sends the order. The need-clean group is emptied when the resulting stop state is
		// dispatched, not here.
		executeTask("stop", null);
	}

	/**
	 * 直接回充电桩 应用调
	 */
	public void goToCharging() {
		// Same as goToCharging(true, null): auto-connect on, no listener.
		goToCharging(true, null);
	}

	/**
	 * 连接充电桩 应用调
	 */
	public void connectChargingPile() {
		executeTask("connect_charging_pile", null);
	}

	/**
	 * 查询充电桩状态 应用调
	 */
	public void queryChargingPileState() {
		// Order text is "query_charging_pile_safe". No listener in this class receives the reply.
		executeTask("query_charging_pile_safe", null);
	}

	/**
	 * 查询充电桩状态 应用调
	 * 
	 * @param mOnChargingStateCallBack
	 *            查询充电桩状态监听
	 */
	public void queryChargingPileState(RobotManager.OnChargingStateCallBack mOnChargingStateCallBack) {
		// The callback is handed to the robot manager before the order is sent, so even an
		// immediate reply finds it registered.
		mRobotManager.registerChargingPileState(mOnChargingStateCallBack);
		executeTask("query_charging_pile_safe", null);
	}

	/**
	 * 直接回充电桩
	 * 
	 * @param mOnNavigationStateChangeListener
	 *            导航状态监听
	 */
	public void goToCharging(
			OnNavigationStateChangeListener mOnNavigationStateChangeListener) {
		// Auto-connect is always on in this form.
		goToCharging(true, mOnNavigationStateChangeListener);
	}

	/**
	 * 直接回充电桩
	 * 
	 * @param isAutoConnectChargingPile
	 *            是否自动连接充电桩
	 * @param mOnNavigationStateChangeListener
	 *            导航状态监听
	 */
	public void goToCharging(boolean isAutoConnectChargingPile,
			OnNavigationStateChangeListener mOnNavigationStateChangeListener) {
		registerOnNavigationStateChangeListener(
				mOnNavigationStateChangeListener, true);
		// The flag travels as the string "true" or "false" under "value", not as a JSON boolean.
		// Example: false gives {"navigation":{"order":"charging","value":"false"}}.
		executeTask("charging", String.valueOf(isAutoConnectChargingPile));
	}

	/**
	 * 出充电桩 应用调
	 */
	public void outChargingPile() {
		// Sends the order with no listener; state callbacks reach only listeners registered
		// earlier.
		outChargingPile(null);
	}

	/**
	 * 出充电桩
	 * 
	 * @param mOnNavigationStateChangeListener
	 *            导航状态监听器
	 */
	public void outChargingPile(
			OnNavigationStateChangeListener mOnNavigationStateChangeListener) {
		// The listener is per-task: it hears the states that follow and is dropped at the next
		// stop, success or failure.
		registerOnNavigationStateChangeListener(
				mOnNavigationStateChangeListener, true);
		executeTask("out_charging_pile", null);
	}

	/**
	 * 没有地图的情况下回充电桩
	 *
	 */
	public void goToChargingWithoutMap() {
		// Same as the listener form with null, which registers nothing.
		goToChargingWithoutMap(null);
	}

	/**
	 * 没有地图的情况下回充电桩
	 *
	 * @param mOnNavigationStateChangeListener
	 *            导航状态监听
	 */
	public void goToChargingWithoutMap(OnNavigationStateChangeListener mOnNavigationStateChangeListener) {
		// Listener goes into the need-clean group before "charging_without_map" is sent.
		registerOnNavigationStateChangeListener(mOnNavigationStateChangeListener, true);
		executeTask("charging_without_map", null);
	}

	public void searchChargingPile(OnSearchChargingPileResult mOnSearchChargingPileResult) {
		// Single slot, so a second search before the first reply replaces the pending listener.
		// dispatchFindChargingPile clears it on result 1 or 2.
		this.mOnSearchChargingPileResult = mOnSearchChargingPileResult;
		executeTask("search_charging_pile", null);
	}

	/**
	 * Logs both listener groups and the per-use camera listener for debugging, without changing
	 * any of them. The need-clean group is read with get(i), which looks up by key; that matches
	 * position because that group's keys are always 0 to size-1.
	 */
	public void printListener() {
		Log.d("RobotManager", "NavigationManager  Print Listener Start");
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("NavigationManager needCleanNavigationStateChangeListenerGroup size:  " + needCleanNavigationStateChangeListenerGroup.size() + "/r/n");
		for (int i = 0; i < needCleanNavigationStateChangeListenerGroup.size(); i++) {
			stringBuilder.append(needCleanNavigationStateChangeListenerGroup.get(i));
			if (i != needCleanNavigationStateChangeListenerGroup.size() - 1) {
				stringBuilder.append(" ,  ");
			} else {
				stringBuilder.append("/r/n");
			}
		}
		// valueAt is used here because removals can leave gaps in this group's keys.
		stringBuilder.append("NavigationManager mOnNavigationStateChangeListenerGroup size:  " + mOnNavigationStateChangeListenerGroup.size() + "/r/n");
		for (int i = 0; i < mOnNavigationStateChangeListenerGroup.size(); i++) {
			stringBuilder.append(mOnNavigationStateChangeListenerGroup.valueAt(i));
			if (i != mOnNavigationStateChangeListenerGroup.size() - 1) {
				stringBuilder.append(" ,  ");
			} else {
				stringBuilder.append("/r/n");
			}
		}
		stringBuilder.append("NavigationManager mOnNavigationCameraListener  " + (mOnNavigationCameraListener == null ? " null " : mOnNavigationCameraListener) + "/r/n");
		Log.d(TAG, stringBuilder.toString());
		Log.d(TAG, "RobotManager  NavigationManager  Print Listener End");
	}

	public void throughDoorWithoutMap() {
		// No listener; state callbacks reach only listeners already registered.
		throughDoorWithoutMap(null);
	}

	public void throughDoorWithoutMap(OnNavigationStateChangeListener mOnNavigationStateChangeListener) {
		// Listener is per-task and leaves with the next stop, success or failure.
		registerOnNavigationStateChangeListener(mOnNavigationStateChangeListener, true);
		executeTask("through_door_without_map", null);
	}

	/**
	 * One-shot result for searchChargingPile. A not-found reply has no callback; it only clears
	 * the slot.
	 */
	public interface OnSearchChargingPileResult {
		/**
		 * 找到充电桩
		 */
		void onFindChargingPile();
	}

	/**
	 * Listeners that stay until unRegisterOnNavigationStateChangeListener removes them. Each new
	 * key is the last key plus one, so iterating by position follows registration order.
	 */
	private SparseArray<OnNavigationStateChangeListener> mOnNavigationStateChangeListenerGroup = new SparseArray<OnNavigationStateChangeListener>();
	/**
	 * Listeners tied to the current task. The start, charging, out-of-pile, no-map and door
	 * commands add here, and the group is emptied whole on stop, success or any failure.
	 */
	private SparseArray<OnNavigationStateChangeListener> needCleanNavigationStateChangeListenerGroup = new SparseArray<OnNavigationStateChangeListener>();
	/**
	 * Single slot shared by the 0x0C0D and 0x0C07 frames that carry camera orders.
	 */
	private OnReceiveNavigationOrderListener mOnReceiveNavigationOrderListener;
	/**
	 * Per-use camera slot; the receiver notifies it alongside the global one.
	 */
	private OnNavigationCameraListener mOnNavigationCameraListener;
	/**
	 * Second camera slot with its own register and unregister pair, so a long-lived observer keeps
	 * receiving events when the per-use slot is replaced or cleared.
	 */
	private OnNavigationCameraListener mGlobalOnNavigationCameraListener;
	private OnSearchChargingPileResult mOnSearchChargingPileResult;

	/**
	 * 导航状态监听
	 */
	public interface OnNavigationStateChangeListener {
		/**
		 * 开始导航
		 */
		void onNavigationStart();

		/**
		 * 暂停导航
		 */
		void onNavigationPause();

		/**
		 * 继续导航
		 */
		void onNavigationContinue();

		/**
		 * 停止导航
		 */
		void onNavigationStop();

		/**
		 * 导航成功
		 */
		void onNavigationSuccess();

		/**
		 * 导航失败
		 */
		void onNavigationFail(int reason);
	}

	/**
	 * 注册导航状态监听
	 * 
	 * @param listener
	 *            监听
	 */
	public void registerOnNavigationStateChangeListener(
			OnNavigationStateChangeListener listener) {
		// Persistent registration: the listener stays across tasks.
		registerOnNavigationStateChangeListener(listener, false);
	}

	/**
	 * 注册导航状态监听
	 * 
	 * @param listener
	 *            监听
	 * @param isNeedClean
	 *            是否需要在任务状态结束后移除监听
	 */
	public void registerOnNavigationStateChangeListener(
			OnNavigationStateChangeListener listener, boolean isNeedClean) {

		if (listener != null) {
			if (isNeedClean) {
				// Each listener is keyed one past the last key, so keys rise in registration order
				// and callbacks follow it. The need-clean group is only ever cleared whole, so its
				// size is that key. A null listener is ignored, and the same listener added twice
				// is called twice.
				needCleanNavigationStateChangeListenerGroup.append(needCleanNavigationStateChangeListenerGroup.size(), listener);
			} else {
				// Example: keys 0, 1, 2; removing key 1 leaves 0, 2, and the next listener gets
				// key 3, so append stays sorted with no shifting. Removing the last key lets its
				// number be given out again, which cannot clash because that key is absent.
				int size = mOnNavigationStateChangeListenerGroup.size();
				mOnNavigationStateChangeListenerGroup.append(size == 0 ? 0 : mOnNavigationStateChangeListenerGroup.keyAt(size - 1) + 1, listener);
			}
		}
	}

	/**
	 * 注销导航状态监听
	 * 
	 * @param listener
	 *            监听
	 */
	public void unRegisterOnNavigationStateChangeListener(
			OnNavigationStateChangeListener listener) {
		// Searches only the persistent group, so a need-clean listener cannot be removed this way
		// and leaves only when that group is cleared. Matching uses equals, and the loop stops at
		// the first hit, so a listener registered twice needs two calls. A listener that is not
		// found leaves the group unchanged.
		OnNavigationStateChangeListener sp;
		int size = mOnNavigationStateChangeListenerGroup.size();
		for (int i = 0; i < size; i++) {
			sp = mOnNavigationStateChangeListenerGroup.valueAt(i);
			if (sp.equals(listener)) {
				mOnNavigationStateChangeListenerGroup.removeAt(i);
				break;
			}
		}
	}

	/**
	 * Orders reach one listener slot. This class itself emits only 2 and 100. Orders forwarded
	 * from 0x0C07/0x0401 frames are raw bytes, so any value from 0 to 255 can arrive.
	 */
	public interface OnReceiveNavigationOrderListener {

		int NAVIGATION_ORDER_CAMERA_DOOR = 0;// 进入过门识别

		int NAVIGATION_ORDER_CAMERA_CHARGING = 1;// 进入充电桩识别

		int NAVIGATION_ORDER_CAMERA_OBSTACLE = 2;// 进入障碍物区域

		int NAVIGATION_ORDER_CAMERA_OBSTACLE_NAVIGATION = 3;// 进入暂停导航障碍物区域识别

		int NAVIGATION_ORDER_CAMERA_CLOSE = 100;// 关闭摄像头

		/**
		 * 接收到导航过程中摄像头识别命令
		 * 
		 * @param order
		 *            摄像头识别命令
		 */
		void onReceiveNavigationOrder(int order);
	}

	/**
	 * 加入监听
	 * 
	 * @param mOnReceiveNavigationOrderListener
	 *            监听
	 */
	public void registerOnReceiveNavigationOrderListener(
			OnReceiveNavigationOrderListener mOnReceiveNavigationOrderListener) {
		// Replaces any previous listener; only one receives orders.
		this.mOnReceiveNavigationOrderListener = mOnReceiveNavigationOrderListener;
	}

	/**
	 * 移除监听
	 */
	public void unOnReceiveNavigationOrderListener() {
		// After this, order frames are decoded but reach no one.
		mOnReceiveNavigationOrderListener = null;
	}

	/**
	 * 摄像头监听
	 */
	public interface OnNavigationCameraListener {
		/**
		 * 过门识别
		 */
		int CAMERA_IDENTIFY_DOOR = 0;
		/**
		 * 充电桩识别
		 */
		int CAMERA_IDENTIFY_CHARGING = 1;

		/**
		 * 摄像头打开
		 */
		void onOpen();

		/**
		 * 摄像头识别
		 * 
		 * @param identifyType
		 *            识别类型
		 *            OnNavigationCameraListener#CAMERA_IDENTIFY_CHARGING CAMERA_IDENTIFY_CHARGING 识别充电桩
		 *            OnNavigationCameraListener#CAMERA_IDENTIFY_DOOR CAMERA_IDENTIFY_DOOR 识别过门
		 * 
		 * @param identifyResult
		 *            识别状态
		 */
		void onIdentify(int identifyType, boolean identifyResult);

		/**
		 * 摄像头关闭
		 */
		void onClose();
	}

	/**
	 * 设置摄像头监听
	 * 
	 * @param mOnNavigationCameraListener
	 *            监听
	 */
	public void registerOnNavigationCameraListener(
			OnNavigationCameraListener mOnNavigationCameraListener) {
		// Per-use slot; replacing or clearing it leaves the global listener untouched.
		this.mOnNavigationCameraListener = mOnNavigationCameraListener;
	}

	/**
	 * 移除摄像头监听
	 */
	public void unRegisterOnNavigationCameraListener() {
		mOnNavigationCameraListener = null;
	}

	/**
	 * 设置摄像头全局监听
	 */
	public void registerGlobalOnNavigationCameraListener(OnNavigationCameraListener mOnNavigationCameraListener) {
		// Independent of the per-use slot; both are notified for every camera event.
		mGlobalOnNavigationCameraListener = mOnNavigationCameraListener;
	}

	/**
	 * 移除摄像头全局监听
	 */
	public void unRegisterGlobalOnNavigationCameraListener() {
		mGlobalOnNavigationCameraListener = null;
	}

	/**
	 * Extra camera_state 0 means open, 1 carries an identify result and 2 means close. A missing
	 * extra reads as -1 and, like any other value, does nothing. On open and close the per-use
	 * listener is told first, but for identify the global one goes first, so code must not depend
	 * on a fixed order between the two.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 启动导航摄像头状态广播
			if (NAVIGATION_CAMERA.equals(action)) {
				int cameraState = intent.getIntExtra("camera_state", -1);
				// 摄像头启动
				if (cameraState == 0) {
					if (mOnNavigationCameraListener != null) {
						mOnNavigationCameraListener.onOpen();
					}
					if (mGlobalOnNavigationCameraListener != null) {
						mGlobalOnNavigationCameraListener.onOpen();
					}
				} else if (cameraState == 1) {
					// 识别结果
					int identifyType = intent.getIntExtra("identify_type", -1);
					// A missing identify_type gives -1 and a missing identify_result gives false,
					// so an incomplete broadcast still reports a failed identification.
					boolean identifyResult = intent.getBooleanExtra("identify_result", false);
					if (mGlobalOnNavigationCameraListener != null) {
						mGlobalOnNavigationCameraListener.onIdentify(identifyType, identifyResult);
					}
					if (mOnNavigationCameraListener != null) {
						mOnNavigationCameraListener.onIdentify(identifyType, identifyResult);
					}
				} else if (cameraState == 2) {
					// 摄像头关闭
					if (mOnNavigationCameraListener != null) {
						mOnNavigationCameraListener.onClose();
					}
					if (mGlobalOnNavigationCameraListener != null) {
						mGlobalOnNavigationCameraListener.onClose();
					}
				}
			}
		}
	};

	/**
	 * Type 2 and 3 arrive with zeroed coordinates, and a 0xff frame reaches the persistent
	 * listener as type -1 with zeros.
	 */
	public interface OnLocationChangeListener {
		/**
		 * 
		 * @param type
		 *            定位类型 0 全局 1 相对充电桩 2 未定位到充电桩 3 未定位到全局
		 * @param x
		 *            当前x坐标
		 * @param y
		 *            当前y坐标
		 * @param angle
		 *            当前偏航角
		 */
		void onLocationChangeListener(int type, float x, float y, float angle);
	}

	/**
	 * One-shot: dispatchRobotData nulls the slot after a type 0 or type 1 reply.
	 */
	public interface OnLocationIsNavigationListener {
		/**
		 * 
		 * @param isNavigation
		 *            是否在导航点附近可以导航
		 * @param type
		 *            定位类型 0 全局 1 相对充电桩
		 * @param x
		 *            当前x坐标
		 * @param y
		 *            当前y坐标
		 * @param angle
		 *            当前偏航角
		 */
		void OnLocationIsNavigationListener(boolean isNavigation, int type, float x, float y, float angle);
	}

	/**
	 * sensorType and type come straight from frame bytes 4 and 5. Type 1 carries integer x and y,
	 * and type 2 carries float bits.
	 */
	public interface OnRelativeLocationChangeListener {
		/**
		 * 
		 * @param sensorType
		 *            传感器类型
		 * @param type
		 *            定位类型
		 * @param x
		 *            当前x坐标
		 * @param y
		 *            当前y坐标
		 * @param angle
		 *            当前偏航角
		 */
		void onRelativeLocationChangeListener(int sensorType, int type, float x, float y, float angle);
	}

	/**
	 * Reported y already has the fixed offset subtracted by dispatchRobotData.
	 */
	public interface OnRelativeChangePileLocationChangeListener {
		/**
		 * 
		 * @param type
		 *            定位类型
		 * @param x
		 *            当前x坐标
		 * @param y
		 *            当前y坐标
		 * @param angle
		 *            当前偏航角
		 */
		void onRelativeChangePileLocationChangeListener(int type, float x, float y, float angle);
	}

	/**
	 * 地图环境信息监听
	 */
	public interface OnEnvironmentInFoChangeListener {
		/**
		 * 
		 * @param leftTopX
		 *            左上角x坐标
		 * @param leftTopY
		 *            左上角y坐标
		 * @param rightBottomX
		 *            右下角x坐标
		 * @param rightBottomY
		 *            右下角y坐标
		 * @param info
		 *            地图信息，包含每个小格子的可行走情况等信息
		 */
		void onEnvironmentInFoChange(int leftTopX, float leftTopY, float rightBottomX, float rightBottomY, int[] info);
	}

	// 定位监听
	private OnLocationChangeListener mOnLocationChangeListener;
	/**
	 * Filled by the four-argument request methods and cleared after its first delivered fix,
	 * unlike the persistent slot above.
	 */
	private OnLocationChangeListener mOnLocationChangeListenerOnce;
	private OnLocationIsNavigationListener mOnLocationIsNavigationListener;
	private OnRelativeLocationChangeListener mOnRelativeLocationChangeListener;
	private OnRelativeChangePileLocationChangeListener mOnRelativeChangePileLocationChangeListener;
	private OnEnvironmentInFoChangeListener mOnEnvironmentInFoChangeListener;
	/**
	 * Never cleared after a call: every 0x0C07/0x0503 door frame reaches it until it is replaced
	 * or removed.
	 */
	private OnDoorMarkListener mOnDoorMarkListener;
	/**
	 * This and the result slots below are one-shot. Each is nulled once its reply carries code 0
	 * or 1, and a reply with any other code leaves it waiting.
	 */
	private OnDeleteDoorResultListener mOnDeleteDoorResultListener;
	private OnDeleteMapResultListener mOnDeleteMapResultListener;
	private OnOptimizationMapEndResultListener mOnOptimizationMapEndResultListener;
	private OnSendMapEditDataResultListener mOnSendMapEditDataResultListener;
	private OnSendMapGirdInformationResultListener mOnSendMapGirdInformationResultListener;
	private OnSendMapDoorInformationResultListener mOnSendMapDoorInformationResultListener;
	private OnSendMapDoorSumResultListener mOnSendMapDoorSumResultListener;

	/**
	 * Runs no listener itself. The state becomes msg.what, and handleMessage dispatches it later
	 * on the Handler's thread, so callbacks keep the order of the posts. Values outside 0 to 5
	 * reach the default case and are dropped.
	 */
	public void dispatchNavigationState(int state) {
		mHandler.sendEmptyMessage(state);
	}

	/**
	 * Unlike dispatchNavigationState, this calls listeners at once on the caller's thread and
	 * passes the given reason, where a queued FAIL state always reports 0.
	 */
	public void dispatchNavigationFailState(int reason) {
		int navigationStateChangeListenerSize = mOnNavigationStateChangeListenerGroup.size();
		int needCleanNavigationStateChangeListenerSize = needCleanNavigationStateChangeListenerGroup.size();

		// With no listeners at all there is nothing to clear, so returning early changes no state.
		if (navigationStateChangeListenerSize == 0 && needCleanNavigationStateChangeListenerSize == 0) {
			return;
		}

		OnNavigationStateChangeListener mOnNavigationStateChangeListener;
		for (int i = 0; i < navigationStateChangeListenerSize; i++) {
			mOnNavigationStateChangeListener = mOnNavigationStateChangeListenerGroup.valueAt(i);
			if (mOnNavigationStateChangeListener != null) {
				mOnNavigationStateChangeListener.onNavigationFail(reason);
			}
		}
		// The group is copied and emptied before any callback. A listener that starts a new task
		// from onNavigationFail therefore registers into a fresh group that this loop neither
		// calls nor wipes.
		SparseArray<OnNavigationStateChangeListener> clone = needCleanNavigationStateChangeListenerGroup.clone();
		needCleanNavigationStateChangeListenerGroup.clear();

		for (int i = 0; i < clone.size(); i++) {
			mOnNavigationStateChangeListener = clone.valueAt(i);
			if (mOnNavigationStateChangeListener != null) {
				mOnNavigationStateChangeListener.onNavigationFail(reason);
			}
		}
		clone.clear();
	}

	public void dispatchFindChargingPile(int result) {
		// Result 1 reports a find and clears the slot. Result 2 clears it silently. Any other
		// value leaves the listener waiting for a later frame.
		if (result == 1) {
			if (mOnSearchChargingPileResult != null) {
				mOnSearchChargingPileResult.onFindChargingPile();
				mOnSearchChargingPileResult = null;
			}
		} else if (result == 2) {
			if (mOnSearchChargingPileResult != null) {
				mOnSearchChargingPileResult = null;
			}
		}
	}

	/**
	 * 启动实时获取定位
	 */
	public void startRequestLocation() {
		// Type 0 with no listener. The call goes through registerLocationChangeListener(true,
		// null), which also clears any pending one-shot listener.
		startRequestLocation(0, null);
	}

	/**
	 * 获取当前位置
	 */
	public void getRobotLocation(OnLocationChangeListener mOnLocationChangeListener) {
		// Asks for a single fix (times 1, frequency 1). The listener sits in the one-shot slot, so
		// it is called once and then dropped.
		startRequestLocation(0, 1, 1, mOnLocationChangeListener);
	}

	/**
	 * 启动实时获取定位
	 * 
	 * @param type
	 *            0 获取全局 1 获取相对充电桩
	 */
	public void startRequestLocation(int type, OnLocationChangeListener mOnLocationChangeListener) {
		// Defaults times to 0 and frequency to 5. The listener still goes into the one-shot slot,
		// so it hears only the first fix of the stream; continuous delivery needs
		// registerLocationChangeListener(listener).
		startRequestLocation(type, 0, 5, mOnLocationChangeListener);
	}

	/**
	 * 启动实时获取定位
	 * 
	 * @param times
	 *            获取次数
	 * @param frequency
	 *            获取频率
	 * @param type
	 *            0 获取全局 1 获取相对充电桩
	 */
	public void startRequestLocation(int type, int times, int frequency, OnLocationChangeListener mOnLocationChangeListener) {

		// Always one-shot, replacing any earlier pending one-shot listener, or clearing it when
		// the argument is null.
		registerLocationChangeListener(true, mOnLocationChangeListener);

		// Builds {"location":{"order":"request","times":…,"frequency":…,"type":…}}; replies arrive
		// as 0x0C0A/0x0501 frames.
		JSONObject locationJson = new JSONObject();
		try {
			locationJson.put("order", "request");
			locationJson.put("times", times);
			locationJson.put("frequency", frequency);
			locationJson.put("type", type);
			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("location", locationJson);
			executeTask(mJSONObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询相对定位
	 * 
	 * @param sensorType
	 *            传感器类型
	 * @param type
	 *            定位类型
	 */
	public void startQueryRelativeLocation(int sensorType, int type, OnRelativeLocationChangeListener mOnRelativeLocationChangeListener) {
		// Persistent slot: the listener is not cleared after a reply, so later 0x0C0A/0x0503
		// frames keep reaching it.
		registerRelativeLocationChangeListener(mOnRelativeLocationChangeListener);

		JSONObject locationJson = new JSONObject();
		try {
			locationJson.put("order", "relative");
			locationJson.put("sensorType", sensorType);
			locationJson.put("type", type);

			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("location", locationJson);
			executeTask(mJSONObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询相对充电桩定位
	 * 
	 * @param type
	 *            定位类型
	 */
	public void startQueryChangePileLocation(int type, OnRelativeChangePileLocationChangeListener mOnRelativeChangePileLocationChangeListener) {
		// Persistent slot as well; every later 0x0C0A/0x0504 frame with type 1 or 2 reaches it.
		registerRelativeChangePileLocationChangeListener(mOnRelativeChangePileLocationChangeListener);

		JSONObject locationJson = new JSONObject();
		try {
			locationJson.put("order", "changepile");
			locationJson.put("type", type);

			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("location", locationJson);
			executeTask(mJSONObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止实时获取定位
	 */
	public void stopRequestLocation() {
		// Sends the same payload as getRobotLocation (request, times 1, frequency 1, type 0) but
		// leaves every listener slot as it is.
		JSONObject locationJson = new JSONObject();
		try {
			locationJson.put("order", "request");
			locationJson.put("times", 1);
			locationJson.put("frequency", 1);
			locationJson.put("type", 0);

			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("location", locationJson);
			executeTask(mJSONObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动实时获取定位
	 */
	public void startRequestLocationAndJudgementIsOut() {
		// Type 0 and null listener, which clears a pending one-shot listener.
		startRequestLocationAndJudgementIsOut(0, null);
	}

	/**
	 * 获取当前位置
	 */
	public void getRobotLocationAndJudgementIsOut(OnLocationChangeListener mOnLocationChangeListener) {
		// Single fix with the "isOut" flag; the listener is one-shot.
		startRequestLocationAndJudgementIsOut(0, 1, 1, mOnLocationChangeListener);
	}

	/**
	 * 启动实时获取定位，并返回是否在范围内
	 * 
	 * @param type
	 *            0 获取全局 1 获取相对充电桩
	 */
	public void startRequestLocationAndJudgementIsOut(int type, OnLocationChangeListener mOnLocationChangeListener) {
		// Defaults times to 0 and frequency to 5, and the listener is still one-shot.
		startRequestLocationAndJudgementIsOut(type, 0, 5, mOnLocationChangeListener);
	}

	/**
	 * 启动实时获取定位，并返回是否在范围内
	 * 
	 * @param times
	 *            获取次数
	 * @param frequency
	 *            获取频率
	 * @param type
	 *            0 获取全局 1 获取相对充电桩
	 */
	public void startRequestLocationAndJudgementIsOut(int type, int times, int frequency, OnLocationChangeListener mOnLocationChangeListener) {

		// Identical to startRequestLocation except that the payload gains "isOut":1. Replies use
		// the same 0x0501 decoding.
		registerLocationChangeListener(true, mOnLocationChangeListener);

		JSONObject locationJson = new JSONObject();
		try {
			locationJson.put("order", "request");
			locationJson.put("times", times);
			locationJson.put("frequency", frequency);
			locationJson.put("type", type);
			locationJson.put("isOut", 1);

			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("location", locationJson);
			executeTask(mJSONObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止实时获取定位
	 */
	public void stopRequestLocationAndJudgementIsOut() {
		// Same payload as stopRequestLocation plus "isOut":1; listener slots are untouched.
		JSONObject locationJson = new JSONObject();
		try {
			locationJson.put("order", "request");
			locationJson.put("times", 1);
			locationJson.put("frequency", 1);
			locationJson.put("type", 0);
			locationJson.put("isOut", 1);

			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("location", locationJson);
			executeTask(mJSONObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询当前位置是否可以导航
	 * 
	 * @param type
	 *            0 获取全局 1 获取相对充电桩
	 */
	public void queryLocationIsSuitNavigation(int type, OnLocationIsNavigationListener mOnLocationIsNavigationListener) {

		// One-shot. The slot is nulled when a 0x0C0A/0x0502 reply with type 0 or 1 arrives, even
		// if its result byte is neither 0 nor 1 and no callback fires.
		registerLocationIsNavigationListener(mOnLocationIsNavigationListener);

		JSONObject locationJson = new JSONObject();
		try {
			locationJson.put("order", "query");
			locationJson.put("type", type);

			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("location", locationJson);
			executeTask(mJSONObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加入监听
	 * 
	 * @param mOnLocationChangeListener
	 *            监听
	 */
	public void registerLocationChangeListener(OnLocationChangeListener mOnLocationChangeListener) {
		registerLocationChangeListener(false, mOnLocationChangeListener);
	}

	/**
	 * 加入监听
	 * 
	 * @param onlyOnce
	 *            一次有效
	 * 
	 * @param mOnLocationChangeListener
	 *            监听
	 */
	public void registerLocationChangeListener(boolean onlyOnce, OnLocationChangeListener mOnLocationChangeListener) {
		// onlyOnce picks the slot. Each slot holds one listener, and passing null clears it.
		if (onlyOnce) {
			mOnLocationChangeListenerOnce = mOnLocationChangeListener;
		} else {
			this.mOnLocationChangeListener = mOnLocationChangeListener;
		}
	}

	/**
	 * 加入监查是否在附近可以导航
	 * 
	 * @param mOnLocationIsNavigationListener
	 *            监听
	 */
	public void registerLocationIsNavigationListener(OnLocationIsNavigationListener mOnLocationIsNavigationListener) {
		this.mOnLocationIsNavigationListener = mOnLocationIsNavigationListener;
	}

	/**
	 * 移除监听
	 */
	public void unRegisterLocationChangeListener() {
		// Clears only the persistent slot; a pending one-shot listener can still fire.
		mOnLocationChangeListener = null;
	}

	/**
	 * 加入监听
	 * 
	 * @param mOnRelativeLocationChangeListener
	 *            监听
	 */
	public void registerRelativeLocationChangeListener(OnRelativeLocationChangeListener mOnRelativeLocationChangeListener) {
		this.mOnRelativeLocationChangeListener = mOnRelativeLocationChangeListener;
	}

	/**
	 * 移除监听
	 */
	public void unRegisterRelativeLocationChangeListener() {
		mOnRelativeLocationChangeListener = null;
	}

	/**
	 * 加入监听
	 * 
	 * @param mOnRelativeChangePileLocationChangeListener
	 *            监听
	 */
	public void registerRelativeChangePileLocationChangeListener(OnRelativeChangePileLocationChangeListener mOnRelativeChangePileLocationChangeListener) {
		this.mOnRelativeChangePileLocationChangeListener = mOnRelativeChangePileLocationChangeListener;
	}

	/**
	 * 移除监听
	 */
	public void unRegisterRelativeChangePileLocationChangeListener() {
		mOnRelativeChangePileLocationChangeListener = null;
	}

	/**
	 * 加入监听
	 * 
	 * @param mOnEnvironmentInFoChangeListener
	 *            监听
	 */
	public void registeEnvironmentInFoChangeListener(OnEnvironmentInFoChangeListener mOnEnvironmentInFoChangeListener) {
		this.mOnEnvironmentInFoChangeListener = mOnEnvironmentInFoChangeListener;
	}

	/**
	 * 移除监听
	 */
	public void unRegisteEnvironmentInFoChangeListener() {
		mOnEnvironmentInFoChangeListener = null;
	}

	/**
	 * 加入监听
	 * 
	 * @param mOnDoorMarkListener
	 *            监听
	 */
	public void registerOnDoorMarkListener(OnDoorMarkListener mOnDoorMarkListener) {
		this.mOnDoorMarkListener = mOnDoorMarkListener;
	}

	/**
	 * 移除监听
	 */
	public void unRegisterOnDoorMarkListenerListener() {
		mOnDoorMarkListener = null;
	}

	/**
	 * 矫正里程计
	 * 
	 * @param distance
	 *            距离
	 * @param number
	 *            数量
	 */
	public void resetOdometer(float distance, float number) {
		// Sent under "navigation" with order "resetOdometer". No reply listener is kept, and both
		// values go out as JSON doubles.
		JSONObject resetOdometerJson = new JSONObject();
		try {
			resetOdometerJson.put("order", "resetOdometer");
			resetOdometerJson.put("distance", distance);
			resetOdometerJson.put("number", number);

			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("navigation", resetOdometerJson);
			executeTask(mJSONObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 标记门
	 */
	public void OnMarkDoor() {
		// The marked door comes back through 0x0C07/0x0503 frames to the door-mark listener, which
		// is registered separately.
		executeTask("mark_door", null);
	}

	/**
	 * 删除门
	 * 
	 * @param id
	 *            门id
	 * @param mOnDeleteDoorResultListener
	 *            删除结果监听
	 */
	public void deleteDoor(String id, OnDeleteDoorResultListener mOnDeleteDoorResultListener) {
		// A null id leaves out the "value" key. The reply is a 0x0C07/0x0500 frame with secondary
		// order 0x0603.
		this.mOnDeleteDoorResultListener = mOnDeleteDoorResultListener;
		executeTask("delete_door", id);
	}

	/**
	 * 删除地图
	 * 
	 * @param mOnDeleteMapResultListener
	 *            删除结果监听
	 */
	public void deleteMap(OnDeleteMapResultListener mOnDeleteMapResultListener) {
		// Goes out as {"map_build":{"direction":"delete_map"}}. The reply is 0x0C08/0x0500 with
		// secondary order 0x0602.
		this.mOnDeleteMapResultListener = mOnDeleteMapResultListener;
		executeMapTask("delete_map");
	}

	/**
	 * 退出优化
	 * 
	 * @param mOnOptimizationMapEndResultListener
	 *            结果监听
	 */
	public void optimizationMapEnd(OnOptimizationMapEndResultListener mOnOptimizationMapEndResultListener) {
		// The reply is 0x0C08/0x0500 with secondary order 0x0404.
		this.mOnOptimizationMapEndResultListener = mOnOptimizationMapEndResultListener;
		executeMapTask("optimization_map_end");
	}

	/**
	 * 发编辑后的地图信息
	 */
	public void sendMapEditData(JSONObject jsonObject, OnSendMapEditDataResultListener mOnSendMapEditDataResultListener) {
		// The listener is stored before sending. The reply is 0x0C08/0x0500 with secondary order
		// 0x0603; under group 0x0C07 the same secondary order answers deleteDoor instead.
		this.mOnSendMapEditDataResultListener = mOnSendMapEditDataResultListener;
		executeMapTask("send_map_edit_data", jsonObject);
		Log.e(TAG, "sendMapEditData");
	}

	/**
	 * 发地图格子信息
	 */
	public void sendMapGirdInformation(int line, int column, OnSendMapGirdInformationResultListener mOnSendMapGirdInformationResultListener) {
		// The payload key is "lines" for the line parameter. The reply is 0x0C08/0x0500 with
		// secondary order 0x0604.
		this.mOnSendMapGirdInformationResultListener = mOnSendMapGirdInformationResultListener;
		JSONObject mapBuildJson = new JSONObject();
		try {
			mapBuildJson.put("direction", "map_gird_info");
			mapBuildJson.put("lines", line);
			mapBuildJson.put("column", column);
			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("map_build", mapBuildJson);
			executeTask(mJSONObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发门的位置
	 */
	public void sendDoorInformation(int doorIndex, float doorX, float doorY, float doorAngle, OnSendMapDoorInformationResultListener mOnSendMapDoorInformationResultListener) {
		// The reply is 0x0C07/0x0500 with secondary order 0x0607.
		this.mOnSendMapDoorInformationResultListener = mOnSendMapDoorInformationResultListener;
		JSONObject navigationJson = new JSONObject();
		try {
			navigationJson.put("order", "map_door_info");
			navigationJson.put("doorIndex", doorIndex);
			navigationJson.put("doorX", doorX);
			navigationJson.put("doorY", doorY);
			navigationJson.put("doorAngle", doorAngle);

			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("navigation", navigationJson);
			executeTask(mJSONObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送门的数量
	 */
	public void sendMapDoorCount(int doorCount, int type, OnSendMapDoorSumResultListener mOnSendMapDoorSumResultListener) {
		// The reply is 0x0C07/0x0500 with secondary order 0x0608.
		this.mOnSendMapDoorSumResultListener = mOnSendMapDoorSumResultListener;
		JSONObject navigationJson = new JSONObject();
		try {
			navigationJson.put("order", "map_door_count");
			navigationJson.put("doorCount", doorCount);
			navigationJson.put("type", type);
			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("navigation", navigationJson);
			executeTask(mJSONObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询地图状态
	 */
	public void queryMapStatus() {
		// No listener in this class receives the status reply.
		executeMapTask("queryMapStatus");
	}

	/**
	 * Like the other result listeners here, onResult receives 0 when the reply byte is 0 and -1
	 * when it is 1.
	 */
	public interface OnSendMapDoorSumResultListener {
		void onResult(int result);
	}

	public interface OnSendMapDoorInformationResultListener {
		void onResult(int result);
	}

	public interface OnSendMapGirdInformationResultListener {
		void onResult(int result);
	}

	public interface OnSendMapEditDataResultListener {
		void onResult(int result);
	}

	public interface OnOptimizationMapEndResultListener {
		void onResult(int result);
	}

	public interface OnDeleteMapResultListener {
		void onResult(int result);
	}

	public interface OnDeleteDoorResultListener {
		void onResult(int result);
	}

	/**
	 * x, y and angle are decoded from float bits, and id from a plain 32-bit integer.
	 */
	public interface OnDoorMarkListener {
		void onDoorMark(float x, float y, float angle, int id);
	}

	/**
	 * 重新定位
	 * 
	 * @param locationX
	 *            x坐标
	 * @param locationY
	 *            y坐标
	 * @param locationAngle
	 *            角度
	 */
	public void resetLocation(float locationX, float locationY, float locationAngle) {
		// Sent under "location" with order "reset"; no reply is awaited.
		JSONObject locationJson = new JSONObject();
		try {
			locationJson.put("order", "reset");
			locationJson.put("locationX", locationX);
			locationJson.put("locationY", locationY);
			locationJson.put("locationAngle", locationAngle);
			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("location", locationJson);
			executeTask(mJSONObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared builder for simple orders. Example: executeTask("charging", "true") produces
	 * {"navigation":{"order":"charging","value":"true"}}, and a null value leaves the key out.
	 */
	private void executeTask(String order, String value) {
		try {
			JSONObject navigationJson = new JSONObject();
			navigationJson.put("order", order);
			if (value != null) {
				navigationJson.put("value", value);
			}
			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("navigation", navigationJson);
			executeTask(mJSONObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds {"map_build":{"direction":direction}} with no other fields.
	 */
	private void executeMapTask(String direction) {
		try {
			JSONObject mapBuildJson = new JSONObject();
			mapBuildJson.put("direction", direction);
			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("map_build", mapBuildJson);
			executeTask(mJSONObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies only these fields from jsonObject, so any other key is dropped. optInt turns a
	 * missing or non-numeric field into 0 and truncates decimals (3.7 becomes 3). A missing
	 * map_info gives null, and JSONObject.put with null removes the key, so it is absent.
	 * jsonObject must not be null, since only JSONException is caught.
	 */
	private void executeMapTask(String direction, JSONObject jsonObject) {
		try {
			JSONObject mapBuildJson = new JSONObject();
			mapBuildJson.put("direction", direction);
			mapBuildJson.put("map_current_frame", jsonObject.optInt("map_current_frame"));
			mapBuildJson.put("map_frame_sum", jsonObject.optInt("map_frame_sum"));
			mapBuildJson.put("map_left_top_x", jsonObject.optInt("map_left_top_x"));
			mapBuildJson.put("map_left_top_y", jsonObject.optInt("map_left_top_y"));
			mapBuildJson.put("map_right_bottom_x", jsonObject.optInt("map_right_bottom_x"));
			mapBuildJson.put("map_right_bottom_y", jsonObject.optInt("map_right_bottom_y"));
			mapBuildJson.put("map_info", jsonObject.optJSONArray("map_info"));
			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("map_build", mapBuildJson);
			executeTask(mJSONObject.toString());
			// The whole payload is logged at error level after it is handed off.
			Log.e(TAG, "map_build " + mJSONObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message codes for dispatchNavigationState; handleMessage switches on them as msg.what.
	 */
	public static final int WHAT_NAVIGATION_RESULT_START = 0;// 开始导航
	public static final int WHAT_NAVIGATION_RESULT_PAUSE = 1;// 暂停导航
	public static final int WHAT_NAVIGATION_RESULT_CONTINUE = 2;// 继续导航
	public static final int WHAT_NAVIGATION_RESULT_STOP = 3;// 停止导航
	public static final int WHAT_NAVIGATION_RESULT_SUCCESS = 4;// 导航成功
	public static final int WHAT_NAVIGATION_RESULT_FAIL = 5;// 导航失败

	/**
	 * 监听硬件消息
	 * 
	 * @param data
	 *            硬件消息
	 */
	public void dispatchRobotData(byte[] data) {
		// Every frame starts with two big-endian 16-bit fields: bytes 0-1 select a group and bytes
		// 2-3 a command. For example, bytes 0C 0A 05 01 give cmdStart 0x0C0A and cmdOrder 0x0501.
		// Masking with 0xff stops negative bytes from sign-extending. Unknown pairs fall through
		// with no effect.
		int cmdStart = (((data[0] & 0xff) << 8) | (data[1] & 0xff));
		int cmdOrder = (((data[2] & 0xff) << 8) | (data[3] & 0xff));
		if (cmdStart == 0x0C0D) {
			if (cmdOrder == 0x0401) {
				if (mOnReceiveNavigationOrderListener != null) {
					// Byte 4 chooses the order: 1 sends the obstacle order and 0 the close order.
					int isOpen = (data[4] & 0xff);
					if (isOpen == 1) {
						// Byte values other than 0 and 1 produce no callback, and nothing is
						// decoded at all while no order listener is set.
						mOnReceiveNavigationOrderListener.onReceiveNavigationOrder(OnReceiveNavigationOrderListener.NAVIGATION_ORDER_CAMERA_OBSTACLE);
					} else if (isOpen == 0) {
						mOnReceiveNavigationOrderListener.onReceiveNavigationOrder(OnReceiveNavigationOrderListener.NAVIGATION_ORDER_CAMERA_CLOSE);// 关闭摄像头
					}
				}
			}
		} else if (cmdStart == 0x0C0A) {
			if (cmdOrder == 0x0403) {
				int type = (data[4] & 0xff);
			} else if (cmdOrder == 0x0500) {
				// Wrapped reply: bytes 4-7 repeat a group and command, and byte 8 is a status.
				// Only 0x0C0A, 0x0403 with status 1 does anything, reporting sensorType 1, type 2
				// and zero coordinates to the relative-location listener.
				int cmdSecStart = (((data[4] & 0xff) << 8) | (data[5] & 0xff));
				int cmdSecOrder = (((data[6] & 0xff) << 8) | (data[7] & 0xff));
				int type = (data[8] & 0xff);

				if (cmdSecStart == 0x0C0A && cmdSecOrder == 0x0403 && type == 1) {
					if (mOnRelativeLocationChangeListener != null) {
						mOnRelativeLocationChangeListener.onRelativeLocationChangeListener(1, 2, 0, 0, 0);
					}
				}
			} else if (cmdOrder == 0x0501) {// 定位

				int type = (data[4] & 0xff);
				// 0xff marks no fix. Only the persistent listener hears type -1 with zeros, and
				// the one-shot listener stays pending for a later frame.
				if (type == 0xff) {
					if (mOnLocationChangeListener != null) {
						mOnLocationChangeListener.onLocationChangeListener(-1, 0, 0, 0);
					}
					return;
				}

				// X, Y and angle are big-endian 32-bit words at bytes 5-8, 9-12 and 13-16. The
				// angle is always read as float bits, but X and Y are integers for type 0 and
				// float bits for type 1. Example: bytes 44 7A 00 00 give 1000.0 under type 1 but
				// 1148846080 under type 0.
				int locationXInt = (((data[5] & 0xff) << 24) | ((data[6] & 0xff) << 16) | ((data[7] & 0xff) << 8) | (data[8] & 0xff));// x
				int locationYInt = (((data[9] & 0xff) << 24) | ((data[10] & 0xff) << 16) | ((data[11] & 0xff) << 8) | (data[12] & 0xff));// y
				int locationAngleInt = (((data[13] & 0xff) << 24) | ((data[14] & 0xff) << 16) | ((data[15] & 0xff) << 8) | (data[16] & 0xff));// 角度
				float locationAngleFloat = Float.intBitsToFloat(locationAngleInt);
				if (type == 0x00000000) {
					if (mOnLocationChangeListener != null) {
						mOnLocationChangeListener.onLocationChangeListener(type, locationXInt, locationYInt, locationAngleFloat);
					}

					// The persistent listener is called first, then the one-shot one, which is
					// nulled right after its single call.
					if (mOnLocationChangeListenerOnce != null) {
						mOnLocationChangeListenerOnce.onLocationChangeListener(type, locationXInt, locationYInt, locationAngleFloat);
						mOnLocationChangeListenerOnce = null;
					}
				} else if (type == 0x00000001) {
					float locationXFloat = Float.intBitsToFloat(locationXInt);
					float locationYFloat = Float.intBitsToFloat(locationYInt);
					if (mOnLocationChangeListener != null) {
						mOnLocationChangeListener.onLocationChangeListener(type, locationXFloat, locationYFloat, locationAngleFloat);
					}

					if (mOnLocationChangeListenerOnce != null) {
						mOnLocationChangeListenerOnce.onLocationChangeListener(type, locationXFloat, locationYFloat, locationAngleFloat);
						mOnLocationChangeListenerOnce = null;
					}
				} else if (type == 0x00000002 || type == 0x00000003) {
					if (mOnLocationChangeListener != null) {
						mOnLocationChangeListener.onLocationChangeListener(type, 0, 0, 0);
					}

					if (mOnLocationChangeListenerOnce != null) {
						mOnLocationChangeListenerOnce.onLocationChangeListener(type, 0, 0, 0);
						mOnLocationChangeListenerOnce = null;
					}
				}

			} else if (cmdOrder == 0x0502) {
				// Same layout shifted by one byte: byte 4 is the result and byte 5 the type, so
				// coordinates start at byte 6.
				int result = (data[4] & 0xff);
				int type = (data[5] & 0xff);
				int locationXInt = (((data[6] & 0xff) << 24) | ((data[7] & 0xff) << 16) | ((data[8] & 0xff) << 8) | (data[9] & 0xff));// x
				int locationYInt = (((data[10] & 0xff) << 24) | ((data[11] & 0xff) << 16) | ((data[12] & 0xff) << 8) | (data[13] & 0xff));// y
				int locationAngleInt = (((data[14] & 0xff) << 24) | ((data[15] & 0xff) << 16) | ((data[16] & 0xff) << 8) | (data[17] & 0xff));// 角度
				float locationAngleFloat = Float.intBitsToFloat(locationAngleInt);
				if (mOnLocationIsNavigationListener != null) {
					// Result 0 maps to true and 1 to false. The slot is cleared for type 0 or 1
					// whatever the result, while any other type leaves it set.
					if (type == 0x00000000) {
						if (result == 0x00000000) {
							mOnLocationIsNavigationListener.OnLocationIsNavigationListener(true, type, locationXInt, locationYInt, locationAngleFloat);
						} else if (result == 0x00000001) {
							mOnLocationIsNavigationListener.OnLocationIsNavigationListener(false, type, locationXInt, locationYInt, locationAngleFloat);
						}
						mOnLocationIsNavigationListener = null;
					} else if (type == 0x00000001) {
						float locationXFloat = Float.intBitsToFloat(locationXInt);
						float locationYFloat = Float.intBitsToFloat(locationYInt);
						if (result == 0x00000000) {
							mOnLocationIsNavigationListener.OnLocationIsNavigationListener(true, type, locationXFloat, locationYFloat, locationAngleFloat);
						} else if (result == 0x00000001) {
							mOnLocationIsNavigationListener.OnLocationIsNavigationListener(false, type, locationXFloat, locationYFloat, locationAngleFloat);
						}
						mOnLocationIsNavigationListener = null;
					}
				}
			} else if (cmdOrder == 0x0503) {
				// Byte 4 is sensorType and byte 5 the type. Type 1 passes integer coordinates,
				// type 2 float bits, and other types are ignored; the listener stays set in every
				// case.
				int sensorType = (data[4] & 0xff);
				int type = (data[5] & 0xff);

				int locationXInt = (((data[6] & 0xff) << 24) | ((data[7] & 0xff) << 16) | ((data[8] & 0xff) << 8) | (data[9] & 0xff));// x
				int locationYInt = (((data[10] & 0xff) << 24) | ((data[11] & 0xff) << 16) | ((data[12] & 0xff) << 8) | (data[13] & 0xff));// y
				int locationAngleInt = (((data[14] & 0xff) << 24) | ((data[15] & 0xff) << 16) | ((data[16] & 0xff) << 8) | (data[17] & 0xff));// 角度
				float locationAngleFloat = Float.intBitsToFloat(locationAngleInt);
				if (type == 0x00000001) {
					if (mOnRelativeLocationChangeListener != null) {
						mOnRelativeLocationChangeListener.onRelativeLocationChangeListener(sensorType, type, locationXInt, locationYInt, locationAngleFloat);
					}
				} else if (type == 0x00000002) {
					float locationXFloat = Float.intBitsToFloat(locationXInt);
					float locationYFloat = Float.intBitsToFloat(locationYInt);
					if (mOnRelativeLocationChangeListener != null) {
						mOnRelativeLocationChangeListener.onRelativeLocationChangeListener(sensorType, type, locationXFloat, locationYFloat, locationAngleFloat);
					}
				}
			} else if (cmdOrder == 0x0504) {
				// Like the 0x0501 layout, but with types 1 and 2 in place of 0 and 1. A fixed 237
				// is subtracted from Y in both branches, after the float conversion for type 2.
				int type = (data[4] & 0xff);

				int locationXInt = (((data[5] & 0xff) << 24) | ((data[6] & 0xff) << 16) | ((data[7] & 0xff) << 8) | (data[8] & 0xff));// x
				int locationYInt = (((data[9] & 0xff) << 24) | ((data[10] & 0xff) << 16) | ((data[11] & 0xff) << 8) | (data[12] & 0xff));// y
				int locationAngleInt = (((data[13] & 0xff) << 24) | ((data[14] & 0xff) << 16) | ((data[15] & 0xff) << 8) | (data[16] & 0xff));// 角度
				float locationAngleFloat = Float.intBitsToFloat(locationAngleInt);
				if (type == 0x00000001) {
					if (mOnRelativeChangePileLocationChangeListener != null) {
						mOnRelativeChangePileLocationChangeListener.onRelativeChangePileLocationChangeListener(type, locationXInt, locationYInt - 237, locationAngleFloat);
					}
				} else if (type == 0x00000002) {
					float locationXFloat = Float.intBitsToFloat(locationXInt);
					float locationYFloat = Float.intBitsToFloat(locationYInt);
					if (mOnRelativeChangePileLocationChangeListener != null) {
						mOnRelativeChangePileLocationChangeListener.onRelativeChangePileLocationChangeListener(type, locationXFloat, locationYFloat - 237, locationAngleFloat);
					}
				}
			}
		} else if (cmdStart == 0x0C08) {
			if (cmdOrder == 0x0502) {
				// The map header takes 20 bytes: four 32-bit corners at offsets 4 to 19. Shorter
				// frames are logged and dropped before any read. A frame of 20 to 23 bytes has no
				// cells, so info is empty.
				if (data.length < 20) {
					Log.e(TAG, "导航  地图构建  门信息  数组长度<20");
					return;
				}
				// Corners are read as plain integers, never float bits. leftTopX stays an int in
				// the callback, while the other three widen to float.
				int mapLeftTopIntX = (((data[4] & 0xff) << 24) | ((data[5] & 0xff) << 16) | ((data[6] & 0xff) << 8) | (data[7] & 0xff));// x
				int mapLeftTopIntY = (((data[8] & 0xff) << 24) | ((data[9] & 0xff) << 16) | ((data[10] & 0xff) << 8) | (data[11] & 0xff));// y
				int mapRightBottomIntX = (((data[12] & 0xff) << 24) | ((data[13] & 0xff) << 16) | ((data[14] & 0xff) << 8) | (data[15] & 0xff));// x
				int mapRightBottomIntY = (((data[16] & 0xff) << 24) | ((data[17] & 0xff) << 16) | ((data[18] & 0xff) << 8) | (data[19] & 0xff));// y
				int[] info = new int[Math.max(0, data.length - 24)];

				// Cells are 2-byte big-endian values starting at offset 20: cell k sits at bytes
				// 20+2k and 21+2k. Example: a 28-byte frame puts bytes 20-21 in info[0] and 22-23
				// in info[1], and bytes 24-27 are not read.
				for (int i = 20; i < data.length - 4; i += 2) {
					int mapState = (((data[i] & 0xff) << 8) | (data[i + 1] & 0xff));
					info[(i - 20) / 2] = mapState;
					if (i == data.length - 2) {
						break;
					}
				}

				if (mOnEnvironmentInFoChangeListener != null) {
					mOnEnvironmentInFoChangeListener.onEnvironmentInFoChange(mapLeftTopIntX, mapLeftTopIntY, mapRightBottomIntX, mapRightBottomIntY, info);
				}
			} else if (cmdOrder == 0x0500) {
				// Wrapped replies: bytes 6-7 name the original command and byte 8 the outcome.
				// 0x0602 answers deleteMap, 0x0603 sendMapEditData, 0x0604 sendMapGirdInformation
				// and 0x0404 optimizationMapEnd. Code 0 reports 0, code 1 reports -1, and both
				// clear the slot.
				int cmdSecStart = (((data[4] & 0xff) << 8) | (data[5] & 0xff));
				int cmdSecOrder = (((data[6] & 0xff) << 8) | (data[7] & 0xff));
				Log.i(TAG, "mOnDeleteDoorResultListener");
				if (cmdSecOrder == 0x0602) {
					int responseCode = (data[8] & 0xff);
					if (responseCode == 0) {
						if (mOnDeleteMapResultListener != null) {
							Log.i(TAG, "responseCode" + responseCode);
							mOnDeleteMapResultListener.onResult(0);
							mOnDeleteMapResultListener = null;
						}
					} else if (responseCode == 1) {
						if (mOnDeleteMapResultListener != null) {
							mOnDeleteMapResultListener.onResult(-1);
							mOnDeleteMapResultListener = null;
						}
					}
				} else if (cmdSecOrder == 0x0603) {
					int responseCode = (data[8] & 0xff);
					if (responseCode == 0) {
						if (mOnSendMapEditDataResultListener != null) {
							Log.i(TAG, "responseCode---" + responseCode);
							mOnSendMapEditDataResultListener.onResult(0);
							mOnSendMapEditDataResultListener = null;
						}
					} else if (responseCode == 1) {
						if (mOnSendMapEditDataResultListener != null) {
							Log.i(TAG, "responseCode---" + responseCode);
							mOnSendMapEditDataResultListener.onResult(-1);
							mOnSendMapEditDataResultListener = null;
						}
					}
				} else if (cmdSecOrder == 0x0604) {
					int responseCode = (data[8] & 0xff);
					if (responseCode == 0) {
						if (mOnSendMapGirdInformationResultListener != null) {
							Log.i(TAG, "responseCode---" + responseCode);
							mOnSendMapGirdInformationResultListener.onResult(0);
							mOnSendMapGirdInformationResultListener = null;
						}
					} else if (responseCode == 1) {
						if (mOnSendMapGirdInformationResultListener != null) {
							Log.i(TAG, "responseCode---" + responseCode);
							mOnSendMapGirdInformationResultListener.onResult(-1);
							mOnSendMapGirdInformationResultListener = null;
						}
					}
				} else if (cmdSecOrder == 0x0404) {
					int responseCode = (data[8] & 0xff);
					if (responseCode == 0) {
						if (mOnOptimizationMapEndResultListener != null) {
							Log.i(TAG, "responseCode" + responseCode);
							mOnOptimizationMapEndResultListener.onResult(0);
							mOnOptimizationMapEndResultListener = null;
						}
					} else if (responseCode == 1) {
						if (mOnOptimizationMapEndResultListener != null) {
							mOnOptimizationMapEndResultListener.onResult(-1);
							mOnOptimizationMapEndResultListener = null;
						}
					}
				}
			}
		} else if (cmdStart == 0x0C07) {
			if (cmdOrder == 0x0401) {
				// 转发摄像头识别命令
				if (mOnReceiveNavigationOrderListener != null) {
					// The raw byte is forwarded unchanged, so values outside the interface's named
					// constants can reach the listener.
					int order = (data[4] & 0xff);
					mOnReceiveNavigationOrderListener.onReceiveNavigationOrder(order);
				}
			} else if (cmdOrder == 0x0500) {
				// Same wrapped layout as the 0x0C08 replies, but here 0x0603 answers deleteDoor,
				// 0x0607 sendDoorInformation and 0x0608 sendMapDoorCount.
				int cmdSecStart = (((data[4] & 0xff) << 8) | (data[5] & 0xff));
				int cmdSecOrder = (((data[6] & 0xff) << 8) | (data[7] & 0xff));
				if (cmdSecOrder == 0x0603) {
					// 删除门结果
					int responseCode = (data[8] & 0xff);
					if (responseCode == 0) {
						if (mOnDeleteDoorResultListener != null) {
							Log.i(TAG, "responseCode" + responseCode);
							mOnDeleteDoorResultListener.onResult(0);
							mOnDeleteDoorResultListener = null;
						}
					} else if (responseCode == 1) {
						if (mOnDeleteDoorResultListener != null) {
							mOnDeleteDoorResultListener.onResult(-1);
							mOnDeleteDoorResultListener = null;
						}
					}
				} else if (cmdSecOrder == 0x0607) {
					// 门结果
					int responseCode = (data[8] & 0xff);
					if (responseCode == 0) {
						if (mOnSendMapDoorInformationResultListener != null) {
							Log.i(TAG, "responseCode" + responseCode);
							mOnSendMapDoorInformationResultListener.onResult(0);
							mOnSendMapDoorInformationResultListener = null;
						}
					} else if (responseCode == 1) {
						if (mOnSendMapDoorInformationResultListener != null) {
							mOnSendMapDoorInformationResultListener.onResult(-1);
							mOnSendMapDoorInformationResultListener = null;
						}

					}
				} else if (cmdSecOrder == 0x0608) {
					// 门数量结果
					int responseCode = (data[8] & 0xff);
					if (responseCode == 0) {
						if (mOnSendMapDoorSumResultListener != null) {
							Log.i(TAG, "responseCode 123" + responseCode);
							mOnSendMapDoorSumResultListener.onResult(0);
							mOnSendMapDoorSumResultListener = null;
						}
					} else if (responseCode == 1) {
						if (mOnSendMapDoorSumResultListener != null) {
							mOnSendMapDoorSumResultListener.onResult(-1);
							mOnSendMapDoorSumResultListener = null;
						}

					}
				}
			} else if (cmdOrder == 0x0501) {
				// 导航状态
				int navigationState = (data[4] & 0xff);
				// Bytes 4 and 5 carry state and result. Only state 4 with result 3, and state 6
				// with result 1, send the close order; this branch never touches the
				// navigation-state groups.
				int navigationResult = (data[5] & 0xff);

				if (DEBUG) {
					Log.d(TAG, "导航:  navigationState: " + navigationState + " navigationResult: " + navigationResult);
				}

				if (navigationState == 0x04) {
					if (navigationResult == 0x03) {
						Log.d(TAG, "过门成功");
						if (mOnReceiveNavigationOrderListener != null) {
							mOnReceiveNavigationOrderListener.onReceiveNavigationOrder(OnReceiveNavigationOrderListener.NAVIGATION_ORDER_CAMERA_CLOSE);// 关闭摄像头
						}
					}
				} else if (navigationState == 0x06) {
					if (navigationResult == 0x00) {
						Log.d(TAG, "出充电桩开始");
					} else if (navigationResult == 0x01) {
						Log.d(TAG, "出充电桩结束");
						if (mOnReceiveNavigationOrderListener != null) {
							mOnReceiveNavigationOrderListener.onReceiveNavigationOrder(OnReceiveNavigationOrderListener.NAVIGATION_ORDER_CAMERA_CLOSE);// 关闭摄像头
						}
					}
				}
			} else if (cmdOrder == 0x0503) {
				// Door mark: x, y and angle as float bits at bytes 4-15, then the door id as a
				// plain integer at bytes 16-19. The position is logged whether or not a listener
				// is set.
				int locationXInt = (((data[4] & 0xff) << 24) | ((data[5] & 0xff) << 16) | ((data[6] & 0xff) << 8) | (data[7] & 0xff));// x
				int locationYInt = (((data[8] & 0xff) << 24) | ((data[9] & 0xff) << 16) | ((data[10] & 0xff) << 8) | (data[11] & 0xff));// y
				int locationAngleInt = (((data[12] & 0xff) << 24) | ((data[13] & 0xff) << 16) | ((data[14] & 0xff) << 8) | (data[15] & 0xff));// 角度
				int locationIndex = (((data[16] & 0xff) << 24) | ((data[17] & 0xff) << 16) | ((data[18] & 0xff) << 8) | (data[19] & 0xff));// 门id
				float locationXFloat = Float.intBitsToFloat(locationXInt);
				float locationYFloat = Float.intBitsToFloat(locationYInt);
				float locationAngleFloat = Float.intBitsToFloat(locationAngleInt);
				if (mOnDoorMarkListener != null) {
					mOnDoorMarkListener.onDoorMark(locationXFloat, locationYFloat, locationAngleFloat, locationIndex);
				}
				Log.e(TAG, "标记门位置   locationXFloat: " + locationXFloat + "  locationYFloat: " + locationYFloat + "  locationAngleFloat: " + locationAngleFloat);
			}
		}
	}

	/**
	 * Group sizes are taken once, so listeners added to the persistent group during a callback are
	 * not reached in this pass. START, PAUSE and CONTINUE notify both groups and keep them. STOP,
	 * SUCCESS and FAIL notify the persistent group, then copy and clear the need-clean group
	 * before calling it. FAIL from this path always reports reason 0.
	 */
	private void handleMessage(Message msg) {
		int navigationStateChangeListenerSize = mOnNavigationStateChangeListenerGroup.size();
		int needCleanNavigationStateChangeListenerSize = needCleanNavigationStateChangeListenerGroup.size();

		if (navigationStateChangeListenerSize == 0 && needCleanNavigationStateChangeListenerSize == 0) {
			return;
		}

		OnNavigationStateChangeListener mOnNavigationStateChangeListener;
		switch (msg.what) {
			case WHAT_NAVIGATION_RESULT_START:
				for (int i = 0; i < navigationStateChangeListenerSize; i++) {
					mOnNavigationStateChangeListener = mOnNavigationStateChangeListenerGroup.valueAt(i);
					if (mOnNavigationStateChangeListener != null) {
						mOnNavigationStateChangeListener.onNavigationStart();
					}
				}
				// The need-clean group is kept here, so its listeners also hear the later pause,
				// continue and end states of the same task.
				for (int i = 0; i < needCleanNavigationStateChangeListenerSize; i++) {
					mOnNavigationStateChangeListener = needCleanNavigationStateChangeListenerGroup.valueAt(i);
					if (mOnNavigationStateChangeListener != null) {
						mOnNavigationStateChangeListener.onNavigationStart();
					}
				}
				break;
			case WHAT_NAVIGATION_RESULT_PAUSE:
				for (int i = 0; i < navigationStateChangeListenerSize; i++) {
					mOnNavigationStateChangeListener = mOnNavigationStateChangeListenerGroup.valueAt(i);
					if (mOnNavigationStateChangeListener != null) {
						mOnNavigationStateChangeListener.onNavigationPause();
					}
				}
				for (int i = 0; i < needCleanNavigationStateChangeListenerSize; i++) {
					mOnNavigationStateChangeListener = needCleanNavigationStateChangeListenerGroup.valueAt(i);
					if (mOnNavigationStateChangeListener != null) {
						mOnNavigationStateChangeListener.onNavigationPause();
					}
				}
				break;
			case WHAT_NAVIGATION_RESULT_CONTINUE:
				for (int i = 0; i < navigationStateChangeListenerSize; i++) {
					mOnNavigationStateChangeListener = mOnNavigationStateChangeListenerGroup.valueAt(i);
					if (mOnNavigationStateChangeListener != null) {
						mOnNavigationStateChangeListener.onNavigationContinue();
					}
				}
				for (int i = 0; i < needCleanNavigationStateChangeListenerSize; i++) {
					mOnNavigationStateChangeListener = needCleanNavigationStateChangeListenerGroup.valueAt(i);
					if (mOnNavigationStateChangeListener != null) {
						mOnNavigationStateChangeListener.onNavigationContinue();
					}
				}
				break;
			case WHAT_NAVIGATION_RESULT_STOP:
				for (int i = 0; i < navigationStateChangeListenerSize; i++) {
					mOnNavigationStateChangeListener = mOnNavigationStateChangeListenerGroup.valueAt(i);
					if (mOnNavigationStateChangeListener != null) {
						mOnNavigationStateChangeListener.onNavigationStop();
					}
				}
				// Clearing before calling lets a listener start the next task inside
				// onNavigationStop without its new registration being wiped.
				SparseArray<OnNavigationStateChangeListener> clone = needCleanNavigationStateChangeListenerGroup.clone();
				needCleanNavigationStateChangeListenerGroup.clear();

				for (int i = 0; i < clone.size(); i++) {
					mOnNavigationStateChangeListener = clone.valueAt(i);
					if (mOnNavigationStateChangeListener != null) {
						mOnNavigationStateChangeListener.onNavigationStop();
					}
				}
				break;
			case WHAT_NAVIGATION_RESULT_SUCCESS:
				for (int i = 0; i < navigationStateChangeListenerSize; i++) {
					mOnNavigationStateChangeListener = mOnNavigationStateChangeListenerGroup.valueAt(i);
					if (mOnNavigationStateChangeListener != null) {
						mOnNavigationStateChangeListener.onNavigationSuccess();
					}
				}
				// Same copy-then-clear order as for stop, so a new task started inside
				// onNavigationSuccess keeps its listener.
				SparseArray<OnNavigationStateChangeListener> clone1 = needCleanNavigationStateChangeListenerGroup.clone();
				needCleanNavigationStateChangeListenerGroup.clear();
				for (int i = 0; i < clone1.size(); i++) {
					mOnNavigationStateChangeListener = clone1.valueAt(i);
					if (mOnNavigationStateChangeListener != null) {
						mOnNavigationStateChangeListener.onNavigationSuccess();
					}
				}
				clone1.clear();
				break;
			case WHAT_NAVIGATION_RESULT_FAIL:
				for (int i = 0; i < navigationStateChangeListenerSize; i++) {
					mOnNavigationStateChangeListener = mOnNavigationStateChangeListenerGroup.valueAt(i);
					if (mOnNavigationStateChangeListener != null) {
						mOnNavigationStateChangeListener.onNavigationFail(0);
					}
				}
				// Same copy-then-clear order; a listener that retries from onNavigationFail keeps
				// its new registration.
				SparseArray<OnNavigationStateChangeListener> clone2 = needCleanNavigationStateChangeListenerGroup.clone();
				needCleanNavigationStateChangeListenerGroup.clear();
				for (int i = 0; i < clone2.size(); i++) {
					mOnNavigationStateChangeListener = clone2.valueAt(i);
					if (mOnNavigationStateChangeListener != null) {
						mOnNavigationStateChangeListener.onNavigationFail(0);
					}
				}
				clone2.clear();
				break;
			// Codes outside 0 to 5 are ignored.
			default:
				break;
		}
	}

	/**
	 * Static nested class that holds the manager only weakly, so queued messages do not keep it
	 * reachable. Once the manager has been collected, messages are dropped.
	 */
	private static class BaseHandler extends Handler {
		private final WeakReference<NavigationManager> mManagerReference;

		public BaseHandler(NavigationManager manager) {
			mManagerReference = new WeakReference<>(manager);
		}

		@Override
		public void handleMessage(Message msg) {
			NavigationManager manager = mManagerReference.get();
			if (manager != null) {
				manager.handleMessage(msg);
			}
		}
	}
}
