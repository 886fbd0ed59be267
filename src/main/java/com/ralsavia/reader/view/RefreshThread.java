package com.ralsavia.reader.view;

import com.ralsavia.reader.util.FileUtils;

import app.reader4.ReaderApplication;

/**
 * Checks if the device is connected and the advertisement url given is valid then
 * refresh the advertisement.
 *
 */
class RefreshThread extends Thread {
	
	final PPAdView owner;
	final String url;
	final PPAdView adView;
	
	RefreshThread(PPAdView owner, String url, PPAdView adView) {
		super();
		this.owner = owner;
		this.url = url;
		this.adView = adView;
	}
	
	@Override
	public void run() {			
		// Only a connected device with a valid URL reloads; otherwise the cycle is rescheduled
		// after refreshSecs without touching the page.
		if (ReaderApplication.getApp().isConnected() && FileUtils.isValidUrl(this.url)) {
			ReaderApplication.postToMainThread(new RefreshRunnable(this));			
		} else {
			this.adView.loadAd(this.owner.refreshSecs);
		}
	}
};
