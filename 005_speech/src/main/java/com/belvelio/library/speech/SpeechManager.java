/*
 * Keeps one shared object per process that asks the content provider at a fixed URI to run a
 * register or unregister method, passing the caller's base package name. Registration catches any
 * exception and reports the outcome through a listener, while unregistration lets exceptions reach
 * its caller.
 */
package com.belvelio.library.speech;

import android.content.Context;
import android.net.Uri;

public class SpeechManager {

    public static final String TAG = "SpeechManager";
    private static String PACKAGE_NAME = "";
    private Context mContext;
    private Uri speechUri = Uri.parse("content://com.belvelio.speechlibrary.provider");
    /**
     * SpeechManager单例类
     */
    private static volatile SpeechManager mSpeechManager;

    /**
     * 方法名称
     */
    private static final String METHOD_REGISTER_KEY = "registerKeySpeechSdk";
    private static final String METHOD_UN_REGISTER_KEY = "unRegisterKeySpeechSdk";

    private ISpeechRegisterResultListener iSpeechRegisterResultListener;

    private SpeechManager(Context context) {
        // The application context is stored so the long-lived singleton does not hold on to an
        // Activity.
        this.mContext = context.getApplicationContext();
        PACKAGE_NAME = context.getPackageName();
    }

    /**
     * Double-checked locking on the volatile field builds the instance once, and a context passed
     * on later calls is ignored.
     */
    public static SpeechManager getInstance(Context context) {
        if (mSpeechManager == null) {
            synchronized (SpeechManager.class) {
                if (mSpeechManager == null) {
                    mSpeechManager = new SpeechManager(context);
                }
            }
        }
        return mSpeechManager;
    }

    /**
     * 注册。
     * @param callBack
     */
    public void registerKeyListener(ISpeechRegisterResultListener callBack) {
        if (PACKAGE_NAME == null || mContext == null) {
            return;
        }
        try {
            iSpeechRegisterResultListener  = callBack;
            // The provider's returned Bundle is ignored, so success means only that this call
            // returned without throwing.
            mContext.getContentResolver().call(
                    speechUri,
                    METHOD_REGISTER_KEY, mContext.getBasePackageName(), null);
            if (iSpeechRegisterResultListener != null){
                iSpeechRegisterResultListener.onRegisterSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
        if (iSpeechRegisterResultListener != null){
            iSpeechRegisterResultListener.onRegisterFail();
        }
        }
    }

    /**
     * 解除注册
     * @param context
     * @throws Exception
     */
    public void unregisterKeyListener(Context context) throws Exception {
        // Unlike registration, no listener is told of the outcome.
        context.getContentResolver().call(
                speechUri,
                METHOD_UN_REGISTER_KEY, context.getBasePackageName(), null);
    }

    public interface ISpeechRegisterResultListener{
        void onRegisterSuccess();
        void onRegisterFail();
    }
}
