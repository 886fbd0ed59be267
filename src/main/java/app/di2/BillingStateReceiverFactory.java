package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import app.receiver.BillingStateReceiver;
import app.sync.SyncDependency;

/**
 * Hands out a BillingStateReceiver the module builds from a SyncDependency; each get() resolves
 * the dependency and builds again.
 */
public final class BillingStateReceiverFactory implements Provider<BillingStateReceiver> {
  private final AppModule component;

  private final Provider<SyncDependency> provider;

  public BillingStateReceiverFactory(AppModule component, Provider<SyncDependency> provider) {
    this.component = component;
    this.provider = provider;
  }

  public static BillingStateReceiverFactory create(AppModule component, Provider<SyncDependency> provider) {
    return new BillingStateReceiverFactory(component, provider);
  }

  public static BillingStateReceiver provideBillingStateReceiver(AppModule component, SyncDependency syncDependency) {
    // A null from the module fails here, carrying this message, so callers can treat the result as
    // never null.
    return Preconditions.checkNotNullWithMessage(component.createSyncHelper(syncDependency), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public BillingStateReceiver get() {
    // Resolves the SyncDependency lazily, only when a receiver is asked for.
    return provideBillingStateReceiver(component, provider.get());
  }
}
