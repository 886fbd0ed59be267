/*
 * Provides a button with a rounded, bordered background and a text color built from three stored
 * colors, drawing its typeface from the application host by style. setColors replaces all three
 * colors and rebuilds the background through applyStyle, the same path the constructor uses.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.Button;

import app.reader4.ReaderApplication;
import app.reader4.ReaderHost;

import com.ralsavia.reader.util.BorderedShapeDrawable;

/**
 * Button with a rounded bordered background and the host typeface.
 */
public class PPButtonFilled extends Button {

    private int strokeColor = Color.LTGRAY;
    private int fillColor = Color.GRAY;
    private int textColor = Color.LTGRAY;

    public PPButtonFilled(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyStyle();
    }

    private void applyStyle() {
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        // Eight values give the x and y radius of each of the four corners, 5 px each.
        final float[] roundedRectRadius = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        final RoundRectShape roundRect = new RoundRectShape(roundedRectRadius, null, null);

        // Every call creates a new drawable with a border width of 1.
        setBackgroundDrawable(new BorderedShapeDrawable(roundRect, fillColor, strokeColor, 1));
        setTextColor(textColor);
    }

    public void setColors(int fill, int stroke, int text) {
        strokeColor = stroke;
        fillColor = fill;
        textColor = text;

        applyStyle();
    }

    @Override
    public void setTypeface(final Typeface tf, final int style) {

        final ReaderHost hostConfig = ReaderApplication.getApp();
        // The passed tf is ignored; the host picks the typeface from the style alone.
        final Typeface customTypeface = hostConfig.getTypeface(style);

        super.setTypeface(customTypeface, style);
    }
}
