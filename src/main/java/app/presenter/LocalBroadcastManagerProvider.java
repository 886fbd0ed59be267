/*
 * A Provider whose get builds a new RestorePurchasesPresenter from the LocalBroadcastManager
 * supplied by the wrapped provider, asking that provider again on each call.
 */
package app.presenter;

import javax.inject.Provider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class LocalBroadcastManagerProvider implements Provider<RestorePurchasesPresenter> {
  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  public LocalBroadcastManagerProvider(Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
  }

  public static LocalBroadcastManagerProvider create(Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    return new LocalBroadcastManagerProvider(localBroadcastManagerProvider);
  }

  @Override
  public RestorePurchasesPresenter get() {
    // No instance is cached, so each caller gets its own presenter.
    return new RestorePurchasesPresenter(localBroadcastManagerProvider.get());
  }
}
