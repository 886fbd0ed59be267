/*
 * Provides a TextView for sidebar sections that always uses the configured bold section font and,
 * when configured, the section text size. init runs in the constructor and again from setTypeface
 * when the superclass constructor calls it before app is set.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.config.AppConfiguration;
import app.reader4.ReaderApplication;
import app.text.StringUtils;

/**
 * TextView with the sidebar section typeface and text size from configuration.
 *
 */
public class PPSectionTextView extends TextView {

    private ReaderApplication app;

    public PPSectionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

	private void init(Context context) {
        // The application context must be a ReaderApplication, or this cast throws.
        app = (ReaderApplication)context.getApplicationContext();

        // enable subpixel text rendering
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        
        // set text-size from configuration
        AppConfiguration config = AppConfiguration.getInstance();        
        String value = config.getConfiguration("newsstand-sidebar-section-font-size");
        if(!StringUtils.isEmpty(value)) {
        	// setTextSize(float) reads the value in sp, so "16" gives 16 sp; a non-numeric value
        	// throws NumberFormatException.
        	setTextSize(Float.parseFloat(value));
        }
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The superclass constructor can call setTypeface before init has run.
        if (app == null) {
            init(getContext());
        }

        final Typeface customTypeface = app.getBoldFont("newsstand-sidebar-section-font-url");
        // The passed typeface is replaced whatever the style.
        tf = customTypeface;
        super.setTypeface(tf, style);
    }
}
