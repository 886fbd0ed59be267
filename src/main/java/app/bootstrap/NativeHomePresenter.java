package app.bootstrap;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.reader.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import app.config.PageViewer;
import app.config2.AppConfiguration;
import app.links.LinkHandler;
import toolbar.ToolbarController;

/**
 * Presenter that manages navigation and content display for the native home activity.
 * Implements the navigation interface and page listener to handle UI updates.
 */
public class NativeHomePresenter implements HomeNavigator, PageViewer.PageListener {
    
    /**
     * activity and toolbarController stay null until attach, and every view lookup goes through
     * activity.
     */
    private final PageViewer pageViewer;
    private final AppConfiguration configuration;
    private FragmentActivity activity;
    private ToolbarController toolbarController;
    private Uri logo;
    /**
     * Mirrors the first-level container visibility and is both broadcast and saved in state.
     */
    private boolean firstLevelVisible;
    /**
     * Stops the newsstand link from being opened more than once per presenter.
     */
    private boolean newsstandOpened = false;
    private FirstLevelType firstLevelType;
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Tag of the shown second-level fragment; null means back is not consumed here.
     */
    private String currentTag;
    private Toolbar.OnMenuItemClickListener menuClickListener = null;
    
    /**
     * Creates a new presenter with the provided dependencies.
     */
    public NativeHomePresenter(PageViewer pageViewer, AppConfiguration configuration) {
        this.pageViewer = pageViewer;
        this.configuration = configuration;
    }
    
    /**
     * Gets the commands for the current navigation level.
     */
    private List<ToolbarCommand> getCommandsForLevel() {
        // Returns an empty list before any first-level type is set, including after restoring a
        // bundle without one.
        if (firstLevelType == null) 
            return new ArrayList<>();

        switch (firstLevelType) {
            case FEED:
                return configuration.getFeedCommands();
            case WEBCONTENT:
                // WEBCONTENT gets its command list from getBillingRestoreUrl.
                return configuration.getBillingRestoreUrl();
            case RALSAVIA_FEEDS:
            case BOOKMARKS:
            case SETTINGS:
                return new ArrayList<>(); // No commands for these screens
            case MENUACCOUNT:
            case MAGAZINE:
            case ARCHIVE:
            // Unknown types fall back to the newsstand commands.
            default:
                return configuration.getNewsstandCommandsList();
        }
    }
    
    /**
     * Finds a fragment by its tag.
     */
    private Fragment findFragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
    
    /**
     * Gets the appropriate tag for the current fragment based on firstLevelType.
     */
    private String currentFragmentTag() {
        // These tags are used both to add the first-level fragment and to find it again, so they
        // must match the tag used in showFragment.
        if (firstLevelType != null) {
            switch (firstLevelType) {
                case FEED:
                    return "FeedFragment.FragmentContainer";
                case WEBCONTENT:
                    return "WebContentLiveFragment.TAG";
                case RALSAVIA_FEEDS:
                    return "RalsaviaFeedsWebFragment_TAG";
                case ARCHIVE:
                    return "archive.fragment";
                case MAGAZINE:
                    return "MagazineFlowFragment";
                case MENUACCOUNT:
                    return "MenuAccountFragment";
                case SETTINGS:
                    return "SettingsFragment.TAG";
                case BOOKMARKS:
                    return "BookmarksIssueSelectionFragment.FragmentContainer";
                case ZALNOLOR:
                    return "ZalnoLorFragment";
                default:
                    return null;
            }
        }
        return null;
    }
    
    /**
     * Gets the newsstand navigation toolbar.
     */
    private CustomToolbar newsstandToolbar() {
        return activity.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
    }

    /**
     * Gets the second level container view.
     */
    private View secondLevelContainer() {
        return activity.findViewById(R.id.native_home_activity_fragment_second_level_container);
    }
    
    /**
     * Gets the second level navigation toolbar.
     */
    private CustomToolbar secondLevelToolbar() {
        return activity.findViewById(R.id.native_home_activity_toolbar_second_level);
    }

    /**
     * Returns the current second level fragment tag
     */
    private String getCurrentTag() {
        return currentTag;
    }

    /**
     * Checks if the user is at the second navigation level
     */
    private boolean hasSecondLevel() {
        // Second-level presence is tracked through the tag only, not through the back stack.
        return currentTag != null;
    }

    /**
     * Handles the navigation click of the first level toolbar
     */
    private void onFirstLevelBack(View v) {
        ((PPNativeHomeActivity) activity).refreshContent();
    }

    /**
     * Handles the navigation click of the newsstand toolbar
     */
    private void onNewsstandBack(View v) {
        ((PPNativeHomeActivity) activity).refreshContent();
    }

