/*
 * Sends commands from the app to a speech service through ContentResolver.call on one fixed
 * provider URI, and never reads a result back. Each public method picks a method-name string and
 * sometimes builds a Bundle of arguments before making the call. The sleep/wake setters share one
 * method name, as do the control setters; the receiver tells these commands apart by a "type"
 * string in the Bundle. One lazily created shared instance keeps the application context, which
 * only the two register methods use. All other methods use the Context passed in. Only the
 * register methods catch failures and report them to a listener; every other call lets exceptions
 * propagate.
 */
package com.belvelio.library.speech;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

/**
 * Should be singleton class
 */
public class SpeechManager {
    public static final String TAG = "SpeechManager";
    /**
     * Application context from the first getInstance call. Only registerSpeechListener and
     * registerKeyListener read it.
     */
    private Context mContext;

    /**
     * Listener for speech registration, replaced on every registerSpeechListener call and notified
     * before that call returns.
     */
    private ISpeechRegisterResultListener registerSpeechListener;
    /**
     * Listener for key registration, kept separate so the two registrations never overwrite each
     * other's callback.
     */
    private ISpeechRegisterResultListener iSpeechRegisterResultListener;
    /**
     * Static and rewritten by the constructor with the package of the first context; elsewhere it
     * is only tested for null.
     */
    private static String PACKAGE_NAME = "";

    /**
     * Volatile so the unlocked read in getInstance never sees a partly constructed instance.
     */
    private static volatile SpeechManager mSpeechManager;

    /**
     * Every command in this class targets this single provider authority.
     */
    private Uri speechUri = Uri.parse("content://com.belvelio.speechlibrary.provider");
    private static final String METHOD_REGISTER = "registerSpeechSdk";
    private static final String METHOD_UN_REGISTER = "unRegisterSpeechSdk";

    private static final String METHOD_UN_REGISTER_KEY = "unRegisterKeySpeechSdk";
    private static final String METHOD_REGISTER_KEY = "registerKeySpeechSdk";
    private static final String METHOD_SET_DATA = "setData";

    /**
     * Carries five commands (3-minute, 45-second and 3-second sleep toggles, sleep, wake), each
     * picked by the "type" value below it.
     */
    private static final String METHOD_SET_EXTERNAL_MODE_SLEEP = "setExternalModeSleep";
    private static final String SET_IS_3M_SLEEP = "setIs3MSleep";
    private static final String SET_IS_45S_SLEEP = "setIs45SSleep";
    private static final String SET_IS_3S_SLEEP = "setIs3SSleep";
    private static final String GET_SLEEP_MANAGER = "getSleepManager";
    private static final String GET_WAKE_MANAGER = "getWakeManager";

    private static final String METHOD_CLOSE_DISCERN = "closeSpeechDiscern";
    private static final String METHOD_OPEN_DISCERN = "openSpeechDiscern";

    private static final String METHOD_SET_STATE_KEEP = "setKeepAppState";
    private static final String METHOD_CLEAR_STATE_EXIT = "clearExitAppState";

    private static final String METHOD_removeSpeechState = "removeSpeechState";
    private static final String METHOD_setExitAppState = "setExitAppState";
    private static final String METHOD_setKeepAppAlive = "setKeepAppAlive";

    private static final String METHOD_playExpression = "playExpression";
    private static final String METHOD_setKeepAppForeground = "setKeepAppForeground";
    ////--控制相关---///
    private static final String METHOD_SET_CONTROL_MANAGER = "controlManager";
    /**
     * Values of the "type" key sent with the controlManager method.
     */
    private static final String SET_CONTROL_TYPE_HEAD = "controlHead";
    private static final String SET_CONTROL_TYPE_MASK = "controlMask";
    private static final String SET_CONTROL_TYPE_TRAY = "controlTray";
    private static final String SET_CONTROL_TYPE_TIMING = "controlTiming";

    /**
     * 获取SpeechManager对象
     *
     * @param context 上下文
     * @return SpeechManager对象
     */
    public static SpeechManager getInstance(Context context) {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from building two instances. Later calls ignore
        // their context.
        if (mSpeechManager == null) {
            synchronized (SpeechManager.class) {
                if (mSpeechManager == null) {
                    mSpeechManager = new SpeechManager(context);
                }
            }
        }
        return mSpeechManager;
    }

