/*
 * Supplies a PagedLoader that the module's bindSyncStore builds from a ProductBundlesLoader
 * fetched from its provider on each get().
 */
package app.di2;

import javax.inject.Provider;
import app.content.PagedLoader;
import app.content.ProductBundlesLoader;
import app.di.scoped.Preconditions;

public final class PagedLoaderFactory implements Provider<PagedLoader> {
  private final AppModule component;

  private final Provider<ProductBundlesLoader> provider;

  /**
   * Only construction path, since no static create method is declared.
   */
  public PagedLoaderFactory(AppModule component, Provider<ProductBundlesLoader> provider) {
    this.component = component;
    this.provider = provider;
  }

  /**
   * Accepts a resolved loader; output passes through Preconditions.checkNotNullWithMessage.
   */
  public static PagedLoader providePagedLoader(AppModule component, ProductBundlesLoader productBundlesLoader) {
    return Preconditions.checkNotNullWithMessage(component.bindSyncStore(productBundlesLoader), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PagedLoader get() {
    return providePagedLoader(component, provider.get());
  }
}
