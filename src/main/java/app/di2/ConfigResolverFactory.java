/*
 * Supplies a ConfigResolver by calling the module's createLoaderModel each time get() runs; the
 * factory holds only the module.
 */
package app.di2;

import javax.inject.Provider;
import app.config.ConfigResolver;
import app.di.scoped.Preconditions;

public final class ConfigResolverFactory implements Provider<ConfigResolver> {
  private final AppModule component;

  public ConfigResolverFactory(AppModule component) {
    this.component = component;
  }

  public static ConfigResolverFactory create(AppModule component) {
    return new ConfigResolverFactory(component);
  }

  /**
   * Static entry point that needs just the module; its result passes through
   * Preconditions.checkNotNullWithMessage before return.
   */
  public static ConfigResolver provideConfigResolver(AppModule component) {
    return Preconditions.checkNotNullWithMessage(component.createLoaderModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ConfigResolver get() {
    return provideConfigResolver(component);
  }
}