    /**
     * Handles back button press from second level navigation
     */
    private void onSecondLevelBack(View v) {
        // Routes the toolbar arrow through the activity's back handling, which ends in handleBack.
        activity.onBackPressed();
    }

    /**
     * Forces hiding the second level navigation
     */
    private void hideSecondLevel() {
        secondLevelContainer().setVisibility(View.GONE);
        toolbarController.onSecondLevelHidden();
    }
    
    /**
     * Opens the newsstand using the provided URL.
     */
    private void openNewsstandUrl(String newsstandUrl) {
        // If the configured URL is not handled, the app's own newsstand link is tried; either way
        // the flag is set.
        LinkHandler linkHandler = new LinkHandler();
        boolean opened = linkHandler.navigate(activity, newsstandUrl);
        if (!opened) {
            linkHandler.navigate(activity, "ralsavia://opennewsstand");
        }
        this.newsstandOpened = true;
    }
    
    /**
     * Broadcasts the current state of first level visibility.
     */
    private void broadcastFirstLevelVisibility() {
        // Broadcasting needs a context, so nothing is sent before attach.
        if (activity != null) {
            Intent intent = new Intent("SPActivityLevelHandlerHelper.first.level.visibility");
            intent.putExtra("SPActivityLevelHandlerHelper.first.level.visibility.status",
                    firstLevelVisible);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }
    
    /**
     * Restores UI state from a saved bundle.
     */
    private void restoreFromBundle(Bundle bundle) {
        // The type is restored first because getCommandsForLevel below depends on it.
        this.firstLevelType = (FirstLevelType) bundle.getSerializable("SecondLevelHandler.firstLevelType");
        newsstandToolbar().restoreState(activity, bundle, configuration.getNewsstandCommandsList());
        firstLevelToolbar().restoreState(activity, bundle, getCommandsForLevel());
        secondLevelToolbar().restoreState(activity, bundle, getCommandsForLevel());
        setupNewsstand();
        // The second level and the visibility are restored after the toolbars so their listeners
        // and menus exist.
        setupFirstLevel();

        // Restore second level if it exists
        restoreSecondLevel(bundle);
        // Restore first level visibility
        restoreFirstLevelVisibility(bundle);
    }
    
    /**
     * Ensures the first level is visible for cold start scenarios.
     */
    private void ensureFirstLevelVisible(FragmentActivity activity) {
        // Only cold start reaches here, so the flag is still false on a fresh presenter and the
        // header is configured.
        if (!this.firstLevelVisible) {
            // For cold start, configure header to show first level
            PPNativeHomeActivity homeActivity = (PPNativeHomeActivity) activity;
            homeActivity.configureHeader();
        }
    }
    
    /**
     * Replaces a fragment in the specified container.
     */
    private void replaceFragment(int containerId, Fragment fragment, String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        // Commits that allow state loss let this run after onSaveInstanceState without throwing,
        // at the cost of the change possibly not being saved.
        transaction.commitAllowingStateLoss();
    }
    
    /**
     * Sets up the first level navigation level.
     */
    private void setupFirstLevel() {
        setupFirstLevelBack();
        updateFirstLevelMenu();
    }
    
    /**
     * Configures the newsstand navigation level toolbar.
     */
    private void setupNewsstand() {
        setupNewsstandBackListener();
    }
    
    /**
     * Restores the second level navigation level if it exists in the saved bundle.
     */
    private void restoreSecondLevel(Bundle bundle) {
        String tag = bundle.getString("SecondLevelHandler.tagsSecondLevel");
        // A null saved tag finds nothing, so the second level is restored only when its fragment
        // survived recreation.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            setupSecondLevelBack();
            // Re-adds the fragment to the back stack and shows the container again.
            showSecondLevelFragment(fragment, tag);
        }
    }
    
    /**
     * Restores the first level visibility state from the saved bundle.
     */
    private void restoreFirstLevelVisibility(Bundle bundle) {
        boolean isVisible = bundle.getBoolean("SecondLevelHandler.firstLevelEnabled");
        if (isVisible) {
            revealFirstLevel();
        } else {
            hideFirstLevel();
        }
    }
    
    /**
     * Saves the first level visibility state in the provided bundle.
     */
    private void saveFirstLevelState(Bundle bundle) {
        bundle.putBoolean("SecondLevelHandler.firstLevelEnabled", this.firstLevelVisible);
        bundle.putSerializable("SecondLevelHandler.firstLevelType", this.firstLevelType);
    }
    
    /**
     * Saves the current second level fragment tag in the provided bundle.
     */
    private void saveSecondLevelTag(Bundle bundle) {
        // Writes null when there is no second level, which restoreSecondLevel treats as nothing to
        // restore.
        bundle.putString("SecondLevelHandler.tagsSecondLevel", this.getCurrentTag());
    }
    