    private SpeechManager(Context context) {
        // Holding the application context keeps the singleton from pinning an Activity.
        this.mContext = context.getApplicationContext();
        PACKAGE_NAME = context.getPackageName();
    }

    /**
     * 注册语音library监听。注册后可接收语音数据
     *
     * @param speechCallBack 注册结果回调
     */
    public void registerSpeechListener(ISpeechRegisterResultListener speechCallBack) {
        // If the guard returns early, the listener is never stored and no callback fires.
        if (PACKAGE_NAME == null || mContext == null) {
            return;
        }
        try {
            // Stored before the call so the catch block can report failure through the same
            // listener.
            registerSpeechListener = speechCallBack;
            // The returned Bundle is ignored, so success means only that the call did not throw;
            // the service's own answer is not checked.
            mContext.getContentResolver().call(speechUri, METHOD_REGISTER,
                    mContext.getBasePackageName(), null);
            if (registerSpeechListener != null) {
                registerSpeechListener.onRegisterSuccess();
            }
        } catch (Exception e) {
            // Any exception, for example an unknown provider, is swallowed here and surfaces only
            // as onRegisterFail.
            e.printStackTrace();
            if (registerSpeechListener != null) {
                registerSpeechListener.onRegisterFail();
            }
        }
    }

    /**
     * @param context 上下文
     */
    public void unRegisterSpeechListener(Context context) throws Exception {
        // Uses the given context rather than mContext, and lets exceptions reach the caller.
        context.getContentResolver().call(speechUri, METHOD_UN_REGISTER, context.getBasePackageName(), null);
    }

