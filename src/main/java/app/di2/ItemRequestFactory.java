/*
 * Supplies an ItemRequest that the module's createSearchStore builds from a RemoteLoader; the
 * loader is resolved from its provider on each get().
 */
package app.di2;

import javax.inject.Provider;
import app.content.ItemRequest;
import app.content.RemoteLoader;
import app.di.scoped.Preconditions;

public final class ItemRequestFactory implements Provider<ItemRequest> {
  private final AppModule component;

  /**
   * Queried per get(), never at construction.
   */
  private final Provider<RemoteLoader> provider;

  public ItemRequestFactory(AppModule component, Provider<RemoteLoader> provider) {
    this.component = component;
    this.provider = provider;
  }

  public static ItemRequestFactory create(AppModule component, Provider<RemoteLoader> provider) {
    return new ItemRequestFactory(component, provider);
  }

  /**
   * Static path for a caller that already holds a loader; output goes through
   * Preconditions.checkNotNullWithMessage.
   */
  public static ItemRequest provideItemRequest(AppModule component, RemoteLoader remoteLoader) {
    return Preconditions.checkNotNullWithMessage(component.createSearchStore(remoteLoader), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ItemRequest get() {
    return provideItemRequest(component, provider.get());
  }
}
