/*
 * Two static setters write the navigator and preferences into the package-private fields of
 * RalsaviaBaseFragment; Injector.injectBaseFragment runs during its onCreate.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.navigation.IssueListener;
import app.view.IssuePresenter;

/**
 * Field injector for {@link RalsaviaBaseFragment}.
 */
public final class RalsaviaBaseFragmentInjector {
  public static void setNavigator(RalsaviaBaseFragment instance, IssueListener navigator) {
    instance.navigator = navigator;
  }

  public static void setPreferences(RalsaviaBaseFragment instance, IssuePresenter preferences) {
    instance.preferences = preferences;
  }
}
