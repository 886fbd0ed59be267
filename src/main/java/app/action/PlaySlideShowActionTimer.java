/*
 * Drives a slideshow on one page provider with a Handler on the main looper: start stores the
 * settings and checks whether to schedule, each scheduled run fetches the next page, and the fetch
 * callback checks again. The loop ends when running is cleared or the page index repeats, and
 * finish then reports once through the stored callback and clears it.
 */
package app.action;

import android.content.Context;
import android.os.Handler;

import app.config.ResultCallback;
import app.log.Logger;
import app.reader4.ReaderApplication;
import com.ralsavia.folioreader.view.PageProvider;

public class PlaySlideShowActionTimer {

	private ResultCallback callback;
	private boolean loop;
	private long nextDelayMillis = 0; // slideshow delay + transition duration
	private boolean reverse;
	private int currentSlide = -1;
	/**
	 * Cleared by cancel and by finish; each step checks it before it continues.
	 */
	private boolean running = false;
	private float transitionSeconds;

	private final PageProvider view;

	private final Handler handler;

	public PlaySlideShowActionTimer(PageProvider view) {
		this.view = view;
		Context appContext = ReaderApplication.getApp().getApplicationContext();
		this.handler = new Handler(appContext.getMainLooper());
	}

	private void advanceSlide() {
		if (!this.running) {
			finish();
			return;
		}

		view.fetchPage(this.loop, this.reverse, this.transitionSeconds,new ResultCallback() {
			@Override
			public void onResult(Object param) {
				Logger.debug(String.format("PlaySlideShowActionTimer " + hashCode()
						+ " nextState set on " + view.hashCode(),this));

				if (running) {
					// Later waits use the stored period, not the first delay given to start.
					checkNextSlide(nextDelayMillis);					
				} else {
					finish();
				}

			}
		});

	}

	private void checkNextSlide(long nextDelayMillis) {
		Logger.debug(String.format("PlaySlideShowActionTimer " + this.hashCode() + " checkNextState of " + view.hashCode(),this));

		if (!this.running) {

			finish();
			return;
		}

		// should stop?
		if (this.isValidSlide(view.getPageCount(this.loop, this.reverse))) {
			if (this.currentSlide == -1) {
				this.currentSlide = this.computeStartSlide();
			}
			scheduleNextSlide(nextDelayMillis);
		} else {
			// no more slides
			finish();
		}
	}

	private int computeStartSlide() {
		final int INVALID_SLIDE = 0;
		int pageCount = view.getPageItems().size();
		if (pageCount < 1) {
			return INVALID_SLIDE;
		}

		// Must use either the second state (index 1) for increasing index case ,
		// or the second-last state for decreasing index case,
		return this.loop ? pageCount - 2 : 1;
	}

	private boolean isValidSlide(int stateIndex) {
		if (stateIndex == -1) {
			return false;
		}

		// A -1 from the provider always stops; an unset current slide always continues.
		return (this.currentSlide == -1) || (this.currentSlide != stateIndex);
	}

	private void finish() {
		Logger.debug(String.format("PlaySlideShowActionTimer " + hashCode() + " onSlideshowEnd of " + view.hashCode(),this));
		this.currentSlide = -1;
		this.running = false;
		if (this.callback != null) {
			// Clearing the callback after use keeps a later finish from reporting twice.
			this.callback.onResult(null);
			this.callback = null;
		}
	}

	private void scheduleNextSlide(long nextStateDelay) {
		Logger.debug(String.format("PlaySlideShowActionTimer " + hashCode() + " scheduleNextStateChange on " + view.hashCode(),this));
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				advanceSlide();
			}
		}, nextStateDelay);
	}

	public void cancel() {
		Logger.debug("PlaySlideShowActionTimer.cancel() " + view);
		// Cancelling calls finish, so a pending start callback fires once here.
		this.running = false;
		// Removes every pending post, so no queued step runs after cancel.
		this.handler.removeCallbacksAndMessages(null);
		finish();
	}

	boolean isRunning() {
		return this.running;
	}

	public void start(PlaySlideShowActionData action, long delayMillis,
			long nextDelayMillis, ResultCallback callback) {
		Logger.debug("PlaySlideShowActionTimer.start() " + view + " "+view.hashCode());

		// loop takes the action's reverse-direction flag and reverse takes its stop-at-end flag,
		// in the order fetchPage receives them from NextStateActionData.
		this.loop = action.isReverseDirection();
		this.reverse = action.isStopAtEnd();
		this.transitionSeconds = action.getTransitionDurationSeconds();
		this.nextDelayMillis = nextDelayMillis;
		this.currentSlide = -1;
		this.running = true;
		this.callback = callback;

		checkNextSlide(delayMillis);
	}
}
