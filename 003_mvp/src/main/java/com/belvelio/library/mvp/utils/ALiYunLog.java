/*
 * Builds device-tagged log entries and uploads them through the Aliyun log SDK, using one
 * process-wide instance created by getInstance. The constructor opens the client and store, and
 * caches the app version, the package name, a crash topic and a device ID. add starts a fresh
 * group under the crash topic with the base fields, append adds more fields to it, and post
 * uploads it, so add must run before append and post. report builds and posts its own group in a
 * single call.
 */
package com.belvelio.library.mvp.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.aliyun.logsdk.LOGClient;
import com.aliyun.logsdk.Log;
import com.aliyun.logsdk.LogGroup;
import com.aliyun.logsdk.MyLogStore;

import java.lang.reflect.Method;

public final class ALiYunLog {
	/**
	 * 阿里云日志
	 */
	private static final String ENDPOINT = "robotapp.cn-beijing.log.aliyuncs.com";
	private static final String ACCESSKeyID = "YOUR_ACCESS_KEY_ID";
	private static final String ACCESSKeySecret = "YOUR_ACCESS_KEY_SECRET";
	private LOGClient myClient;
	private MyLogStore myLogStore;
	/**
	 * Static so that getID can read it; it is set only when the constructor receives a non-null
	 * context.
	 */
	private static Context mContext;
	private LogGroup logGroup;
	private Log mLog;
	private static final String CRASH_TAG = "CRASH_";
	private String app_version, id, packageName, crashName;
	/**
	 * Volatile, together with the synchronized getInstance, so every thread sees the one created
	 * instance.
	 */
	private static volatile ALiYunLog mALiYunLog;

	private ALiYunLog(Context mContext) {
		if (mContext == null) {
			android.util.Log.e("ALiYunLog", "context is null");
			return;
		}
		ALiYunLog.mContext = mContext;
		myClient = new LOGClient(ENDPOINT, ACCESSKeyID, ACCESSKeySecret);
		myLogStore = new MyLogStore(myClient, "robotapp", "app");
		try {
			// app版本号
			app_version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			packageName = mContext.getPackageName();
			String[] appName = packageName.split("\\.");
			// The last package segment, upper-cased, becomes the crash topic, e.g.
			// "com.belvelio.foo" gives "CRASH_FOO". If the package lookup throws, version, package
			// name and topic all stay null.
			crashName = CRASH_TAG + appName[appName.length - 1].toUpperCase();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		id = getID();

	}

	/**
	 * Prefers the ID stored under the preference key "number". Only when that is null or blank
	 * does it query the provider's first robot_info row for the robotNumber column. It returns
	 * null if the provider gives no cursor or no rows.
	 */
	private String getID() {
		String id = PreferencesUtils.getString(mContext, "number");
		if (id == null || id.trim().length() == 0) {
			ContentResolver contentResolver = mContext.getContentResolver();
			Uri uri = Uri.parse("content://com.belvelio.services.common/robot_info");
			Cursor cursor = contentResolver.query(uri, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					id = cursor.getString(cursor.getColumnIndex("robotNumber"));// 机器人编号
				}
				cursor.close();
			}
		}

		return id;
	}

	public ALiYunLog add(String title, String content) {
		initBaseLog();
		mLog.PutContent(title, content);
		return this;
	}

	/**
	 * Writes into the Log created by the most recent add or report, so one of them must have run
	 * first.
	 */
	public ALiYunLog append(String title, String content) {
		mLog.PutContent(title, content);
		return this;
	}

	public void post() {
		myLogStore.PostLog(logGroup);
	}

	/**
	 * 保存异常日志 设备信息 包名 版本号 机器人编号
	 */
	private void initBaseLog() {
		try {
			logGroup = new LogGroup(crashName, packageName);
			mLog = new Log();

			if (id == null) {
				id = getID();
			}
			if (id != null) {
				mLog.PutContent("ID", id);
			}
			mLog.PutContent("APP_VERSION", app_version);
			// 开发版本号
			mLog.PutContent("DEV_VERSION", android.os.Build.VERSION.SDK);
			// 手机型号
			mLog.PutContent("MODEL", android.os.Build.MODEL);
			mLog.PutContent("APP", packageName);
			mLog.PutContent("DISPLAY", android.os.Build.DISPLAY);
			try {
				// Reads a hidden system property by reflection; if that fails, the entry is still
				// kept, just without VERSION_ANDROID.
				Class<?> clazz = Class.forName("android.os.SystemProperties");
				Method method = clazz.getDeclaredMethod("get", String.class, String.class);
				String version_android = (String) method.invoke(null, "ro.product.display", "PHONE");
				mLog.PutContent("VERSION_ANDROID", version_android);
			} catch (Exception e) {
				e.printStackTrace();
			}
			logGroup.PutLog(mLog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike add, this uses the caller's topic instead of the crash topic, adds CONTENT and SERIAL
	 * fields, and posts immediately. Any exception is printed and swallowed.
	 */
	public void report(String topic, String content) {
		try {
			logGroup = new LogGroup(topic, packageName);
			mLog = new Log();
			mLog.PutContent("APP_VERSION", app_version);
			// 开发版本号
			mLog.PutContent("DEV_VERSION", android.os.Build.VERSION.SDK);
			// 手机型号
			mLog.PutContent("MODEL", android.os.Build.MODEL);
			mLog.PutContent("APP", packageName);
			mLog.PutContent("CONTENT", content);
			mLog.PutContent("SERIAL", android.os.Build.SERIAL);
			mLog.PutContent("DISPLAY", android.os.Build.DISPLAY);
			try {
				Class<?> clazz = Class.forName("android.os.SystemProperties");
				Method method = clazz.getDeclaredMethod("get", String.class, String.class);
				String version_android = (String) method.invoke(null, "ro.product.display", "PHONE");
				mLog.PutContent("VERSION_ANDROID", version_android);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (id == null) {
				id = getID();
			}
			if (id != null) {
				mLog.PutContent("ID", id);
			}
			logGroup.PutLog(mLog);
			post();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The context given on the first call is the only one ever used; later arguments are ignored.
	 */
	public static synchronized ALiYunLog getInstance(Context context) {
		if (mALiYunLog == null) {
			mALiYunLog = new ALiYunLog(context);
		}
		return mALiYunLog;
	}

}
