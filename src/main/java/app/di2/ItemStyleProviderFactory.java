/*
 * Supplies an ItemStyleProvider by calling the module's createStatsHelper on each get(); the
 * factory stores only the module.
 */
package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import app.nav.ItemStyleProvider;

public final class ItemStyleProviderFactory implements Provider<ItemStyleProvider> {
  private final AppModule component;

  public ItemStyleProviderFactory(AppModule component) {
    this.component = component;
  }

  public static ItemStyleProviderFactory create(AppModule component) {
    return new ItemStyleProviderFactory(component);
  }

  /**
   * Callable without a factory instance; the module's result is passed through
   * Preconditions.checkNotNullWithMessage before return.
   */
  public static ItemStyleProvider provideItemStyleProvider(AppModule component) {
    return Preconditions.checkNotNullWithMessage(component.createStatsHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ItemStyleProvider get() {
    return provideItemStyleProvider(component);
  }
}
