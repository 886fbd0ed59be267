/*
 * Draws a filled triangle in the theme's panel-background colour, with its top edge spanning the
 * view's width and its apex at the bottom centre. The path and paint are built once and the path
 * is rebuilt on each draw. Both steps are skipped in the layout editor.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavia.android.weinmagazinde.R;

import com.ralsavia.reader.util.ColorHelper;

public class ThumbnailIndicator extends View {

	private Path path;
	private Paint paint;
	private ColorHelper themeColors;
	
	public ThumbnailIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawing();
	}

	private void initDrawing() {
		// In edit mode path and paint stay null, so onDraw checks the same flag before using them.
		if (!isInEditMode()) {
			path = new Path();
			paint = new Paint();
			themeColors = new ColorHelper();
			paint.setDither(true);
			int color = themeColors.getThemeColor(getResources(), "ui-panels-background", R.color.panelsBackground);
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (!isInEditMode()) {
			super.onDraw(canvas);
			// After reset the path starts at (0,0); for a 40x20 view it runs (0,0), (40,0),
			// (20,20) and closes back to (0,0).
			path.reset();
			path.lineTo(getWidth(), 0);
			path.lineTo(getWidth()/2, getHeight());
			path.close();
			canvas.drawPath(path, paint);
		}
	}
}
