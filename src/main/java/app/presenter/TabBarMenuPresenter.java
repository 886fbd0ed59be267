/*
 * Drives a bottom navigation bar. It fills the bar with up to five entries from menuItems, each
 * using a resource icon or an icon downloaded and set on the UI thread, and routes taps by tag to
 * navigator calls or tryLaunch. The bar is shown once the network is available or it has been
 * shown before, as remembered in activity preferences. While offline, a connectivity receiver
 * waits to show it. setActivity must run before attach, and attach before onMenuLoaded, because
 * bottomNav is found only in attach. pause saves the selected item, and the next onMenuLoaded
 * restores it.
 */
package app.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.activity.MenuBaseActivity;
import com.ralsavia.reader.util.HttpClient;

import java.util.ArrayList;

import app.config2.AppConfiguration;
import app.config2.MenuEntry;
import app.binding.DrawableDownloader;
import app.navigation.IssueListener;
import app.log.Logger;
import app.model.PublicationList;
import app.tabs.TabProvider;

public class TabBarMenuPresenter extends AbstractNavigationPresenter implements BottomNavigationView.OnNavigationItemSelectedListener {
    private TabProvider tabProvider;
    private BottomNavigationView bottomNav;
    /**
     * Caps the entries added in onMenuLoaded, matching the five-item limit of
     * BottomNavigationView.
     */
    protected final int maxItems = 5;
    /**
     * These tag values match case labels in onTabSelected.
     */
    protected final String webContentTag = "webContent";
    protected final String magazineTag = "magazine";
    /**
     * -1 means no selection was saved. pause() stores the bar's selected id here, which is a
     * position in menuItems.
     */
    private int selectedItemId = -1;
    /**
     * Set on the first effective onFirstResume, so the first tab is opened at most once per
     * presenter.
     */
    private boolean menuPopulated = false;

