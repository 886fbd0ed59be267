/*
 * Provider that returns a new StartupPresenter on each get call, built from a Context, a
 * ResourceRequest and a StorageRequest; create only wraps the constructor.
 */
package app.presenter;

import android.content.Context;

import app.content.ResourceRequest;
import app.content.StorageRequest;
import javax.inject.Provider;

public final class ServiceFactory2 implements Provider {
    private final Provider<Context> contextProvider;

    private final Provider<ResourceRequest> resourceRequestProvider;

    private final Provider<StorageRequest> storageRequestProvider;

    public ServiceFactory2(
            Provider<Context> contextProvider,
            Provider<ResourceRequest> resourceRequestProvider,
            Provider<StorageRequest> storageRequestProvider) {
        this.contextProvider = contextProvider;
        this.resourceRequestProvider = resourceRequestProvider;
        this.storageRequestProvider = storageRequestProvider;
    }

    public static ServiceFactory2 create(
            Provider<Context> contextProvider,
            Provider<ResourceRequest> resourceRequestProvider,
            Provider<StorageRequest> storageRequestProvider) {
    return new ServiceFactory2(contextProvider, resourceRequestProvider, storageRequestProvider);
  }

  @Override
  public StartupPresenter get() {
    // The providers are read here, at each call, not in the constructor.
    return new StartupPresenter(
            contextProvider.get(),
            resourceRequestProvider.get(),
            storageRequestProvider.get());
  }
}
