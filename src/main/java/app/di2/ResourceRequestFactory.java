/*
 * Supplies a ResourceRequest that the module's createPolicyHelper builds from a
 * ResourceRequestTask; the task is pulled from its provider each time get() runs.
 */
package app.di2;

import javax.inject.Provider;
import app.content.ResourceRequest;
import app.content.ResourceRequestTask;
import app.di.scoped.Preconditions;

public final class ResourceRequestFactory implements Provider<ResourceRequest> {
  private final AppModule component;

  /**
   * Consulted only in get(), so making the factory creates no task.
   */
  private final Provider<ResourceRequestTask> provider;

  public ResourceRequestFactory(AppModule component, Provider<ResourceRequestTask> provider) {
    this.component = component;
    this.provider = provider;
  }

  public static ResourceRequestFactory create(AppModule component, Provider<ResourceRequestTask> provider) {
    return new ResourceRequestFactory(component, provider);
  }

  /**
   * Takes a resolved task; the module's result passes through
   * Preconditions.checkNotNullWithMessage before return.
   */
  public static ResourceRequest provideResourceRequest(AppModule component, ResourceRequestTask resourceRequestTask) {
    return Preconditions.checkNotNullWithMessage(component.createPolicyHelper(resourceRequestTask), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ResourceRequest get() {
    return provideResourceRequest(component, provider.get());
  }
}
