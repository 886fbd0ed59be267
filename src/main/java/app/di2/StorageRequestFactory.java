/*
 * Supplies a StorageRequest that the module's createConfigStore builds from a StorageRequestTask;
 * the task comes from its provider each time get() runs.
 */
package app.di2;

import javax.inject.Provider;
import app.content.StorageRequest;
import app.content.StorageRequestTask;
import app.di.scoped.Preconditions;

public final class StorageRequestFactory implements Provider<StorageRequest> {
  private final AppModule component;

  /**
   * Consulted only inside get(), so building the factory creates no task.
   */
  private final Provider<StorageRequestTask> provider;

  public StorageRequestFactory(AppModule component, Provider<StorageRequestTask> provider) {
    this.component = component;
    this.provider = provider;
  }

  public static StorageRequestFactory create(AppModule component, Provider<StorageRequestTask> provider) {
    return new StorageRequestFactory(component, provider);
  }

  /**
   * Takes a resolved task; the module's result passes through
   * Preconditions.checkNotNullWithMessage before return.
   */
  public static StorageRequest provideStorageRequest(AppModule component,
      StorageRequestTask storageRequestTask) {
    return Preconditions.checkNotNullWithMessage(component.createConfigStore(storageRequestTask), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public StorageRequest get() {
    return provideStorageRequest(component, provider.get());
  }
}
