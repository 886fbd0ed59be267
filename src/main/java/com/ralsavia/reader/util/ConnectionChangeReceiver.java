/*
 * Handles connectivity broadcasts by checking the application's connection state and sending a
 * local broadcast with an online or offline action. Going online first starts a minimum-priority
 * background thread that refreshes the IssueFiles singleton. The online broadcast then goes out
 * without waiting for that refresh to finish.
 */
package com.ralsavia.reader.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.pdfcache.IssueFiles;
import app.reader4.ReaderApplication;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	private static void refreshData(Context context) {

		Runnable refresher = new Runnable() {
			@Override
			public void run() {
				IssueFiles.getInstance().refresh();
			}
		};
		Thread thread = new Thread(refresher);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	private void sendOfflineBroadcast(Context context) {
        broadcast(context,"com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOffline");
	};

	private void sendOnlineBroadcast(Context context) {
		refreshData(context);

		broadcast(context, "com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOnline");
	};

	private void broadcast(Context context, String action) {
		Intent intent = new Intent(action);
		// LocalBroadcastManager delivers the intent only to receivers registered within this app's
		// process.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ReaderApplication.getApp().isConnected())
			sendOnlineBroadcast(context);
		else
			sendOfflineBroadcast(context);
	}

}
