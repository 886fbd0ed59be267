package com.ralsavia.folioreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralsavia.folioreader.ContentStack;

import com.ralsavia.android.weinmagazinde.R;

/**
 * Vertical stack scroller that either scrolls freely or settles on page boundaries, driving all
 * animated motion through a PageScroller.
 */
public class StackVertScrollView extends PageScrollView {
	
	private PageScroller scroller;
	private int scrollDirection;

	public StackVertScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	private void initScroller() {
		scroller = new PageScroller(this);
	}

	/**
	 * Whether this scroll view has to be freely scrollable, or has
	 * to settle its scroll position at page margins.
	 * A free scroll config is needed either when zoomed
	 * or when the stack data allows the current orientation.
	 * @return true if no page resting is needed. 
	 */
	private boolean needsFreeScroll() {
		ContentStackView contentStack = getContentStack();
		
		if(contentStack != null) {
			
			if(contentStack.getZoomLevel() > 1.0f)
				return true;
			
			ContentStack stackData = contentStack.getStackData();
			
			if(stackData != null && stackData.isOrientationAllowed(getResources().getConfiguration().orientation)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * @return the inner stack content view.
	 */
	private ContentStackView getContentStack() {
		return (ContentStackView)this.findViewById(R.id.content_stack);
	}

	/**
	 * Scrolls to the given Y position, stopping any running
	 * page scroll first.
	 * @param y the new Y position of the scroll view
	 */
	@Override
	public void scrollToY(int y) {
		
		// Guards calls that arrive from the super constructor, before initScroller has run.
		if(scroller != null) {
			//No page resting can occur while scrolling manually
			scroller.stopScroll();
		}
		applyScroll(y);
	}

	/**
	 * Syncs stack and page state to the current
	 * vertical scroll position.
	 */
	public void syncPageState() {
		
		// currPage must be refreshed first so that content stack and page index reflect the
		// settled position.
		refreshCurrentPage();
		
		ContentStackView contentStack = getContentStack();
		contentStack.syncScrollState();
		
		ContentStack stackData = contentStack.getStackData();
		if(stackData != null) {
			// The refreshed currPage is passed as the page index value.
			stackData.setPageIndex(currPage);
		}
	}
	
	/**
	 * If scroller did not complete
	 * a flinging action, sync page state
	 * directly.
	 * If scroller completed its action
	 * as a result of a manual drag action,
	 * use this event to settle the view at current page.
	 */
	public void snapToNearestPage() {
		
		//If scrolling has stopped without a fling manually
		if(!scroller.isFlinging() && canSnapToPage()) {
			scrollToNextPage();
			
		} else {
			syncPageState();
		}
	}
	
	@Override
	public void fling(int velocityY) {

		ContentStackView contentStack = getContentStack();

		// Free scroll flings between 0 and the content stack's scroll limit; otherwise the fling's
		// velocity is ignored and only the last scroll direction picks the next page.
		if (needsFreeScroll()) {
			int startY = getScrollY();
			int maxY = contentStack.getScrollLimit(false);
			scroller.fling(0, startY, 0, velocityY, 0, 0, 0, maxY);

		} else {
			scrollToNextPage();
		}
	}
	
	public void snapToCurrentPage() {
		
		if(canSnapToPage()) {
			scrollToPage(currPage, 0f);
		}
	}

	//Current stack page
	private int currPage;

	public int getCurrPage() {
		return currPage;
	}

	/**
	 * Settles at the current page if page snapping applies,
	 * otherwise syncs the page state.
	 */
	public void settlePage() {
		
		if(canSnapToPage()) {
			
			scrollToPage(currPage, 0f);
		
		} else {
			syncPageState();
		}
	}
	
	/**
	 * Scroll to an explicit position and settle,
	 * according to stack orientation policy.
	 * @param scrollY the position to scroll to.
	 */
	public void scrollToAndSettle(int scrollY) {
		
		scrollToY(scrollY);
		
		if(canSnapToPage()) {
			
			scrollToPage(currPage, 0f);
		
		} else {
			syncPageState();
		}
	}
	
	/**
	 * Only real position changes update direction, current page and content stack, so repeated
	 * calls with the same y are no-ops.
	 */
	protected void applyScroll(int y) {
		if(y != getScrollY()) {
			
			int previousY = getScrollY();
			if(y > previousY) {
				scrollDirection = 1;
			} else if(y < previousY) {
				scrollDirection = -1;
			} else {
				scrollDirection = 0;
			}
			// Goes through the parent's scrollToY because scrollTo is overridden here to do
			// nothing.
			super.scrollToY(y);
			setCurrentPageAt(y);
			getContentStack().onScrollChanged();
		}
	}
	
	/**
	 * Whether this stack scroll view can snap to single
	 * pages, thus respecting interpage margins.
	 * Page margins are ignored when the stack data allows
	 * the current orientation or when zoom is active.
	 * @return true if page snapping applies.
	 */
	public boolean canSnapToPage() {
		
		ContentStackView contentStack = getContentStack();
		
		if(contentStack != null) {
			
			ContentStack stackData = contentStack.getStackData();
			if(stackData != null) {
				
				if(stackData.isOrientationAllowed(getResources().getConfiguration().orientation)) {
					return false;
					
				} else if(contentStack.getZoomLevel() > 1.0f) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Scroll to next page in the scrolling direction.
	 */
	protected void scrollToNextPage() {
			
		// scrollDirection is -1, 0 or 1, so this moves at most one page; with 0 it re-centres the
		// current page. The index is not clamped here.
		int nextPage = currPage + scrollDirection;
		
		scrollToPage(nextPage, 0f);
	}
	
	/**
	 * Scroll to an explicit page index.
	 * Target's page margin will be taken into account.
	 * @param nextPage index of the page to be scrolled
	 * @param yOffset an offset to apply to the final position
	 */
	public void scrollToPage(int nextPage, float yOffset) {
		
		int newY = getContentStack().getScrollTargetForPage(nextPage, yOffset);
		
		int startY = getScrollY();
		
		scroller.startScroll(0, startY, 0, newY - startY);	
	}

	/**
	 * Refreshes the internal page tracking structures.
	 */
	public void refreshCurrentPage() {
		
		ContentStackView contentStack = getContentStack();
		
		if(contentStack != null) {
			currPage = contentStack.getPageIndexForScroll(getScrollY());		
		}
	}
	
	public void setCurrentPageAt(int posY) {
		
		currPage = getContentStack().getPageIndexForScroll(posY);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		boolean result = super.onTouchEvent(ev);
		
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public void scrollTo(int x, int y) {
		//The scrollTo() method call cannot be externally invoked - use scrollToY instead!
	}
}
