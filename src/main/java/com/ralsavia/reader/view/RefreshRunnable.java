package com.ralsavia.reader.view;

import android.util.Log;

/**
 * Advertising view refresher: reloads the web page. Posted to the main thread
 * by RefreshThread.
 *
 */
class RefreshRunnable implements Runnable {
	
	final RefreshThread thread;
	
	RefreshRunnable(RefreshThread thread) {
		this.thread = thread;
	}
	
	@Override
	public void run() {
		try {
			// A null webView, for example after setupAd was given a null url, is caught below and
			// turns into a retry.
			this.thread.owner.webView.loadUrl(thread.url);
		} catch(NullPointerException npe) {
			Log.w("Magstand", "PPAdView.refresh" + " - " + "an error occurred refreshing the adv ", npe);
			// The retry goes through loadAd, which then fails its own null check on webView.
			this.thread.adView.loadAd(this.thread.owner.refreshSecs);
		}
	}
};
