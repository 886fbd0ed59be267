/*
 * Each static setter puts one dependency into a non-private field of IssueDetailsFragment, reached
 * because both share this package. Several setters store into fields of a different name or type
 * than the setter name suggests.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.receiver.DownloadStateUpdater;
import app.nav.ItemStyleProvider;
import app.purchases.PurchaseCache;
import app.toc.PanelListener;
import app.account.AccountManager;

/**
 * Field injector for {@link IssueDetailsFragment}.
 */
public final class IssueDetailsFragmentInjector {
  public static void setAppSettings(IssueDetailsFragment instance, AppConfiguration appSettings) {
    instance.appSettings = appSettings;
  }

  /**
   * The value is a DownloadStateUpdater, despite the billingManager name.
   */
  public static void setBillingManager(IssueDetailsFragment instance,
      DownloadStateUpdater billingManager) {
    instance.billingManager = billingManager;
  }

  public static void setTintHelper(IssueDetailsFragment instance, ColorApplier tintHelper) {
    instance.tintHelper = tintHelper;
  }

  public static void setBroadcastManager(IssueDetailsFragment instance,
      LocalBroadcastManager broadcastManager) {
    instance.broadcastManager = broadcastManager;
  }

  /**
   * This is a second AppConfiguration, kept in configSettings apart from appSettings.
   */
  public static void setConfigSettings(IssueDetailsFragment instance,
      AppConfiguration configSettings) {
    instance.configSettings = configSettings;
  }

  /**
   * The PanelListener is stored in the field navigator3.
   */
  public static void setNavigator(IssueDetailsFragment instance, PanelListener navigator) {
    instance.navigator3 = navigator;
  }

  /**
   * A PurchaseCache is stored as analyticsTracker.
   */
  public static void setAnalyticsTracker(IssueDetailsFragment instance,
      PurchaseCache analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }

  /**
   * An AccountManager is stored as productSettings.
   */
  public static void setProductSettings(IssueDetailsFragment instance,
      AccountManager productSettings) {
    instance.productSettings = productSettings;
  }

  public static void setThemeSettings(IssueDetailsFragment instance,
      ItemStyleProvider themeSettings) {
    instance.themeSettings = themeSettings;
  }
}