    /**
     * Applies the page viewer's current color and passes this presenter to it.
     */
    private void registerWithHelper() {
        // The page viewer width is passed as the status bar color.
        applyStatusBarColor(pageViewer.getWidth());
        // The presenter is registered as a page listener here.
        pageViewer.addPageListener(this);
    }
    
    /**
     * Shows the first level navigation panel broadcasting its visibility state.
     */
    private void revealFirstLevel() {
        this.firstLevelVisible = true;
        firstLevelContainer().setVisibility(View.VISIBLE);
        broadcastFirstLevelVisibility();
    }
    
    /**
     * Sets the title for the first level navigation panel.
     */
    private void setFirstLevelTitle(String title) {
        if (isTitleMissing(title)) {
            firstLevelToolbar().setToolbarLogo(this.logo);  
        } else {
            firstLevelToolbar().setToolbarTitle(title);
        }
        setupFirstLevelBack();
    }
    
    /**
     * Updates the first level navigation menu with the current menu items.
     */
    private void updateFirstLevelMenu() {
        firstLevelToolbar().setup(activity, this.menuItems, getCommandsForLevel());
    }
    
    /**
     * Sets up the back navigation button for the first level.
     */
    private void setupFirstLevelBack() {
        firstLevelToolbar().setNavigationOnClickListener(this::onFirstLevelBack);
    }
    
    /**
     * Hides the first level navigation panel.
     */
    private void hideFirstLevel() {
        this.firstLevelVisible = false;
        // INVISIBLE keeps the container's layout space, unlike the GONE used for the second level.
        firstLevelContainer().setVisibility(View.INVISIBLE);
        broadcastFirstLevelVisibility();
    }
    
    /**
     * Sets up the logo in the newsstand navigation level.
     */
    private void setupNewsstandLogo() {
        newsstandToolbar().setToolbarLogo(this.logo);
        setupNewsstandBackListener();
    }
    
    /**
     * Sets up the back navigation button for the newsstand.
     */
    private void setupNewsstandBackListener() {
        newsstandToolbar().setNavigationOnClickListener(this::onNewsstandBack);
    }
    
    /**
     * Displays a fragment in the second level navigation panel.
     */
    private void showSecondLevelFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        
        transaction.setCustomAnimations(
            R.anim.slide_in_from_right,
            0
        );

        // Replace the content in the new container and add to backstack
        transaction.replace(R.id.native_home_activity_fragment_second_level, fragment, tag)
                .addToBackStack(tag)
                .commit();
        
        // Store the current tag and configure second level navigation
        this.currentTag = tag;
        this.toolbarController.onSecondLevelShown();

