package app.di2;

import javax.inject.Provider;
import app.account.AccountManager;
import app.di.scoped.Preconditions;
import app.auth.AccountManagerImpl;

/**
 * Builds an AccountManager from an AccountManagerImpl; StorageManagerFactory takes this type as its input.
 */
public final class AccountManagerFactory implements Provider<AccountManager> {
  private final AppModule component;

  private final Provider<AccountManagerImpl> provider;

  public AccountManagerFactory(AppModule component, Provider<AccountManagerImpl> provider) {
    this.component = component;
    this.provider = provider;
  }

  public static AccountManagerFactory create(AppModule component, Provider<AccountManagerImpl> provider) {
    return new AccountManagerFactory(component, provider);
  }

  public static AccountManager provideAccountManager(AppModule component, AccountManagerImpl accountManagerImpl) {
    // A null from the module throws here with this message, so downstream builders never get null.
    return Preconditions.checkNotNullWithMessage(component.createTaskHelper(accountManagerImpl), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AccountManager get() {
    // The AccountManagerImpl is resolved on each call, not held by this class.
    return provideAccountManager(component, provider.get());
  }
}
