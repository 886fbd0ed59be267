package com.ralsavia.folioreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Vertical scroll view to be contained in the horizontal
 * scroller and used to scroll single pages.
 */
public class PageScrollView extends ScrollView {
	
	private boolean scrollAllowed = false;
	
	public PageScrollView(Context context) {
		super(context);
	}
	
	/**
	 * @return true if the scroll can be performed.
	 */
	private boolean allChildrenVisible() {
		
		boolean isVisible = true;
		
		ViewGroup patch = (ViewGroup)getChildAt(0);
		
		for (int i = 0; i < patch.getChildCount(); i++) {
			
			isVisible = patch.getChildAt(i).getVisibility() == View.VISIBLE;
			if(!isVisible)
				break;
		}
		
		return isVisible;
	}
	
	public void scrollToY(int y) {
		
		super.scrollTo(0, y);
	}

	public PageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// Set on the first touch and never cleared, so scrollTo is ignored until the user has
		// touched the view once.
		scrollAllowed = true;
		
		boolean result = false;
		
		// A ContentStackView child skips the visibility check; otherwise any hidden child makes
		// the view reject the touch.
		result = (getChildAt(0) instanceof ContentStackView 
				|| allChildrenVisible()) && super.onTouchEvent(ev);
		
		Log.d("PPScrollView", "onTouchEvent() - handled: " + result + ", ev: " + ev);
		
		return result;
	}
	
	@Override
	public void scrollTo(int x, int y) {

		//The scrollTo() method call cannot be externally invoked - use scrollToY instead!
		if(scrollAllowed) {
			super.scrollTo(x, y);
		}
	}
}
