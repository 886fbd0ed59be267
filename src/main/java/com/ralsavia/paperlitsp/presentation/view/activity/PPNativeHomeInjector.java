/*
 * Static setters that each write one package-private dependency field of PPNativeHomeActivity.
 * Setter and parameter names do not match the fields or types they fill; each setter writes the
 * field named in its body. For example, setMenuPresenter stores a PageViewer into
 * analyticsTracker, and setDatabase stores an AppStartupPresenter into presenter. To change a
 * dependency, find its setter by field and type rather than by setter name.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import app.config.PageViewer;
import app.config2.ColorApplier;
import app.config2.ConfigurationManager;
import app.deeplink.DeepLinkHandler;
import app.bootstrap.HomeNavigator;
import app.receiver.ConnectivityObserver;
import app.receiver.PauseResumeListener;
import app.presenter.AppStartupPresenter;
import app.presenter.StartupPresenter;
import app.nav.ItemStyleProvider;
import home.HomeContract;
import app.navigation.IssueListener;
import app.loader.DrawableLoader;
import app.publication.PublicationCache;

public final class PPNativeHomeInjector {
  public static void setMenuPresenter(PPNativeHomeActivity instance, PageViewer menuPresenter) {
    instance.analyticsTracker = menuPresenter;
  }

  /**
   * Takes a ConfigurationManager and stores it in headerController.
   */
  public static void setUserManager(PPNativeHomeActivity instance,
      ConfigurationManager userManager) {
    instance.headerController = userManager;
  }

  public static void setAdsManager(PPNativeHomeActivity instance,
      ConnectivityObserver adsManager) {
    instance.messageQueue = adsManager;
  }

  public static void setStorage(PPNativeHomeActivity instance, DeepLinkHandler storage) {
    instance.intentRouter = storage;
  }

  /**
   * Takes a DrawableLoader and stores it in viewHelper.
   */
  public static void setNetworkMonitor(PPNativeHomeActivity instance,
      DrawableLoader networkMonitor) {
    instance.viewHelper = networkMonitor;
  }

  public static void setStoreHelper(PPNativeHomeActivity instance, ColorApplier storeHelper) {
    instance.settingsStore = storeHelper;
  }

  public static void setSettings(PPNativeHomeActivity instance, HomeNavigator settings) {
    instance.toolbarHelper = settings;
  }

  public static void setSyncManager(PPNativeHomeActivity instance, IssueListener syncManager) {
    instance.activityRouter = syncManager;
  }

  public static void setTracker(PPNativeHomeActivity instance, HomeContract tracker) {
    instance.loader = tracker;
  }

  public static void setDatabase(PPNativeHomeActivity instance, AppStartupPresenter database) {
    instance.presenter = database;
  }

  /**
   * Takes a PauseResumeListener and stores it in sessionTracker.
   */
  public static void setDownloader(PPNativeHomeActivity instance, PauseResumeListener downloader) {
    instance.sessionTracker = downloader;
  }

  /**
   * Takes a PublicationCache and stores it in publicationCache.
   */
  public static void setPushManager(PPNativeHomeActivity instance,
      PublicationCache pushManager) {
    instance.publicationCache = pushManager;
  }

  public static void setCatalog(PPNativeHomeActivity instance, StartupPresenter catalog) {
    instance.startupManager = catalog;
  }

  /**
   * Takes an ItemStyleProvider and stores it in navigationHelper.
   */
  public static void setBillingHelper(PPNativeHomeActivity instance,
      ItemStyleProvider billingHelper) {
    instance.navigationHelper = billingHelper;
  }
}
