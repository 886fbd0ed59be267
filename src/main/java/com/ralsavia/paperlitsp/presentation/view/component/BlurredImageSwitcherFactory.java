/*
 * ViewSwitcher factory whose makeView alternates between two slots, each holding a full-size,
 * center-cropped BlurredCachedUrlImageView with a transparent background. The view for a slot is
 * created the first time that slot is used and kept in a field.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public class BlurredImageSwitcherFactory implements ViewSwitcher.ViewFactory {

    private final Context context;
    /**
     * Starts false, so calls fill secondImageView, then firstImageView, then secondImageView
     * again, and so on.
     */
    private boolean showFirst = false;
    private ImageView firstImageView;
    private ImageView secondImageView;

    public BlurredImageSwitcherFactory(Context context) {
        this.context = context;
    }

    @Override
    public View makeView() {
        ImageView imageView;
        if (showFirst) {
            firstImageView = createOrReuseView(firstImageView);
            imageView = firstImageView;
        } else {
            secondImageView = createOrReuseView(secondImageView);
            imageView = secondImageView;
        }
        showFirst = !showFirst;
        return imageView;
    }

    /**
     * An existing view is returned as it is; only a newly created one gets scale type, layout
     * params and background.
     */
    private ImageView createOrReuseView(ImageView imageView) {
        if (imageView == null) {
            imageView = new BlurredCachedUrlImageView(this.context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setBackgroundColor(Color.TRANSPARENT);
        }
        return imageView;
    }
}
