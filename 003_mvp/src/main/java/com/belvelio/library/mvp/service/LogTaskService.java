/*
 * Runs as a started, unbound service that hands log requests arriving in intents to the shared
 * ALiYunLog instance, which onCreate fetches before any onStartCommand uses it. An intent with the
 * exception extra becomes a crash entry that is posted at once. Otherwise, an intent with a topic
 * extra is sent as a topic and content report.
 */
package com.belvelio.library.mvp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.belvelio.library.mvp.utils.ALiYunLog;

public class LogTaskService extends Service {
	private final String TAG = getClass().getSimpleName() + hashCode();
	private ALiYunLog mLogTask;
	public static final String Exception_Content = "Exception";
	public static final String COLLECT_TOPIC = "COLLECT_TOPIC";
	public static final String COLLECT_CONTENT = "COLLECT_CONTENT";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		if (intent.hasExtra(Exception_Content)) {
			mLogTask.add("Exception", intent.getStringExtra(Exception_Content)).post();
		} else if (intent.hasExtra(COLLECT_TOPIC)) {
			mLogTask.report(intent.getStringExtra(COLLECT_TOPIC), intent.getStringExtra(COLLECT_CONTENT));
		}
		// Not sticky, so the system does not restart the service with a null intent after killing
		// it.
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mLogTask = ALiYunLog.getInstance(getBaseContext());

	}

}
