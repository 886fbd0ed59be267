/*
 * Shows one full-screen web panel for the URL carried in the launching intent, with the support
 * action bar hidden and the translucent layout always used. During the base setUp sequence,
 * populate finds the background view and paints the initial color. It then starts two ConfigLoader
 * bindings, one for background color and one for the background image URL, whose callbacks repaint
 * that view whenever a value arrives. onDestroy stops and drops both bindings. The other lifecycle
 * and menu hooks do nothing, and canNavigateBack always returns false.
 */
package app.navigation;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.cache.BitmapCache;
import app.cache.ImageCallback;
import app.config.AppConfiguration;
import com.ralsavia.android.weinmagazinde.R;
import app.text.StringUtils;
import app.webpanel.WebPanelFragment;

import com.ralsavia.reader.util.FileUtils;

import app.binding.ConfigListener;
import app.binding.ConfigLoader;

public class FullScreenNavigationHelper extends NavigationHelper {

    /**
     * Refers to the same activity the base class keeps in its activity field.
     */
    private AppCompatActivity hostActivity;

    private final AppConfiguration configuration;
    /**
     * Created in setupBackground and stopped in onDestroy; onDestroy dereferences both, so setUp
     * must have run first.
     */
    private ConfigLoader backgroundBinding;
    private ConfigLoader imageBinding;

    public FullScreenNavigationHelper(AppCompatActivity activity, AppConfiguration configuration) {
        super(activity);

        this.hostActivity = activity;
        this.configuration = configuration;
    }

    @Override
    protected Fragment createFragment() {
        // The intent must carry a data Uri; the same string is passed as both URL arguments.
        String url = hostActivity.getIntent().getData().toString();
        return WebPanelFragment.newInstance(0, false, url, url);
    }

    private void applyBackgroundColor(View backgroundImageView, String colorValue) {
        // An absent value falls back to "", which skips the repaint; Color.parseColor throws
        // IllegalArgumentException for strings it cannot read, and this method does not catch it.
        String backgroundColor = FileUtils.getStringOrDefault(colorValue, "");
        if (!StringUtils.isEmpty(backgroundColor)) {
            backgroundImageView.setBackgroundColor(Color.parseColor(backgroundColor));
            Log.d("Newsview", "PPFullScreenNavigationHelper.setBackgroundColorFromConfigurationString - backgroundcolor: " + backgroundColor);
        }
    }

    private void loadBackgroundImageUrl(final ImageView backgroundImageView, String backgroundImageUrl) {
        // A fresh cache per call; the bitmap arrives later through the callback, and a load error
        // clears the image rather than keeping an earlier one.
        BitmapCache bitmapCache = new BitmapCache();
        bitmapCache.requestFile(backgroundImageUrl, new ImageCallback() {
            @Override
            public void onLoadError(String url, Exception e) {
                backgroundImageView.setImageBitmap(null);
            }

            @Override
            public void onBitmapLoaded(String url, Bitmap bitmap) {
                backgroundImageView.setImageBitmap(bitmap);

            }
        });
    }

    private void setupBackground(Uri backgroundImageUri, int backgroundColor) {
        // Paints the initial color unless it is Integer.MAX_VALUE; the color binding below may
        // later replace it.
        ImageView backgroundEffectView = findBackgroundView(backgroundColor);

        backgroundBinding = new ConfigLoader("ui-application-background-color", hostActivity, new ConfigListener() {
            @Override
            public void onChanged(Object configValue) {
                applyBackgroundColor(backgroundEffectView, configValue.toString());
            }
        });
        backgroundBinding.start();

        // Reference comparison, so only the Uri.EMPTY instance itself skips this; the local image
        // shows until the URL image binding loads a bitmap over it.
        if (backgroundImageUri != Uri.EMPTY) {
            backgroundEffectView.setImageURI(backgroundImageUri);
        }

        imageBinding = new ConfigLoader("asset-application-background-image-url", hostActivity, new ConfigListener() {
            @Override
            public void onChanged(Object configValue) {
                loadBackgroundImageUrl(backgroundEffectView, configValue.toString());
            }
        });
        imageBinding.start();
    }

    @Override
    protected void applyLayout(int appliedColor) {
        // appliedColor is ignored here, unlike the toolbar helper, which picks its layout from the
        // color's alpha.
        hostActivity.setContentView(R.layout.activity_translucent);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // super.setupToolbar installs the layout's toolbar as the support action bar, so
        // getSupportActionBar is non-null only if the layout has one.
        hostActivity.getSupportActionBar().hide();
    }

    @Override
    protected void populate(int bgColor1, int bgColor2, int appliedColor, Uri backgroundImageUri, int orientation) {
        // Of the values setUp passes, only the first background color and the image Uri are used.
        this.setupBackground(backgroundImageUri, bgColor1);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    @Override
    public void onStart() {}

    @Override
    public boolean canNavigateBack() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onCreateOptionsMenu(Menu menu) {}

    @Override
    public void onDestroy() {
        // Both bindings are stopped so their listeners no longer touch the background view after
        // the activity is gone.
        backgroundBinding.stop();
        backgroundBinding = null;

        imageBinding.stop();
        imageBinding = null;
    }

    @Override
    public void onNewIntent(Intent intent) {}

    @Override
    public boolean onMenuItemSelected(MenuItem item) { return false; }

    @Override
    public void onPause() {}

    @Override
    public void onPostResume() {}

    @Override
    public void onPrepareOptionsMenu(Menu menu) {}
}
