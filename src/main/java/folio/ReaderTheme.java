/*
 * Sets the app theme on an activity. Call it before the content view is set, because a theme set
 * later does not restyle views that are already inflated.
 */
package folio;

import android.app.Activity;

import com.ralsavia.android.weinmagazinde.R;

/**
 * The theme of the folio reader screen, set before its layout is made.
 */
public final class ReaderTheme {

    private ReaderTheme() {
    }

    public static void apply(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
