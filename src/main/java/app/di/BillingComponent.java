/*
 * Supplies dependencies to a BillingSPService and a RestoreTransactionsRunnable from one
 * CoreComponent. onServiceConnected and onPurchaseUpdated each delegate to a private inject
 * method, which reads core getters and passes the results to static setter classes in a fixed
 * order. Instances come only from the nested builder, which needs appComponent before build and
 * returns the component typed as ViewComponent.
 */
package app.di;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingServiceInjector;

import app.di.scoped.Preconditions;
import app.billing.RestoreTransactionsFields;
import app.billing.RestoreTransactionsRunnable;

public final class BillingComponent implements ViewComponent {
  private final CoreComponent coreComponent;

  private BillingComponent(CoreComponent coreComponent) {
    this.coreComponent = coreComponent;
  }

  public static BillingComponentBuilder builder() {
    return new BillingComponentBuilder();
  }

  @Override
  public void onPurchaseUpdated(RestoreTransactionsRunnable arg0) {
    injectRestoreTransactionsRunnable(arg0);
  }

  @Override
  public void onServiceConnected(BillingSPService arg0) {
    injectBillingSPService(arg0);
  }

  private BillingSPService injectBillingSPService(BillingSPService instance) {
    // Five setters run in this order, fed by the billing helper, config, preferences, database and
    // analytics getters. Each value first passes Preconditions.checkNotNull with the non-null
    // message.
    BillingServiceInjector.injectTransactionStore(instance, Preconditions.checkNotNull(coreComponent.getBillingHelper(), "Cannot return null from a non-@Nullable component method"));
    BillingServiceInjector.injectPurchaseNotifier(instance, Preconditions.checkNotNull(coreComponent.getConfig(), "Cannot return null from a non-@Nullable component method"));
    BillingServiceInjector.injectTaskExecutor(instance, Preconditions.checkNotNull(coreComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    BillingServiceInjector.injectReceiptRepository(instance, Preconditions.checkNotNull(coreComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"));
    BillingServiceInjector.injectRestoreHelper(instance, Preconditions.checkNotNull(coreComponent.getAnalytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private RestoreTransactionsRunnable injectRestoreTransactionsRunnable(RestoreTransactionsRunnable instance) {
    // Needs only two values, analytics as repository and preferences as listener, taken from the
    // same core the service injection uses.
    RestoreTransactionsFields.setRepository(instance, Preconditions.checkNotNull(coreComponent.getAnalytics(), "Cannot return null from a non-@Nullable component method"));
    RestoreTransactionsFields.setListener(instance, Preconditions.checkNotNull(coreComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class BillingComponentBuilder {
    private CoreComponent coreComponent;

    private BillingComponentBuilder() {}

    public BillingComponentBuilder appComponent(CoreComponent module) {
      // The argument goes through Preconditions.checkNotNull before it is kept; calling this again
      // replaces the stored core.
      this.coreComponent = Preconditions.checkNotNull(module);
      return this;
    }

    public ViewComponent build() {
      // Fails if build is called before appComponent.
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      // Every build makes a new component holding the builder's current core reference.
      return new BillingComponent(coreComponent);
    }
  }
}
