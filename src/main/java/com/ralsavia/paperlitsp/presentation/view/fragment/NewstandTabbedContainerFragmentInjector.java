/*
 * Each static setter assigns one dependency to a non-private field of
 * NewstandTabbedContainerFragment from within the package. Two setters write to fields named
 * differently from the setters.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.presentation.view.component.TabBarHelper;

import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import home.HomeContract;
import app.nav.ItemStyleProvider;

/**
 * Field injector for {@link NewstandTabbedContainerFragment}.
 */
public final class NewstandTabbedContainerFragmentInjector {
  public static void setBroadcastManager(NewstandTabbedContainerFragment instance,
      LocalBroadcastManager broadcastManager) {
    instance.broadcastManager = broadcastManager;
  }

  /**
   * An AppConfiguration is stored as pageLoader.
   */
  public static void setPageLoader(NewstandTabbedContainerFragment instance,
      AppConfiguration pageLoader) {
    instance.pageLoader = pageLoader;
  }

  public static void setThemeManager(NewstandTabbedContainerFragment instance,
      ColorApplier themeManager) {
    // The theme manager is stored in the field colorApplier.
    instance.colorApplier = themeManager;
  }

  public static void setTabBarHelper(NewstandTabbedContainerFragment instance,
      TabBarHelper tabBarHelper) {
    instance.tabBarHelper = tabBarHelper;
  }

  public static void setScreenPresenter(NewstandTabbedContainerFragment instance,
      HomeContract screenPresenter) {
    instance.screenPresenter = screenPresenter;
  }

  public static void setNativeHomeRules(NewstandTabbedContainerFragment instance,
      ItemStyleProvider nativeHomeRules) {
    // The nativeHomeRules value is stored in the field itemStyleProvider.
    instance.itemStyleProvider = nativeHomeRules;
  }
}
