/*
 * Static setters that assign BillingServiceManager's package-visible dependencies.
 */
package app.bootstrap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config2.AppConfiguration;
import app.receiver.BillingStateReceiver;
import app.remote.AuthSession;

public final class ServiceManagerInjector {
  public static void setSettings(BillingServiceManager instance, AppConfiguration settings) {
    instance.settings = settings;
  }

  public static void setUpdateReceiver(BillingServiceManager instance,
      BillingStateReceiver updateReceiver) {
    instance.updateReceiver = updateReceiver;
  }

  /**
   * bindDatabaseService and release both use broadcastManager without a null check, so this must
   * run before attachActivity.
   */
  public static void setBroadcastManager(BillingServiceManager instance,
      LocalBroadcastManager broadcastManager) {
    instance.broadcastManager = broadcastManager;
  }

  public static void setHomeStore(BillingServiceManager instance, AuthSession homeStore) {
    instance.homeStore = homeStore;
  }
}
