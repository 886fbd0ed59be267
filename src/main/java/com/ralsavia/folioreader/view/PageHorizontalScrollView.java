package com.ralsavia.folioreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Local implementation of an horizontal scroller to be
 * used to contain a single-page vertical scroller.
 * Touches are ignored while any page child is hidden.
 */
public class PageHorizontalScrollView extends HorizontalScrollView {

	public PageHorizontalScrollView(Context context) {
		super(context);
	}

	public PageHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean hasHiddenChild() {
		
		ViewGroup patch = (ViewGroup)getChildAt(0);
		
		if(patch instanceof PageScrollView) {
			patch = (ViewGroup)patch.getChildAt(0);
		}
		
		boolean isHidden = false;
		
		for (int i = 0; i < patch.getChildCount(); i++) {
			
			// A child that is INVISIBLE or GONE counts as hidden.
			isHidden = patch.getChildAt(i).getVisibility() != View.VISIBLE;
			if(isHidden)
				break;
		}
		
		return isHidden;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		if(hasHiddenChild()) {
			return false;
		}
		
		return super.onTouchEvent(ev);
	}

}
