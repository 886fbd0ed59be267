/*
 * Provides a button whose typeface always comes from the application's ReaderHost by style,
 * whatever typeface is passed in, and whose text always passes through GreekAccentStripper with
 * the textAllCaps flag. init reads that flag, adds subpixel rendering and reapplies the current
 * typeface so the host font is used from the start. In edit mode the host is not fetched and the
 * attribute is not read.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.text.AllCapsTransformationMethod;
import androidx.appcompat.widget.AppCompatButton;

import app.reader4.ReaderApplication;
import app.reader4.ReaderHost;

import com.ralsavia.reader.util.GreekAccentStripper;

/**
 * Button that automatically override its Typeface to force using fonts from
 * ReaderHost subclasses.
 * 
 * 
 */
public class PPButton extends AppCompatButton {

    private ReaderHost fontConfig;
    private boolean allCaps;

    public PPButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    /**
     * Reads android textAllCaps from the attributes, or from the theme when there are none,
     * defaulting to false, then applies it to the view as well.
     */
    private void readAllCapsAttr(final Context context, final AttributeSet attrs) {
        TypedArray a;
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.textAllCaps});
        } else {
            a = context.obtainStyledAttributes(new int[]{
                    android.R.attr.textAllCaps});
        }

        allCaps = a.getBoolean(0, false);
        a.recycle();
        this.setAllCaps(allCaps);
    }
    private void init(final Context context, final AttributeSet attrs) {

        if (!isInEditMode()) {
            fontConfig = ReaderApplication.getApp();
            readAllCapsAttr(context, attrs);
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        // apply the custom typeface
        final Typeface tf = getTypeface();
        // Reapplying the current typeface sends it through the override below, which swaps in the
        // host font.
        setTypeface(tf, tf != null ? tf.getStyle() : Typeface.NORMAL);
    }

    @Override
    public boolean isAllCaps() {
        // Answers from the installed transformation method, not from the allCaps field.
        return getTransformationMethod() instanceof AllCapsTransformationMethod;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text set by the superclass constructor arrives before init, while allCaps is still
        // false.
        if (text != null)
                text = new GreekAccentStripper().stripAccents(text.toString(), allCaps);
        super.setText(text, type);

    }
    @Override
    public void setTypeface(final Typeface tf, final int style) {

        // Calls that arrive before init has set fontConfig, such as from the superclass
        // constructor, run init first.
        if (fontConfig == null) {
            init(getContext(), null);
        }

        // The tf argument is ignored; only the style picks the host typeface.
        final Typeface customTypeface = this.fontConfig.getTypeface(style);
        super.setTypeface(customTypeface, style);
    }

    public PPButton(final Context context, final AttributeSet attrs,
                    final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

}
