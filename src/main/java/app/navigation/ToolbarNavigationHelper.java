/*
 * Shows the page at pageUri in a WebPanelFragment beneath a toolbar carrying a close icon and an
 * optional title taken from the page's query. The layout is translucent or opaque by the alpha of
 * the applied color. populate loads the close icon first, since the tint binding, the action bar
 * setup and onConfigurationChanged all read the shared closeIcon field. The fragment's background
 * color is built from the page URL's backgroundcolor and opacity parameters. Back presses ask the
 * fragment to go back in its history on an extended toolbar, and otherwise try to close it;
 * onDestroy tears down the web view and removes the fragment.
 */
package app.navigation;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.loader.DrawableLoader;

import com.ralsavia.android.weinmagazinde.R;

import app.text.StringUtils;
import app.webpanel.WebPanelFragment;

import com.ralsavia.reader.activity.BaseActivity;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.view.PPTextView2;
import com.ralsavia.reader.view.PPToolbar;

import app.binding.ConfigListener;
import app.binding.ConfigLoader;

public class ToolbarNavigationHelper extends NavigationHelper {

    /**
     * Started in bindTintColor and stopped in onDestroy.
     */
    private ConfigLoader navigationTintBinding;

    private final Uri pageUri;
    /**
     * Stays null when no drawable could be loaded; every reader checks for that.
     */
    private Drawable closeIcon;

    public ToolbarNavigationHelper(AppCompatActivity activity, Uri pageUri) {
        super(activity);

        this.pageUri = pageUri;
    }

    @Override
    protected void applyLayout(@ColorInt int appliedColor) {
        // Clears full-screen mode so the status bar shows alongside the toolbar.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Example: 0x80FFFFFF has alpha 128, below 255, so it gets the translucent layout;
        // 0xFFFFFFFF gets the opaque one.
        int contentLayoutId = Color.alpha(appliedColor) < 255 ? R.layout.activity_translucent : R.layout.activity_opaque;
        activity.setContentView(contentLayoutId);
    }

    private void applyCloseIcon(@ColorInt int imagesColor) {
        closeIcon = loadCloseIcon(imagesColor, new DrawableLoader(activity.getResources(), activity.getAssets()));
        // Needs toolbar to be non-null, which holds only if the layout supplied one to
        // setupToolbar.
        if (closeIcon != null) toolbar.setNavigationIcon(closeIcon);
    }

    /**
     * Two formats: an 8-character backgroundcolor is read as AARRGGBB; anything else is read as
     * RRGGBB with alpha from opacity. Example: backgroundcolor=336699 and opacity=5 give alpha
     * (int)(5 * 255.0 / 10) = 127 and red 51, green 102, blue 153. With neither parameter present
     * the result is opaque white.
     */
    private int parseBackgroundColor(String pageUrlString) {
        int color = 0;

        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
        sanitizer.setAllowUnregisteredParamaters(true);

        Uri pageUri = Uri.parse(pageUrlString);
        String backgroundColorHexValueWithAlpha = FileUtils.getUrlParam(pageUri.toString(), "backgroundcolor");
        // Example: "80FF0000" becomes "#80FF0000", red at alpha 0x80.
        if (!StringUtils.isEmpty(backgroundColorHexValueWithAlpha) && backgroundColorHexValueWithAlpha.length() == 8) {
            try {
                color = Color.parseColor("#" + backgroundColorHexValueWithAlpha);
            } catch (Exception e) {
                // unparseable color: keep 0
            }
        } else {
            // opacity is given on a 0..10 scale
            String opacity = FileUtils.getUrlParam(pageUri.toString(), "opacity");
            int alpha = 255;
            if (!StringUtils.isEmpty(opacity)) {
                // Example: opacity 4 gives 4 * 255 / 10 = 102. A non-integer opacity keeps
                // alpha at 255.
                try {
                    alpha = (int) ((Integer.parseInt(opacity) * 255.0) / 10);
                } catch (NumberFormatException e) {
                    alpha = 255;
                }
            }

            int red = 255;
            int green = 255;
            int blue = 255;
            // A value shorter than 6 characters or not hex keeps white.
            if (!StringUtils.isEmpty(backgroundColorHexValueWithAlpha)) {
                try {
                    red = Integer.parseInt(backgroundColorHexValueWithAlpha.substring(0, 2), 16);
                    green = Integer.parseInt(backgroundColorHexValueWithAlpha.substring(2, 4), 16);
                    blue = Integer.parseInt(backgroundColorHexValueWithAlpha.substring(4, 6), 16);
                } catch (RuntimeException e) {
                    red = 255;
                    green = 255;
                    blue = 255;
                }
            }
            // An alpha of 0 is raised to 1, so opacity=0 yields a nearly transparent color instead
            // of 0, the value a failed 8-character parse returns.
            color = Color.argb(alpha == 0 ? 1 : alpha, red, green, blue);
        }
        return color;
    }