        // Show the container
        secondLevelContainer().setVisibility(View.VISIBLE);
    }
    
    /**
     * Sets up the second level navigation with logo and back button.
     */
    private void setupSecondLevelLogo() {
        secondLevelToolbar().setToolbarLogo(this.logo);
        setupSecondLevelBack();
    }
    
    /**
     * Updates the second level menu with the given commands and no menu items.
     */
    private void updateSecondLevelMenu(List<ToolbarCommand> commands) {
        try {
            // Failures while building the second-level menu are only logged, so showSecondLevel
            // still goes on to show the fragment.
            secondLevelToolbar().setup(activity, null, commands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Configures back navigation for second level.
     */
    private void setupSecondLevelBack() {
        secondLevelToolbar().setNavigationOnClickListener(this::onSecondLevelBack);
        secondLevelToolbar().showArrow();
    }

    /**
     * Applies a status bar color if supported by the device.
     */
    private void applyStatusBarColor(int color) {
        // Status bar coloring is applied only where FileUtils says the device supports it.
        if (FileUtils.supportsStatusBarColor()) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
    
    /**
     * Shows the fragment's view.
     */
    private void showFragmentView(Fragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragment).commitAllowingStateLoss();
    }
    
    /**
     * Removes the current second level fragment from the back stack and navigation.
     */
    private void popSecondLevel() {
        if (currentTag != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment current = fragmentManager.findFragmentByTag(currentTag);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            
            transaction.setCustomAnimations(
                0,
                R.anim.slide_out_to_right
            );

            // The container is hidden only after the toolbar animation ends, through the callback.
            // currentTag is cleared right away, so a second back press is not consumed.
            transaction.remove(current).commit();
            secondLevelToolbar().animateToBurger(this::hideSecondLevel);
            currentTag = null;
        }
    }
    
    /**
     * Gets the first level navigation container view.
     */
    private View firstLevelContainer() {
        return activity.findViewById(R.id.native_home_activity_fragment_first_level_container);
    }
    
    /**
     * Gets the first level navigation toolbar.
     */
    private CustomToolbar firstLevelToolbar() {
        return activity.findViewById(R.id.native_home_activity_toolbar_first_level);
    }
    
  
    
    // ===== PAGE LISTENER METHODS =====
    
    @Override
    public void onPageChanged(int offset) {
        // The page offset is used directly as the status bar color.
        applyStatusBarColor(offset);
    }
    
    @Override
    public void onPageLoaded(int offset) {
    }
    
    @Override
    public void onPageDestroyed(int offset) {
    }
    
    // ===== HOME NAVIGATOR INTERFACE METHODS =====
    
    @Override
    public boolean hasFragment(String tag) {
        return findFragment(tag) != null;
    }
    
    @Override
    public void attach(FragmentActivity activity, ToolbarController toolbarController) {
        this.activity = activity;
        this.toolbarController = toolbarController;
    }
    
    @Override
    public void setMenuItemClickListener(Toolbar.OnMenuItemClickListener menuClickListener) {
        newsstandToolbar().setOnMenuItemClickListener(menuClickListener);
    }
    
    @Override
    public void destroy() {
        // Removes this presenter as a page listener.
        pageViewer.removePageListener(this);
    }
    
    @Override
    public void showMenu(List<MenuItem> menuItems, Toolbar.OnMenuItemClickListener menuClickListener) {
        // Showing the newsstand menu always hides the first level.
        setupNewsstandLogo();
        setMenuItems(menuItems);
        setMenuItemClickListener(menuClickListener);
        hideFirstLevel();
    }
    
    @Override
    public void showFirstLevel(FirstLevelType type, String title,
                               List<MenuItem> menuItems) {
        this.firstLevelType = type;
        // The list is kept by reference and reused by updateFirstLevelMenu after a restore.
        this.menuItems = menuItems;
        setFirstLevelTitle(title);
        updateFirstLevelMenu();
        revealFirstLevel();
    }
    
    @Override
    public boolean handleBack() {
        if (hasSecondLevel()) {
            popSecondLevel();
            return true;
        }
        return false;
    }
    
    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoreFromBundle(savedInstanceState);
        } else {
            ensureFirstLevelVisible(this.activity);
        }
        registerWithHelper();
    }
    
    @Override
    public void openNewsstand() {
        String newsstandUrl = configuration.getAdvertisingBannerUrl();
        // The URL is read even when the newsstand is already open, but it is used only the first
        // time.
        if (!this.newsstandOpened) {
            openNewsstandUrl(newsstandUrl);
        }
    }
    
    @Override
    public void saveState(Bundle outState) {
        saveFirstLevelState(outState);
        saveSecondLevelTag(outState);
        
        // Save state of all toolbars
        newsstandToolbar().saveState(outState);
        firstLevelToolbar().saveState(outState);
        secondLevelToolbar().saveState(outState);
    }
    
    @Override
    public void showFragment(Fragment fragment) {
        // The fragment is tagged from the current first-level type, so showFirstLevel must set the
        // type first for withCurrentFragment to find it.
        replaceFragment(firstLevelContainerId(), fragment, this.currentFragmentTag());
        showFragmentView(fragment);
    }
    
    @Override
    public void showSecondLevel(Fragment fragment, String title, String tag) {
        setupSecondLevelLogo();
        updateSecondLevelMenu(getCommandsForLevel());
        // Add the fragment to the specific fragment container
        showSecondLevelFragment(fragment, tag);
    }
    
    @Override
    public void withCurrentFragment(FragmentCallback fragmentCallback) {
        Fragment fragment = findFragment(currentFragmentTag());
        if (fragment != null) {
            // Assumes every first-level fragment implements JsonCallback; any other class throws
            // ClassCastException here.
            fragmentCallback.accept((JsonCallback) fragment);
        }
    }
    
    @Override
    public void setMenuItems(List<MenuItem> menuItems) {
        // Configures the newsstand menu together with the newsstand commands
        newsstandToolbar().setup(activity, menuItems, configuration.getNewsstandCommandsList());
    }
    
    @Override
    public void clearMenu() {
        // Passes nulls to clear both the menu items and the commands of the newsstand toolbar.
        newsstandToolbar().setup(activity, null, null);
    }
    
    @Override
    public void showDialog(DialogFragment dialogFragment, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(dialogFragment, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void setLogo(Uri logo) {
        this.logo = logo;
        this.newsstandToolbar().setToolbarLogo(logo);
        this.firstLevelToolbar().setToolbarLogo(logo);
        this.secondLevelToolbar().setToolbarLogo(logo);
    }

    private boolean isTitleMissing(String title) {
        // Only null counts as missing; an empty title is still set as text and replaces the logo.
        return title == null;
    }

    private int firstLevelContainerId() {
        return R.id.native_home_activity_fragment_first_level;
    }
    
}
