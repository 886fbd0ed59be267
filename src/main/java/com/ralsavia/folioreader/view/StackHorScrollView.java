/*
 * Wraps one child in a horizontal scroller whose scroll range is the child's width minus its own
 * width. After a lift or cancel, a ScrollSettleChecker watches the scroll and ends in
 * onScrollSettled, which clamps the position and tells the ContentStackView found inside.
 * canScrollHorizontally reports the remaining room at either edge, so a parent that asks it only
 * takes the drag once the edge is reached.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralsavia.android.weinmagazinde.R;

/**
 * Horizontal scroller around a stack's vertical scroller (layout page_item): it pans a zoomed
 * stack sideways; the pager takes the swipe once it reaches an edge.
 */
public class StackHorScrollView extends PageHorizontalScrollView {

	/**
	 * Created on the first lift and reused, so a single checker serves every gesture of this view.
	 */
	private ScrollSettleChecker settleChecker;

	public StackHorScrollView(Context context) {
		super(context);
	}

	public StackHorScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	/**
	 * The largest horizontal scroll position the content allows.
	 */
	public int getMaxScrollX() {
		// Example: a child 1500 wide in a view 1000 wide gives 500, and a child 800 wide gives 0
		// rather than a negative range.
		View child = getChildAt(0);
		if (child == null) {
			return 0;
		}
		return Math.max(0, child.getWidth() - getWidth());
	}

	/**
	 * Brings the scroll position back inside the content after a layout change (a new zoom or
	 * page mode).
	 */
	public void snapToCurrentPosition() {
		// Clamps to 0..max. For example, scrollX 700 with a new max of 500 snaps to 500.
		int x = Math.min(Math.max(0, getScrollX()), getMaxScrollX());
		scrollTo(x, 0);
	}

	/**
	 * When the finger lifts, waits for the scroll to settle (ScrollSettleChecker).
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (settleChecker == null) {
				settleChecker = new ScrollSettleChecker(this);
			}
			// Keeps a lift followed by a cancel, or a quick second gesture, from starting the
			// checker while it already runs.
			if (!settleChecker.isRunning()) {
				settleChecker.start();
			}
		}
		return result;
	}

	/**
	 * The scroll came to rest: keep it inside the content and let the stack's overlays check
	 * their visibility again.
	 */
	public void onScrollSettled() {
		snapToCurrentPosition();
		// findViewById searches this view and its descendants, so only a content stack inside this
		// scroller is told.
		View stack = findViewById(R.id.content_stack);
		if (stack instanceof ContentStackView) {
			((ContentStackView) stack).syncScrollState();
		}
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		// A negative direction asks about moving left, which needs scrollX above 0; any other
		// direction needs room below the max.
		return direction < 0 ? getScrollX() > 0 : getScrollX() < getMaxScrollX();
	}
}
