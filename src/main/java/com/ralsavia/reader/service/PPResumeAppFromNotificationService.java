/*
 * When started, reopens the reader from a notification only if no activity is currently tracked.
 * It launches the panel activity as a launcher-style entry, with an extra flag that marks the
 * notification as the origin. When an activity is already current, nothing is launched.
 */
package com.ralsavia.reader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.fragment.app.FragmentActivity;

import app.reader4.ReaderApplication;

public class PPResumeAppFromNotificationService extends Service {
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		FragmentActivity activity = ReaderApplication.getCurrentActivity();
		if(intent == null){
			stopSelf();
		}
		if (activity == null && intent != null) {
			Intent newIntent = new Intent(getApplication(), ReaderApplication.getPanelActivityClass());
			newIntent.setAction(Intent.ACTION_MAIN);
			newIntent.putExtra("PPApplication.launchAppFromNotification", true);
			newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK is needed because startActivity is called from a Service context, not from
			// an Activity.
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(newIntent);
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
