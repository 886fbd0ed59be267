/*
 * Static setters filling the appConfig2, menuDelegate and menuHelper fields of MenuBaseActivity.
 * setMenuHelper stores the AccountExpirationChecker that onStart, onStop and onDestroy then use.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import app.config2.AppConfiguration;
import app.presenter.AccountExpirationChecker;
import app.presenter.DelegatingPresenter;

public final class MenuActivityInjector {
  public static void setAppConfig(MenuBaseActivity instance,
      AppConfiguration appConfig2) {
    instance.appConfig2 = appConfig2;
  }

  public static void setMenuDelegate(MenuBaseActivity instance,
      DelegatingPresenter menuDelegate) {
    instance.menuDelegate = menuDelegate;
  }

  public static void setMenuHelper(MenuBaseActivity instance,
      AccountExpirationChecker menuHelper) {
    instance.menuHelper = menuHelper;
  }
}
