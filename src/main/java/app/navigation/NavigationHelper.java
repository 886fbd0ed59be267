/*
 * Base for helpers that build an activity's screen around a single fragment. setUp runs a fixed
 * order: set the content layout, install the toolbar, let the subclass fill its views, then create
 * the fragment and commit it into fragment_container. The order matters because the toolbar and
 * background lookups find views only after applyLayout sets the content view, and commitFragment
 * needs the fragment field set. The abstract callbacks are how the activity forwards its
 * lifecycle, menu and back events to the helper.
 */
package app.navigation;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralsavia.android.weinmagazinde.R;

public abstract class NavigationHelper {
    protected Toolbar toolbar;
    protected Fragment fragment;

    protected AppCompatActivity activity;

    public NavigationHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * appliedColor reaches only applyLayout; populate receives the separate color argument in its
     * third slot.
     */
    public void setUp(@ColorInt int bgColor1, @ColorInt int bgColor2, int appliedColor,
                      @ColorInt int color, Uri backgroundImageUri, int orientation) {

        this.applyLayout(appliedColor);
        this.setupToolbar();
        this.populate(bgColor1, bgColor2, color, backgroundImageUri, orientation);
        this.fragment = this.createFragment();
        this.commitFragment();
    }

    protected abstract void applyLayout(@ColorInt int appliedColor);

    protected abstract Fragment createFragment();

    protected abstract void populate(@ColorInt int bgColor1, @ColorInt int bgColor2,
                                     @ColorInt int color, Uri backgroundImageUri, int orientation);

    /**
     * replace swaps out whatever sits in the container; commitAllowingStateLoss lets the commit
     * happen even after the activity saved its state, at the cost of the change being lost on
     * restore.
     */
    protected void commitFragment() {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    protected ImageView findBackgroundView(@ColorInt int backgroundColor) {
        // The view must exist in the layout applyLayout set, or the setBackgroundColor call below
        // fails.
        ImageView backgroundImageView = activity.findViewById(R.id.background_image);
        // Integer.MAX_VALUE means "no background color"
        if (backgroundColor != Integer.MAX_VALUE) {
            backgroundImageView.setBackgroundColor(backgroundColor);
        }
        return backgroundImageView;
    }

    protected void setupToolbar() {
        // Null when the layout has no toolbar view; then no support action bar is installed and
        // subclasses calling getSupportActionBar may get null.
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }
    }

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onStart();

    public abstract boolean canNavigateBack();

    public abstract void onConfigurationChanged(Configuration configuration);

    public abstract void onCreateOptionsMenu(Menu menu);

    public abstract void onDestroy();

    public abstract void onNewIntent(Intent intent);

    public abstract boolean onMenuItemSelected(MenuItem item);

    public abstract void onPause();

    public abstract void onPostResume();

    public abstract void onPrepareOptionsMenu(Menu menu);
}
