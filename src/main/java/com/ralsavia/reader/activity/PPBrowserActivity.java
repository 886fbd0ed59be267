/*
 * Hosts an in-app browser screen whose work is handed to a ToolbarNavigationHelper built from the
 * intent's URI in initDelegate. The options menu holds back, forward and open-in-browser items.
 * Each icon comes from a custom file on storage or from bundled assets, and items with no icon are
 * dropped. The remaining icons are recoloured whenever the navigation tint setting changes. Menu
 * choices, pause and destroy go to the same delegate, and onDestroy also stops the tint binder
 * started while the menu was built.
 */
package com.ralsavia.reader.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import app.binding.ConfigChangeListener;
import app.binding.ConfigLoader;

import com.ralsavia.reader.util.FileUtils;

import app.loader.DrawableLoader;

import java.io.File;

import app.navigation.ToolbarNavigationHelper;

import com.ralsavia.android.weinmagazinde.R;


import app.text.StringUtils;

public class PPBrowserActivity extends BaseActivity {
    /**
     * Watches the navigation tint setting; created in onCreateOptionsMenu and stopped in
     * onDestroy.
     */
    private ConfigLoader tintColorBinder;
    /**
     * Maps each menu item id to the name used to build its icon file name, e.g. R.id.menuBack gives
     * "ui-browser-back-icon".
     */
    private final SparseArray<String> iconNames = new SparseArray<String>() {{put(R.id.menuBack, "back"); put(R.id.menuForward, "forward"); put(R.id.menuOpenInBrowser, "open-in-browser");}};

    /**
     * Returns getPrimaryColor() unless the intent URI's ppnav query parameter equals "secondary",
     * in which case getSecondaryColor() is used; the result feeds both the delegate setup and
     * every icon load.
     */
    private int initialNavIndex() {
        Uri uri = getIntent().getData();
        int index = getPrimaryColor();
        if (uri != null) {
            String ppNav = uri.getQueryParameter("ppnav");
            if (StringUtils.equalsChars(ppNav, "secondary")) {
                index = getSecondaryColor();
            }
        }
        return index;
    }

    /**
     * The three menu actions each cast activityDelegate, so they rely on initDelegate having
     * stored a ToolbarNavigationHelper there.
     */
    private void goBack() {
        ((ToolbarNavigationHelper) activityDelegate).isFragmentReady();
    }

    private void goForward() {
        ((ToolbarNavigationHelper) activityDelegate).suspendFragment();
    }

    private void openInBrowser() {
        ((ToolbarNavigationHelper) activityDelegate).notifyFragmentReset();
    }

    @Override protected void refreshAppState() {}

    @Override protected int resolveDefaultColor() {
        Uri uri = getIntent().getData();
        return colorResolver.resolveColor(uri);
    }

    @Override protected void initDelegate() {
        Uri intentUri = getIntent().getData();
        ToolbarNavigationHelper toolbarHelper = new ToolbarNavigationHelper(this, intentUri);
        activityDelegate = toolbarHelper;
        toolbarHelper.setUp(-1, getSidebarColor(), resolveDefaultColor(), initialNavIndex(),
                Uri.EMPTY, getScreenDensity());
    }

    /**
     * A SENDER extra naming an activity whose name does not end in PPHomeActivity lets the screen
     * rotate; no extra, or PPHomeActivity, keeps the base class behaviour.
     */
    @Override protected void lockPortraitOnPhone() {
        Intent intent = getIntent();
        String sender = intent.getStringExtra("SENDER");
        if (sender != null && !sender.endsWith("PPHomeActivity")) {
            // follow the sensor
            setRequestedOrientation(4);
        } else {
            super.lockPortraitOnPhone();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        DrawableLoader drawableLoader = new DrawableLoader(getResources(), getAssets());
        this.getMenuInflater().inflate(R.menu.browser, menu);

        // The loop reads menu.size() again on each pass because items can be removed inside it.
        // After a removal, slot i is visited again for the item that shifts into it.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            String buttonName = iconNames.get(item.getItemId());
            // A file on storage takes priority over the bundled asset, e.g. menuBack is looked for
            // first at <storage root>/assets/ui-browser-back-icon.png.
            String customButtonPath = FileUtils.getStorageRoot()
                    + String.format("/assets/ui-browser-%s-icon.png", buttonName);
            File customButtonFile = new File(customButtonPath);
            BitmapDrawable bitmapDrawable = customButtonFile.exists()
                    ? drawableLoader.fromFile(customButtonPath, 24, initialNavIndex())
                    : drawableLoader.fromAssets(String.format("ui-browser-%s-icon", buttonName), 24, initialNavIndex());
            if (bitmapDrawable != null) {
                item.setIcon(bitmapDrawable);
                MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
            } else {
                // Removing shrinks the menu and moves later items down one slot, so i is stepped
                // back to revisit this slot.
                menu.removeItem(item.getItemId());
                i--;
            }
        }

        // Each tint update turns the value into a string and passes it through
        // FileUtils.valueOrDefault with opaque white as the fallback. It then paints that colour
        // over every icon still in the menu with SRC_IN, so only each icon's shape keeps its
        // alpha.
        tintColorBinder = new ConfigLoader("ui-application-navigation-tint-color", this, new ConfigChangeListener() {
            @Override public void onTintChanged(Object value) {
                String tintColor = value.toString();
                String safeColor = FileUtils.valueOrDefault(tintColor, "#FFFFFFFF");
                int colorCode = Color.parseColor(safeColor);
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    item.getIcon().setColorFilter(colorCode, PorterDuff.Mode.SRC_IN);
                }
            }});
        tintColorBinder.start();

        return true;
    }

    @Override protected void onDestroy() {
        // tintColorBinder is only created in onCreateOptionsMenu, so it is null if the menu
        // was never built before the activity is destroyed.
        if (tintColorBinder != null) {
            tintColorBinder.stop();
        }
        activityDelegate.onDestroy();
        super.onDestroy();
    }

    /**
     * Returns true for the three browser items and leaves any other item to the base class.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = true;

        int itemId = item.getItemId();
        if (itemId == R.id.menuBack) {
            goBack();
        } else if (itemId == R.id.menuForward) {
            goForward();
        } else if (itemId == R.id.menuOpenInBrowser) {
            openInBrowser();
        } else {
            b = super.onOptionsItemSelected(item);
        }

        return b;
    }

    @Override protected void onPause() {
        activityDelegate.onPause();
        super.onPause();
    }
}
