/*
 * Static setters that assign PurchaseHandler's package-visible dependencies. navigator, store and
 * tracker must be set before a purchase check or its result uses them.
 */
package app.bootstrap;

import app.remote.RalsaviaApiClient;
import app.navigation.IssueListener;
import app.executor.PostExecutionThread;

public final class PurchaseHandlerInjector {
  public static void setNavigator(PurchaseHandler instance,
      IssueListener navigator) {
    instance.navigator = navigator;
  }

  public static void setStore(PurchaseHandler instance, RalsaviaApiClient store) {
    instance.store = store;
  }

  public static void setTracker(PurchaseHandler instance, PostExecutionThread tracker) {
    instance.tracker = tracker;
  }
}
