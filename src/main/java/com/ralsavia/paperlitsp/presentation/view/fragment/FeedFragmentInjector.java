/*
 * Each static setter copies one dependency into a non-private field of FeedFragment from within
 * its package. Several setter names differ from the fields they write.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitsp.presentation.view.component.TabBarHelper;

import app.bootstrap.HomeNavigator;
import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.presenter.FeedPresenter;

/**
 * Field injector for {@link FeedFragment}.
 */
public final class FeedFragmentInjector {
  /**
   * The AppConfiguration goes into featureFlags.
   */
  public static void setFeatureFlags(FeedFragment instance, AppConfiguration featureFlags) {
    instance.featureFlags = featureFlags;
  }

  public static void setToolbarManager(FeedFragment instance, ColorApplier toolbarManager) {
    instance.toolbarManager = toolbarManager;
  }

  public static void setChannelPresenter(FeedFragment instance, FeedPresenter channelPresenter) {
    instance.channelPresenter = channelPresenter;
  }

  /**
   * The HomeNavigator is stored in the field navigator2.
   */
  public static void setNavigator(FeedFragment instance, HomeNavigator navigator) {
    instance.navigator2 = navigator;
  }

  public static void setRefreshHelper(FeedFragment instance, TabBarHelper refreshHelper) {
    instance.refreshHelper = refreshHelper;
  }
}
