/*
 * Provides a TextView whose font, size, text and colors can come from AppConfiguration keys named
 * in layout attributes. init reads the custom attributes, then picks a font: the host's normal
 * typeface when useCustomTypeface is set, otherwise a typeface looked up by fontName. It then
 * applies the keys derived from configLabel, and finally the explicit color keys. setText strips
 * Greek accents and, with the uppercase attribute, upper-cases String text. In edit mode nothing
 * is configured.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.config.AppConfiguration;
import com.ralsavia.android.weinmagazinde.R;
import app.reader4.ReaderApplication;
import app.reader4.ReaderHost;
import app.text.StringUtils;

import com.ralsavia.reader.util.GreekAccentStripper;

import app.binding.ConfigLoader;

import app.exceptions.ConfigException;

/**
 * TextView with custom Typeface, text and colors from configuration.
 *
 */
public class PPTextView2 extends AppCompatTextView {

    private ReaderHost fontConfig;
    private AppConfiguration config;
    /**
     * Stopped on detach when set.
     */
    private ConfigLoader ticker;
    private boolean allCaps;

    /**
     * Read from the custom attributes in init; until then setText leaves case unchanged.
     */
    private boolean uppercase = false;

    public PPTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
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

        allCaps = a.getBoolean(0, false);
        a.recycle();

    }

    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        // Must run before any setText in init, so that the accent stripper sees the flag.
        readAllCapsAttr(context, attrs);
        // pick up the application host configuration
        fontConfig = ReaderApplication.getApp();
        config = AppConfiguration.getInstance();

        // enable subpixel text rendering
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        // extract configuration label from custom attributes
        String configLabel = null;
        String configTextColor = null;
        String configBkColor = null;
        String fontName = null;
        boolean useCustomTypeface = false;
        // read custom attributes        
        if (attrs != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.PPTextView2, 0, 0);
            try {
                configLabel = a.getString(R.styleable.PPTextView2_configLabel);
                configTextColor = a.getString(R.styleable.PPTextView2_configTextColor);
                configBkColor = a.getString(R.styleable.PPTextView2_configBackgroundColor);

                fontName = a.getString(R.styleable.PPTextView2_fontName);
                this.uppercase = a.getBoolean(R.styleable.PPTextView2_uppercase, false);
                useCustomTypeface = a.getBoolean(R.styleable.PPTextView2_useCustomTypeface, false);
            } finally {
                a.recycle();
            }
            // The superclass constructor set the XML text before uppercase was read, so it is set
            // again to apply the flag.
            if (this.uppercase) {
                setText(getText());
            }
        }

        // assign a new font from configuration

        if (useCustomTypeface)
            setCustomTypeFace(fontConfig.getTypeface(Typeface.NORMAL));
        else {
            // Without a fontName the typeface is left as it is.
            setFontFromConfig(fontName);
        }

        // update label from configuration management (overrides attribute)        
        setupFromConfigurationLabel(configLabel);

        // text-color        
        if (!StringUtils.isEmpty(configTextColor)) {
            // Runs after the label keys, so an explicit color key overrides the label's
            // "-font-color" value.
            setTextColorFromConfiguration(configTextColor);
        }

        // background-color        
        if (!StringUtils.isEmpty(configBkColor)) {
            setBackgroundColorFromConfiguration(configBkColor);
        }
    }

    /**
     * Returns whether a font name was given; an empty name changes nothing.
     */
    private boolean setFontFromConfig(String fontName) {
        boolean fontConfigFound;
        if (!StringUtils.isEmpty(fontName)) {
            // The one-argument setTypeface is not overridden here, so the named typeface is
            // applied as is.
            setTypeface(fontConfig.getTypefaceByName(fontName));
            fontConfigFound = true;
        } else
            fontConfigFound = false;
        return fontConfigFound;
    }

    private void setBackgroundColorFromConfiguration(String configID) {
        try {
            // A missing key or a bad value throws ConfigException or IllegalArgumentException, and
            // the layout's background stays.
            int color = config.getColor(configID);
            setBackgroundColor(color);
        } catch (ConfigException | IllegalArgumentException e) {
            // do nothing: using default value from XML
            Log.d("Magstand", e.getMessage());
        }
    }

    private void setCustomTypeFace(final Typeface tf) {
        setTypeface(tf);
    }

    private void setTextColorFromConfiguration(String configID) {
        try {
            // A missing key or a bad color value keeps the text color from the layout.
            setTextColor(config.getColor(configID));
        } catch (ConfigException | IllegalArgumentException ex) {
            // do nothing: using default value from XML
            ex.printStackTrace();
        }
    }

    private void setTextFromConfiguration(String configID) {
        String value = config.getConfiguration(configID);
        if (!StringUtils.isEmpty(value)) {
            // Goes through the setText override, so accents are stripped and the uppercase flag
            // applies.
            setText(value);
        }
    }

    private void setTextSizeFromConfiguration(String configID) {
        String value = config.getConfiguration(configID);
        if (!StringUtils.isEmpty(value)) {
            // Read in dip, so "18" gives 18 dp; a non-numeric value throws NumberFormatException,
            // which is not caught.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(value));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.ticker != null) {
            ticker.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null)
            text = new GreekAccentStripper().stripAccents(text.toString(), allCaps);
        // Upper-casing applies only when the text is a String at this point; other CharSequence
        // types pass unchanged.
        if (text instanceof String) {
            super.setText(text, type);
            // toUpperCase uses the default locale.
            super.setText(this.uppercase ? text.toString().toUpperCase() : (String) text, type);
        } else {
            super.setText(text, type);
        }
    }

    /**
     * Applies text size, colors and text from the configuration keys derived from the given label.
     *
     * @param configLabel the configuration label
     */

    public void setupFromConfigurationLabel(final String configLabel) {
        // An empty label does nothing. The label "header", for example, reads header-font-size,
        // header-font-color, header-background-color and header-text, in that order.
        if (!StringUtils.isEmpty(configLabel)) {
            setTextSizeFromConfiguration(configLabel + "-font-size");
            setTextColorFromConfiguration(configLabel + "-font-color");
            setBackgroundColorFromConfiguration(configLabel + "-background-color");
            setTextFromConfiguration(configLabel + "-text");
        }
    }
}
