/*
 * Two static setters assign a SignInPresenter and a TabBarHelper to non-private fields of
 * SPAppListFragment within the same package.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitsp.presentation.view.component.TabBarHelper;

import app.presenter.SignInPresenter;

/**
 * Field injector for {@link SPAppListFragment}.
 */
public final class SPAppListFragmentInjector {
  public static void setPresenter(SPAppListFragment instance, SignInPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void setTabBarHelper(SPAppListFragment instance, TabBarHelper tabBarHelper) {
    instance.tabBarHelper = tabBarHelper;
  }
}