    @Override
    public void onAppear() {

    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onViewBound(View view) {

    }

    public TabBarMenuPresenter(AppConfiguration config, IssueListener listener, TabProvider tabProvider) {
        super(config, listener);
        this.tabProvider = tabProvider;
    }

    @Override
    public void onPageReady() {

    }


    /**
     * Tags not listed here fall back to the superclass mapping.
     */
    @Override
    public int getIconRes(String tag) {
        switch (tag) {
            case "archive":
                return R.drawable.ic_archive;
            case "bookmarks":
                return R.drawable.ic_bookmark_2;
            case "newsstand":
                return R.drawable.ic_magazine;
            case "home":
                return R.drawable.ic_home;
            case "profile":
                return R.drawable.ic_profile;
            case "ratethisapp":
                return R.drawable.outline_star_border_black_36;
            default:
                return super.getIconRes(tag);
        }
    }

    @Override
    public int getLabelRes(String tag) {
        switch (tag) {
            case "archive":
                return R.string.archive_label;
            case "profile":
                return R.string.sp_profile;
            default:
                return super.getLabelRes(tag);
        }
    }

    @Override
    public void attach(Context context) {
        // The bar is looked up here, so activity must already be set. Methods that use bottomNav
        // without a check, such as onMenuLoaded, hasMenuChanged and showBottomBar, need this to
        // have run.
        bottomNav = (BottomNavigationView) activity.findViewById(R.id.bottom_navigation);
        showBottomBar(context);
        Logger.debug("SPTabBarMenuPresenter.Onresume()");
    }

    /**
     * Reads the same private preference key that markBottomBarShown writes.
     */
    private boolean hasShownBottomBar() {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        return prefs.getBoolean("prefs.bottombar.alreadyshowed", false);
    }

    private static void setMenuIcon(MenuItem menuItem, BitmapDrawable drawable) {
        menuItem.setIcon(drawable);
    }

    private void applyIcon(MenuItem menuItem, BitmapDrawable icon) {
        postIcon(menuItem, icon);
    }

    /**
     * Returns false only when the tag is null. Known tags call the navigator and return true,
     * while other tags return tryLaunch's result for the item URL.
     */
    private boolean onTabSelected(MenuItemData item) {
        final PublicationList publications = tabProvider.getPublicationList();
        String tag = item.getTag();
        Logger.debug("SPTabBarMenuPresenter.onNavigationItemSelected() - tag=" + tag);

        if (tag == null)
            return false;

        String link = item.getUrl();
        switch (tag) {
            case "menuaccount":
                navigator.openAccount(activity);
                return true;
            case "archive":
                navigator.openArchive(activity, publications.getPublicationIds());
                return true;
            case "profile":
                navigator.openProfile();
                return true;
            case "magazine":
                navigator.openMagazine(activity);
                return true;
            case "home":
                navigator.openHome(activity);
                return true;
            case "newsstand":
                navigator.openNewsstand(activity);
                return true;
            case "webContent":
                // For example, a link containing openwebcontent is launched with that text
                // replaced by openwebcontentfromtabbar. A null link breaks out of the switch and
                // still returns true.
                if (link != null)
                    return tryLaunch(link.replace("openwebcontent", "openwebcontentfromtabbar"));
                break;
            case "bookmarks":
                navigator.openBookmarks(activity, publications.getPublicationIds());
                return true;
            default:
                // Unknown tags hand the link to tryLaunch, even when it is null.
                return tryLaunch(link);
        }
        return true;
    }

    private void markBottomBarShown() {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("prefs.bottombar.alreadyshowed", true);
        editor.apply();
    }

    /**
     * Posts the icon to runOnUiThread so it is set on the main thread, whatever thread the
     * download callback runs on.
     */
    private void postIcon(final MenuItem menuItem, final BitmapDrawable icon) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TabBarMenuPresenter.setMenuIcon(menuItem, icon);
            }
        });
    }

    /**
     * For example, a first launch while offline leaves the bar hidden. Once the bar has been shown
     * online, the flag is saved, so a later offline launch shows it straight away.
     */
    private void showBottomBar(Context context) {
        if (this.bottomNav.getVisibility() == View.VISIBLE)
            return;

        if (new HttpClient().isNetworkAvailable(context) || hasShownBottomBar()) {
            markBottomBarShown();
            this.bottomNav.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        if (this.bottomNav != null)
            this.bottomNav.setVisibility(View.VISIBLE);
    }

    /**
     * Requests a refresh only when the bar is attached and its menu has no items yet.
     */
    @Override
    protected boolean shouldRefresh() {
        if (bottomNav == null)
            return false;
        return bottomNav.getMenu().size() == 0;
    }

    /**
     * An empty menu forces a rebuild whatever the entries are. bottomNav must be non-null here.
     */
    @Override
    protected boolean hasMenuChanged(ArrayList<MenuEntry> entries) {
        if (this.bottomNav.getMenu().size() == 0)
            return true;

        return super.hasMenuChanged(entries);
    }

    @Override
    public void setActivity(MenuBaseActivity activity) {
        super.setActivity(activity);
        // The receiver is registered only when offline at this point. A registration failure is
        // printed and otherwise ignored.
        if (!new HttpClient().isNetworkAvailable(activity))
            try {
                activity.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
    }

    /**
     * Ignores broadcasts that report no connectivity. On the first connected broadcast it
     * unregisters itself, so it acts only once, then calls onReady and shows the bar. Showing the
     * bar needs bottomNav, which attach sets.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, final Intent intent) {
            final boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (!noConnectivity) {
                activity.unregisterReceiver(this);
                onReady();
                showBottomBar(context);
            }
        }
    };

    /**
     * Rebuilds the menu from scratch. Each item's id is its position in menuItems, which
     * onNavigationItemSelected uses to look it up. For example, with seven entries only ids 0 to 4
     * are added.
     */
    @Override
    public void onMenuLoaded() {
        final Menu menu = bottomNav.getMenu();
        menu.clear();

        for (int i = 0; i < menuItems.size() && i < maxItems; i++) {
            MenuItemData item = menuItems.get(i);
            final MenuItem menuItem = menu.add(0, i, 0, item.getTitle());
            final Integer iconRes = item.getIconResId();

            // A null or -1 resource id means the icon is downloaded from its URL. The item keeps
            // no icon until the download callback fires.
            if (iconRes != null && iconRes != -1) {
                menuItem.setIcon(iconRes);
            } else {
                final String uri = item.getIconUrl();
                final TabBarMenuPresenter caller = this;
                new DrawableDownloader().loadDrawable(uri, new DrawableDownloader.Callback() {
                    @Override
                    public void onDrawable(BitmapDrawable drawable) {
                        caller.applyIcon(menuItem, drawable);
                    }
                });
            }
        }

        this.bottomNav.setOnNavigationItemSelectedListener(this);
        // The saved id is a list position, so it restores the entry at the same position even if
        // the list has changed.
        if (selectedItemId != -1) {
            this.bottomNav.setSelectedItemId(selectedItemId);
        }
        Logger.debug("SPTabBarMenuPresenter.setItemsToMenu() - selectedItemId=" + selectedItemId);
    }

    @Override
    public boolean handleBackPress(MenuBaseActivity activity) {
        return false;
    }

    @Override
    public void destroy() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException. That
        // happens when the device was online in setActivity or the receiver already removed
        // itself, and the exception is caught here.
        try {
            if (this.activity != null)
                this.activity.unregisterReceiver(this.connectivityReceiver);
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStopped() {
    }


    @Override
    public boolean onTouch(@NonNull MotionEvent event) {
        return false;
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void hide() {
        if (this.bottomNav != null)
            this.bottomNav.setVisibility(View.GONE);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The item id is the index given in onMenuLoaded, so menuItems must still be the list the
        // menu was built from.
        int id = item.getItemId();
        MenuItemData itemData = menuItems.get(id);
        return onTabSelected(itemData);
    }

    @Override
    public void onDetach() {

    }


    @Override
    public void pause() {

        if (this.bottomNav != null) {
            // Captures the current selection so the next onMenuLoaded can re-select it.
            this.selectedItemId = this.bottomNav.getSelectedItemId();
        }

        Logger.debug("SPTabBarMenuPresenter.pause()");
    }


    @Override
    public void onFirstResume() {

        // Returns early when the bar is not attached, without setting the flag, so a later call
        // can still open the first tab.
        if (this.bottomNav == null || this.menuPopulated)
            return;

        // The flag is set even when menuItems is empty, so entries loaded later will not trigger
        // this first-tab open.
        this.menuPopulated = true;
        if (this.menuItems != null && this.menuItems.size() > 0) {
            MenuItemData itemData = this.menuItems.get(0);
            onTabSelected(itemData);
        }
    }
}
