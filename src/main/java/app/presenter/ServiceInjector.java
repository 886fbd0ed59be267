/*
 * Static setters that each write one dependency field of DeleteAccountPresenter with the value
 * passed in, without checks. Field and parameter names don't follow the types, so go by the types
 * when wiring: the AppConfiguration goes into imageLoader, the LogoutTask into
 * deleteAccountUseCase, the BillingStateReceiver into notificationManager, the DownloadRequest
 * into sessionUseCase, the SsoLogoutTask into logoutUseCase and the PurchaseCache into
 * analyticsTracker.
 */
package app.presenter;

import android.content.Context;

import app.config2.AppConfiguration;
import app.content.DownloadRequest;
import app.content.LogoutTask;
import app.content.SsoLogoutTask;
import app.purchases.PurchaseCache;
import app.receiver.BillingStateReceiver;

public final class ServiceInjector {
  /**
   * The Context is stored exactly as given; nothing here converts it to the application context.
   */
  public static void injectApplicationContext(DeleteAccountPresenter deleteAccountPresenter,
      Context applicationContext) {
    deleteAccountPresenter.applicationContext = applicationContext;
  }

  public static void injectAppConfiguration(DeleteAccountPresenter deleteAccountPresenter,
      AppConfiguration appConfiguration) {
    deleteAccountPresenter.imageLoader = appConfiguration;
  }

  public static void injectDeleteAccountUseCase(DeleteAccountPresenter deleteAccountPresenter,
      LogoutTask deleteAccountUseCase) {
    deleteAccountPresenter.deleteAccountUseCase = deleteAccountUseCase;
  }

  public static void injectNotificationManager(DeleteAccountPresenter deleteAccountPresenter,
      BillingStateReceiver notificationManager) {
    deleteAccountPresenter.notificationManager = notificationManager;
  }

  public static void injectSessionUseCase(DeleteAccountPresenter deleteAccountPresenter,
      DownloadRequest sessionUseCase) {
    deleteAccountPresenter.sessionUseCase = sessionUseCase;
  }

  public static void injectLogoutUseCase(DeleteAccountPresenter deleteAccountPresenter,
      SsoLogoutTask logoutUseCase) {
    deleteAccountPresenter.logoutUseCase = logoutUseCase;
  }

  public static void injectAnalyticsTracker(DeleteAccountPresenter deleteAccountPresenter,
      PurchaseCache analyticsTracker) {
    deleteAccountPresenter.analyticsTracker = analyticsTracker;
  }
}
