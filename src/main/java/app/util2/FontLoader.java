/*
 * Supplies a regular and a bold Typeface, preferring custom TrueType files in the app's fonts
 * asset folder and falling back to the platform defaults. getInstance creates and initializes one
 * shared instance on the first call, and later calls ignore their context. The bold face uses the
 * custom bold file when present and otherwise the custom regular face. Both custom faces are used
 * only when the regular file exists.
 */
package app.util2;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.Arrays;

public class FontLoader {
    private static FontLoader instance;

    private final String regularFontFile = "custom-font-regular.ttf";
    private final String boldFontFile = "custom-font-bold.ttf";
    private Typeface regularTypeface;
    private Typeface boldTypeface;
    private boolean customFontLoaded = false;

    public FontLoader() {
    }

    private boolean hasBoldFont(final Context context) {
        return hasFontAsset(context, boldFontFile);
    }

    private boolean hasRegularFont(final Context context) {
        return hasFontAsset(context, regularFontFile);
    }

    /**
     * Lists the fonts asset directory and matches the exact file name. An IOException is printed
     * and treated as not found.
     */
    private boolean hasFontAsset(final Context context, final String name) {
        boolean result = false;

        try {
            result = Arrays.asList(context.getResources().getAssets().list("fonts")).contains(name);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    private Typeface loadBoldFont(final Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + boldFontFile);
    }

    private Typeface loadRegularFont(final Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + regularFontFile);
    }

    public static FontLoader getInstance(final Context context) {
        if (instance == null) {
            instance = new FontLoader().initialize(context);
        }

        return instance;
    }

    private FontLoader initialize(final Context context) {
        // Load the custom font once
        if (regularTypeface == null) {
            regularTypeface = Typeface.DEFAULT;
            boldTypeface = Typeface.DEFAULT_BOLD;

            // Check whether the custom font is available
            if (hasRegularFont(context)) {
                customFontLoaded = true;
                regularTypeface = loadRegularFont(context);
                boldTypeface = hasBoldFont(context) ? loadBoldFont(context) : regularTypeface;
            }
        }

        return this;
    }

    /**
     * Only exactly Typeface.BOLD gets the bold face, while ITALIC, BOLD_ITALIC and NORMAL all get
     * the regular face.
     */
    public Typeface getTypeface(final int style) {
        if (style == Typeface.BOLD) {
            return this.boldTypeface;
        }

        return this.regularTypeface;
    }

    /**
     * True when the regular custom file was found, even if the bold one was not.
     */
    public boolean isCustomFontLoaded() {
        return customFontLoaded;
    }
}
