/*
 * Each static setter writes one dependency directly into a non-private field of
 * MainPublicationIssueSelectionFragment from within the same package. The fragment holds two
 * presenter fields: the IssueNavigator goes into presenter and the IssuePaywallPresenter into
 * presenter2. Several other setters store types that their names do not suggest, as noted below.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;

import com.ralsavia.paperlitsp.presentation.view.component.TabBarHelper;

import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.presenter.IssueNavigator;
import app.presenter.IssuePaywallPresenter;
import app.receiver.DownloadStateUpdater;
import app.archive2.ArchiveRepository;
import app.navigation.IssueListener;
import app.remote.AuthSession;
import app.purchases.PurchaseCache;
import app.nav.ItemStyleProvider;
import app.executor.ThreadExecutor;

/**
 * Field injector for {@link MainPublicationIssueSelectionFragment}.
 */
public final class MainPublicationIssueSelectionFragmentInjector {
  public static void setAppSettings(MainPublicationIssueSelectionFragment instance,
      AppConfiguration appSettings) {
    instance.appSettings = appSettings;
  }

  /**
   * A Context is stored on the fragment itself, in addition to the one the fragment gets from its
   * host.
   */
  public static void setContext(MainPublicationIssueSelectionFragment instance, Context context) {
    instance.context = context;
  }

  public static void setIssueSelector(MainPublicationIssueSelectionFragment instance,
      IssueNavigator issueSelector) {
    // The IssueNavigator lands in the field named presenter.
    instance.presenter = issueSelector;
  }

  /**
   * The value is a DownloadStateUpdater, stored as archiveStore.
   */
  public static void setArchiveStore(MainPublicationIssueSelectionFragment instance,
      DownloadStateUpdater archiveStore) {
    instance.archiveStore = archiveStore;
  }

  public static void setLoadingHelper(MainPublicationIssueSelectionFragment instance,
      ColorApplier loadingHelper) {
    instance.loadingHelper = loadingHelper;
  }

  /**
   * An ArchiveRepository is stored in the field helper.
   */
  public static void setHelper(MainPublicationIssueSelectionFragment instance,
      ArchiveRepository helper) {
    instance.helper = helper;
  }

  public static void setDialogHelper(MainPublicationIssueSelectionFragment instance,
      TabBarHelper dialogHelper) {
    instance.dialogHelper = dialogHelper;
  }

  /**
   * An IssueListener is stored as pageSettings.
   */
  public static void setPageSettings(MainPublicationIssueSelectionFragment instance,
      IssueListener pageSettings) {
    instance.pageSettings = pageSettings;
  }

  /**
   * An AuthSession is stored as issueStore.
   */
  public static void setIssueStore(MainPublicationIssueSelectionFragment instance,
      AuthSession issueStore) {
    instance.issueStore = issueStore;
  }

  public static void setPaywallPresenter(MainPublicationIssueSelectionFragment instance,
      IssuePaywallPresenter paywallPresenter) {
    // This is a separate presenter field from presenter, holding the IssuePaywallPresenter.
    instance.presenter2 = paywallPresenter;
  }

  public static void setCache(MainPublicationIssueSelectionFragment instance, PurchaseCache cache) {
    instance.cache = cache;
  }

  public static void setTemplateProvider(MainPublicationIssueSelectionFragment instance,
      ItemStyleProvider templateProvider) {
    instance.templateProvider = templateProvider;
  }

  /**
   * A ThreadExecutor is stored as downloadManager.
   */
  public static void setDownloadManager(MainPublicationIssueSelectionFragment instance,
      ThreadExecutor downloadManager) {
    instance.downloadManager = downloadManager;
  }
}
