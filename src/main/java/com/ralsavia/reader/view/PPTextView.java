/*
 * Provides a TextView whose typeface always comes from the application's ReaderHost by style and
 * whose text always passes through GreekAccentStripper. init reads textAllCaps and the custom
 * underline attribute, adds subpixel rendering and reapplies the current typeface so the host font
 * takes effect. In edit mode init does nothing, so the preview keeps the platform font.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralsavia.android.weinmagazinde.R;
import app.reader4.ReaderApplication;
import app.reader4.ReaderHost;

import com.ralsavia.reader.util.GreekAccentStripper;

/**
 * TextView with custom Typeface.
 * 
 */
public class PPTextView extends AppCompatTextView {

    /**
     * Stays null until init runs outside edit mode; setTypeface uses it to resolve every typeface.
     */
    private ReaderHost fontConfig;
    private boolean allCaps;
    public PPTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public PPTextView(Context context) {
        super(context);
        init(context, null);
    }
    private void readAllCapsAttr(final Context context, final AttributeSet attrs) {
        TypedArray a;
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.textAllCaps});
        } else {
            a = context.obtainStyledAttributes(new int[]{
                    android.R.attr.textAllCaps});
        }

        // Unlike PPButton, the flag only feeds the accent stripper; setAllCaps is not called here.
        allCaps = a.getBoolean(0, false);
        a.recycle();

    }

    private void init(final Context context, final AttributeSet attrs) {

        if (!isInEditMode()) {
            this.fontConfig = ReaderApplication.getApp();
            readAllCapsAttr(context, attrs);

            // custom attributes
            final TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.PPTextView);
            try {
                // look for an 'underline' custom attribute value
                final boolean underline = a.getBoolean(
                        R.styleable.PPTextView_underline, false);
                if (underline) {
                    // underline the text if needed
                    final int flags = getPaintFlags();
                    setPaintFlags(flags | Paint.UNDERLINE_TEXT_FLAG);
                }
            } finally {
                a.recycle();
            }

            // enable subpixel text rendering
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

            // apply the custom typeface
            final Typeface tf = getTypeface();
            // Reapplying the current typeface sends it through the override below, which swaps in
            // the host font.
            setTypeface(tf, tf != null ? tf.getStyle() : Typeface.NORMAL);
        }
    }
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text set by the superclass constructor arrives before init, while allCaps is still
        // false.
        if (text != null)
            text = new GreekAccentStripper().stripAccents(text.toString(), allCaps);
        super.setText(text, type);

    }
    /**
     * Apply the custom TypeFace.
     * 
     * @param tf a TypeFace reference
     * @param style the TypeFace style
     */
    @Override
    public void setTypeface(final Typeface tf, final int style) {

        // The superclass constructor can call setTypeface before fontConfig is set; init then runs
        // first.
        if (this.fontConfig == null) {
            init(getContext(), null);
        }
        // The tf argument is ignored; only the style picks the host typeface.
        final Typeface customTypeface = this.fontConfig.getTypeface(style);
        super.setTypeface(customTypeface, style);
    }

    public PPTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
}
