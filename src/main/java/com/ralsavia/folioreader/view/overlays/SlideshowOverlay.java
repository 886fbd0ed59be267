/*
 * Shows a slideshow overlay as one ImageView stretched over the whole overlay. The view registers
 * for slide changes when built and unregisters when it leaves the window, so its data stops
 * calling a view that is gone.
 */
package com.ralsavia.folioreader.view.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ralsavia.folioreader.SlideChangeListener;

import common.Size;
import overlay.SlideShowOverlayData;

/**
 * The view of a slideshow overlay: one picture filling the overlay's bounds, replaced by the
 * slide its data announces (on the data's timer thread, so the change is posted to the view).
 */
public class SlideshowOverlay extends BaseOverlay implements SlideChangeListener {

    private final ImageView imageView;

    public SlideshowOverlay(Context context, SlideShowOverlayData data, boolean isLandscape, float zoom) {
        super(context, data, isLandscape, zoom);
        imageView = new ImageView(context);
        // FIT_XY stretches each slide to the overlay's bounds without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        data.addSlideListener(this);
    }

    @Override
    public void onSlideChanged(final String sourceUrl, Size size) {
        // The file path is decoded off the main thread, and only the finished bitmap is handed to
        // the view. A file that cannot be decoded gives null, which clears the image.
        final Bitmap bitmap = BitmapFactory.decodeFile(sourceUrl);
        post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the listener, so a detached view no longer receives, decodes or posts slides.
        super.onDetachedFromWindow();
        ((SlideShowOverlayData) data).removeSlideListener(this);
    }
}