    /**
     * 注册语音按键监听，按键将返回到onKeyDown,onKeyUp,onKeyLongPress函数中
     */
    public void registerKeyListener(ISpeechRegisterResultListener speechCallBack) {
        if (PACKAGE_NAME == null || mContext == null) {
            return;
        }
        try {
            // Mirrors registerSpeechListener but sends the key registration method and reports to
            // the second listener field.
            iSpeechRegisterResultListener = speechCallBack;
            mContext.getContentResolver().call(speechUri, METHOD_REGISTER_KEY,
                    mContext.getBasePackageName(), null);
            if (iSpeechRegisterResultListener != null) {
                iSpeechRegisterResultListener.onRegisterSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (iSpeechRegisterResultListener != null) {
                iSpeechRegisterResultListener.onRegisterFail();
            }
        }
    }

    /**
     * 加载数据到语音中心
     *
     * @param json 数据内容
     */
    public void setData(Context context, String json) throws Exception {
        Bundle data = new Bundle();
        // The receiver reads the JSON text under the key "data".
        data.putString("data", json);
        context.getContentResolver().call(speechUri, METHOD_SET_DATA, context.getBasePackageName(), data);
    }

    /**
     * Passes getPackageName as the argument, while the methods that call the resolver directly
     * pass getBasePackageName. Exceptions are not caught here, so they reach callers that declare
     * no throws.
     */
    private void callSpeechServer(Context context, String methodName, Bundle bundle) {
        context.getContentResolver().call(speechUri, methodName, context.getPackageName(), bundle);
    }

    /**
     * 取消注册语音library按键监听
     */
    public void unregisterKeyListener(Context context) throws Exception {
        context.getContentResolver().call(speechUri, METHOD_UN_REGISTER_KEY, context.getBasePackageName(), null);
    }

    /**
     * 供各个模块初始化控制监听
     *
     * @param context
     * @throws Exception
     */
    public void initControlListener(Context context) throws Exception {
        // Uses the same method name as the control setters but sends no extras, which is the only
        // way the receiver can tell it apart.
        context.getContentResolver().call(speechUri, METHOD_SET_CONTROL_MANAGER, context.getBasePackageName(), null);
    }

    /**
     * 3分钟没有对话自动休眠
     *
     * @param context   上下文
     * @param is3MSleep true打开，false关闭
     */
    public void autoEnterSleepingWith3Min(Context context, boolean is3MSleep) {
        // Public wrappers like this one only forward to private builders further down, which
        // assemble the Bundle.
        autoEnterSleepWith3Min(context, is3MSleep);
    }

    /**
     * 45s未检测到人脸自动休眠
     *
     * @param context   上下文
     * @param is45sSleep true打开，false关闭
     */
    public void autoEnterSleepingWith45Sec(Context context, boolean is45sSleep) {
        autoEnterSleepWith45Sec(context, is45sSleep);
    }

    /**
     * 摸头3S触发休眠
     *
     * @param context 上下文
     * @param is3SSleep true打开，false关闭
     */
    public void touchHeadWith3SecForceEnterSleeping(Context context, boolean is3SSleep) {
        touchHeadWith3SecForceEnterSleep(context, is3SSleep);
    }

    /**
     * 语音进入浅睡眠
     *
     * @param context 上下文
     * @param isNeedSay 是否需要说话
     * @param text 返回语音信息
     */
    public void lightSleeping(Context context, boolean isNeedSay, String text) {
        lightSleep(context, isNeedSay, text);
    }

    /**
     * 语音进入唤醒
     *
     * @param context 上下文
     * @param isSaySomeThing 是否需要说话
     * @param text 返回语音信息
     */
    public void awakening(Context context, boolean isSaySomeThing, String text) {
        awaken(context, isSaySomeThing, text);
    }

    /**
     * 头部控制设置
     *
     * @param context
     * @param check 状态
     */
    public void controlHead(Context context, boolean check) {
        setControlHead(context, check);
    }

    /**
     * 面罩控制设置
     *
     * @param context
     * @param check 状态
     */
    public void controlMask(Context context, boolean check) {
        setControlMask(context, check);
    }

    /**
     * 托盘控制设置
     *
     * @param context
     * @param check 状态
     */
    public void controlTray(Context context, boolean check) {
        setControlTray(context, check);
    }

    /**
     * 定时控制设置
     *
     * @param context
     * @param check 状态
     */
    public void controlTiming(Context context, boolean check) {
        setControlTiming(context, check);
    }

    /**
     * 语音注册结果回调接口
     */
    public interface ISpeechRegisterResultListener {
        /**
         * 注册结果回调函数
         */
        void onRegisterSuccess();

        void onRegisterFail();
    }

    /**
     * 关闭语音
     *
     * @param context 上下文
     * @throws Exception
     */
    public void closeSpeechDiscern(Context context) throws Exception {
        context.getContentResolver().call(speechUri, METHOD_CLOSE_DISCERN, context.getBasePackageName(), null);
    }

    /**
     * 打开语音识别
     *
     * @param context 上下文
     * @throws Exception
     */
    public void openSpeechDiscern(Context context) throws Exception {
        // Routed through callSpeechServer, so the argument is getPackageName rather than
        // getBasePackageName as in closeSpeechDiscern.
        callSpeechServer(context, METHOD_OPEN_DISCERN);
    }

    /**
     * 移除某个语音状态，reason表示状态码
     *
     * @param context
     * @throws Exception
     */
    public void removeSpeechState(Context context, int reason) throws Exception {
        // The arg slot carries the reason as decimal text instead of a package name; a reason of 3
        // is sent as "3".
        context.getContentResolver().call(speechUri, METHOD_removeSpeechState, String.valueOf(reason), null);
    }

    /**
     * 设置保持App的前后台状态
     */
    public void setKeepAppState(Context context) {
        callSpeechServer(context, METHOD_SET_STATE_KEEP);
    }

    /**
     * 设置退出App状态
     */
    private void setExitAppState(Context context) {
        callSpeechServer(context, METHOD_setExitAppState);
    }

    /**
     * 设置保持App存活
     */
    public void setKeepAppAlive(Context context) {
        callSpeechServer(context, METHOD_setKeepAppAlive);
    }

    /**
     * 设置保持App在前台
     */
    public void setKeepAppForeground(Context context) {
        callSpeechServer(context, METHOD_setKeepAppForeground);
    }

    /**
     * 清除退出App状态
     */
    private void clearExitAppState(Context context) {
        callSpeechServer(context, METHOD_CLEAR_STATE_EXIT);
    }

    /**
     * 头部播放语音所需的表情动画
     *
     * @param context
     */
    public void playExpression(Context context, int type) {
        Bundle bundle = new Bundle();
        // The receiver reads the animation selector from the int key "type".
        bundle.putInt("type", type);
        callSpeechServer(context, METHOD_playExpression, bundle);
    }

    /**
     * 停止头部播放语音所需的表情动画
     *
     * @param context
     */
    public void stopPlayExpression(Context context) {
        // Sends the same method name as playExpression but with null extras; the missing bundle is
        // the only difference the receiver sees.
        callSpeechServer(context, METHOD_playExpression);
    }

    /**
     * 将隐式Intent转换为显式Intent，仅当只匹配到一个Service时返回，否则返回null
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        // The flag 0 applies no extra filtering, so every service that matches the intent is
        // counted.
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        // Zero matches and more than one match both give null. For example, two installed services
        // answering the same action return null rather than guessing.
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        // The copy keeps the action, data and extras of the implicit intent; only the component is
        // added.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * Overload for commands that carry no arguments; the provider receives null extras.
     */
    private void callSpeechServer(Context context, String methodName) {
        callSpeechServer(context, methodName, null);
    }

    private void autoEnterSleepWith3Min(Context context, boolean is3MSleep) {
        Bundle data = new Bundle();
        // Each sleep toggle uses its own boolean key ("is3MSleep" here, "is45SSleep" and
        // "is3SSleep" below) alongside the shared "type" key.
        data.putBoolean("is3MSleep", is3MSleep);
        data.putString("type", SET_IS_3M_SLEEP);
        callSpeechServer(context, METHOD_SET_EXTERNAL_MODE_SLEEP, data);
    }

    private void autoEnterSleepWith45Sec(Context context, boolean is45sSleep) {
        Bundle data = new Bundle();
        data.putBoolean("is45SSleep", is45sSleep);
        data.putString("type", SET_IS_45S_SLEEP);
        callSpeechServer(context, METHOD_SET_EXTERNAL_MODE_SLEEP, data);
    }

    private void touchHeadWith3SecForceEnterSleep(Context context, boolean is3SSleep) {
        Bundle data = new Bundle();
        data.putBoolean("is3SSleep", is3SSleep);
        data.putString("type", SET_IS_3S_SLEEP);
        callSpeechServer(context, METHOD_SET_EXTERNAL_MODE_SLEEP, data);
    }

    private void lightSleep(Context context, boolean isNeedSay, String text) {
        Bundle data = new Bundle();
        // text may be null; putString stores the null, and the receiver gets null under "value".
        data.putString("value", text);
        data.putBoolean("isNeedSay", isNeedSay);
        data.putString("type", GET_SLEEP_MANAGER);
        callSpeechServer(context, METHOD_SET_EXTERNAL_MODE_SLEEP, data);
    }

    private void awaken(Context context, boolean isSaySomeThing, String text) {
        Bundle data = new Bundle();
        data.putString("value", text);
        // Same layout as lightSleep, but the flag key is "isSaySomeThing" and the type is
        // GET_WAKE_MANAGER.
        data.putBoolean("isSaySomeThing", isSaySomeThing);
        data.putString("type", GET_WAKE_MANAGER);
        callSpeechServer(context, METHOD_SET_EXTERNAL_MODE_SLEEP, data);
    }

    private void setControlHead(Context context, boolean check) {
        Bundle data = new Bundle();
        // All four control setters send the flag under "check" and differ only in the "type"
        // value.
        data.putBoolean("check", check);
        data.putString("type", SET_CONTROL_TYPE_HEAD);
        callSpeechServer(context, METHOD_SET_CONTROL_MANAGER, data);
    }

    private void setControlMask(Context context, boolean check) {
        Bundle data = new Bundle();
        data.putBoolean("check", check);
        data.putString("type", SET_CONTROL_TYPE_MASK);
        callSpeechServer(context, METHOD_SET_CONTROL_MANAGER, data);

    }

    private void setControlTray(Context context, boolean check) {
        Bundle data = new Bundle();
        data.putBoolean("check", check);
        data.putString("type", SET_CONTROL_TYPE_TRAY);
        callSpeechServer(context, METHOD_SET_CONTROL_MANAGER, data);
    }

    private void setControlTiming(Context context, boolean check) {
        Bundle data = new Bundle();
        data.putBoolean("check", check);
        data.putString("type", SET_CONTROL_TYPE_TIMING);
        callSpeechServer(context, METHOD_SET_CONTROL_MANAGER, data);
    }
}
