/*
 * Applies configured theme colors to views, falling back to a color resource when the
 * configuration supplies no value for a key. getThemeColor resolves each color through the
 * AppConfiguration singleton. The view setters apply its result to a background or to text.
 */
package com.ralsavia.reader.util;

import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.config.AppConfiguration;
import com.ralsavia.android.weinmagazinde.R;

public class ColorHelper {

    private final AppConfiguration settings = AppConfiguration.getInstance();

    public int getThemeColor(Resources resources, String color, int defaultColorRes) {
        // The resource default is resolved first so the configuration lookup has a concrete color
        // int to fall back on.
        int defaultColor = resources.getColor(defaultColorRes);
        return settings.getColorWithDefault(color, defaultColor);
    }

    public void setProgressColor(Resources resources, int color, ProgressBar current) {
	    ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
	    shapeDrawable.getPaint().setColor(color);

	    // Clipping horizontally from the left makes the colored rectangle fill the bar in
	    // proportion to its progress. A second rectangle in the default progress color serves as
	    // the background track.
	    ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
	    current.setProgressDrawable(clipDrawable);
	    ShapeDrawable shapeDrawable2 = new ShapeDrawable(new RectShape());
	    shapeDrawable2.getPaint().setColor(resources.getColor(R.color.downloadProgressDefault));
	    current.setBackgroundDrawable(shapeDrawable2);
    }

    public int setViewColor(Resources resources, String color, int defaultColorRes, View view) {
		int correctColor = getThemeColor(resources, color, defaultColorRes);
	    view.setBackgroundColor(correctColor);
	    return correctColor;
    }

    public void setTextViewColor(Resources resources, String color, int defaultColorRes, View view) {
		int correctColor = getThemeColor(resources, color, defaultColorRes);
        // Views that aren't TextViews are left unchanged, though the color is still resolved.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(correctColor);
        }
    }
}
