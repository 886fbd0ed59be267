/*
 * Supplies a StorageManager that the module's createImageLoader builds from an AccountManager; the
 * account manager is resolved from its provider on each get().
 */
package app.di2;

import javax.inject.Provider;
import app.account.AccountManager;
import app.di.scoped.Preconditions;
import storage.StorageManager;

public final class StorageManagerFactory implements Provider<StorageManager> {
  private final AppModule component;

  /**
   * Queried per get() call, never in the constructor.
   */
  private final Provider<AccountManager> provider;

  public StorageManagerFactory(AppModule component, Provider<AccountManager> provider) {
    this.component = component;
    this.provider = provider;
  }

  public static StorageManagerFactory create(AppModule component, Provider<AccountManager> provider) {
    return new StorageManagerFactory(component, provider);
  }

  /**
   * Static path for a caller already holding an AccountManager; output goes through
   * Preconditions.checkNotNullWithMessage.
   */
  public static StorageManager provideStorageManager(AppModule component, AccountManager accountManager) {
    return Preconditions.checkNotNullWithMessage(component.createImageLoader(accountManager), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public StorageManager get() {
    return provideStorageManager(component, provider.get());
  }
}
