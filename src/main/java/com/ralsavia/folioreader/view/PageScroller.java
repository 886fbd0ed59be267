package com.ralsavia.folioreader.view;

import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

/**
 * Internal helper to handle page scrolling operations
 * and related state.
 */
public class PageScroller {

	private StackVertScrollView view;
	private OverScroller scroller;
	/**
	 * -1 means nothing is pending, 0 means sync after a page scroll, and 1 means snap after a
	 * fling.
	 */
	private int pendingAction = -1;

	public PageScroller(StackVertScrollView view) {
		this.view = view;
		scroller = new OverScroller(view.getContext(), new DecelerateInterpolator());
	}

	private Runnable scrollRunnable = new Runnable() {

		@Override
		public void run() {

			// Re-posts itself every frame until the OverScroller finishes, then runs the pending
			// action once.
			scroller.computeScrollOffset();

			//applyScroll() keeps the current page in sync
			//with the scrolled position
			view.applyScroll(scroller.getCurrY());

			if (scroller.isFinished()) {
				view.removeCallbacks(this);
				onScrollFinished();
			} else {
				view.post(this);
			}
		}
	};

	private void onScrollFinished() {

		//Retrieve pending action
		switch (pendingAction) {

			case 0: {
				//Sync page state after a page scroll
				view.syncPageState();
				break;
			}

			case 1: {
				//Perform page snapping
				//after fling
				if(view.canSnapToPage()) {
					// currPage is refreshed first so that the next page is counted from where the
					// fling stopped.
					view.refreshCurrentPage();
					view.scrollToNextPage();

				} else {
					view.syncPageState();
				}
				break;
			}
		}

		pendingAction = -1;
	}

	public void fling(int startX, int startY, int velX, int velY, int minX,
			int maxX, int minY, int maxY) {

		// Any earlier animation is cancelled before pendingAction is set, because stopScroll
		// resets it to -1.
		stopScroll();

		pendingAction = 1;
		scroller.fling(startX, startY, velX, velY, minX, maxX, minY, maxY);
		view.post(scrollRunnable);
	}

	public boolean isFlinging() {
		return pendingAction == 1;
	}

	public void stopScroll() {

		view.removeCallbacks(scrollRunnable);

		if (scroller != null) {
			scroller.forceFinished(true);
		}

		pendingAction = -1;
	}

	public void startScroll(int startX, int startY, int distX, int distY) {

		stopScroll();

		pendingAction = 0;
		scroller.startScroll(startX, startY, distX, distY);
		view.post(scrollRunnable);
	}
}
