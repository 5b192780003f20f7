/*
 * Binds to a robot control service over an AIDL connection, sends commands to it, and turns the
 * indexed messages it pushes back into callbacks for the app. Outgoing commands go through
 * execute, or through notify loops that resend an index and value every 500 ms on a thread pool
 * until stopped. Incoming messages arrive on a binder thread in RobotMessageListenerImp and are
 * posted by index to a Handler. handleMessage then routes each index to single-slot callbacks,
 * per-index listener lists or the lazily created task managers. Remote subscriptions are made when
 * a listener or manager appears, and updateListener replays them on every (re)connect, while
 * read-only values come from an IStatus proxy sharing the same binder through StatusClientFactory.
 */
package com.belvelio.library;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import com.belvelio.library.client.StatusClientFactory;
import com.belvelio.library.conn.IRobotConnect;
import com.belvelio.library.conn.IRobotMessageListener;
import com.belvelio.library.conn.RobotMessage;
import com.belvelio.library.task.ChargingPileManager;
import com.belvelio.library.task.ConfigManager;
import com.belvelio.library.task.ControlManager;
import com.belvelio.library.task.CustomTaskManager;
import com.belvelio.library.task.DanceManager;
import com.belvelio.library.task.DiagnosisCmdManager;
import com.belvelio.library.task.GroupManager;
import com.belvelio.library.task.HeadManager;
import com.belvelio.library.task.InfraredManager;
import com.belvelio.library.task.NavigationManager;
import com.belvelio.library.task.ProjectorManager;
import com.belvelio.library.task.PurifierManager;
import com.belvelio.library.task.SafeCheckManager;
import com.belvelio.library.task.SpeechGroupManager;
import com.belvelio.library.task.UpdateManager;
import com.belvelio.library.task.WheelManager;
import com.belvelio.library.task.WingManager;
import com.belvelio.library.utils.PreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.控制机器人<br>
 * 2.接收机器人事件通知
 */
public class RobotManager {

    public static final String TAG = "RobotManager";

    private boolean isDebug = true;

    private static final int WHAT_DEBUG_PRINT_LISTENER = -1;

    private static final int TIME_DEBUG_PRINT_LISTENER = 5000;//5秒

    //APP的根路径
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "/belvelio/";

    //测试DEBUG配置文件路径
    public static final String DEBUG_CONFIG_PATH = ROOT_PATH + "robot_manager.config";

    public static final String DEBUG_TEST_URL_CONFIG_PATH = ROOT_PATH + "robot_url.config";

    //ros master已启动通知
    private static final String ACTION_NAME_ROS_MASTER_START = "com.belvelio.service.START_ROS_MASTER";

    /**
     * Registered in the constructor's filter, but RosMasterBroadcast has no branch for this
     * action, so such broadcasts are only logged.
     */
    private static final String ROBOT_DEBUG_ACTION = "com.belvelio.robot.action.DEBUG";

    /**
     * On this broadcast the receiver has mRobotState re-read the robot name, the member countdown
     * time and the member state, so later getters return the updated member data.
     */
    public static final String MEMBERINFO_UPDATE_ACTION = "com.belvelio.robot.action.MEMBERINFO_UPDATE";

    /**
     * On this broadcast the receiver has mRobotState re-read only the mask state switch.
     */
    public static final String MASKSTATE_UPDATE_ACTION = "com.belvelio.robot.action.MASKSTATE_UPDATE";


    /**
     * Created in the constructor with the no-argument Handler constructor, so handleMessage runs
     * on the looper of the thread that built this manager; a thread without a looper cannot
     * construct it.
     */
    private Handler mHandler;

    /**
     * Keyed by message index; each list holds listeners for that index in registration order,
     * duplicates allowed. A key exists only while its list is non-empty, and a non-empty list
     * means the index should be subscribed on the service.
     */
    private SparseArray<List<OnRobotStateChangeListener>> mRobotStateChangeListenerGroup = new SparseArray<>();

    /**
     * Keyed by message index; only index 200 is ever filled, by registerNavigationMessageListener,
     * and read in the index 200 case of handleMessage.
     */
    private SparseArray<List<OnReceiveRobotDataListener>> mReceiveRobotDataListenerGroup = new SparseArray<>();

    /**
     * Receiver for the four actions added in the constructor; depending on the action it triggers
     * another bind or has mRobotState refresh stored values.
     */
    private RosMasterBroadcast mBroadcastReceiver;

    /**
     * Proxy from RobotState.getProxyInstance built with the shared factory; every getter below
     * reads through it, and it stays null when the constructor returns early in a child process.
     */
    private IStatus mRobotState;

    /**
     * Package of the caller's context; it is sent with every subscribe, unsubscribe and
     * executeTask call and set as the RobotMessage identifier, so the service can tell clients
     * apart.
     */
    private String packageName;

    private Context mContext;

    /**
     * Singleton set by getInstance; the task-manager getters pass this static instance, not this,
     * to the managers they create.
     */
    private static volatile RobotManager mInstance;

    /**
     * For dance, group, speech group, navigation, charging pile and infrared, a non-null field is
     * what tells updateListener to resubscribe the manager's indexes and, for most of them, tells
     * handleMessage to dispatch to it.
     */
    private WheelManager wheelManager;
    private DanceManager danceManager;
    private GroupManager groupManager;
    private SpeechGroupManager speechGroupManager;
    private NavigationManager navigationManager;
    private ChargingPileManager chargingPileManager;
    private InfraredManager infraredManager;
    private DiagnosisCmdManager mDiagnosisCmdManager;
    private ConfigManager mConfigManager;

    /**
     * Created in the constructor and handed each new binder, or null on disconnect, so the IStatus
     * proxy talks over the same connection as this class.
     */
    private StatusClientFactory factory;


    /**
     * One-shot callback for index 5: handleMessage answers it with the first index 5 message and
     * then clears it.
     */
    private OnGetBatteryStateCallBack mOnGetBatteryStateCallBack;

    /**
     * One-shot callback for index 330; it is cleared and index 330 is unsubscribed after its first
     * message.
     */
    private OnChargingStateCallBack mOnChargingStateCallBack;

    /**
     * Single-slot listeners for indexes 112, 161, 113 and 114 in that order; a new registration
     * replaces the old one.
     */
    private OnRobotGetWheelParamsListener mOnRobotGetWheelParamsListener;
    private OnRobotGetWheelDemarcateParamsListener mOnRobotGetWheelDemarcateParamsListener;
    private OnRobotGetCameraParamsListener mOnRobotGetCameraParamsListener;
    private OnRobotGetInfraredParamsListener mOnRobotGetInfraredParamsListener;

    /**
     * Result sink for queryAutoCheckInfo; it receives the raw bytes of each index 20 message and
     * is not cleared after use.
     */
    private AutoCheckResult mAutoCheckResult;

    /**
     * Single-slot listeners for head (15), wings (16, 17) and wheels (18, 19); handleMessage maps
     * a decoded 0 to stop, 1 to moving and any negative value to onError.
     */
    private OnHeadStateChangeListener mOnHeadStateChangeListener;

    private OnWingStateChangeListener mOnWingStateChangeListener;

    private OnWheelStateChangeListener mOnWheelStateChangeListener;

    /**
     * Listener for index 104; only the arrival of a message matters, its data is not read.
     */
    private OnObstacleResultListener mOnObstacleResultListener;

    /**
     * Raw-byte callbacks: camera params on 108, ultrasonic on 109, original ultrasonic on 169,
     * diagnosis command on 127 and infrared on 110.
     */
    private OnGetCameraParamsCallBack mOnGetCameraParamsCallBack;

    private OnGetUltrasonicCallBack mOnGetUltrasonicCallBack;

    private OnGetOriginalUltrasonicCallBack mOnGetOriginalUltrasonicCallBack;

    private OnGetDiagnosisCmdCallBack mOnGetDiagnosisCmdCallBack;

    private OnGetInfraredCallBack mOnGetInfraredCallBack;


    /**
     * One binder stub passed in every addRobotMessageListener call, so all subscribed indexes
     * funnel into parseReceiveRobotMessage.
     */
    private RobotMessageListenerImp robotMessageListenerImp;
    /**
     * Binder proxy to the service; null before the first connection and after a disconnect, and
     * calls guarded by a null check are skipped while it is null.
     */
    IRobotConnect robotConnect;

    /**
     * Notified at the end of each onServiceConnected, including reconnections, after subscriptions
     * are restored.
     */
    private OnInitCompleteListener mOnInitCompleteListener;

    public boolean hasConnect() {
        // True from onServiceConnected until onServiceDisconnected; it reflects whether a binder
        // proxy is held, not whether the robot answers.
        return null != robotConnect;
    }


    private void connectRobotControlService() {
        //连接robot-control服务器
        Intent runIntent = new Intent("com.belvelio.action.RobotControlService");
        // The default category and explicit package make the intent resolve to the service in that
        // package; bindService requires an explicit intent on current Android.
        runIntent.addCategory(Intent.CATEGORY_DEFAULT);
        runIntent.setPackage("com.belvelio.robot.core");
        // BIND_AUTO_CREATE starts the service if needed; the result arrives later in
        // mServiceConnection, so robotConnect is still null when this method returns.
        mContext.bindService(runIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * Callback run from onServiceConnected on the main thread, once per connection.
     */
    public interface OnInitCompleteListener {

        void onInitComplete();
    }

    public void registerOnInitCompleteListener(OnInitCompleteListener mOnInitCompleteListener) {
        // Only one listener is held and a later registration replaces it; registering after the
        // connection is already up does not fire it until the next reconnect.
        this.mOnInitCompleteListener = mOnInitCompleteListener;
    }

    public void unRegisterOnInitCompleteListener() {
        mOnInitCompleteListener = null;
    }


    /**
     * Handles the actions registered in the constructor; onReceive runs on the main thread because
     * no handler was given at registration.
     */
    private class RosMasterBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.d(TAG, action);

            // Binding again after this broadcast lets the manager reach a service that started
            // after the constructor's own bind attempt.
            if (ACTION_NAME_ROS_MASTER_START.equals(action)) {
                //ROBOT CONTROL SERVICE启动后重新连接
                connectRobotControlService();
            } else if (MEMBERINFO_UPDATE_ACTION.equals(action)) {
                mRobotState.reReadRobotName();
                mRobotState.reRobotMemberCountDownTime();
                mRobotState.reRobotMemberState();
            } else if (MASKSTATE_UPDATE_ACTION.equals(action)) {
                mRobotState.reReadMaskStateSwitch();
            }
        }

    }

    /**
     * The first call constructs the manager with its context; later calls return the same instance
     * and ignore the argument. The method is synchronized as well as the inner block, so the null
     * checks already run under the class lock.
     */
    public static synchronized RobotManager getInstance(final Context mContext) {
        if (null == mInstance) {
            synchronized (RobotManager.class) {
                if (null == mInstance) {
                    mInstance = new RobotManager(mContext);
                }
            }
        }
        return mInstance;
    }

    public RobotManager(Context context) {
        // The application context outlives activities, so the singleton does not keep an activity
        // alive through mContext.
        mContext = context.getApplicationContext();
        packageName = context.getPackageName();
        // Compares the current process name with the package name: a secondary process, whose name
        // differs, stops here without state proxy, handler, receiver or binding. If either name is
        // null the check passes and full setup continues.
        final String processName = getProcessName(mContext, android.os.Process.myPid());
        if (packageName != null && processName != null && !packageName.equals(processName)) {
            Log.w(TAG, "Child Process: " + processName);
            return;
        }


        //robotState赋值
        factory = new StatusClientFactory();
        factory.setFrom(packageName);
        // The factory carries the caller's package now and the binder later, so the IStatus proxy
        // queries the service as this client.
        mRobotState = RobotState.getProxyInstance(getContext(), factory);

        // BaseHandler holds this manager weakly; it must exist before the bind below, since every
        // incoming message is posted to it.
        mHandler = new BaseHandler(this);

        robotMessageListenerImp = new RobotMessageListenerImp();

        // The receiver is registered before binding so a ROS master start broadcast arriving
        // meanwhile triggers another bind.
        mBroadcastReceiver = new RosMasterBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NAME_ROS_MASTER_START);
        intentFilter.addAction(ROBOT_DEBUG_ACTION);
        intentFilter.addAction(MEMBERINFO_UPDATE_ACTION);
        intentFilter.addAction(MASKSTATE_UPDATE_ACTION);

        mContext.registerReceiver(mBroadcastReceiver, intentFilter);

