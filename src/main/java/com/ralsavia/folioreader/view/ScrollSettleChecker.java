package com.ralsavia.folioreader.view;

import android.os.Handler;

/**
 * Polls the scroll position of a {@link StackHorScrollView}
 * until it stops changing.
 */
public class ScrollSettleChecker implements Runnable {
	
	/**
	 * The Handler binds to the looper of the constructing thread, so this must be created on the
	 * UI thread.
	 */
	private Handler handler = new Handler();
	private final StackHorScrollView scrollView;
	private int lastScrollY;
	private boolean running = false;
	
	public ScrollSettleChecker(StackHorScrollView scrollView) {
		this.scrollView = scrollView;
	}
	
	public boolean isRunning() {
		return running;
	}
	
	public void start() {
		lastScrollY = scrollView.getScrollY();
		running = true;
		scrollView.postOnAnimation(this);
	}
	
	public void stop() {
		running = false;
		scrollView.removeCallbacks(this);
	}

	/**
	 * Polls once per animation frame; the view is settled when two consecutive reads give the
	 * same scrollY.
	 */
	@Override
	public void run() {
		
		//Check scroller state
		int newScrollY = scrollView.getScrollY();
		
		if(newScrollY == lastScrollY) {
			stop();
			scrollView.onScrollSettled();
		
		} else {
			//Scroller is still running, continue checking
			lastScrollY = newScrollY;
			scrollView.postOnAnimation(this);
		}
	}
}
