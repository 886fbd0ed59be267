package com.ralsavia.reader.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralsavia.android.weinmagazinde.R;


import com.ralsavia.reader.util.ResourceImageLoader;

/**
 * Image view that loads the splash screen image from the resource given in its attributes,
 * or from the default splash screen resource.
 *
 */
public class PPSplashScreenImageView extends ImageView {

	private ResourceImageLoader imageLoader;

	/**
	 * The splash screen image resource
	 */
	private int imageResId;

	public PPSplashScreenImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	/**
	 * Reads the image resource from the attributes and loads it.
	 */
	private void init(AttributeSet attrs) {
		// Without attrs, or with attrs missing the image attribute, the default image is used.
		this.imageResId = R.drawable.splashScreen; // assign default image !
		// read resource id
		if (attrs != null) {
			Resources.Theme theme = getContext().getTheme();
			TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.PPSplashScreenImageView, 0, 0);
			try {
				this.imageResId = a.getResourceId(R.styleable.PPSplashScreenImageView_image, this.imageResId);
			} finally {
				a.recycle();
			}
		}
		setScaleType(ScaleType.CENTER_CROP);

		imageLoader = new ResourceImageLoader(getResources());
		// The loader fills this view from the resource id.
		imageLoader.loadImage(imageResId, this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The drawable must be a BitmapDrawable here, or the cast fails; a missing drawable or
		// bitmap is skipped.
		BitmapDrawable bd = (BitmapDrawable)getDrawable();
		Bitmap bitmap = bd != null ? bd.getBitmap() : null;
		// The bitmap is taken off the view before it is recycled, so the view never draws a
		// recycled bitmap.
		setImageBitmap(null);

		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDetachedFromWindow();
	}
}