        // Binding comes last because onServiceConnected uses factory, robotMessageListenerImp and
        // the listener groups, which are all set by now.
        connectRobotControlService();


    }

    public HeadManager getHeadInstance() {
        // These getters keep no reference and subscribe no message index; each call delegates to
        // the manager's own getInstance with the static singleton.
        return HeadManager.getInstance(mInstance);
    }

    public WingManager getWingInstance() {
        return WingManager.getInstance(mInstance);
    }

    public WheelManager getWheelInstance() {
        return WheelManager.getInstance(mInstance);
    }

    public SafeCheckManager getSafeInstance() {
        return SafeCheckManager.getInstance(mInstance);
    }

    public ProjectorManager getProjectorInstance() {
        return ProjectorManager.getInstance(mInstance);
    }

    public UpdateManager getUpdateManagerInstance() {
        return UpdateManager.getInstance(mInstance);
    }

    public PurifierManager getPurifierInstance() {
        return PurifierManager.getInstance(mInstance);
    }

    public ControlManager getControlInstance() {
        return ControlManager.getInstance(mInstance);
    }


    public DanceManager getDanceInstance() {
        // On the first call only, the manager is created and index 102 subscribed. If the service
        // is not yet bound the subscribe is skipped, and updateListener adds 102 on connect
        // because danceManager is then non-null.
        if (null == danceManager) {
            // Dance start and stop reports arrive on index 102, as for groupManager.
            danceManager = DanceManager.getInstance(mInstance);

            try {
                if (null != robotConnect) {
                    robotConnect.addRobotMessageListener(packageName, 102, robotMessageListenerImp);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return danceManager;
    }

    public GroupManager getGroupInstance() {
        if (null == groupManager) {
            // Index 102 may be subscribed several times with the same stub, once for each of the
            // dance, group and speech group managers created.
            groupManager = GroupManager.getInstance(mInstance);

            try {
                if (null != robotConnect) {
                    robotConnect.addRobotMessageListener(packageName, 102, robotMessageListenerImp);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return groupManager;
    }

    public SpeechGroupManager getSpeechGroupManager() {
        if (speechGroupManager == null) {
            // Subscribes the same index 102 as getGroupInstance. handleMessage passes index 102 to
            // groupManager and danceManager only.
            speechGroupManager = SpeechGroupManager.getInstance(mInstance);

            try {
                if (null != robotConnect) {
                    robotConnect.addRobotMessageListener(packageName, 102, robotMessageListenerImp);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return speechGroupManager;
    }


    public NavigationManager getNavigationInstance() {
        if (null == navigationManager) {
            // Navigation uses three indexes: 200 carries raw data to navigationManager and the
            // navigation message listeners, while 203 and 205 carry a four-byte state decoded with
            // bytesToInt.
            navigationManager = NavigationManager.getInstance(mInstance);

            try {
                if (null != robotConnect) {
                    robotConnect.addRobotMessageListener(packageName, 200, robotMessageListenerImp);
                    robotConnect.addRobotMessageListener(packageName, 203, robotMessageListenerImp);
                    robotConnect.addRobotMessageListener(packageName, 205, robotMessageListenerImp);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return navigationManager;
    }

    public DiagnosisCmdManager getDiagnosisCmdManager() {
        if (null == mDiagnosisCmdManager) {
            // The diagnosis and config managers subscribe nothing here; index 127 is subscribed
            // only through registerRobotDiagnosisCmdCallBack.
            mDiagnosisCmdManager = DiagnosisCmdManager.getInstance(mInstance);
        }
        return mDiagnosisCmdManager;
    }

    public ConfigManager getConfigManager() {
        if (null == mConfigManager) {
            mConfigManager = ConfigManager.getInstance(mInstance);
        }
        return mConfigManager;
    }

    public ChargingPileManager getChargingPileInstance() {
        if (null == chargingPileManager) {
            // Index 201 messages are later passed whole to chargingPileManager.dispatchRobotData.
            chargingPileManager = ChargingPileManager.getInstance(mInstance);

            try {
                if (null != robotConnect) {
                    robotConnect.addRobotMessageListener(packageName, 201, robotMessageListenerImp);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return chargingPileManager;
    }

    public InfraredManager getInfraredInstance() {
        if (null == infraredManager) {
            // Infrared subscribes 110, 320, 322 and 323; handleMessage passes each to
            // dispatchInfraredData together with its index, and 110 also reaches
            // mOnGetInfraredCallBack. A failure on one subscribe skips the rest of the four.
            infraredManager = InfraredManager.getInstance(mInstance);
            try {
                if (null != robotConnect) {
                    robotConnect.addRobotMessageListener(packageName, 110, robotMessageListenerImp);
                    robotConnect.addRobotMessageListener(packageName, 320, robotMessageListenerImp);
                    robotConnect.addRobotMessageListener(packageName, 322, robotMessageListenerImp);
                    robotConnect.addRobotMessageListener(packageName, 323, robotMessageListenerImp);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return infraredManager;
    }

    public CustomTaskManager getCustomTaskInstance() {
        return CustomTaskManager.getInstance(mInstance);
    }

    /**
     * The service calls this stub on a binder thread; it only hands the message on, and the switch
     * to the handler thread happens in notifyReceiveRobotMessageListener.
     */
    public class RobotMessageListenerImp extends IRobotMessageListener.Stub {

        @Override
        public void onReceiveRobotMessage(RobotMessage robotMessage) throws RemoteException {
            parseReceiveRobotMessage(robotMessage);
        }

        @Override
        public IBinder asBinder() {
            // Returns the stub itself, which is the binder addRobotMessageListener sends to the
            // service.
            return this;
        }
    }

    public void execute(int orderCode, String orderContent) {
        // Converts with String.getBytes(), the platform default charset, UTF-8 on Android; a null
        // orderContent throws here, outside the guarded block.
        execute(orderCode, orderContent.getBytes());
    }

    public void execute(int orderCode, byte[] orderData) {
        // Commands are dropped without error while the service is unbound, and any exception from
        // building or sending is printed and swallowed, so callers get no failure signal.
        try {
            if (null != robotConnect) {
                // Each command travels as a RobotMessage whose index is the order code and whose
                // identifier and timestamp mark the sender and send time.
                RobotMessage robotMessage = new RobotMessage();
                robotMessage.setIndex(orderCode);
                robotMessage.setData(orderData);
                robotMessage.setIdentifier(packageName);
                robotMessage.setSendTimeStamp(System.currentTimeMillis());
                robotConnect.executeTask(packageName, robotMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both callbacks run on the main thread. On connect robotConnect is set first because each
     * following step reads it.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            robotConnect = IRobotConnect.Stub.asInterface(service);

            // Hands the binder to the factory so mRobotState's proxy can query the service.
            factory.updateRobotConnect(robotConnect);
            // Loops started before the connection were built with a null binder and have been
            // skipping sends; this gives them the live one.
            updateRobotNotifyConnect();

            //更新当前监听者
            updateListener();

            // Fired last so the listener sees subscriptions already restored and notify loops
            // already connected.
            if (null != mOnInitCompleteListener) {
                mOnInitCompleteListener.onInitComplete();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
            // Clearing robotConnect turns later execute and subscribe calls into no-ops until the
            // next onServiceConnected; listeners stay in their fields and lists so updateListener
            // can resubscribe them.
            robotConnect = null;
            factory.updateRobotConnect(null);
            // Running notify loops receive null and keep looping without sending, so their state
            // is sent again once the service comes back.
            updateRobotNotifyConnect();
        }
    };

    /**
     * Hands the current connection, or null, to every running notify loop.
     */
    private void updateRobotNotifyConnect() {
        // Only loops held in the two arrays are updated; one-shot runnables keep the binder they
        // were built with.
        for (int i = 0; i < notifyRunnableArray.size(); i++) {
            notifyRunnableArray.valueAt(i).updateRobotNotifyConnect(robotConnect);
        }
        for (int i = 0; i < notifyRunnableStringArray.size(); i++) {
            notifyRunnableStringArray.valueAt(i).updateRobotNotifyConnect(robotConnect);
        }
    }

    /**
     * Replays every subscription implied by local state after a (re)connect: state-listener
     * indexes with a non-empty list, indexes of created managers, and indexes of the callbacks
     * checked below.
     */
    private void updateListener() {
        //更新状态监听器监听
        for (int i = 0; i < mRobotStateChangeListenerGroup.size(); i++) {
            int robotStateIndex = mRobotStateChangeListenerGroup.keyAt(i);
            List<OnRobotStateChangeListener> onRobotStateChangeListeners = mRobotStateChangeListenerGroup.get(robotStateIndex);
            // Only non-empty lists subscribe; unRegisterOnRobotStateChangeListener removes a key
            // once its list empties, so empty lists are rare.
            if (null != onRobotStateChangeListeners && onRobotStateChangeListeners.size() != 0) {
                if (null != robotConnect) {
                    try {
                        robotConnect.addRobotMessageListener(packageName, robotStateIndex, robotMessageListenerImp);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (null != chargingPileManager) {
            try {
                if (null != robotConnect) {
                    robotConnect.addRobotMessageListener(packageName, 201, robotMessageListenerImp);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (null != infraredManager) {
            try {
                if (null != robotConnect) {
                    robotConnect.addRobotMessageListener(packageName, 110, robotMessageListenerImp);
                    robotConnect.addRobotMessageListener(packageName, 320, robotMessageListenerImp);
                    robotConnect.addRobotMessageListener(packageName, 322, robotMessageListenerImp);
                    robotConnect.addRobotMessageListener(packageName, 323, robotMessageListenerImp);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (null != navigationManager) {
            try {
                if (null != robotConnect) {
                    robotConnect.addRobotMessageListener(packageName, 200, robotMessageListenerImp);
                    robotConnect.addRobotMessageListener(packageName, 203, robotMessageListenerImp);
                    robotConnect.addRobotMessageListener(packageName, 205, robotMessageListenerImp);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Each callback below is resubscribed when set. The listeners on 104, 112, 113, 114 and
        // 161 and mOnGetInfraredCallBack on 110 are not replayed here, so they are subscribed only
        // if the service was bound when registered, unless a created manager covers the same
        // index.
        if (null != mOnGetCameraParamsCallBack && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 108, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }


        // mAutoCheckResult is kept after its first result, so index 20 is resubscribed after every
        // reconnect once a check was queried.
        if (null != mAutoCheckResult && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 20, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (null != mOnHeadStateChangeListener && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 15, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (null != mOnWingStateChangeListener && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 16, robotMessageListenerImp);
                robotConnect.addRobotMessageListener(packageName, 17, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (null != mOnWheelStateChangeListener && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 18, robotMessageListenerImp);
                robotConnect.addRobotMessageListener(packageName, 19, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (null != mOnGetUltrasonicCallBack && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 109, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (null != mOnGetOriginalUltrasonicCallBack && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 169, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }


        if (null != mOnGetDiagnosisCmdCallBack && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 127, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // A pending power-off callback, which clears itself after one answer, resubscribes index
        // 5.
        if (null != mOnGetBatteryStateCallBack && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 5, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (null != mOnChargingStateCallBack && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 330, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Index 102 serves the group and dance managers and is subscribed if either exists.
        if ((null != groupManager || null != danceManager) && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 102, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (null != speechGroupManager && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 102, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取机器人版本
     */
    public int getRobotVersion() {
        // Read-only values come straight from the IStatus proxy; this class caches none of them.
        return mRobotState.getRobotVersion();
    }

    /**
     * 获取当前机器人的编号
     */
    public String getRobotNumber() {
        return mRobotState.getRobotNumber();
    }

    /**
     * 获取当前机器人的名称
     */
    public String getRobotName() {
        return mRobotState.getRobotName();
    }

    /**
     * 设置当前机器人的名称
     *
     * @param name 传入String
     */
    public void setRobotName(String name) {
        // Writes through mRobotState; this class sends nothing to the robot here and notifies no
        // listener.
        mRobotState.writeRobotNameFormDB(name);
    }

    public void setMaskStateSwitch(int maskStateSwitch) {

        // Writes only when the value differs, so repeating the current value costs one read and no
        // write.
        if (maskStateSwitch != mRobotState.getMaskStateSwitch()) {
            mRobotState.writeRobotSettingToDB(maskStateSwitch);
        }
    }

    public int getMaskStateSwitch() {
        return mRobotState.getMaskStateSwitch();
    }


    public boolean setSettingWheelsState(boolean b) {
        // Returns the proxy's success flag for the write.
        return mRobotState.writeSettingWheelsFormDB(b);
    }

    public boolean setVersionLegality(int b) {
        return mRobotState.writeVersionLegalityFormDB(b);
    }

    public boolean getSettingWheelsState() {
        return mRobotState.readSettingWheelsFormDB();
    }


    public int getVersionLegality() {
        return mRobotState.readVersionLegalityFormDB();
    }

    public long getRobotMemberCountDownTime() {
        return mRobotState.getRobotMemberCountDownTime();
    }


    public void setRobotMemberCountDownTime(long countdowntime) {
        mRobotState.setRobotMemberCountDownTime(countdowntime);
    }

    public int getRobotMemberState() {
        return mRobotState.getRobotMemberState();
    }

    /**
     * 获取当前机器人电池电量值
     */
    public int getBatteryLevel() {
        // Battery level has its own listener index 4, registered below; this getter returns the
        // proxy's value without waiting for a message.
        return mRobotState.getBatteryLevel();
    }

    /**
     * 添加电池电量变化监听器
     */
    public void registerBatteryLevelChangeListener(OnRobotStateChangeListener mChangeListener) {
        // Each register and unRegister pair below maps a named state to one message index and
        // forwards to the shared list helpers; listeners get onRobotSateChange(index, value), with
        // value decoded big-endian from the first four message bytes.
        registerOnRobotStateChangeListener(4, mChangeListener);
    }

    /**
     * 删除电池电量变化监听器
     */
    public void unRegisterBatteryLevelChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(4, mChangeListener);
    }

    /**
     * 电池状态
     */
    public int getBatteryState() {
        return mRobotState.getBatteryState();
    }

    /**
     * 添加电池状态变化监听器
     */
    public void registerBatteryStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        // Index 5 is shared with the power-off callback: handleMessage serves that one-shot
        // callback first, then these listeners with the same value.
        registerOnRobotStateChangeListener(5, mChangeListener);
    }

    /**
     * 删除电池状态变化监听器
     */
    public void unRegisterBatteryStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(5, mChangeListener);
    }

    /**
     * 获取机器人的关机情况
     *
     * @param mChangeListener OnGetBatteryStateCallBack.powerOffSuccess() 可以关机
     *                        OnGetBatteryStateCallBack.powerOffFail()  不可关机
     */
    public void registerPowerOffStateChangeListener(OnGetBatteryStateCallBack mChangeListener) {
        // Replaces any pending callback. The answer comes from the next index 5 message: 0 or 5
        // calls powerOffSuccess, 1 to 4 calls powerOffFail, any other value calls neither, and the
        // callback is cleared in every case.
        this.mOnGetBatteryStateCallBack = mChangeListener;
        if (null != mOnGetBatteryStateCallBack && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 5, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 删除关机情况监听器
     */
    public void unRegisterPowerOffStateChangeListener() {
        // Clears the callback without unsubscribing index 5, so the next message on 5 still
        // arrives and reaches only state listeners.
        mOnGetBatteryStateCallBack = null;
    }


    /**
     * 添加机器人充电桩监听器
     *
     * @param onChargingStateCallBack 传入监听器 OnChargingStateCallBack
     */
    public void registerChargingPileState(OnChargingStateCallBack onChargingStateCallBack) {
        // One-shot: the first index 330 message calls onCharge with its decoded value, then clears
        // the callback and unsubscribes 330, so each query needs a new registration.
        this.mOnChargingStateCallBack = onChargingStateCallBack;
        if (null != mOnChargingStateCallBack && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 330, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除机器人充电桩监听器
     */
    public void unRegisterChargingPileState() {
        // Leaves index 330 subscribed; the next message finds no callback and is dropped.
        mOnChargingStateCallBack = null;
    }

    /**
     * 电流
     */
    public int getElectric() {
        return mRobotState.getElectric();
    }

    /**
     * 添加电流监听
     */
    public void registerElectricChangeListener(OnRobotStateChangeListener mChangeListener) {
        // Index 3, like the other indexes below, is subscribed on the service only when its list
        // goes from empty to one listener.
        registerOnRobotStateChangeListener(3, mChangeListener);
    }

    /**
     * 删除电流监听
     */
    public void unRegisterElectricChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(3, mChangeListener);
    }

    /**
     * 投影仪电量
     */
    public int getProjectorPower() {
        return mRobotState.getProjectorPower();
    }

    /**
     * 添加投影仪电量变监听
     */
    public void registerProjectorPowerChangeListener(OnRobotStateChangeListener mChangeListener) {
        // Indexes 21 to 25 cover projector, pad, motor and main board power and battery voltage,
        // each with its own listener list.
        registerOnRobotStateChangeListener(21, mChangeListener);
    }

    /**
     * 删除投影仪电量变监听
     */
    public void unRegisterProjectorPowerChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(21, mChangeListener);
    }

    /**
     * 底座电量
     */
    public int getPadPower() {
        return mRobotState.getPadPower();
    }

    /**
     * 添加底座电量变监听
     */
    public void registerPadPowerChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(22, mChangeListener);
    }

    /**
     * 删除底座电量变监听
     */
    public void unRegisterPadPowerChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(22, mChangeListener);
    }

    /**
     * 电机电量
     */
    public int getMotorPower() {
        return mRobotState.getMotorPower();
    }

    /**
     * 添加电机电量变监听
     */
    public void registerMotorPowerChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(23, mChangeListener);
    }

    /**
     * 删除电机电量变监听
     */
    public void unRegisterMotorPowerChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(23, mChangeListener);
    }

    /**
     * 主板电量
     */
    public int getMainBoardPower() {
        return mRobotState.getMainBoardPower();
    }

    /**
     * 添加主板电量变监听
     */
    public void registerMainBoardPowerChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(24, mChangeListener);
    }

    /**
     * 删除主板电量变监听
     */
    public void unRegisterMainBoardPowerChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(24, mChangeListener);
    }

    /**
     * 获取机器人电池电压
     */
    public int getBatteryVoltage() {
        return mRobotState.getBatteryVoltage();
    }

    /**
     * 添加电池电压变化监听器
     */
    public void registerBatteryPowerChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(25, mChangeListener);
    }

    /**
     * 删除电池电压变化监听器
     */
    public void unRegisterBatteryPowerChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(25, mChangeListener);
    }


    /**
     * PM2.5
     */
    public int getPm2_5() {
        return mRobotState.getPm2_5();
    }

    /**
     * 添加PM2.5参数变化监听器
     */
    public void registerPm2_5ChangeListener(OnRobotStateChangeListener mChangeListener) {
        // Environment readings use indexes 6 for temperature, 7 for humidity, 8 for PM2.5 and 9
        // for peculiar smell.
        registerOnRobotStateChangeListener(8, mChangeListener);
    }

    /**
     * 删除PM2.5参数变化监听器
     */
    public void unRegisterPm2_5ChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(8, mChangeListener);
    }

    /**
     * 获取机器人的温度
     */
    public int getTemperature() {
        return mRobotState.getTemperature();
    }

    /**
     * 添加机器人温度监听器
     */
    public void registerTemperatureChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(6, mChangeListener);
    }

    /**
     * 删除机器人温度监听器
     */
    public void unRegisterTemperatureChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(6, mChangeListener);
    }

    /**
     * 获取机器人的湿度
     */
    public int getHumidity() {
        return mRobotState.getHumidity();
    }

    /**
     * 添加机器人湿度监听器
     */
    public void registerHumidityChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(7, mChangeListener);
    }

    /**
     * 删除机器人湿度监听器
     */
    public void unRegisterHumidityChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(7, mChangeListener);
    }

    /**
     * 获取异味
     */
    public int getPeculiarSmell() {
        return mRobotState.getPeculiarSmell();
    }

    /**
     * 添加异味监听器
     */
    public void registerPeculiarSmellChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(9, mChangeListener);
    }

    /**
     * 删除异味监听器
     */
    public void unRegisterPeculiarSmellChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(9, mChangeListener);
    }

    /**
     * 实时获取机器人的头部角度
     */
    public int getHeadAngle() {
        return mRobotState.getHeadAngle();
    }

    /**
     * 添加头部角度监听器
     */
    public void registerHeadAngleChangeListener(OnRobotStateChangeListener mChangeListener) {
        // Head angle is on 10 and wing angles on 13 and 14; the single-slot head and wing movement
        // listeners use 15, 16 and 17 instead.
        registerOnRobotStateChangeListener(10, mChangeListener);
    }

    /**
     * 删除头部角度监听器
     */
    public void unRegisterHeadAngleChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(10, mChangeListener);
    }

    /**
     * 实时获取左轮子转向
     */
    public int getLeftWheelDirection() {
        return mRobotState.getLeftWheelDirection();
    }

    /**
     * 添加左轮子转向监听器
     */
    public void registerLeftWheelDirectionChangeListener(OnRobotStateChangeListener mChangeListener) {
        // Wheel direction is on 31 and 32 and wheel speed on 33 and 34, left before right in each
        // pair.
        registerOnRobotStateChangeListener(31, mChangeListener);
    }

    /**
     * 删除左轮子转向监听器
     */
    public void unRegisterLeftWheelDirectionChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(31, mChangeListener);
    }

    /**
     * 实时获取右轮子转向
     */
    public int getRightWheelDirection() {
        return mRobotState.getRightWheelDirection();
    }

    /**
     * 添加右轮子转向监听器
     */
    public void registerRightWheelDirectionChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(32, mChangeListener);
    }

    /**
     * 删除右轮子转向监听器
     */
    public void unRegisterRightWheelDirectionChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(32, mChangeListener);
    }

    /**
     * 实时获取左轮子速度
     */
    public int getLeftWheelSpeed() {
        return mRobotState.getLeftWheelSpeed();
    }

    /**
     * 添加左轮子速度监听器
     */
    public void registerLeftWheelSpeedChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(33, mChangeListener);
    }

    /**
     * 删除左轮子速度监听器
     */
    public void unRegisterLeftWheelSpeedChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(33, mChangeListener);
    }

    /**
     * 实时获取右轮子速度
     */
    public int getRightWheelSpeed() {
        return mRobotState.getRightWheelSpeed();
    }

    /**
     * 添加右轮子速度监听器
     **/
    public void registerRightWheelSpeedChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(34, mChangeListener);
    }

    /**
     * 删除右轮子速度监听器
     **/
    public void unRegisterRightWheelSpeedChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(34, mChangeListener);
    }

    /**
     * 实时获取左翼展开角度
     */
    public int getLeftWingAngle() {
        return mRobotState.getLeftWingAngle();
    }

    /**
     * 添加左翼展开角度监听器
     */
    public void registerLeftWingChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(13, mChangeListener);
    }

    /**
     * 删除左翼展开角度监听器
     **/
    public void unRegisterLeftWingChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(13, mChangeListener);

    }

    /**
     * 实时获取右翼展开角度
     */
    public int getRightWingAngle() {
        return mRobotState.getRightWingAngle();
    }

    /**
     * 添加右翼展开角度监听器
     */
    public void registerRightWingChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(14, mChangeListener);
    }

    /**
     * 删除右翼展开角度监听器
     */
    public void unRegisterRightWingChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(14, mChangeListener);
    }

    /**
     * 实时获取头部按键状态
     */
    public int getHeadKeyState() {

        // Head key is on 0, mask on 1 and tray on 2; index 0 is an ordinary SparseArray key like
        // any other.
        return mRobotState.getHeadKeyState();
    }

    /**
     * 添加头部按键状态监听器
     */
    public void registerHeadKeyStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(0, mChangeListener);
    }

    /**
     * 删除头部按键状态监听器
     */
    public void unRegisterHeadKeyStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(0, mChangeListener);
    }

    /**
     * 实时获取口罩状态
     */
    public int getMaskState() {
        return mRobotState.getMaskState();
    }

    /**
     * 添加口罩状态监听器
     *
     * @param mChangeListener
     */
    public void registerMaskStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(1, mChangeListener);
    }

    /**
     * 删除口罩状态监听器
     */
    public void unRegisterMaskStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(1, mChangeListener);
    }

    /**
     * 实时获取托盘状态
     */
    public int getTrayState() {
        return mRobotState.getTrayState();
    }

    /**
     * 添加托盘状态监听器
     *
     * @param mChangeListener
     */
    public void registerTrayStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(2, mChangeListener);
    }

    /**
     * 删除托盘状态监听器
     */
    public void unRegisterTrayStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(2, mChangeListener);
    }

    /**
     * 获取投影仪状态
     */
    public int getProjectorState() {
        return mRobotState.getProjectorState();
    }

    /**
     * 添加投影仪状态监听器
     *
     * @param mChangeListener
     */
    public void registerProjectorStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        // Projector state uses 11 and purifier state 12; the purifier work time listener below
        // uses 101.
        registerOnRobotStateChangeListener(11, mChangeListener);
    }

    /**
     * 删除投影仪状态监听器
     */
    public void unRegisterProjectorStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(11, mChangeListener);
    }


    /**
     * 获取净化器状态
     */
    public int getPurifierState() {
        return mRobotState.getPurifierState();
    }

    /**
     * 添加净化器状态监听器
     *
     * @param mChangeListener
     */
    public void registerPurifierStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(12, mChangeListener);
    }

    /**
     * 删除净化器状态监听器
     */
    public void unRegisterPurifierStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(12, mChangeListener);
    }

    /**
     * 添加净化器工作时间监听器
     */
    public void registerPurifierWorkTimeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(101, mChangeListener);
    }

    /**
     * 删除净化器工作时间监听器
     */
    public void unRegisterPurifierWorkTimeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(101, mChangeListener);
    }

    /**
     * 净化器工作时间
     */
    public int getPurifierWorkTime() {
        return mRobotState.getPurifierWorkTime();
    }

    /**
     * 实时获取净化器风速
     */

    public int getPurifierFanSpeed() {
        return mRobotState.getPurifierFanSpeed();
    }

    /**
     * 获取机器人初始头部红外状态
     */
    public int getInitInfraredState() {
        // The initial infrared state is read from the proxy; live infrared data comes through the
        // index 110 callbacks instead.
        return mRobotState.getInfraredState();
    }

    /**
     * 实时获取SOS按键状态
     */
    public int getSosKeyState() {
        return mRobotState.getSosKeyState();
    }

    /**
     * 添加SOS按键状态监听器
     */
    public void registerSOSChangeListener(OnRobotStateChangeListener mChangeListener) {
        // SOS key is on 100; the SOS notification status below uses 162, both to listen and,
        // through setSosStatus, to send.
        registerOnRobotStateChangeListener(100, mChangeListener);
    }

    /**
     * 反注册SOS按键状态监听器
     */
    public void unRegisterSOSChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(100, mChangeListener);
    }

    /**
     * 获取sos按键发送通知状态
     */
    public int getSosStatus() {

        return mRobotState.getSosStatus();
    }


    public void setSosStatus(int state) {
        // Sends index 162 with the given state once through a one-shot runnable; nothing is sent
        // if the service is unbound at call time.
        startNotifyRobotStateOnlyOnce(162, state);
    }

    /**
     * 注册SOS按键发送通知状态监听器
     */
    public void registerSOSStatusChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(162, mChangeListener);
    }

    /**
     * 反注册SOS按键发送通知状态监听器
     */
    public void unRegisterSOSStatusChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(162, mChangeListener);
    }

    /**
     * 获取头部关机键状态
     */
    public int getPowerKeyState() {
        return mRobotState.getPowerKeyState();
    }

    /**
     * 添加头部关机键监听器
     */
    public void registerPowerKeyChangeListener(OnRobotStateChangeListener mChangeListener) {
        // Power key is on 120; projector overheating on 122 is also recorded by handleMessage
        // before listeners are called.
        registerOnRobotStateChangeListener(120, mChangeListener);
    }

    /**
     * 删除头部关机键监听器
     */
    public void unRegisterPowerKeyChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(120, mChangeListener);
    }

    /**
     * 添加投影仪过热状态监听器
     */
    public void registerProjectorHotStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(122, mChangeListener);
    }

    /**
     * 删除投影仪过热状态监听器
     */
    public void unRegisterProjectorHotStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(122, mChangeListener);
    }

    /**
     * 添加投影仪准备就绪状态监听器
     */
    public void registerProjectorPrepareCompleteStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        // Projector readiness uses 126, 3D mode 141, green, blue and red 142 to 144, and factory
        // info 145.
        registerOnRobotStateChangeListener(126, mChangeListener);
    }

    /**
     * 删除投影仪准备就绪状态监听器
     */
    public void unRegisterProjectorPrepareCompleteStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(126, mChangeListener);
    }

    /**
     * 添加3D模式状态监听器
     */
    public void registerProjector3DModelStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(141, mChangeListener);
    }

    /**
     * 删除3D模式状态监听器
     */
    public void unRegisterProjector3DModelStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(141, mChangeListener);
    }

    /**
     * 添加绿显像管灯状态监听器
     */
    public void registerProjectorGreenPlusStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(142, mChangeListener);
    }

    /**
     * 删除绿显像管灯状态监听器
     */
    public void unRegisterProjectorGreenPlusChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(142, mChangeListener);
    }

    /**
     * 添加蓝显像管灯状态监听器
     */
    public void registerProjectorBluePlusStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(143, mChangeListener);
    }

    /**
     * 删除蓝显像管灯状态监听器
     */
    public void unRegisterProjectorBluePlusChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(143, mChangeListener);
    }

    /**
     * 添加红显像管灯状态监听器
     */
    public void registerProjectorRedPlusStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(144, mChangeListener);
    }

    /**
     * 删除红显像管灯状态监听器
     */
    public void unRegisterProjectorRedPlusChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(144, mChangeListener);
    }

    /**
     * 添加工厂版本号和工厂信息状态监听器
     */
    public void registerProjectorFactoryInfoAndVersionChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(145, mChangeListener);
    }

    /**
     * 删除工厂版本号和工厂信息状态监听器
     */
    public void unRegisterProjectorFactoryInfoAndVersionChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(145, mChangeListener);
    }

    /**
     * 获取机器人位置
     */
    public int getRobotLocation() {
        return mRobotState.getRobotLocation();
    }

    /**
     * 添加机器人位置监听器
     */
    public void registerRobotLocationChangeListener(OnRobotStateChangeListener mChangeListener) {
        // Location 206 and robot ID 150 follow the same list pattern.
        registerOnRobotStateChangeListener(206, mChangeListener);
    }

    /**
     * 删除机器人位置监听器
     */
    public void unRegisterRobotLocationChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(206, mChangeListener);
    }

    /**
     * 添加机器人ID监听器
     */
    public void registerRobotIdChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(150, mChangeListener);
    }

    /**
     * 删除机器人ID监听器
     */
    public void unRegisterRobotIdChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(150, mChangeListener);
    }


    /**
     * 添加机器人诊断指令开关状态监听
     *
     * @param mChangeListener
     */

    public void registerDiagnosisCmdOnOffStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        // Diagnosis switch 128 and log upload states 151 to 153 only report values; diagnosis
        // command content arrives on 127 through registerRobotDiagnosisCmdCallBack.
        registerOnRobotStateChangeListener(128, mChangeListener);
    }

    /**
     * 删除机器人诊断指令开关状态监听
     *
     * @param mChangeListener
     */
    public void unRegisterDiagnosisCmdOnOffStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(128, mChangeListener);
    }

    /**
     * 机器人日志上传开关状态监听
     *
     * @param mChangeListener
     */
    public void registerLogUploadSwitchStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(151, mChangeListener);
    }

    /**
     * 删除机器人日志上传开关状态
     *
     * @param mChangeListener
     */
    public void unRegisterLogUploadSwitchStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(151, mChangeListener);
    }

    /**
     * 机器人日志MD5监听
     *
     * @param mChangeListener
     */

    public void registerLogMD5StateListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(152, mChangeListener);
    }

    /**
     * 删除机器人日志MD5监听
     *
     * @param mChangeListener
     */


    public void unRegisterLogMD5StateListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(152, mChangeListener);
    }

    /**
     * 机器人日志上传路径状态监听
     *
     * @param mChangeListener
     */
    public void registerLogUploadPathPrepareStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(153, mChangeListener);
    }

    /**
     * 删除机器人日志上传路径状态监听
     *
     * @param mChangeListener
     */
    public void unRegisterLogUploadPathPrepareStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(153, mChangeListener);
    }

    /**
     * 监听获取轮子参数广播
     */
    public void registerOnRobotGetWheelParamsListener(OnRobotGetWheelParamsListener mOnRobotGetWheelParamsListener) {
        // Replaces any earlier listener. Index 112 is subscribed only if the service is bound now
        // and updateListener does not replay it, so registration has to come after onInitComplete.
        this.mOnRobotGetWheelParamsListener = mOnRobotGetWheelParamsListener;
        if (null != mOnRobotGetWheelParamsListener && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 112, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解除监听获取轮子参数广播
     */
    public void unRegisterOnRobotGetWheelParamsListener() {
        // Clearing leaves 112 subscribed; later messages are received and dropped.
        mOnRobotGetWheelParamsListener = null;
    }

    /**
     * 监听获取轮子标定参数广播
     */
    public void registerOnRobotGetWheelDemarcateParamsListener(OnRobotGetWheelDemarcateParamsListener mOnRobotGetWheelDemarcateParamsListener) {
        // Receives the raw bytes of each index 161 message; the same bind-before-register rule as
        // for the wheel params listener holds.
        this.mOnRobotGetWheelDemarcateParamsListener = mOnRobotGetWheelDemarcateParamsListener;
        if (null != mOnRobotGetWheelDemarcateParamsListener && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 161, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 反注册获取轮子标定参数广播
     */
    public void unRegisterOnRobotGetWheelDemarcateParamsListener() {
        mOnRobotGetWheelDemarcateParamsListener = null;
    }

    /**
     * 监听获取摄像头参数广播
     */
    public void registerOnRobotGetCameraParamsListener(OnRobotGetCameraParamsListener mOnRobotGetCameraParamsListener) {
        this.mOnRobotGetCameraParamsListener = mOnRobotGetCameraParamsListener;
        // Index 113 passes no payload to the listener; only the arrival is reported, and 114 below
        // works the same way.
        if (null != mOnRobotGetCameraParamsListener && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 113, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 反注册获取摄像头参数广播
     */
    public void unRegisterOnRobotGetCameraParamsListener() {
        mOnRobotGetCameraParamsListener = null;
    }

    /**
     * 监听获取红外参数广播
     */
    public void registerOnRobotGetInfraredParamsListener(OnRobotGetInfraredParamsListener mOnRobotGetInfraredParamsListener) {
        this.mOnRobotGetInfraredParamsListener = mOnRobotGetInfraredParamsListener;
        if (null != mOnRobotGetInfraredParamsListener && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 114, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 反注册获取红外参数广播
     */
    public void unRegisterOnRobotGetInfraredParamsListener() {
        mOnRobotGetInfraredParamsListener = null;
    }


    /**
     * 实时获取左电机电流
     */
    public int getLeftWheelMotorElectricity() {
        return mRobotState.getLeftWheelMotorElectricity();
    }

    /**
     * 添加左电机电流监听器
     */
    public void registerLeftWheelMotorElectricityChangeListener(OnRobotStateChangeListener mChangeListener) {
        // Motor currents use left wheel 115, right wheel 116, head 117 and wing 118.
        registerOnRobotStateChangeListener(115, mChangeListener);
    }

    /**
     * 删除左电机电流监听器
     */
    public void unRegisterLeftWheelMotorElectricityChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(115, mChangeListener);
    }

    /**
     * 实时获取右电机电流
     */
    public int getRightWheelMotorElectricity() {
        return mRobotState.getRightWheelMotorElectricity();
    }

    /**
     * 添加右电机电流监听器
     */
    public void registerRightWheelMotorElectricityChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(116, mChangeListener);
    }

    /**
     * 删除右电机电流监听器
     */
    public void unRegisterRightWheelMotorElectricityChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(116, mChangeListener);
    }

    /**
     * 实时获取头部电流
     */
    public int getHeadMotorElectricity() {
        return mRobotState.getHeadMotorElectricity();
    }

    /**
     * 添加头部电流电流监听器
     */
    public void registerHeadMotorElectricityChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(117, mChangeListener);
    }

    /**
     * 删除头部的电流监听器
     */
    public void unRegisterHeadMotorElectricityChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(117, mChangeListener);
    }

    /**
     * 实时获取Wing电流
     */
    public int getWingMotorElectricity() {
        return mRobotState.getWingMotorElectricity();
    }

    /**
     * 添加Wing电流电流监听器
     */
    public void registerWingMotorElectricityChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(118, mChangeListener);
    }

    /**
     * 删除Wing的电流监听器
     */
    public void unRegisterWingMotorElectricityChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(118, mChangeListener);
    }

    /**
     * 添加机器人左轮主被动状态监听器
     */
    public void registerLeftWheelActivePassiveChangeListener(OnRobotStateChangeListener mChangeListener) {
        // Active/passive states use left wheel 26, right wheel 27, head 28, left wing 29 and right
        // wing 30.
        registerOnRobotStateChangeListener(26, mChangeListener);
    }

    /**
     * 删除机器人左轮主被动状态监听器
     */
    public void unRegisterLeftWheelActivePassiveChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(26, mChangeListener);
    }

    /**
     * 添加机器人右轮主被动状态监听器
     */
    public void registerRightWheelActivePassiveChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(27, mChangeListener);
    }

    /**
     * 删除机器人右轮主被动状态监听器
     */
    public void unRegisterRightWheelActivePassiveChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(27, mChangeListener);
    }

    /**
     * 添加机器人头部主被动状态监听器
     */
    public void registerHeadActivePassiveChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(28, mChangeListener);
    }

    /**
     * 删除机器人头部主被动状态监听器
     */
    public void unRegisterHeadActivePassiveChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(28, mChangeListener);
    }

    /**
     * 添加机器人右翼主被动状态监听器
     */
    public void registerRightWingActivePassiveChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(30, mChangeListener);
    }

    /**
     * 删除机器人右翼主被动状态监听器
     */
    public void unRegisterRightWingActivePassiveChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(30, mChangeListener);
    }

    /**
     * 添加机器人左翼主被动状态监听器
     */
    public void registerLeftWingActivePassiveChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(29, mChangeListener);
    }

    /**
     * 删除机器人左翼主被动状态监听器
     */
    public void unRegisterLeftWingActivePassiveChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(29, mChangeListener);
    }


    /**
     * 实时获取轮子奇点/欠压状态
     */
    public int getWheelFeedback() {
        return mRobotState.getWheelFeedback();
    }

    /**
     * 添加轮子奇点/欠压状态监听器
     */
    public void registerWheelFeedbackChangeListener(OnRobotStateChangeListener mChangeListener) {
        // Wheel feedback uses 158 and calibration feedback 159 through the shared list helpers.
        registerOnRobotStateChangeListener(158, mChangeListener);
    }

    /**
     * 删除轮子奇点/欠压状态监听器
     */
    public void uRegisterWheelFeedbackChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(158, mChangeListener);
    }

    /**
     * 实时获取轮子标定状态
     */
    public int getWheelCalibrationFeedback() {
        return mRobotState.getWheelCalibrationFeedback();
    }

    /**
     * 添加轮子标定状态监听器
     */
    public void registerWheelCalibrationFeedbackChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(159, mChangeListener);

    }

    /**
     * 删除轮子标定状态监听器
     */
    public void uRegisterWheelCalibrationFeedbackChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(159, mChangeListener);
    }

    public void registerNavigationSceneChangeListener(OnRobotStateChangeListener mChangeListener) {
        // Scene 309 can be listened to here and also sent with enterNavigationScene.
        registerOnRobotStateChangeListener(309, mChangeListener);

    }

    public void unRegisterNavigationSceneChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(309, mChangeListener);
    }


    /**
     * 注册单个机器人状态变更监听器
     */
    private void registerOnRobotStateChangeListener(int robotStateIndex, OnRobotStateChangeListener mChangeListener) {
        // A null listener is ignored without creating a list or subscribing.
        if (null == mChangeListener) {
            return;
        }
        List<OnRobotStateChangeListener> onRobotStateChangeListeners = mRobotStateChangeListenerGroup.get(robotStateIndex);
        if (null == onRobotStateChangeListeners) {
            onRobotStateChangeListeners = new ArrayList<>();
            // SparseArray.append behaves like put when the key is not larger than all existing
            // keys, so order of registration does not matter.
            mRobotStateChangeListenerGroup.append(robotStateIndex, onRobotStateChangeListeners);
        }

        // Subscribing only on the empty-to-non-empty step keeps one remote subscription per index
        // however many local listeners share it; if unbound, updateListener subscribes it later
        // because the list is then non-empty.
        if (onRobotStateChangeListeners.size() == 0) {
            if (null != robotConnect) {
                try {
                    robotConnect.addRobotMessageListener(packageName, robotStateIndex, robotMessageListenerImp);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        // Duplicates are not filtered, so a listener added twice is called twice per message and
        // needs two unregisters.
        onRobotStateChangeListeners.add(mChangeListener);

    }

    /**
     * 反注册单个机器人状态变更监听器
     */
    private void unRegisterOnRobotStateChangeListener(int robotStateIndex, OnRobotStateChangeListener mChangeListener) {

        List<OnRobotStateChangeListener> onRobotStateChangeListeners = mRobotStateChangeListenerGroup.get(robotStateIndex);
        if (null != onRobotStateChangeListeners && onRobotStateChangeListeners.size() > 0) {
            // List.remove(Object) drops only the first equal element.
            onRobotStateChangeListeners.remove(mChangeListener);
            if (onRobotStateChangeListeners.size() == 0) {
                mRobotStateChangeListenerGroup.remove(robotStateIndex);
            }
        }

        // Re-reads after the possible removal so the remote unsubscribe happens only when no local
        // listener is left; it is also sent when the index never had listeners.
        onRobotStateChangeListeners = mRobotStateChangeListenerGroup.get(robotStateIndex);
        if (null == onRobotStateChangeListeners || onRobotStateChangeListeners.size() == 0) {
            if (null != robotConnect) {
                try {
                    robotConnect.removeRobotMessageListener(packageName, robotStateIndex);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getMapState() {
        return mRobotState.getMapState();
    }

    public boolean hasMap() {
        return mRobotState.hasMap();
    }

    public int getBindChargingPile() {
        return mRobotState.getBindChargingPile();
    }

    /**
     * 查询自检信息，结果通过AutoCheckResult返回
     */
    public void queryAutoCheckInfo(AutoCheckResult mAutoCheckResult) {
        try {
            // Builds {"wheel":{"direction":"auto_check_info"}} and sends it with order code 0; the
            // answer arrives as raw bytes on index 20.
            JSONObject wheelJson = new JSONObject();
            wheelJson.put("direction", "auto_check_info");
            JSONObject mJSONObject = new JSONObject();
            mJSONObject.put("wheel", wheelJson);
            execute(0, mJSONObject.toString());
            // The sink is stored only after the command is sent; a JSONException skips both,
            // leaving any earlier sink in place.
            this.mAutoCheckResult = mAutoCheckResult;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Subscribes index 20 whenever a sink is set and the service is bound; updateListener
        // repeats this after reconnects.
        if (null != this.mAutoCheckResult && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 20, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加导航消息监听器
     */
    public void registerNavigationMessageListener(OnReceiveRobotDataListener mOnReceiveRobotDataListener) {
        // Adds to the index 200 list but subscribes nothing; messages on 200 arrive only after
        // getNavigationInstance has subscribed it.
        if (null == mOnReceiveRobotDataListener) {
            return;
        }
        List<OnReceiveRobotDataListener> mOnReceiveRobotDataListeners = mReceiveRobotDataListenerGroup.get(200);
        if (null == mOnReceiveRobotDataListeners) {
            mOnReceiveRobotDataListeners = new ArrayList<>();
            mReceiveRobotDataListenerGroup.append(200, mOnReceiveRobotDataListeners);
        }
        mOnReceiveRobotDataListeners.add(mOnReceiveRobotDataListener);
    }

    /**
     * 删除导航消息监听器
     */
    public void unRegisterNavigationMessageListener(OnReceiveRobotDataListener mOnReceiveRobotDataListener) {
        List<OnReceiveRobotDataListener> mOnReceiveRobotDataListeners = mReceiveRobotDataListenerGroup.get(200);
        if (null != mOnReceiveRobotDataListeners && mOnReceiveRobotDataListeners.size() > 0) {
            // When the last listener goes the key is removed; the remote subscription for 200
            // stays as navigation set it.
            mOnReceiveRobotDataListeners.remove(mOnReceiveRobotDataListener);
            if (mOnReceiveRobotDataListeners.size() == 0) {
                mReceiveRobotDataListenerGroup.remove(200);
            }
        }
    }

    public void registerOnHeadStateChangeListener(OnHeadStateChangeListener mOnHeadStateChangeListener) {
        // Single slot: a new listener replaces the old one, and
        // unRegisterOnHeadStateChangeListener clears it without unsubscribing index 15.
        this.mOnHeadStateChangeListener = mOnHeadStateChangeListener;
        if (null != mOnHeadStateChangeListener && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 15, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void unRegisterOnHeadStateChangeListener() {
        mOnHeadStateChangeListener = null;
    }

    public void registerOnWingStateChangeListener(OnWingStateChangeListener mOnWingStateChangeListener) {
        // Index 16 reports the left wing and 17 the right, mapped to WING_PART_LEFT or
        // WING_PART_RIGHT in handleMessage; a failure subscribing 16 skips 17.
        this.mOnWingStateChangeListener = mOnWingStateChangeListener;
        if (null != mOnWingStateChangeListener && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 16, robotMessageListenerImp);
                robotConnect.addRobotMessageListener(packageName, 17, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void registerLeftWheelSuspendStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        // Wheel suspend states use left 106 and right 107; map state changes use 204.
        registerOnRobotStateChangeListener(106, mChangeListener);
    }

    public void unRegisterLeftWheelSuspendStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(106, mChangeListener);
    }

    public void registerRightWheelSuspendStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(107, mChangeListener);
    }

    public void unRegisterRightWheelSuspendStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(107, mChangeListener);
    }

    public void registerMapStateChange(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(204, mChangeListener);
    }

    public void unRegisterMapStateChange(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(204, mChangeListener);
    }

    public int getLeftWheelSuspendState() {
        return mRobotState.getLeftWheelSuspendState();
    }

    public int getRightWheelSuspendState() {
        return mRobotState.getRightWheelSuspendState();
    }

    public void unRegisterOnWingStateChangeListener() {
        mOnWingStateChangeListener = null;
    }

    public void registerOnWheelStateChangeListener(OnWheelStateChangeListener mOnWheelStateChangeListener) {
        // Wheels work as wings do: 18 for left, 19 for right, and a failure on 18 skips 19.
        this.mOnWheelStateChangeListener = mOnWheelStateChangeListener;
        if (null != mOnWheelStateChangeListener && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 18, robotMessageListenerImp);
                robotConnect.addRobotMessageListener(packageName, 19, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void unRegisterOnWheelStateChangeListener() {
        mOnWheelStateChangeListener = null;
    }

    public int getHeadState() {
        return mRobotState.getHeadState();
    }

    public int getLeftWingState() {
        return mRobotState.getLeftWingState();
    }

    public int getRightWingState() {
        return mRobotState.getRightWingState();
    }

    public int getLeftWheelState() {
        return mRobotState.getLeftWheelState();
    }

    public int getRightWheelState() {
        return mRobotState.getRightWheelState();
    }

    public int getHeadActivePassiveState() {
        return mRobotState.getHeadActivePassiveState();
    }

    public int getLeftWingActivePassiveState() {
        return mRobotState.getLeftWingActivePassiveState();
    }

    public int getRightWingActivePassiveState() {
        return mRobotState.getRightWingActivePassiveState();
    }

    public int getLeftWheelActivePassiveState() {
        return mRobotState.getLeftWheelActivePassiveState();
    }

    public int getRightWheelActivePassiveState() {
        return mRobotState.getRightWheelActivePassiveState();
    }

    public int getHasConnectedPile() {
        return mRobotState.getHasConnectedPile();
    }

    public String getLinuxSaveNumber() {
        return mRobotState.getLinuxSaveNumber();
    }

    public void registerOnObstacleResultListener(OnObstacleResultListener mOnObstacleResultListener) {
        // Any index 104 message fires onHasObstacle; the message data is ignored.
        this.mOnObstacleResultListener = mOnObstacleResultListener;
        if (null != mOnObstacleResultListener && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 104, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void unRegisteronObstacleResultListener() {
        mOnObstacleResultListener = null;
    }

    public void registerOnGetCameraParamsCallBack(OnGetCameraParamsCallBack mOnGetCameraParamsCallBack) {
        // The camera params callback on 108 is replayed by updateListener, unlike the wheel,
        // camera and infrared parameter listeners on 112 to 114.
        this.mOnGetCameraParamsCallBack = mOnGetCameraParamsCallBack;
        if (null != mOnGetCameraParamsCallBack && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 108, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void unRegisterOnGetCameraParamsCallBack() {
        mOnGetCameraParamsCallBack = null;
    }


    /**
     * Answers for the one-shot power-off query; while the callback is set, exactly one of these
     * runs for an index 5 message with state 0 to 5.
     */
    public interface OnGetBatteryStateCallBack {
        /**
         * 可以关机
         */
        void powerOffSuccess();

        /**
         * 不可以关机
         */
        void powerOffFail();

    }

    /**
     * onCharge receives the decoded value of the first index 330 message after registration.
     */
    public interface OnChargingStateCallBack {
        /**
         * 返回充电桩状态
         */

        public void onCharge(int id);
    }

    /**
     * 获取轮子参数的监听器
     */
    public interface OnRobotGetWheelParamsListener {
        void onRobotGetWheelParams();
    }

    public interface OnRobotGetWheelDemarcateParamsListener {
        void onRobotGetWheelDemarcateParams(byte[] demarcateParams);
    }

    public interface OnRobotGetCameraParamsListener {
        void onRobotGetCameraParams();
    }

    public interface OnRobotGetInfraredParamsListener {
        void onRobotGetInfraredParams();
    }

    /**
     * Receives the raw reply bytes of every index 20 message while set.
     */
    public interface AutoCheckResult {
        void onResult(byte[] result);
    }

    /**
     * 头部整个状态的监听器
     */
    public interface OnHeadStateChangeListener {
        /**
         * As ints these constants are -1 and -2; onError receives any negative decoded state,
         * which includes them.
         */
        int ERROR_CODE_FLOW = 0xFFFFFFFF;//错误码流
        int ERROR_CODE_EXCEPTION = 0xFFFFFFFE;//异常码
        void onHeadStop();//头部停止

        void onHeadMoving();//头部转动

        void onError(int type);//头部错误

    }

    /**
     * 翅膀的监听器
     */
    public interface OnWingStateChangeListener {
        /**
         * Passed as the type argument so one listener can tell the left wing, from index 16, from
         * the right, from 17.
         */
        int WING_PART_LEFT = 1;
        int WING_PART_RIGHT = 2;
        int ERROR_CODE_FLOW = 0xFFFFFFFF;//错误码流
        int ERROR_CODE_EXCEPTION = 0xFFFFFFFE;//异常码

        void onWingStop(int type);//翅膀停止

        void onWingMoving(int type);//翅膀转动

        void onError(int type, int error);//翅膀错误

    }

    /**
     * 轮子的监听器
     */
    public interface OnWheelStateChangeListener {
        /**
         * Left is reported from index 18 and right from 19.
         */
        int WHEEL_PART_LEFT = 1;
        int WHEEL_PART_RIGHT = 2;
        int ERROR_CODE_FLOW = 0xFFFFFFFF;//错误码流
        int ERROR_CODE_EXCEPTION = 0xFFFFFFFE;//异常码
        void onWheelStop(int type);//轮子停止

        void onWheelMoving(int type);//轮子转动

        void onError(int type, int error);//轮子错误

    }


    public interface OnObstacleResultListener {
        void onHasObstacle();
    }

    public interface OnGetCameraParamsCallBack {
        void onGetCameraParams(byte[] bytes);
    }

    public interface OnGetUltrasonicCallBack {
        void onGetUltrasonic(byte[] bytes);
    }

    public interface OnGetOriginalUltrasonicCallBack {
        void onGetOriginalUltrasonic(byte[] bytes);
    }

    public interface OnGetDiagnosisCmdCallBack {
        void onGetDiagnosisCmd(byte[] bytes);
    }

    public interface OnGetInfraredCallBack {
        void onGetInfrared(byte[] bytes);

    }

    public int getNavigationState() {
        return mRobotState.getNavigationState();
    }

    /**
     * Replaces any earlier callback; each index 109 message passes its raw bytes.
     */
    public void registerOnGetUltrasonicCallBack(OnGetUltrasonicCallBack mOnGetUltrasonicCallBack) {
        this.mOnGetUltrasonicCallBack = mOnGetUltrasonicCallBack;
        if (null != mOnGetUltrasonicCallBack && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 109, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void unRegisterOnGetUltrasonicCallBack() {
        mOnGetUltrasonicCallBack = null;
    }

    public void registerOnGetOriginalUltrasonicCallBack(OnGetOriginalUltrasonicCallBack mOnGetOriginalUltrasonicCallBack) {
        this.mOnGetOriginalUltrasonicCallBack = mOnGetOriginalUltrasonicCallBack;
        if (null != mOnGetOriginalUltrasonicCallBack && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 169, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void unRegisterOnGetOriginalUltrasonicCallBack() {
        mOnGetOriginalUltrasonicCallBack = null;
    }

    public void registerRobotDiagnosisCmdCallBack(OnGetDiagnosisCmdCallBack mOnGetDiagnosisCmdCallBack) {
        this.mOnGetDiagnosisCmdCallBack = mOnGetDiagnosisCmdCallBack;
        if (null != mOnGetDiagnosisCmdCallBack && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 127, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void unRegisterRobotDiagnosisCmdCallBack() {
        mOnGetDiagnosisCmdCallBack = null;
    }

    public void registerPurifierShutDownlistener(OnRobotStateChangeListener mChangeListener) {
        // Purifier shutdown 121, video service 300, speech model 301 and timing 302, dance 303,
        // map build 310 and ultrasonic motor update 400 all use the shared list helpers.
        registerOnRobotStateChangeListener(121, mChangeListener);

    }

    public void unRegisterPurifierShutDownlistener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(121, mChangeListener);
    }

    public void registerVideoServiceChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(300, mChangeListener);
    }

    public void unRegisterVideoServiceChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(300, mChangeListener);
    }

    public void registerSpeechModelChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(301, mChangeListener);
    }

    public void unRegisterSpeechModelChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(301, mChangeListener);
    }

    public void registerSpeechModelTimingChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(302, mChangeListener);
    }

    public void unRegisterSpeechModelTimingChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(302, mChangeListener);
    }

    public void registerDanceStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(303, mChangeListener);
    }

    public void unRegisterDanceStateTimingChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(303, mChangeListener);
    }

    public void registerRobotMapStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(310, mChangeListener);
    }

    public void unRegisterRobotMapStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(310, mChangeListener);
    }

    public void registerUltMotorUpdateStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(400, mChangeListener);
    }

    public void unRegisterUltMotorUpdateStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(400, mChangeListener);
    }

    public void registerOnGetInfraredCallBack(OnGetInfraredCallBack mOnGetInfraredCallBack) {
        // Only index 110 is subscribed here; the same index also feeds infraredManager when it
        // exists, and both receive each message.
        this.mOnGetInfraredCallBack = mOnGetInfraredCallBack;
        if (null != mOnGetInfraredCallBack && null != robotConnect) {
            try {
                robotConnect.addRobotMessageListener(packageName, 110, robotMessageListenerImp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void unRegisterOnGetInfraredCallBack() {
        mOnGetInfraredCallBack = null;
    }

    public int getRobotDiagnosisCmdOnOff() {
        return mRobotState.getRobotDiagnosisCmdOnOff();
    }

    public int getRobotUpLoadSwitchState() {
        return mRobotState.getRobotUpLoadSwitchState();
    }

    public int getRobotMD5State() {
        return mRobotState.getRobotMD5State();
    }

    public String getRobotUpLoadPath() {
        return mRobotState.getRobotUpLoadPath();
    }

    public int getRobotUpLoadPathPrepare() {
        return mRobotState.getRobotUpLoadPathPrepare();
    }

    public Context getContext() {
        // Returns the application context, since the constructor stores getApplicationContext().
        return mContext;
    }

    public int getRobotStateWheelElectricity() {
        return mRobotState.getRobotStateWheelElectricity();
    }


    public int getNavigationScene() {
        return mRobotState.getNavigationScene();
    }

    /**
     * @return 视频服务状态
     */
    public int getVideoService() {
        return mRobotState.getVideoService();
    }

    public void enterVideoService(int sourceReason) {
        // Starts a loop sending index 300 with sourceReason every 500 ms until exitVideoService;
        // calling again with another reason changes the value in the running loop.
        startNotifyRobotState(300, sourceReason);
    }

    public void exitVideoService() {
        // Sends a final 300/0 and removes the loop; does nothing if no loop runs.
        stopNotifyRobotState(300, 0);
    }

    /**
     * @return 语音模式
     */
    public int getSpeechModel() {
        return mRobotState.getSpeechModel();

    }

    /**
     * 添加轮子电量低状态监听器
     *
     * @param mChangeListener
     */
    public void registerWheelElectricityStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(140, mChangeListener);

    }

    /**
     * 删除轮子电量低状态监听器
     *
     * @param mChangeListener
     */
    public void unRegisterWheelElectricityStateChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(140, mChangeListener);
    }

    /**
     * 无限循环发送
     *
     * @param reason
     */
    public void enterSpeechModel(int reason) {
        // Continuous like the video service: 301 with the reason, repeated every 500 ms.
        startNotifyRobotState(301, reason);
    }

    public void exitSpeechModel() {
        // Stops with -1, encoded as four 0xFF bytes, unlike the 0 most other exit methods send.
        stopNotifyRobotState(301, -1);
    }

    /**
     * @return 1定时开启
     */
    public int getSpeechModelTiming() {
        return mRobotState.getSpeechModelTiming();
    }

    /**
     * 定时开启
     */
    public void enterSpeechModelTiming() {
        // Timing mode loops 302/1 and its exit sends 302/0.
        startNotifyRobotState(302, 1);
    }

    public void exitSpeechModelTiming() {
        stopNotifyRobotState(302, 0);
    }

    /**
     * @return DIY状态
     */
    public int getDiyState() {
        return mRobotState.getDiyState();
    }


    public void enterDiy() {
        // DIY mode uses 324, sending 1 while active and 0 on exit.
        startNotifyRobotState(324, 1);
    }

    public void exitDiy() {
        stopNotifyRobotState(324, 0);
    }


    /**
     * @return 返回是否在跳舞状态
     */
    public int getDanceState() {

        return mRobotState.getDanceState();
    }

    public void enterDance() {
        // Dance loops 303/1; the same index can also be listened to through
        // registerDanceStateChangeListener.
        startNotifyRobotState(303, 1);
    }

    public void exitDance() {
        stopNotifyRobotState(303, 0);
    }


    /**
     * 读取迷路状态
     */
    public int getLoseWayState() {
        return mRobotState.getLoseWayState();
    }

    public void enterLoseWay() {
        // Lost-way uses 304 with the same 1 while active, 0 on exit pattern.
        startNotifyRobotState(304, 1);
    }

    public void exitLoseWay() {
        stopNotifyRobotState(304, 0);
    }

    /**
     * @return 0未在建图状态 1准备建图 2正在建图
     */
    public int getBuildMapState() {
        return mRobotState.getBuildMapState();
    }

    public void enterBuildingMap() {
        // Build map shares one 310 loop: enterPreBuildMap starts it with 1, enterBuildingMap then
        // finds it and switches the value to 2 without a second loop, and exitBuildMap sends 310/0
        // and ends it.
        startNotifyRobotState(310, 2);
    }

    public void enterPreBuildMap() {
        startNotifyRobotState(310, 1);
    }

    public void exitBuildMap() {
        stopNotifyRobotState(310, 0);
    }

    public void enterNavigationFailVoicePrompt(int reason) {
        // The navigation-fail prompt on 307 repeats the reason while active and sends 0 on exit.
        startNotifyRobotState(307, reason);
    }

    public void exitNavigationFailVoicePrompt() {
        stopNotifyRobotState(307, 0);
    }

    public void enterNavigationScene(int scene) {
        // Scene 309 repeats the given scene number; entering another scene while one is active
        // only changes the value.
        startNotifyRobotState(309, scene);
    }

    public void exitNavigationScene() {
        stopNotifyRobotState(309, 0);
    }

    /**
     * @return 获取开机原因
     */
    public int getBootUpReason() {
        return mRobotState.getBootUpReason();
    }

    public void clearWheelElectricityState() {
        // A single 140/2 message, not a loop; index 140 is also the wheel electricity listener
        // index.
        startNotifyRobotStateOnlyOnce(140, 2);
    }

    /**
     * @return 返回投影仪过热状态
     */
    public int getProjectorTemperatureState() {
        return mRobotState.getProjectorTemperatureState();
    }

    public long getProjectorHotCloseTime() {
        return mRobotState.getProjectorHotCloseTime();
    }

    /**
     * @return Arm版本号
     */
    public String getArmVersion() {
        return mRobotState.getArmVersion();
    }

    /**
     * @return Arm的sn号
     */
    public String getArmSN() {
        return mRobotState.getArmSN();
    }

    /**
     * @return 超声板版本
     */
    public String getUltVersion() {
        return mRobotState.getUltVersion();
    }

    /**
     * @return 获取超声板sn号
     */
    public String getUltSN() {
        return mRobotState.getUltSN();
    }

    /**
     * @return 获取电机驱动板版本号
     */
    public String getMotorDriverVersion() {
        return mRobotState.getMotorDriverVersion();
    }

    /**
     * @return 获取电机驱动板sn号
     */
    public String getMotorDriverSN() {
        return mRobotState.getMotorDriverSN();
    }

    /**
     * @return 获取充电桩版本号
     */
    public String getChargingPileVersion() {
        return mRobotState.getChargingPileVersion();
    }

    /**
     * @return 获取充电桩sn号
     */
    public String getChargingPileSN() {
        return mRobotState.getChargingPileSN();
    }

    /**
     * @return 旧版充电桩版本
     */
    public int getOldChargingPileVersion() {
        return mRobotState.getOldChargingPileVersion();
    }

    /**
     * @return 返回充电桩生产日期
     */
    public String getChargingPileDate() {
        // Joins the two proxy values with leading underscores: month 3 and date 15 give "_3_15".
        return "_" + mRobotState.getChargingPileMonth() + "_" + mRobotState.getChargingPileDate();


    }

    /**
     * @return 返回充电桩设备号
     */

    public int getChargingPileNum() {
        return mRobotState.getChargingPileNumber();

    }


    /**
     * @return 返回充电桩的id
     */
    public String getChargingPileId() {
        return mRobotState.getChargingPileId();

    }

    /**
     * @return 返回充电桩频率
     */
    public int getChargingPileFrequency() {
        return mRobotState.getChargingPileFrequency();

    }


    /**
     * @return 投影仪准备完成
     */
    public int getProjectorPrepareComplete() {
        return mRobotState.getProjectorPrepareComplete();
    }

    /**
     * @return 返回投影仪模式
     */
    public int getProjectorState3dModel() {

        return mRobotState.getProjectorState3dModel();
    }

    /**
     * @return 获取投影仪绿
     */
    public int getProjectorGreenPlus() {
        return mRobotState.getProjectorGreenPlus();
    }

    /**
     * @return 获取投影仪蓝
     */
    public int getProjectorBluePlus() {
        return mRobotState.getProjectorBluePlus();
    }

    /**
     * @return 获取投影仪红
     */
    public int getProjectorRedPlus() {
        return mRobotState.getProjectorRedPlus();
    }


    /**
     * @return 获取投影仪工厂信息
     */
    public int getProjectorFactoryInfoAndVersion() {
        return mRobotState.getProjectorFactoryInfoAndVersion();
    }

    /**
     * 返回最后的升级包名
     */

    public String getLastPackageName() {
        return mRobotState.getLastPackageName();
    }

    public int getUpdateCurrentState() {
        return mRobotState.getUpdateCurrentState();
    }

    public int getUltMotorUpdateState() {
        return mRobotState.getUltMotorUpdateState();
    }

    /**
     * 控制净化器能否打开
     */
    public boolean isCanOpenPurifier() {
        // True only when head key is 0, power key 1, SOS key 1 and battery state 0 together; a
        // battery state of 1 alone makes it false. The four reads are separate proxy calls.
        return mRobotState.getHeadKeyState() == 0 && mRobotState.getPowerKeyState() == 1
                && mRobotState.getSosKeyState() == 1
                && mRobotState.getBatteryState() == 0;
    }


    public int getChargingPileVoltage() {
        return mRobotState.getChargingPileVoltage();
    }

    public int getChargingPileElectric() {
        return mRobotState.getChargingPileElectric();
    }

    public int getChargingPileLimit() {
        return mRobotState.getChargingPileLimit();
    }


    /**
     * 启动通知机器人，启动后持续通知机器人，直至调用stopNotifyRobotState方法才停止通知
     *
     * @param robotStateIndex 机器人状态码
     * @param newNotifyState  发给机器人的值
     */
    public void startNotifyRobotState(int robotStateIndex, int newNotifyState) {
        // Keeps at most one running loop per index in notifyRunnableArray. The first call builds a
        // loop with the current binder, possibly null and updated on connect, and starts it on the
        // pool.
        NotifyRobotStateRunnable notifyRunnable = notifyRunnableArray.get(robotStateIndex);
        if (null == notifyRunnable) {
            NotifyRobotStateRunnable mRunnable = new NotifyRobotStateRunnable(robotConnect, robotStateIndex, newNotifyState);
            getExecutorService().execute(mRunnable);
            // Stored so stopNotifyRobotState and updateRobotNotifyConnect can reach the running
            // loop.
            notifyRunnableArray.append(robotStateIndex, mRunnable);
        } else {
            int notifyState = notifyRunnable.getNotifyState();
            // An unchanged value leaves the loop as is; a new value is picked up on the loop's
            // next pass, within about 500 ms.
            if (notifyState != newNotifyState) {
                notifyRunnable.setNotifyState(newNotifyState);
            }
        }
    }

    public void startNotifyRobotStateOnlyOnce(int robotStateIndex, int newNotifyState) {

        // Built with onlyOnce, sent once and not stored, so it cannot be stopped or updated and
        // uses the binder held right now.
        NotifyRobotStateRunnable mRunnable = new NotifyRobotStateRunnable(robotConnect, robotStateIndex, newNotifyState, true);
        getExecutorService().execute(mRunnable);
    }


    /**
     * 停止通知机器人，当调用此方法后会发送一次信号，信号内包含使用者传入的stopState值
     *
     * @param robotStateIndex 机器人状态码
     * @param stopState       停止发送时传给机器人的状态码，一般用此状态码区分停止发送与一般发送
     */
    public void stopNotifyRobotState(int robotStateIndex, int stopState) {
        // stopNotify sends one final message with stopState, then the entry is removed so the next
        // start makes a fresh loop. Example: exitDance after enterDance sends 303/0 once;
        // exitDance alone sends nothing.
        NotifyRobotStateRunnable notifyRunnable = notifyRunnableArray.get(robotStateIndex);
        if (null != notifyRunnable) {
            notifyRunnable.stopNotify(stopState);
            notifyRunnableArray.remove(robotStateIndex);
        }
    }

    /**
     * 启动通知机器人，启动后持续通知机器人，直至调用stopNotifyRobotStateString方法才停止通知
     *
     * @param robotStateIndex 机器人状态码
     * @param newNotifyState  发给机器人的值
     */
    public void startNotifyRobotStateString(int robotStateIndex, String newNotifyState) {
        // Same scheme as startNotifyRobotState, but the value is a string and the loop sends on
        // message index 104 instead of 101.
        NotifyRobotStringRunnable notifyRobotStringRunnable = notifyRunnableStringArray.get(robotStateIndex);
        if (null == notifyRobotStringRunnable) {
            NotifyRobotStringRunnable mRunnable = new NotifyRobotStringRunnable(robotConnect, robotStateIndex, newNotifyState);
            getExecutorService().execute(mRunnable);
            notifyRunnableStringArray.append(robotStateIndex, mRunnable);
        } else {
            String notifyState = notifyRobotStringRunnable.getNotifyState();
            // The comparison is by reference, so an equal but distinct string also replaces the
            // value; what gets sent is the same either way.
            if (notifyState != newNotifyState) {
                notifyRobotStringRunnable.setNotifyState(newNotifyState);
            }
        }
    }

    public void startNotifyRobotStateStringOnlyOnce(int robotStateIndex, String newNotifyState) {
        NotifyRobotStringRunnable mRunnable = new NotifyRobotStringRunnable(robotConnect, robotStateIndex, newNotifyState, true);
        getExecutorService().execute(mRunnable);
    }

    /**
     * 停止通知机器人，当调用此方法后会发送一次信号，信号内包含使用者传入的stopState值
     *
     * @param robotStateIndex 机器人状态码
     * @param stopState       停止发送时传给机器人的状态码，一般用此状态码区分停止发送与一般发送
     */
    public void stopNotifyRobotStateString(int robotStateIndex, String stopState) {
        NotifyRobotStringRunnable notifyRunnable = notifyRunnableStringArray.get(robotStateIndex);
        if (null != notifyRunnable) {
            notifyRunnable.stopNotify(stopState);
            notifyRunnableStringArray.remove(robotStateIndex);
        }
    }

    public String getToken() {
        return mRobotState.getToken();
    }

    public void setToken(String token) {
        // Token, AES key and time difference are written through the proxy only; this class sends
        // nothing for them.
        mRobotState.setToken(token);
    }

    public String getAesKey() {
        return mRobotState.getAESKey();
    }

    public void setAESKey(String aesKey) {
        mRobotState.setAESKey(aesKey);
    }

    public long getRobotTimeDifference() {
        return mRobotState.getTimeDifference();
    }

    public void setTimeDifference(long timeDifference) {
        mRobotState.setTimeDifference(timeDifference);
    }

    public String getPublicKey() {
        return mRobotState.getPublicKey();
    }

    public void setPublicKey(String publicKey) {
        // Unlike setToken, the public key is sent to the robot as one index 328 string message.
        startNotifyRobotStateStringOnlyOnce(328, publicKey);
    }

    public int getInteractiveState() {
        return mRobotState.getInteractiveState();
    }

    public void setInteractiveState(int meshState) {
        // Sends 331 with the state once; getInteractiveState reads back through the proxy.
        startNotifyRobotStateOnlyOnce(331, meshState);
    }

    public void disableWheel() {
        // Keeps sending 701/1 until enableWheel sends 701/0 and ends the loop.
        startNotifyRobotState(701, 1);
    }

    public void enableWheel() {
        stopNotifyRobotState(701, 0);
    }

    public void registerWheelSwitchChangeListener(OnRobotStateChangeListener mChangeListener) {
        registerOnRobotStateChangeListener(701, mChangeListener);
    }

    public void unRegisterWheelSwitchChangeListener(OnRobotStateChangeListener mChangeListener) {
        unRegisterOnRobotStateChangeListener(701, mChangeListener);
    }


    /**
     * Background sender for one index: each pass packs index and value into eight big-endian bytes
     * and sends them as a message with index 101, then sleeps 500 ms. It runs until stopNotify or
     * cancelNotify clears isNotify, or after one pass when onlyOnce.
     */
    public class NotifyRobotStateRunnable implements Runnable {

        private static final long NOTIFY_TIME = 500;
        /**
         * Volatile so a binder swapped in from the main thread by updateRobotNotifyConnect is seen
         * by the looping thread.
         */
        private volatile IRobotConnect mNotifyConnect;
        private int robotStateIndex;
        private int notifyState;
        /**
         * Cleared by stopNotify or cancelNotify; the loop checks it before and after sending and
         * before each new pass.
         */
        private boolean isNotify = true;
        /**
         * When true the loop exits after its first send and sleep, so the pool thread stays busy
         * for about 500 ms.
         */
        private boolean onlyOnce = false;


        public NotifyRobotStateRunnable(IRobotConnect mNotifyConnect, int robotStateIndex, int notifyState) {
            this.mNotifyConnect = mNotifyConnect;
            this.robotStateIndex = robotStateIndex;
            this.notifyState = notifyState;

        }

        public NotifyRobotStateRunnable(IRobotConnect mNotifyConnect, int robotStateIndex, int notifyState, boolean onlyOnce) {
            this.mNotifyConnect = mNotifyConnect;
            this.robotStateIndex = robotStateIndex;
            this.notifyState = notifyState;
            this.onlyOnce = onlyOnce;
        }

        public void updateRobotNotifyConnect(IRobotConnect mNotifyConnect) {
            this.mNotifyConnect = mNotifyConnect;
        }

        @Override
        public void run() {
            while (isNotify) {
                // Bytes 0 to 3 hold robotStateIndex and 4 to 7 notifyState, most significant
                // first. Example: index 303 with state 1 gives 00 00 01 2F 00 00 00 01.
                byte[] data = new byte[8];
                data[0] = (byte) (robotStateIndex >> 24);
                data[1] = (byte) (robotStateIndex >> 16);
                data[2] = (byte) (robotStateIndex >> 8);
                data[3] = (byte) robotStateIndex;

                data[4] = (byte) (notifyState >> 24);
                data[5] = (byte) (notifyState >> 16);
                data[6] = (byte) (notifyState >> 8);
                data[7] = (byte) notifyState;

                // Checked again after packing so a stop arriving meanwhile does not produce one
                // more message after stopNotify's final one.
                if (!isNotify) {
                    break;
                }

                try {
                    // Without a binder the pass sends nothing but still sleeps, so the loop keeps
                    // polling until a connection is handed in.
                    if (null != mNotifyConnect) {
                        RobotMessage robotMessage = new RobotMessage();
                        robotMessage.setSendTimeStamp(System.currentTimeMillis());
                        robotMessage.setIdentifier(packageName);
                        robotMessage.setIndex(101);
                        robotMessage.setData(data);
                        mNotifyConnect.executeTask(packageName, robotMessage);
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                if (!isNotify) {
                    break;
                }
                // The 500 ms sleep sets the resend rate; onlyOnce is tested after it, so a
                // one-shot also waits before its thread is freed.
                SystemClock.sleep(NOTIFY_TIME);

                if (onlyOnce) {
                    break;
                }
            }
        }

        public int getRobotStateIndex() {
            return robotStateIndex;
        }

        /**
         * Changes the index for later passes; stopNotifyRobotState still finds the loop under the
         * key it was stored with.
         */
        public void setRobotStateIndex(int robotStateIndex) {
            this.robotStateIndex = robotStateIndex;
        }

        public void setNotifyState(int notifyState) {
            this.notifyState = notifyState;
        }

        public void cancelNotify() {
            // Ends the loop without the final stop message that stopNotify sends, and leaves any
            // array entry in place.
            this.isNotify = false;
        }

        public void stopNotify(int stopState) {
            // isNotify is cleared before sending so the loop stops resending; the final message
            // uses the same layout with stopState in bytes 4 to 7, so -1 gives FF FF FF FF there.
            isNotify = false;
            byte[] data = new byte[8];
            data[0] = (byte) (robotStateIndex >> 24);
            data[1] = (byte) (robotStateIndex >> 16);
            data[2] = (byte) (robotStateIndex >> 8);
            data[3] = (byte) robotStateIndex;

            data[4] = (byte) (stopState >> 24);
            data[5] = (byte) (stopState >> 16);
            data[6] = (byte) (stopState >> 8);
            data[7] = (byte) stopState;
            try {
                // Runs on the caller's thread, so this binder call is made synchronously there
                // rather than on the pool.
                if (null != mNotifyConnect) {
                    RobotMessage robotMessage = new RobotMessage();
                    robotMessage.setSendTimeStamp(System.currentTimeMillis());
                    robotMessage.setIdentifier(packageName);
                    robotMessage.setIndex(101);
                    robotMessage.setData(data);
                    mNotifyConnect.executeTask(packageName, robotMessage);
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public int getNotifyState() {
            return notifyState;
        }
    }

    /**
     * String counterpart of NotifyRobotStateRunnable: the payload is the four-byte index followed
     * by the string's bytes, sent with message index 104 every 500 ms.
     */
    public class NotifyRobotStringRunnable implements Runnable {

        private static final long NOTIFY_TIME = 500;
        private volatile IRobotConnect mNotifyConnect;
        private int robotStateIndex;
        private String notifyState;
        private boolean isNotify = true;
        private boolean onlyOnce = false;

        public NotifyRobotStringRunnable(IRobotConnect mNotifyConnect, int robotStateIndex, String notifyState) {
            this.mNotifyConnect = mNotifyConnect;
            this.robotStateIndex = robotStateIndex;
            this.notifyState = notifyState;

        }

        public NotifyRobotStringRunnable(IRobotConnect mNotifyConnect, int robotStateIndex, String notifyState, boolean onlyOnce) {
            this.mNotifyConnect = mNotifyConnect;
            this.robotStateIndex = robotStateIndex;
            this.notifyState = notifyState;
            this.onlyOnce = onlyOnce;
        }

        public void updateRobotNotifyConnect(IRobotConnect mNotifyConnect) {
            this.mNotifyConnect = mNotifyConnect;
        }

        @Override
        public void run() {
            while (isNotify) {
                // getBytes uses the default charset and is redone each pass, so setNotifyState
                // takes effect next pass. Example: index 328 with "ab" gives 00 00 01 48 61 62; an
                // empty string gives just the index bytes.
                byte[] stateBytes = notifyState.getBytes();
                byte[] data = new byte[stateBytes.length + 4];
                data[0] = (byte) (robotStateIndex >> 24);
                data[1] = (byte) (robotStateIndex >> 16);
                data[2] = (byte) (robotStateIndex >> 8);
                data[3] = (byte) robotStateIndex;

                System.arraycopy(stateBytes, 0, data, 4, stateBytes.length);

                if (!isNotify) {
                    break;
                }

                try {
                    if (null != mNotifyConnect) {
                        RobotMessage robotMessage = new RobotMessage();
                        robotMessage.setSendTimeStamp(System.currentTimeMillis());
                        robotMessage.setIdentifier(packageName);
                        robotMessage.setIndex(104);
                        robotMessage.setData(data);
                        mNotifyConnect.executeTask(packageName, robotMessage);
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                if (!isNotify) {
                    break;
                }
                SystemClock.sleep(NOTIFY_TIME);

                if (onlyOnce) {
                    break;
                }
            }
        }

        public int getRobotStateIndex() {
            return robotStateIndex;
        }

        public void setRobotStateIndex(int robotStateIndex) {
            this.robotStateIndex = robotStateIndex;
        }

        public void setNotifyState(String notifyState) {
            this.notifyState = notifyState;
        }

        public void cancelNotify() {
            this.isNotify = false;
        }

        public void stopNotify(String stopState) {
            isNotify = false;
            // A null stopState throws here after isNotify is already cleared, so the loop still
            // stops but no final message goes out.
            byte[] stateBytes = stopState.getBytes();
            byte[] data = new byte[stateBytes.length + 4];
            data[0] = (byte) (robotStateIndex >> 24);
            data[1] = (byte) (robotStateIndex >> 16);
            data[2] = (byte) (robotStateIndex >> 8);
            data[3] = (byte) robotStateIndex;

            System.arraycopy(stateBytes, 0, data, 4, stateBytes.length);

            try {
                if (null != mNotifyConnect) {
                    RobotMessage robotMessage = new RobotMessage();
                    robotMessage.setSendTimeStamp(System.currentTimeMillis());
                    robotMessage.setIdentifier(packageName);
                    robotMessage.setIndex(104);
                    robotMessage.setData(data);
                    mNotifyConnect.executeTask(packageName, robotMessage);
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public String getNotifyState() {
            return notifyState;
        }
    }

    /**
     * Holds only continuous int loops, one per index; one-shot runnables never enter it.
     */
    private SparseArray<NotifyRobotStateRunnable> notifyRunnableArray = new SparseArray<>();

    /**
     * Continuous string loops, keyed apart from the int loops, so one index can have one loop of
     * each kind.
     */
    private SparseArray<NotifyRobotStringRunnable> notifyRunnableStringArray = new SparseArray<>();

    private ThreadPoolExecutor executorService;

    /**
     * Created lazily under this object's lock. With a SynchronousQueue each submit goes to an idle
     * thread or starts a new one, so tasks never wait; three threads stay alive and extras exit
     * after 10 idle seconds, while each continuous loop holds a thread until stopped.
     */
    public synchronized ExecutorService getExecutorService() {
        if (executorService == null)
            executorService = new ThreadPoolExecutor(
                    3,
                    Integer.MAX_VALUE,
                    10,
                    TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>()
            );
        return executorService;
    }

    /**
     * 解析接收到的机器人消息
     */
    private void parseReceiveRobotMessage(RobotMessage robotMessage) {
        // Every incoming message goes straight to the handler; nothing is parsed on the binder
        // thread.
        notifyReceiveRobotMessageListener(robotMessage);
    }

    /**
     * 大端序4字节转int
     */
    private int bytesToInt(byte[] bytes) {
        // Reads only the first four bytes, most significant first: 00 00 01 2C gives 300 and FF FF
        // FF FE gives -2. Extra bytes are ignored; a shorter array throws, which BaseHandler
        // catches.
        int value = (bytes[0] & 0xFF) << 24;
        value |= (bytes[1] & 0xFF) << 16;
        value |= (bytes[2] & 0xFF) << 8;
        value |= bytes[3] & 0xFF;
        return value;
    }


    public static String format(int i) {
        // The last two hex digits of i, like the other format helpers. 5 gives "05", 255 gives
        // "ff", 256 gives "00" and -1 gives "ff".
        String s = Integer.toHexString(i);
        int l = s.length();
        if (l == 1) {
            return "0" + s;
        }
        return s.substring(l - 2, l);
    }

    /**
     * Inverse of bytesToInt: 303 gives {0x00, 0x00, 0x01, 0x2F} and -1 gives four 0xFF bytes.
     */
    public byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        src[0] = (byte) ((value >> 24) & 0xFF);
        src[1] = (byte) ((value >> 16) & 0xFF);
        src[2] = (byte) ((value >> 8) & 0xFF);
        src[3] = (byte) (value & 0xFF);
        return src;
    }

    /**
     * 通过消息机制，通知机器人消息到程序主线程
     */
    private void notifyReceiveRobotMessageListener(RobotMessage robotMessage) {
        // Message.obtain reuses a pooled message; what carries the index for the switch in
        // handleMessage and obj the whole RobotMessage, and messages are handled in arrival order
        // on the handler's looper.
        Message message = Message.obtain();
        message.what = robotMessage.getIndex();
        message.obj = robotMessage;
        mHandler.sendMessage(message);
    }

    private void handleMessage(Message msg) {
        RobotMessage robotMessage = (RobotMessage) msg.obj;
        // Looked up before the switch so case 5, case 122 and default can all use the list.
        List<OnRobotStateChangeListener> onRobotStateChangeListeners = mRobotStateChangeListenerGroup.get(msg.what);

        switch (msg.what) {
            case 5:
                if (null != mOnGetBatteryStateCallBack) {
                    int stateNew = bytesToInt(robotMessage.getData());
                    // 0 and 5 mean power off may proceed, 1 to 4 mean it may not; the callback is
                    // cleared even for other values.
                    if (stateNew == 0 || stateNew == 5) {
                        mOnGetBatteryStateCallBack.powerOffSuccess();
                    } else if (stateNew == 1 || stateNew == 2 || stateNew == 3 || stateNew == 4) {
                        mOnGetBatteryStateCallBack.powerOffFail();
                    }
                    mOnGetBatteryStateCallBack = null;
                    // Unsubscribes 5 only when no state listener still needs it.
                    if (null == onRobotStateChangeListeners || onRobotStateChangeListeners.size() == 0) {
                        try {
                            robotConnect.removeRobotMessageListener(packageName, 5);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // State listeners on 5 are served after the one-shot callback, with the same
                // decoded value.
                if (null != onRobotStateChangeListeners && onRobotStateChangeListeners.size() != 0) {
                    for (int i = 0; i < onRobotStateChangeListeners.size(); i++) {
                        OnRobotStateChangeListener mOnRobotStateChangeListener = onRobotStateChangeListeners.get(i);
                        mOnRobotStateChangeListener.onRobotSateChange(msg.what, bytesToInt(robotMessage.getData()));
                    }
                }
                break;

            case 15:
                if (null != mOnHeadStateChangeListener) {
                    int state = bytesToInt(robotMessage.getData());
                    // 0 means stop, 1 moving and a negative value an error; other positive values
                    // reach no callback, and the wing and wheel cases below follow the same rule.
                    if (state == 0) {
                        mOnHeadStateChangeListener.onHeadStop();
                    } else if (state == 1) {
                        mOnHeadStateChangeListener.onHeadMoving();
                    } else if (state < 0) {
                        mOnHeadStateChangeListener.onError(state);
                    }
                }
                break;

            case 16:
                if (null != mOnWingStateChangeListener) {
                    int state = bytesToInt(robotMessage.getData());
                    if (state == 0) {
                        mOnWingStateChangeListener.onWingStop(OnWingStateChangeListener.WING_PART_LEFT);
                    } else if (state == 1) {
                        mOnWingStateChangeListener.onWingMoving(OnWingStateChangeListener.WING_PART_LEFT);
                    } else if (state < 0) {
                        mOnWingStateChangeListener.onError(OnWingStateChangeListener.WING_PART_LEFT, state);
                    }
                }
                break;

            case 17:
                if (null != mOnWingStateChangeListener) {
                    int state = bytesToInt(robotMessage.getData());
                    if (state == 0) {
                        mOnWingStateChangeListener.onWingStop(OnWingStateChangeListener.WING_PART_RIGHT);
                    } else if (state == 1) {
                        mOnWingStateChangeListener.onWingMoving(OnWingStateChangeListener.WING_PART_RIGHT);
                    } else if (state < 0) {
                        mOnWingStateChangeListener.onError(OnWingStateChangeListener.WING_PART_RIGHT, state);
                    }
                }
                break;

            case 18:
                if (null != mOnWheelStateChangeListener) {
                    int state = bytesToInt(robotMessage.getData());
                    if (state == 0) {
                        mOnWheelStateChangeListener.onWheelStop(OnWheelStateChangeListener.WHEEL_PART_LEFT);
                    } else if (state == 1) {
                        mOnWheelStateChangeListener.onWheelMoving(OnWheelStateChangeListener.WHEEL_PART_LEFT);
                    } else if (state < 0) {
                        mOnWheelStateChangeListener.onError(OnWheelStateChangeListener.WHEEL_PART_LEFT, state);
                    }
                }
                break;

            case 19:
                if (null != mOnWheelStateChangeListener) {
                    int state = bytesToInt(robotMessage.getData());
                    if (state == 0) {
                        mOnWheelStateChangeListener.onWheelStop(OnWheelStateChangeListener.WHEEL_PART_RIGHT);
                    } else if (state == 1) {
                        mOnWheelStateChangeListener.onWheelMoving(OnWheelStateChangeListener.WHEEL_PART_RIGHT);
                    } else if (state < 0) {
                        mOnWheelStateChangeListener.onError(OnWheelStateChangeListener.WHEEL_PART_RIGHT, state);
                    }
                }
                break;

            case 20:
                // The sink stays set, so every later index 20 message is delivered too.
                if (null != mAutoCheckResult) {
                    mAutoCheckResult.onResult(robotMessage.getData());
                }
                break;

            case 102:
                if (groupManager != null) {
                    groupManager.dispatchListenerData(robotMessage.getData(), robotMessage.getIdentifier());
                }
                if (danceManager != null) {
                    danceManager.dispatchListenerData(robotMessage.getData(), robotMessage.getIdentifier());
                }
                break;

            case 104:
                if (null != mOnObstacleResultListener) {
                    mOnObstacleResultListener.onHasObstacle();
                }
                break;

            case 108:
                if (null != mOnGetCameraParamsCallBack) {
                    mOnGetCameraParamsCallBack.onGetCameraParams(robotMessage.getData());
                }
                break;

            case 109:
                if (null != mOnGetUltrasonicCallBack) {
                    mOnGetUltrasonicCallBack.onGetUltrasonic(robotMessage.getData());
                }
                break;

            case 110:
                if (null != mOnGetInfraredCallBack) {
                    mOnGetInfraredCallBack.onGetInfrared(robotMessage.getData());
                }
                // 110 goes to both the callback and the infrared manager when both exist, callback
                // first.
                if (infraredManager != null) {
                    infraredManager.dispatchInfraredData(110, robotMessage.getData());
                }
                break;

            case 112:
                if (null != mOnRobotGetWheelParamsListener) {
                    mOnRobotGetWheelParamsListener.onRobotGetWheelParams();
                }
                break;

            case 113:
                if (null != mOnRobotGetCameraParamsListener) {
                    mOnRobotGetCameraParamsListener.onRobotGetCameraParams();
                }
                break;

            case 114:
                if (null != mOnRobotGetInfraredParamsListener) {
                    mOnRobotGetInfraredParamsListener.onRobotGetInfraredParams();
                }
                break;

            case 161:
                if (null != mOnRobotGetWheelDemarcateParamsListener) {
                    mOnRobotGetWheelDemarcateParamsListener.onRobotGetWheelDemarcateParams(robotMessage.getData());
                }
                break;

            case 330:
                if (null != mOnChargingStateCallBack) {
                    int stateNew = bytesToInt(robotMessage.getData());
                    mOnChargingStateCallBack.onCharge(stateNew);
                    // Cleared before unsubscribing so any further 330 message already queued is
                    // dropped.
                    mOnChargingStateCallBack = null;
                    if (null != robotConnect) {
                        try {
                            robotConnect.removeRobotMessageListener(packageName, 330);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case 127:
                if (null != mOnGetDiagnosisCmdCallBack) {
                    mOnGetDiagnosisCmdCallBack.onGetDiagnosisCmd(robotMessage.getData());
                }
                break;

            case 169:
                if (null != mOnGetOriginalUltrasonicCallBack) {
                    mOnGetOriginalUltrasonicCallBack.onGetOriginalUltrasonic(robotMessage.getData());
                }
                break;
            case 200: {
                // Listeners are called first, then navigationManager, each with the same raw
                // bytes.
                List<OnReceiveRobotDataListener> onReceiveRobotDataListeners = mReceiveRobotDataListenerGroup.get(msg.what);
                if (null != onReceiveRobotDataListeners && onReceiveRobotDataListeners.size() != 0) {
                    for (int i = 0; i < onReceiveRobotDataListeners.size(); i++) {
                        OnReceiveRobotDataListener mOnReceiveRobotDataListener = onReceiveRobotDataListeners.get(i);
                        mOnReceiveRobotDataListener.onReceiverData(msg.what, robotMessage.getData());
                    }
                }
                if (navigationManager != null) {
                    navigationManager.dispatchRobotData(robotMessage.getData());
                }
                break;
            }
            case 203:
                if (navigationManager != null) {
                    // 203 and 205 are decoded to an int before dispatch, unlike 200, which passes
                    // raw bytes.
                    navigationManager.dispatchNavigationState(bytesToInt(robotMessage.getData()));
                }
                break;

            case 205:
                if (navigationManager != null) {
                    navigationManager.dispatchNavigationFailState(bytesToInt(robotMessage.getData()));
                }
                break;

            case 201:
                if (chargingPileManager != null) {
                    chargingPileManager.dispatchRobotData(robotMessage.getData());
                }
                break;

            case 320:
            case 322:
            case 323:
                // The index is passed along so infraredManager can tell 320, 322 and 323 apart.
                if (infraredManager != null) {
                    infraredManager.dispatchInfraredData(msg.what, robotMessage.getData());
                }
                break;
            case 122: {
                // State 1 stores the current time in mRobotState and in shared preferences under a
                // fixed key; the block then falls through to default so listeners on 122 are still
                // called.
                int state = bytesToInt(robotMessage.getData());
                if (state == 1) {
                    mRobotState.setProjectorHotCloseTime(System.currentTimeMillis());
                    PreferencesUtils.putLong(mContext, "projector_hot_close_preferences_key", System.currentTimeMillis());
                }
            }
            // 继续分发给状态监听者
            default:
                // Every index without its own case lands here and goes to its listener list, if
                // any; indexes with a case other than 5 and 122 never reach state listeners.
                if (null != onRobotStateChangeListeners && onRobotStateChangeListeners.size() != 0) {
                    for (int i = 0; i < onRobotStateChangeListeners.size(); i++) {
                        OnRobotStateChangeListener mOnRobotStateChangeListener = onRobotStateChangeListeners.get(i);
                        mOnRobotStateChangeListener.onRobotSateChange(msg.what, bytesToInt(robotMessage.getData()));
                    }
                }
                break;
        }
    }

    /**
     * Holds the manager weakly so queued messages do not keep it alive; once it is collected,
     * messages do nothing.
     */
    private static class BaseHandler extends Handler {
        private final WeakReference<RobotManager> mManagerReference;

        public BaseHandler(RobotManager manager) {
            mManagerReference = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any exception from a listener or from decoding is printed and swallowed so one bad
            // message does not stop the looper; later listeners in the same list miss that
            // message.
            try {

                RobotManager manager = mManagerReference.get();
                if (manager != null) {
                    manager.handleMessage(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取进程名
     *
     * @param pid
     * @return processname
     */
    public static String getProcessName(Context cxt, int pid) {
        // Scans running processes for the pid; returns null when the list is null or nothing
        // matches, which lets the constructor go on with full setup.
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
}