    protected void loadBackgroundImage(@ColorInt int backgroundColor, Uri backgroundImageUri) {
        ImageView backgroundImage = super.findBackgroundView(backgroundColor);
        // Reference comparison: only the Uri.EMPTY instance skips loading.
        if (backgroundImageUri != Uri.EMPTY) {
            backgroundImage.setImageURI(backgroundImageUri);
        }
    }

    private void bindTintColor() {
        navigationTintBinding = new ConfigLoader("ui-application-navigation-tint-color", activity, new ConfigListener() {
            @Override
            public void onChanged(Object configValue) {
                // A missing value falls back to opaque white; SRC_IN recolors the icon while
                // keeping its shape. An icon loaded after this call is not tinted by it.
                int tintColor = Color.parseColor(FileUtils.getStringOrDefault(configValue.toString(), "#FFFFFFFF"));
                if (closeIcon != null) {
                    closeIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                }
            }
        });
        navigationTintBinding.start();
    }

    private Drawable loadCloseIcon(@ColorInt int imagesColor, DrawableLoader drawableLoader) {
        final Drawable closeIconDrawable;
        // The cast requires the host to be a BaseActivity. With local params the bundled close
        // drawable is tinted with imagesColor; otherwise the icon comes from the DrawableLoader
        // under its config key, already colored.
        if (((BaseActivity)activity).getLocalParams() != null) {
            closeIconDrawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_close, activity.getTheme());
            closeIconDrawable.setColorFilter(imagesColor, PorterDuff.Mode.SRC_IN);
        } else {
            closeIconDrawable = drawableLoader.loadDrawable("ui-browser-close-icon", 24, imagesColor);
        }
        return closeIconDrawable;
    }

    private void setupActionBar(@ColorInt int imagesColor) {
        final ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
           supportActionBar.setHomeButtonEnabled(true);
           supportActionBar.setDisplayHomeAsUpEnabled(false);
           supportActionBar.setDisplayShowHomeEnabled(true);

           supportActionBar.setDisplayShowTitleEnabled(false);
           // The title comes only from the pptitle query parameter; without it no custom view is
           // set and the default title stays hidden.
           String pageTitle = FileUtils.getUrlParam(pageUri.toString(), "pptitle");
           if (!StringUtils.isEmpty(pageTitle)) {

               // An extended toolbar inflates the title centered and routes the navigation icon's
               // clicks to the activity's back handling.
               if (isExtendedToolbar()) {
                   View titleLayout = LayoutInflater.from(activity).inflate(R.layout.toolbar_title, null);
                   ActionBar.LayoutParams actionBarLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                   supportActionBar.setCustomView(titleLayout, actionBarLayoutParams);

                   toolbar.setNavigationOnClickListener(v -> onBackClicked(v));

               } else {
                   supportActionBar.setCustomView(R.layout.toolbar_title);
               }

               View customView = supportActionBar.getCustomView();
               PPTextView2 titleTextView = customView.findViewById(R.id.title);
               if (titleTextView != null) {
                   titleTextView.setTextColor(imagesColor);
                   titleTextView.setText(pageTitle);
                   supportActionBar.setDisplayShowCustomEnabled(true);

                   if (isExtendedToolbar()) {
                       LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                               LinearLayout.LayoutParams.MATCH_PARENT,
                               LinearLayout.LayoutParams.WRAP_CONTENT);
                       // The parent cast assumes the custom view sits directly in a PPToolbar;
                       // insets are zeroed so the full-width title is not pushed aside by the
                       // close icon.
                       if (closeIcon != null) {
                           PPToolbar viewParent = (PPToolbar)customView.getParent();
                           viewParent.setPadding(0, 0, 0, 0);
                           viewParent.setContentInsetsAbsolute(0, 0);
                           viewParent.setContentInsetStartWithNavigation(0);
                       }
                       titleTextView.setLayoutParams(layoutParams);
                   }
               }
           }
       }
   }

   private void onBackClicked(View view) {
        activity.onBackPressed();
   }

   private boolean isExtendedToolbar() {
        // Checked with instanceof here, unlike loadCloseIcon, which casts directly.
        return activity instanceof BaseActivity && ((BaseActivity) activity).getLocalParams() != null;
   }

   public void notifyFragmentReset() {
        if (fragment instanceof WebPanelFragment) {
            ((WebPanelFragment) fragment).openInSafari();
        }
   }

   @Override
   protected Fragment createFragment() {
        // Strips the "#fragment" part, e.g. "page.html#top" becomes "page.html"; the untouched URI
        // is still what parseBackgroundColor reads.
        String sanitizedUrl = pageUri.toString().replace("#" + pageUri.getFragment(), "");
        WebPanelFragment webPanelFragment = WebPanelFragment.newInstance(parseBackgroundColor(pageUri.toString()), false, "", sanitizedUrl);
        webPanelFragment.setUserVisible(true);
        return webPanelFragment;
   }

   @Override
   protected void populate(int bgColor1, int bgColor2, int appliedColor, Uri backgroundImageUri, int orientation) {
        // The icon must exist before the tint binding and setupActionBar, which both read
        // closeIcon.
        this.applyCloseIcon(appliedColor);
        this.bindTintColor();

        this.setupActionBar(appliedColor);
        this.loadBackgroundImage(bgColor1, backgroundImageUri);
   }

    /**
     * Returns true if the fragment consumed the back press: on an extended toolbar by stepping
     * back in its history, otherwise, or when that fails, by tryClose.
     */
    @Override
    public boolean canNavigateBack() {
        boolean isFragmentReady = false;
        if (isExtendedToolbar()) {
            isFragmentReady = this.isFragmentReady();
        }
        if (!isFragmentReady) {
            // The fragment must be a WebPanelFragment, or this cast throws.
            isFragmentReady = ((WebPanelFragment)fragment).tryClose();
        }
        return isFragmentReady;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    @Override
    public void onStart() {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Puts the stored icon back on the toolbar after a configuration change.
        if (closeIcon != null) {
            toolbar.setNavigationIcon(closeIcon);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu) { /* Nothing to do here for now */ }

    @Override
    public void onDestroy() {
        // Also unhooks the tint listener; the web view is released and destroyed before the
        // fragment is removed, with state loss allowed as in the base commit.
        navigationTintBinding.stop();

        if (fragment instanceof WebPanelFragment) {
            ((WebPanelFragment) fragment).releaseWebView();
            ((WebPanelFragment) fragment).destroyWebView();
        }

        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onNewIntent(Intent intent) { /* Nothing to do here for now */ }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The home button closes the fragment and finishes the activity whatever tryClose
            // returns, and reports the item as handled.
            case android.R.id.home:
                ((WebPanelFragment)fragment).tryClose();
                activity.finish();
                handled = true;
                break;
        }

        return handled;
    }

    /**
     * Marks the fragment hidden in both visibility flags while the activity is paused.
     */
    @Override
    public void onPause() {
        ((WebPanelFragment)fragment).setVisible(false);
        ((WebPanelFragment)fragment).setUserVisible(false);
    }

    @Override
    public void onPostResume() { /* Nothing to do here for now */ }

    @Override
    public void onPrepareOptionsMenu(Menu menu) { /* Nothing to do here for now */ }

    /**
     * True only when the fragment is a WebPanelFragment and its goBack call returns true.
     */
    public boolean isFragmentReady() {
        boolean result = false;
        if (fragment instanceof WebPanelFragment)
        result = ((WebPanelFragment) fragment).goBack();
        return result;
    }

    /**
     * Forwards to the fragment's goForward only when it is a WebPanelFragment.
     */
    public void suspendFragment() {
        if (fragment instanceof WebPanelFragment) {
            ((WebPanelFragment)this.fragment).goForward();
        }
    }
}
