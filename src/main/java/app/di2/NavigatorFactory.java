/*
 * Supplies a Navigator by calling the module's no-argument createHttpHelper on each get(); only
 * the module is held.
 */
package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import app.navigation.Navigator;

public final class NavigatorFactory implements Provider<Navigator> {
  private final AppModule component;

  public NavigatorFactory(AppModule component) {
    this.component = component;
  }

  public static NavigatorFactory create(AppModule component) {
    return new NavigatorFactory(component);
  }

  /**
   * Static so no factory is needed; output goes through Preconditions.checkNotNullWithMessage.
   */
  public static Navigator provideNavigator(AppModule component) {
    return Preconditions.checkNotNullWithMessage(component.createHttpHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Navigator get() {
    return provideNavigator(component);
  }
}
