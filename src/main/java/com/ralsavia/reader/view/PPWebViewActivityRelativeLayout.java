/*
 * After each layout pass, tells the hosting activity to update its window size, so the view must
 * be inflated with a HeaderWebActivity as its context.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.reader5.HeaderWebActivity;

/**
 * Notifies the hosting activity after each layout pass.
 */
public class PPWebViewActivityRelativeLayout extends RelativeLayout {

	public PPWebViewActivityRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The cast throws ClassCastException if the context is any other class, such as a
		// ContextThemeWrapper.
		HeaderWebActivity c = (HeaderWebActivity) getContext();
		c.setWindowSize();		
	}


}
