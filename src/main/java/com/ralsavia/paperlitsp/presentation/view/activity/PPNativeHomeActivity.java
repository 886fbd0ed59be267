/*
 * Runs the native home screen. It builds the toolbar and menu, loads the newsstand publications,
 * and keeps a loading overlay up until data, layout and configuration are all ready and any
 * pending header feed or page selection has been applied. Local broadcasts drive progress, loading
 * errors, web dialogs and publication selection; they are registered in onResume and unregistered
 * in onPause. A private preferences file records whether publication selection was shown and which
 * publication was selected. Saved state is copied into the intent extras so that onResume can
 * restore the selection and toolbar state from there.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import analytics.AnalyticsHelper;
import app.binding.impl.ViewTarget;
import app.bootstrap.BillingServiceManager;
import app.bootstrap.HomeNavigator;
import app.bootstrap.Injector;
import app.bootstrap.IssueReceiverRegistrar;
import app.publication.PublicationCache;
import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.config2.ConfigurationManager;
import app.deeplink.DeepLinkHandler;
import app.loader.DrawableLoader;
import home.HomeContract;
import app.navigation.IssueListener;
import json.JsonParser;
import loader.PublicationLoader;
import app.log.Logger;
import app.model.PublicationList;
import app.nav.ItemStyleProvider;
import app.issues2.PagerItemAdapter;
import app.presenter.AppStartupPresenter;
import app.presenter.SelectionBarPresenter;
import app.presenter.StartupPresenter;
import app.reader4.ActivityResultListener;
import app.reader4.ActivityResultRegistry;
import app.reader4.ReaderApplication;
import app.receiver.ConnectivityObserver;
import app.receiver.PauseResumeListener;
import app.config.PageViewer;
import toolbar.ToolbarController;
import ui.HomeEventListener;
import ui.LoadingVisibilityRunnable;
import ui.ReloadMessage;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.HomeViewPager;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.reader.service.SocialService;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PPNativeHomeActivity extends MenuBaseActivity
    implements Toolbar.OnMenuItemClickListener, HomeSectionListener, ActivityResultRegistry, HomeEventListener, StartupPresenter.StartupNavigator, AnalyticsHelper.TrackingListener, ToolbarController {

  /**
   * None of these collaborators is assigned in this class; onCreate and every later lifecycle
   * method use them only after the Injector call in onCreate.
   */
  ColorApplier settingsStore;
  DeepLinkHandler intentRouter;
  DrawableLoader viewHelper;
  HomeNavigator toolbarHelper;

  ItemStyleProvider navigationHelper;
  HomeContract loader;
  IssueListener activityRouter;
  AppStartupPresenter presenter;
  PublicationCache publicationCache;

  /**
   * Passed to addMenuView in onCreate, so the view must be bound before that call.
   */
  @BindView(R.id.native_home_activity_menu_swipe_ignore_area) View swipeIgnoreArea;
  /**
   * Hidden by shrinking its layout params to 0x0 and shown again at 40dp wide by full height,
   * rather than by changing its visibility.
   */
  @BindView(R.id.native_home_activity_menu_swipe_sensible_area) View swipeSensibleArea;

  @BindView(R.id.fragment_tabbed_container_tab_layout) SlidingTabLayout homeSlidingTabLayout;
  @BindView(R.id.home_viewpager) HomeViewPager homeViewPager;
  @BindView(R.id.native_home_activity_loading_progress) FrameLayout loadingLayout;
  @BindView(R.id.items_selection_bar) NativeHomeSelectionBar nativeHomeSelectionBar;

  @BindView(R.id.native_home_activity_toolbar_newsstand_level) CustomToolbar newsstandToolbar;
  @BindView(R.id.native_home_activity_error_label) PPTextView loadingErrorLabel;
  @BindView(R.id.native_home_activity_loading_progressbar) ProgressBar loadingProgressBar;

  StartupPresenter startupManager;
  PauseResumeListener sessionTracker;
  PageViewer analyticsTracker;
  ConnectivityObserver messageQueue;
  ConfigurationManager headerController;

  /**
   * Null means the publications have not been requested yet; loadPublications uses this to load
   * them at most once per activity instance.
   */
  List<String> publicationIds = null;

  /**
   * Every activity result reaches these listeners, in registration order, after the billing helper
   * and the superclass have seen it.
   */
  private ArrayList<ActivityResultListener> activityListeners = new ArrayList<ActivityResultListener>();
  private List<String> pendingIds = new ArrayList<>();
  private BillingServiceManager billingHelper;
  private IssueReceiverRegistrar bannerHelper;
  /**
   * Set true only by the final branch of checkReadyAndLoad, once loading has fully finished.
   */
  public boolean loadingDone = false;
  /**
   * True once the overlay has been asked to go GONE; checkReadyAndLoad needs this flag before it
   * finishes loading.
   */
  private boolean loadingSpinnerHidden;
  private boolean configReady;
  private boolean dataReady;
  private boolean layoutReady;
  /**
   * -1 means no pending page; hasPendingSelection also needs a non-empty pendingSelection.
   */
  private int pendingPageIndex = -1;
  private int[] pendingSelection = null;
  private String pendingFeedId = null;
  /**
   * -1 means no header feed is waiting to be shown; showHeaderFeed sets it and
   * applyPendingHeaderFeed or isHeaderFeedReady clears it.
   */
  private int headerFeedPosition = -1;
  private HomeSection currentMode = HomeSection.MAIN_PUBLICATION;
  private SelectionBarPresenter homePagerHelper;
  private PagerItemAdapter homePagerAdapter;
  /**
   * Queried on every helper call in this class; onDestroy resets it to 0 only when the activity is
   * finishing under a platform-free configuration.
   */
  private int layoutMode = 0;
  private LocalBroadcastManager broadcastManager;
  private AnalyticsHelper analyticsHelper = new AnalyticsHelper();

  /**
   * Unregisters itself on the first broadcast, so each registration made in onResume attaches the
   * presenter at most once.
   */
  private BroadcastReceiver appOnlineReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      broadcastManager.unregisterReceiver(this);
      presenter.attach(PPNativeHomeActivity.this);
    }
  };

  private BroadcastReceiver webContentReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Both flags default to false when the sender omits them.
      String webContentUrl = intent.getStringExtra("PPNativeHomeActivity.webContentUrl");
      boolean disableBackButton =
          intent.getBooleanExtra("PPNativeHomeActivity.webContentDisableBackButton", false);
      boolean closeButtonEnabled =
          intent.getBooleanExtra("PPNativeHomeActivity.webContentCloseButtonEnabled", false);
      showWebContent(webContentUrl, disableBackButton, closeButtonEnabled);
    }
  };

  /**
   * Decides on each detail-info broadcast whether to open the publication selection or re-send the
   * previously selected publication.
   */
  private BroadcastReceiver detailInfoReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      boolean hasShown = hasShownPublicationSelection();
      // Opens selection when this layout mode enables it and it was never shown (or the platform
      // is free), or when in newsstand mode and never shown. Example: selection enabled,
      // preference false, so it opens and the preference becomes true. This branch leaves the
      // loading overlay alone.
      if ((shouldShowPublicationSelection() && (!hasShown || appConfig2.isPlatformFree()))
          || (isNewsstandMode() && !hasShownPublicationSelection())) {
        showPublicationSelection();
        setPublicationSelectionShown(true);
      } else {

        // The re-send needs three things: selection was shown before, the should-show flag is set
        // (onCreate sets it), and a stored model parses.
        boolean shouldShow = shouldShowSelectedPublication();
        PublicationModel model = loadSelectedPublication();
        if (hasShown) {
          if (shouldShow) {
            if (model != null) {

              // The flag is cleared before broadcasting, so only the first qualifying broadcast
              // after onCreate re-sends the model.
              setPublicationSelectedShouldShow(false);
              setPublicationSelectionShown(true);
              sendPublicationSelected(model);
            }
          }
        }
        // Runs whether or not a model was re-sent.
        closeLoading();
      }
    }
  };

  /**
   * Registered in onResume only while the loading layout is attached, and unregistered by
   * hideProgress, so an error that arrives after loading was hidden is not shown.
   */
  private BroadcastReceiver loadingErrorReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      String errorMessage;
      if (intent.hasExtra("SPApplication.loadingError.message")) {
        errorMessage = intent.getStringExtra("SPApplication.loadingError.message");
      } else {
        errorMessage = getString(R.string.sp_loading_error);
      }

      showLoadingError(errorMessage);
      // Marks the presenter ready even on error, so startup does not wait on a failed load.
      presenter.markReady();
    }
  };

  private BroadcastReceiver showProgressReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      showProgress();
    }
  };

  private BroadcastReceiver hideProgressReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      hideProgress();
    }
  };

  private void handleIntent(Intent intent) {
    intentRouter.handleIntent(this, intent);
  }

  /**
   * Swaps the spinner for the message; the overlay itself stays visible.
   */
  private void showLoadingError(String errorMessage) {
    loadingErrorLabel.setText(errorMessage);
    loadingErrorLabel.setVisibility(View.VISIBLE);
    loadingProgressBar.setVisibility(View.GONE);
  }

  private void showWebContent(String url, boolean disableBackButton, boolean closeButtonEnabled) {
    WebDialogFragment dialog =
        WebDialogFragment.newInstance(url, disableBackButton, closeButtonEnabled);
    dialog.show(getSupportFragmentManager(), "PPNativeHomeActivity.webFragment");
  }

  /**
   * Called from both onCreate and onConfigurationLoaded. The base handler receives a null bundle,
   * and the guard in loadPublications keeps the second call from loading again.
   */
  private void setupContent() {
    super.onConfigurationLoaded(null);
    toolbarHelper.openNewsstand();
    loadPublications();
  }

  /**
   * True when the helper reports 1 for the current layout mode.
   */
  private boolean isTwoPaneLayout() {
    int expandedClass = 1;
    return navigationHelper.getBannerHeight(this, layoutMode) == expandedClass;
  }

  private void loadPublications() {
    if (publicationIds == null) {
      publicationIds = appConfig2.getNewsstandTemplates();
      // The loader reports back through this activity, and checkReadyAndLoad needs that report
      // (onDataReady) to set dataReady.
      new PublicationLoader(this).load(publicationIds, this);
      loader.attachActivity(this);
    }
  }

  /**
   * A fragment that is still found but is detached or being removed does not count as shown.
   */
  private boolean hasPublicationSelectionShown() {
    Fragment _select = findFragment("PublicationSelectionFragment.publicationSelectionView");
    return _select != null && !_select.isDetached() && !_select.isRemoving();
  }

  /**
   * Both helpers are created here and released or stopped in onDestroy; getBillingService and
   * onActivityResult depend on billingHelper existing.
   */
  private void initHelpers() {
    billingHelper = new BillingServiceManager(this);
    billingHelper.attachActivity(this);
    bannerHelper = new IssueReceiverRegistrar(this);
    bannerHelper.start();
  }

  private void hideSwipeArea() {
    swipeSensibleArea.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
  }

  private void showSwipeArea() {
    swipeSensibleArea.setLayoutParams(
        new RelativeLayout.LayoutParams(FileUtils.dpToPx(this, 40), RelativeLayout.LayoutParams.MATCH_PARENT));
  }

  private boolean isNewsstandMode() {
    return (navigationHelper.isHeaderItem(layoutMode));
  }

  /**
   * Needs both a page index and a non-empty selection; index 2 with an empty array gives false.
   */
  private boolean hasPendingSelection() {
    return pendingPageIndex != -1
        && pendingSelection != null
        && pendingSelection.length > 0;
  }

  /**
   * Works out to: menu items are allowed unless the publication selection is showing on a phone
   * layout whose mode the helper does not enable.
   */
  private boolean canShowMenuItems() {
    return (hasPublicationSelectionShown() && (
        navigationHelper.isEnabled(layoutMode)) || !hasPublicationSelectionShown() || !isPhoneLayout());
  }

  /**
   * The publications entry needs a two-pane layout, more than one publication, and the main
   * section.
   */
  private boolean canShowPublicationMenu() {
    return (isTwoPaneLayout()
        && !isSinglePublication()
        && currentMode == HomeSectionListener.HomeSection.MAIN_PUBLICATION);
  }

  private boolean shouldShowPublicationSelection() {
    return navigationHelper.isMenuItem(layoutMode)
        && appConfig2.isPublicationSelectionEnabled();
  }

  private boolean canShowSearchMenu() {

    return (navigationHelper.isSelected(layoutMode)
        && currentMode == HomeSectionListener.HomeSection.MAIN_PUBLICATION);
  }

  /**
   * Has a side effect: when the adapter reports a negative index, the pending header feed request
   * is dropped by resetting headerFeedPosition to -1.
   */
  private boolean isHeaderFeedReady() {
    if (!navigationHelper.isExpanded(layoutMode)) {
      return false;
    }
    if (homePagerAdapter == null || homeViewPager == null) {
      return false;
    }
    if (homePagerAdapter.getCurrentIndex() < 0) {
      headerFeedPosition = -1;
      return false;
    }
    return true;
  }

  private void showArchive() {
    homePagerAdapter.openArchive();
  }

  private void showArchiveOnTop() {
    PublicationList publicationsList = publicationCache.get();
    activityRouter.openArchive(this, publicationsList.getPublicationIds());
  }

  /**
   * Sent through the application-wide local broadcast manager with the model as the
   * publicationModel extra.
   */
  private void sendPublicationSelected(PublicationModel model) {
    Intent intent =
        new Intent("PublicationSelectionFragment.publicationSelectedAction");
    intent.putExtra("publicationModel", model);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
  }

  private void addPublicationMenuItem(List<MenuItem> menu) {
    if (!canShowPublicationMenu()) return;

    String title = getString(R.string.sp_publications);

    // ActionMenuItem is a restricted appcompat class, hence the lint suppression; the toolbar
    // helper receives these items instead of an inflated menu.
    @SuppressLint("RestrictedApi") MenuItem implItem =
        new ActionMenuItem(this, 0, R.id.native_home_activity_menu_publication, 0, 0, title);

    implItem.setCheckable(false);
    implItem.setIcon(ViewUtils.getDrawable(this, R.drawable.publication_selection_actionbar));
    menu.add(implItem);
  }

  private void addSearchMenuItem(List<MenuItem> menu) {
    if (!canShowSearchMenu()) return;

    String title = getString(R.string.sp_search);

    @SuppressLint("RestrictedApi") MenuItem implItem =
        new ActionMenuItem(this, 0, R.id.native_home_activity_menu_search, 0, 0, title);

    implItem.setCheckable(false);

    // The search icon comes from the helper for the current layout mode rather than from a fixed
    // drawable.
    int iconRes = navigationHelper.getBackgroundRes(layoutMode);
    implItem.setIcon(ViewUtils.getDrawable(this, iconRes));
    menu.add(implItem);
  }

  /**
   * True when the helper maps the is_phone resource and the layout mode to 2.
   */
  private boolean isPhoneLayout() {
    boolean isPhone = getResources().getBoolean(R.bool.is_phone);
    int vertical = 2;
    return navigationHelper.getLayoutForState(isPhone, layoutMode) == vertical;
  }

  private boolean isSinglePublication() {
    // A missing cache counts as a single publication, which hides the publications menu entry.
    return publicationCache.get() == null || publicationCache.get().size() <= 1;
  }

  private boolean hasShownPublicationSelection() {
    String sPPrefKey = "PPNativeHomeActivity_PrefKey";
    SharedPreferences pref = getSharedPreferences(sPPrefKey, Context.MODE_PRIVATE);
    return pref.getBoolean("pub_selection_showed", false);
  }

  /**
   * Central gate for finishing the load. Nothing happens until data, layout and configuration are
   * all ready. Then a pending header feed wins over a pending page selection; each apply method
   * clears its own pending state and calls back here. Loading finishes only when neither is
   * pending and the spinner was asked to hide. Example: all ready, headerFeedPosition 3 and
   * adapter index 0 gives feed 3 on page 0, then a second pass finishes.
   */
  private void checkReadyAndLoad() {
    if (dataReady
        && layoutReady
        && configReady) {
      if (headerFeedPosition != -1 && isHeaderFeedReady()) {
        applyPendingHeaderFeed();
      } else if (hasPendingSelection()) {
        applyPendingSelection();
      } else if (loadingSpinnerHidden) {
        loadingDone = true;
        menuDelegate.onLoadingFinished();
        // Deep-link work held by the router is released only after loading has finished.
        intentRouter.flushPending(this);
        // setLoadingVisible never hides the overlay itself; hiding happens here, once everything
        // is ready.
        if (this.loadingLayout.getVisibility() == View.VISIBLE) {
          runOnUiThread(new LoadingVisibilityRunnable(this.loadingLayout, this, View.GONE));
        }
      }
    }
  }

  /**
   * Jumps the pager without animation. The selection bar state is restored only when the bar's
   * current page type differs from the type of the target page.
   */
  private void applyPendingSelection() {
    if (homeViewPager != null) {
      int i = this.homeViewPager.getCurrentItem();
      if (i != this.pendingPageIndex) {
        this.homeViewPager.setCurrentItem(this.pendingPageIndex, false);
      }
    }
    if ((nativeHomeSelectionBar != null)
        && (homePagerHelper != null)
        && (homePagerHelper.getPageType() != homePagerAdapter.getPageForIndex(pendingPageIndex))) {
      homePagerHelper.restoreState(
          homePagerAdapter.getPageForIndex(pendingPageIndex), pendingSelection);
    }
    // Pending state is cleared before rechecking, so the recursive call cannot apply the same
    // selection again.
    this.pendingPageIndex = -1;
    this.pendingSelection = null;
    checkReadyAndLoad();
  }

  /**
   * Fed with the intent extras in onResume, which onSaveInstanceState fills, so the state survives
   * a plain pause as well as recreation.
   */
  private void restoreSelectedData(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      HomeSelectedData params =
          (HomeSelectedData) savedInstanceState.getParcelable("PPNativeHomeActivity.selected.data");
      if (params != null) params.applyTo(this);
      toolbarHelper.setMenuItemClickListener(this);
      // Loading ends right away unless the publication selection still has to be shown first.
      if (!shouldShowPublicationSelection() || hasShownPublicationSelection()) {
        finishLoading();
      }
    }
  }

  private int getDefaultFeedIndex() {
    // Depends on the configuration having at least one header.
    return appConfig2.getHeaders().get(0).getChannelId();
  }

  /**
   * Acts only when the visibility actually changes. VISIBLE is posted at once; GONE only records
   * loadingSpinnerHidden and lets checkReadyAndLoad hide the overlay when everything is ready.
   * Example: hideProgress before data arrives sets the flag, checkReadyAndLoad does nothing, and
   * the later onDataReady removes the overlay.
   */
  private void setLoadingVisible(int visibility) {
    if (loadingLayout.getVisibility() != visibility) {
      loadingSpinnerHidden = (visibility == View.GONE);
      if (visibility == View.VISIBLE) {
        Logger.debug("Setting newsstand loading spinner to " + visibility);
        runOnUiThread(new LoadingVisibilityRunnable(this.loadingLayout, this, visibility));
      }

      if (loadingSpinnerHidden) {
        checkReadyAndLoad();
      }
    }
  }

  private void setPublicationSelectionShown(Boolean value) {
    String SPPrefKey = "PPNativeHomeActivity_PrefKey";
    SharedPreferences pref = getSharedPreferences(SPPrefKey, Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = pref.edit();
    ed.putBoolean("pub_selection_showed", value);
    ed.apply();
  }

  /**
   * Collects one style value per publication for the current section and reports whether more than
   * one distinct value appears. The archive always adds a single layout, giving false. Two ids
   * that map to the same text colour also give false. A null section or null publication list
   * gives false.
   */
  private boolean hasMultipleMenuTypes() {
    Set<Integer> styles = new HashSet<Integer>();

    if (publicationIds != null && currentMode != null) {
      switch (currentMode) {
        case MAIN_PUBLICATION:
          for (String id : publicationIds) {
            int type = navigationHelper.getTypeByName(id);
            styles.add(navigationHelper.getTextColor(type));
          }

          break;

        case ARCHIVE:
          styles.add(R.layout.archive_item);
          break;

        case BOOKMARK:
          for (String id : publicationIds) {
            int type = navigationHelper.getTypeByName(id);
            styles.add(navigationHelper.getFirstIndex(type));
          }
          break;
      }
    }
    return styles.size() > 1;
  }

  @SuppressLint("RestrictedApi")
  @NonNull
  private List<MenuItem> buildMenuItems() {
    List<MenuItem> results = new ArrayList<MenuItem>();
    // An empty list makes supportInvalidateOptionsMenu clear the toolbar menu.
    if (!canShowMenuItems()) return results;

    if (hasMultipleMenuTypes()) {
      int rowCount = navigationHelper.getRowCount(layoutMode);
      if (publicationIds != null)
        for (int i = 0; i < publicationIds.size(); i++) {
          String id = publicationIds.get(i);

          int styleID = navigationHelper.getResourceIdByName(id);
          // Publications whose resource id equals the helper's row count for this mode get no menu
          // entry.
          if (styleID == rowCount) {
            continue;
          }
          String name = navigationHelper.formatTitle(id);
          int layoutID = navigationHelper.getIdByName(id);

          // The item id is the publication's resource id, so a click on it reaches the default
          // branch of onMenuItemClick.
          MenuItem menuItem = new ActionMenuItem(this, 0, styleID, 0, 0, name);

          menuItem.setIcon(ViewUtils.getDrawable(this, layoutID));
          results.add(menuItem);
        }
    }
    addPublicationMenuItem(results);

    addSearchMenuItem(results);

    return results;
  }

  private void setPublicationSelectedShouldShow(Boolean value) {
    String sPPrefKey = "PPNativeHomeActivity_PrefKey";
    SharedPreferences pref = getSharedPreferences(sPPrefKey, Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = pref.edit();
    ed.putBoolean("pub_selected_should_show", value);
    ed.apply();
  }

  private Uri getHeaderLogoUri() {
    // A fixed logo URI; under a platform-free configuration, configureHeader replaces it with the
    // bound setting value.
    return Uri.parse("newsstand-header-logo");
  }

  private void initBroadcastManager() {
    broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
  }

  private void lockOrientationIfPhone() {
    boolean isPhone = getResources().getBoolean(R.bool.is_phone);
    if (isPhone) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }

  private boolean shouldShowSelectedPublication() {
    String sPPrefKey = "PPNativeHomeActivity_PrefKey";
    SharedPreferences pref = getSharedPreferences(sPPrefKey, Context.MODE_PRIVATE);
    return pref.getBoolean("pub_selected_should_show", false);
  }

  private PublicationModel loadSelectedPublication() {
    String sPPrefKey = "PPNativeHomeActivity_PrefKey";
    SharedPreferences pref = getSharedPreferences(sPPrefKey, Context.MODE_PRIVATE);
    String raw = pref.getString("pub_selected_model", null);
    try {
      // Any exception while parsing the stored JSON yields null, which the detail-info receiver
      // treats as nothing to re-send.
      return new JsonParser().fromJson(raw, PublicationModel.class);
    } catch (Exception e) {
      return null;
    }
  }

  private void applyPendingHeaderFeed() {
    if (homePagerAdapter != null && homeViewPager != null) {

      int index = homePagerAdapter.getCurrentIndex();
      // If no current index is known, the position is kept and nothing is applied.
      if (index != -1) {
        // The selection bar gets the channel position before the pager moves, and the adapter
        // selects the feed after it moves.
        homePagerHelper.setChannelPosition(headerFeedPosition);
        homeViewPager.setCurrentItem(index, false);
        homePagerAdapter.selectFeed(headerFeedPosition);
        headerFeedPosition = -1;
      }
    }
    checkReadyAndLoad();
  }

  public ItemStyleProvider getNavigationHelper() {
    return navigationHelper;
  }

  /**
   * Sets up the header first; if the pager is not ready yet, the position waits for a later
   * readiness callback to apply it.
   */
  public void showHeaderFeed(int position) {
    configureHeader();
    headerFeedPosition = position;
    Logger.debug("PPNativeHomeActivity.showHeaderFeed(" + position + ")");
    checkReadyAndLoad();
  }

  @Override
  public void onSectionSelected(HomeSectionListener.HomeSection section) {
    currentMode = section;
    // The publications and search entries depend on currentMode, so the menu is rebuilt.
    supportInvalidateOptionsMenu();
  }

  public HomeSection getCurrentMode() {
    return currentMode;
  }

  public void showProgress() {
    setLoadingVisible(View.VISIBLE);
  }

  /**
   * Configuration readiness, one of the three flags that checkReadyAndLoad requires.
   */
  @Override
  public void onSuccess() {
    super.onSuccess();
    this.configReady = true;
    checkReadyAndLoad();
  }

  public void hideProgress() {
    // Unregistered first, so a loading error broadcast after this point no longer replaces the
    // content.
    broadcastManager.unregisterReceiver(loadingErrorReceiver);
    postShowSwipeArea();
    setLoadingVisible(View.GONE);
  }

  @Override
  public void postShowSwipeArea() {
    // Posted to the main thread because the layout params change must happen on the UI thread
    // whatever thread calls this.
    ReaderApplication.postToMainThread(
        new Runnable() {

          @Override
          public void run() {
            showSwipeArea();
          }
        });
  }

  /**
   * Replaces the base behaviour with setupContent, which calls the base handler itself with a null
   * bundle.
   */
  @Override
  protected void onConfigurationLoaded(Bundle savedInstanceState) {
    setupContent();
  }

  public PageViewer getAnalyticsTracker() {
    return analyticsTracker;
  }

  @Override
  public BillingSPService getBillingService() {
    return billingHelper.getBillingService();
  }

  @Override
  public void removeActivityResultListener(ActivityResultListener listener) {
    // Removes only the first occurrence; a listener that is not registered is ignored.
    int idx = activityListeners.indexOf(listener);
    if (idx >= 0) {
      activityListeners.remove(idx);
    }
  }

  public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
    for (int i = 0; i < activityListeners.size(); i++) {
      activityListeners.get(i).onActivityResult(requestCode, resultCode, data);
    }
  }

  public void closeLoading() {
    hideProgress();
  }

  public void trackScreen(String string) {
    analyticsHelper.track(string);
  }

  @Override
  public void addActivityResultListener(ActivityResultListener listener) {
    // Duplicates are not filtered, so a listener added twice receives each result twice.
    activityListeners.add(listener);
  }

  public void onLayoutReady() {
    layoutReady = true;
    checkReadyAndLoad();
  }

  public void refreshContent() {
    toggleMenu();
  }

  public void hideLoadingOverlay() {
    hideProgress();
  }

  public void onOptionsChanged() {
    // When selection is enabled for this mode, any options change counts as the selection having
    // been shown.
    if (shouldShowPublicationSelection()) {
      setPublicationSelectionShown(true);
    }
    supportInvalidateOptionsMenu();
  }

  @Override
  public void onProceed() {
    Logger.debug("first startup completed");
    // Startup navigator callback; configuration loading begins only after the first startup
    // completes.
    presenter.initConfiguration(this);
  }

  public void finishLoading() {
    hideProgress();
  }

  public void refreshHomePager() {
    homePagerAdapter.refresh();
  }

  public void showPublicationSelection() {
    // Recorded in preferences before the adapter dismisses its publications, so the detail-info
    // receiver will not open the selection again.
    setPublicationSelectionShown(true);
    if (homePagerAdapter != null) {
      homePagerAdapter.dismissPublications();
    }
  }

  public AppConfiguration getNewsstandState() {
    return appConfig2;
  }

  public void setPendingFeedId(String pendingHeader) {
    pendingFeedId = pendingHeader;
  }

  public AnalyticsHelper getAnalyticsHelper() {
    return analyticsHelper;
  }

  public void setPendingIds(List<String> pendingIds) {
    this.pendingIds = pendingIds;
  }

  public int getCurrentPageIndex() {
    // With no header feed pending, falls back to the channel id of the first configured header.
    return (headerFeedPosition == -1 ? getDefaultFeedIndex() : headerFeedPosition);
  }

  public void setHomePagerAdapter(PagerItemAdapter newsstandAdapter) {
    this.homePagerAdapter = newsstandAdapter;
  }

  public SlidingTabLayout getSlidingTabLayout() {
    return homeSlidingTabLayout;
  }

  public void setHomePagerHelper(SelectionBarPresenter newsstandHelper) {
    this.homePagerHelper = newsstandHelper;
  }

  public HomeViewPager getHomeViewPager() {
    return homeViewPager;
  }

  public void configureHeader() {
    Uri headerLogoUri = getHeaderLogoUri();
    toolbarHelper.setLogo(headerLogoUri);

    // The logo is set before the menu is shown, and the menu is rebuilt at the end so it matches
    // the current state.
    toolbarHelper.showMenu(null, this);

    if (appConfig2.isPlatformFree()) {
      // Under a platform-free configuration, every change to the header-logo setting is parsed as
      // a URI and replaces the toolbar logo.
      settingsStore.bind(
          R.string.key_header_logo,
          new ViewTarget(newsstandToolbar) {
            @Override
            public void onValueChanged(Object value) {
              Uri newValue = Uri.parse(value.toString());
              toolbarHelper.setLogo(newValue);
            }
          });
    }

    supportInvalidateOptionsMenu();
  }

  public ColorApplier getSettingsStore() {
    return settingsStore;
  }

  public List<String> getPublicationIds() {
    return publicationIds;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Billing sees the result first, then the superclass, then the listeners registered through
    // addActivityResultListener.
    billingHelper.onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);

    dispatchActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    boolean shouldCloseApp = true;
    if (toolbarHelper != null) {
      // The toolbar helper may consume back, for example to close a level; only an unconsumed
      // back, or a missing helper, reaches the default handling.
      shouldCloseApp = !toolbarHelper.handleBack();
    }
    if (shouldCloseApp) {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Order matters: views are bound before injection and before addMenuView uses swipeIgnoreArea.
    // The broadcast manager exists before anything can unregister receivers, and the toolbar is
    // attached before the launch intent is routed.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.native_home_activity);
    ButterKnife.bind(this);
    Injector.injectPPNativeHomeActivity(this);
    startService(new Intent(this, SocialService.class));
    addMenuView(swipeIgnoreArea);
    initHelpers();
    lockOrientationIfPhone();
    initBroadcastManager();
    toolbarHelper.attach(this, this);
    handleIntent(getIntent());
    FileUtils.prepareStorage(this);
    startupManager.start(this);
    // Set on every creation, so the next qualifying detail-info broadcast re-sends the stored
    // publication once.
    setPublicationSelectedShouldShow(true);
    // Onboarding needs a startup default that enables it and a configuration that has not yet
    // marked it shown.
    boolean showOnboarding = appConfig2.getStartupDefault() != null && appConfig2.getStartupDefault().isOnboardingEnabled() && !appConfig2.getOnboardingShown();
    if (showOnboarding) {
      activityRouter.openOnboarding(this);
    }

    if (appConfig2.shouldShowValmeVoDialog()) {
      activityRouter.openValmeVo(this);
    }
    setupContent();
  }

  @Override
  protected void onDestroy() {
    // Tears down in reverse of setup: presenter and toolbar first, then the helpers from
    // initHelpers, then the pager objects if they were ever set.
    presenter.destroy();
    toolbarHelper.destroy();
    billingHelper.release();
    bannerHelper.stop();

    if (appConfig2.isPlatformFree() && isFinishing()) {
      layoutMode = 0;
    }
    if (homePagerHelper != null) {
      homePagerHelper.clearLayoutCallback();
    }

    if (homePagerAdapter != null) {
      homePagerAdapter.release();
    }
    // Analytics state is cleared only when the activity is really finishing, not on recreation.
    if (analyticsHelper != null && isFinishing()) analyticsHelper.clear();
    super.onDestroy();
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    int itemName = item.getItemId();
    // Fixed toolbar ids are handled here; any other id is a per-publication item from
    // buildMenuItems and goes to the helper together with the adapter items.
    switch (item.getItemId()) {
      case R.id.native_home_activity_menu_search:
        activityRouter.openSearch(this);
        return true;

      case R.id.native_home_activity_menu_archive_on_top:
        showArchiveOnTop();
        return true;

      case R.id.native_home_activity_menu_publication:
        showPublicationSelection();
        return true;

      case R.id.native_home_activity_menu_archive:
        showArchive();
        return true;

      case R.id.archive_options:
        Fragment archiveFragment = getSupportFragmentManager().findFragmentByTag("archive.fragment");
        // Assumes the fragment tagged archive.fragment is the tablet archive fragment and forwards
        // the click to it; false when no such fragment exists.
        if (archiveFragment != null) return ((ArchiveIssueSelectionFragmentTablet) archiveFragment).onMenuItemClick(item);
        return false;

      default:
        if (homePagerAdapter != null) {
          return navigationHelper.collectItems(itemName, homePagerAdapter.getItems());
        }
    }

    // Reached only from the default branch when no adapter is set; the click still counts as
    // handled.
    return true;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // New intents take the same routing as the launch intent in onCreate.
    handleIntent(intent);
  }

  @Override
  public void onPause() {
    presenter.pause();
    if (menuDelegate != null) {
      menuDelegate.pause();
    }
    super.onPause();
    ReaderApplication.onActivityPaused(this);
    sessionTracker.onPause();

    // Receivers
    broadcastManager.unregisterReceiver(detailInfoReceiver);
    broadcastManager.unregisterReceiver(webContentReceiver);
    broadcastManager.unregisterReceiver(loadingErrorReceiver);
    // LocalBroadcastManager ignores receivers that are not registered, so this holds even when
    // appOnlineReceiver already removed itself or the error receiver was never added.
    broadcastManager.unregisterReceiver(appOnlineReceiver);
    broadcastManager.unregisterReceiver(showProgressReceiver);
    broadcastManager.unregisterReceiver(hideProgressReceiver);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The presenter is reattached on every resume, and appOnlineReceiver can reattach it once more
    // when the app comes back online.
    presenter.attach(this);
    restoreSelectedData(getIntent().getExtras());
    toolbarHelper.restoreState(getIntent().getExtras());
    ReaderApplication.onActivityResumed(this);

    // Receivers
    broadcastManager.registerReceiver(
        webContentReceiver, new IntentFilter("PPNativeHomeActivity.openWebContent"));
    broadcastManager.registerReceiver(
        appOnlineReceiver, new IntentFilter("PPNativeHomeActivity.appwentonline"));
    broadcastManager.registerReceiver(
        detailInfoReceiver, new IntentFilter("IssueDetailsFragment.updateDetailInfo"));
    broadcastManager.registerReceiver(
        showProgressReceiver, new IntentFilter("PPNativeHomeActivity.showProgress"));
    broadcastManager.registerReceiver(
        hideProgressReceiver, new IntentFilter("PPNativeHomeActivity.hideProgress"));
    // The error receiver is only needed while the loading layout is still in the view tree.
    if (loadingLayout.getParent() != null) {
      broadcastManager.registerReceiver(
          loadingErrorReceiver, new IntentFilter("SPApplication.loadingError"));
    }

    HttpClient httpClient = new HttpClient();
    // When offline, a reload message is queued, the offline screen opens, and the menu loads its
    // offline variant; otherwise the menu loads its online variant.
    if (!httpClient.isNetworkAvailable(this)) {
      messageQueue.register(new ReloadMessage());

      activityRouter.openOffline(this);
      menuDelegate.loadOffline();
    } else {
      menuDelegate.loadOnline();
    }
    sessionTracker.onResume();
  }

  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState) {

    super.onSaveInstanceState(savedInstanceState);
    // Also copied into the intent extras below, which is where onResume reads this key and the
    // toolbar state back.
    savedInstanceState.putParcelable(
        "PPNativeHomeActivity.selected.data", new HomeSelectedData(this));
    toolbarHelper.saveState(savedInstanceState);
    getIntent().putExtras(savedInstanceState);
  }

  public void setPendingFeedUrl(String pendingHeaderFeed) {
    pendingFeedId = pendingHeaderFeed;
  }

  public void setPendingPageIndex(int pageIndex) {
    pendingPageIndex = pageIndex;
  }

  public PagerItemAdapter getHomePagerAdapter() {
    return homePagerAdapter;
  }

  public void setPendingSelection(int[] selection) {
    this.pendingSelection = selection;
  }

  public NativeHomeSelectionBar getSelectionBar() {
    // Looks the view up by id on every call instead of returning the bound field.
    return (NativeHomeSelectionBar) this.findViewById(R.id.items_selection_bar);
  }

  public void setLayoutMode(int mode) {
    // The check runs before the new mode is stored, so it tests mode 0 itself. When mode 0 is a
    // header item, the first change away from 0 clears the shown flag so the selection can appear
    // again.
    if (this.layoutMode == 0 && isNewsstandMode()) {
      setPublicationSelectionShown(false);
    }
    this.layoutMode = mode;
  }

  @Override
  public void supportInvalidateOptionsMenu() {
    // After the base invalidation, the menu is rebuilt and pushed to the toolbar helper; an empty
    // list clears it.
    super.supportInvalidateOptionsMenu();
    List<MenuItem> items = buildMenuItems();
    if (items.isEmpty()) {
      toolbarHelper.clearMenu();
    } else {
      toolbarHelper.setMenuItems(items);
    }
  }

  public HomeContract getHomeLoader() {
    return loader;
  }

  public void setPublicationSelectedShouldShowFromModel(PublicationModel model) {
    String sPPrefKey = "PPNativeHomeActivity_PrefKey";
    SharedPreferences pref = getSharedPreferences(sPPrefKey, Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = pref.edit();
    // Stored as JSON under the key that loadSelectedPublication reads.
    ed.putString("pub_selected_model", new JsonParser().toJson(model));
    ed.apply();
  }

  @Override
  public void onDataReady() {
    // Data readiness, reported by the publication loader started in loadPublications.
    dataReady = true;
    checkReadyAndLoad();
  }

  public String getPendingFeedId() {
    return pendingFeedId;
  }

  public void setCurrentMode(HomeSectionListener.HomeSection mode) {
    currentMode = mode;
  }

  public int getDisplayedPageIndex() {
    // Before the pager exists, this returns the pending index, which is -1 when none is set.
    return (homeViewPager != null ? homeViewPager.getCurrentItem() : pendingPageIndex);
  }

  public int[] getHomeSelection() {
    return (homePagerHelper == null ? null : homePagerHelper.getSelectedPositions());
  }

  public int getLayoutMode() {
    return layoutMode;
  }

  @Override
  public void onSwipeAreaReady() {
    // Posted to the main thread for the same reason as postShowSwipeArea.
    ReaderApplication.postToMainThread(
        new Runnable() {

          @Override
          public void run() {
            hideSwipeArea();
          }
        });
  }

  // A second level over the home turns the menu swipe area off; back on the first level it returns.
  @Override
  public void onSecondLevelShown() {
    onSwipeAreaReady();
  }

  @Override
  public void onSecondLevelHidden() {
    postShowSwipeArea();
  }

  /**
   * Configuration updates after the first load change nothing in this activity.
   */
  @Override
  protected void onConfigurationUpdated(Bundle savedInstanceState) {}
}
