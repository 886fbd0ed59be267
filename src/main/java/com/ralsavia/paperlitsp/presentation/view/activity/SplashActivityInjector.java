/*
 * Static setters that write the package-private dependency fields of SPSplashScreenActivity, one
 * setter per field. Setter and field names agree here, but the types differ from the names; for
 * example, userManager holds a ConfigurationManager. The activity reads several of these in
 * onCreate right after Injector.injectSPSplashScreenActivity.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import app.reader4.ApplicationState;
import app.presenter.AccountExpirationChecker;
import app.presenter.SignInPresenter;
import app.config2.AppConfiguration;
import app.config2.ConfigurationManager;
import app.purchases.PurchaseCache;
import app.remote.AuthSession;
import app.executor.ThreadExecutor;

public final class SplashActivityInjector {
  public static void setStoreManager(SPSplashScreenActivity instance,
      AuthSession storeManager) {
    instance.storeManager = storeManager;
  }

  public static void setSessionManager(SPSplashScreenActivity instance,
      SignInPresenter sessionManager) {
    instance.sessionManager = sessionManager;
  }

  /**
   * configManager backs the sponsor logo and transaction-sync decisions.
   */
  public static void setConfigManager(SPSplashScreenActivity instance,
      AppConfiguration configManager) {
    instance.configManager = configManager;
  }

  public static void setUserManager(SPSplashScreenActivity instance,
      ConfigurationManager userManager) {
    instance.userManager = userManager;
  }

  public static void setPurchaseStore(SPSplashScreenActivity instance,
      PurchaseCache purchaseStore) {
    instance.purchaseStore = purchaseStore;
  }

  public static void setMenuManager(SPSplashScreenActivity instance,
      AccountExpirationChecker menuManager) {
    instance.menuManager = menuManager;
  }

  public static void setFirebaseManager(SPSplashScreenActivity instance,
      ApplicationState firebaseManager) {
    instance.firebaseManager = firebaseManager;
  }

  /**
   * splashExecutor runs sendPurchaseTransactions when transactions need syncing.
   */
  public static void setSplashExecutor(SPSplashScreenActivity instance,
      ThreadExecutor splashExecutor) {
    instance.splashExecutor = splashExecutor;
  }
}
