/*
 * Supplies a MenuHelper from the module's createMenuHelper on each get(); instances of the factory
 * come only from its constructor.
 */
package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import app.ui.MenuHelper;

public final class MenuHelperFactory implements Provider<MenuHelper> {
  private final AppModule component;

  public MenuHelperFactory(AppModule component) {
    this.component = component;
  }

  /**
   * Result is passed through Preconditions.checkNotNullWithMessage.
   */
  public static MenuHelper provideMenuHelper(AppModule component) {
    return Preconditions.checkNotNullWithMessage(component.createMenuHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MenuHelper get() {
    return provideMenuHelper(component);
  }
}
