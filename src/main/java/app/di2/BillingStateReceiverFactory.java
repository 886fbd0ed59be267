package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import app.receiver.BillingStateReceiver;
import billing.BillingConfig;

/**
 * Hands out a BillingStateReceiver the module builds from the Database; each get() resolves
 * the dependency and builds again.
 */
public final class BillingStateReceiverFactory implements Provider<BillingStateReceiver> {
  private final AppModule component;

  private final Provider<BillingConfig> provider;

  public BillingStateReceiverFactory(AppModule component, Provider<BillingConfig> provider) {
    this.component = component;
    this.provider = provider;
  }

  public static BillingStateReceiverFactory create(AppModule component, Provider<BillingConfig> provider) {
    return new BillingStateReceiverFactory(component, provider);
  }

  public static BillingStateReceiver provideBillingStateReceiver(AppModule component, BillingConfig database) {
    // A null from the module fails here, carrying this message, so callers can treat the result as
    // never null.
    return Preconditions.checkNotNullWithMessage(component.createSyncHelper(database), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public BillingStateReceiver get() {
    // Resolves the Database lazily, only when a receiver is asked for.
    return provideBillingStateReceiver(component, provider.get());
  }
}
