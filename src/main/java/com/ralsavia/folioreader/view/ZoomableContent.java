/*
 * Common interface for content views that render for a visible rectangle and zoom level, unload,
 * release and report their scaled size.
 */
package com.ralsavia.folioreader.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import common.Size;

/**
 * An abstraction for zoomable content views.
 */
public interface ZoomableContent {

	void render(Rect drawableRect, float zoomLevel);
	public void unload();

	public void release();

	public int getScaledHeight();

	public Size getScaledSize();

	public int getScaledWidth();

	/**
	 * These four setters match android View methods, so a View subclass such as HotspotView
	 * satisfies them by inheritance.
	 */
	public void setBackgroundColor(int i);

	public void setLayoutParams(ViewGroup.LayoutParams mParams);

	public void setOnClickListener(View.OnClickListener mClickListener);

	public void setOnTouchListener(View.OnTouchListener mTouchListener);
}
