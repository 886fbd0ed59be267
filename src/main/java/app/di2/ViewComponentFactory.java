/*
 * Supplies a TabBarHelper by calling the module's createNavigationView on each get(); the factory
 * holds only the module.
 */
package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import com.ralsavia.paperlitsp.presentation.view.component.TabBarHelper;

public final class ViewComponentFactory implements Provider<TabBarHelper> {
  private final AppModule component;

  public ViewComponentFactory(AppModule component) {
    this.component = component;
  }

  public static ViewComponentFactory create(AppModule component) {
    return new ViewComponentFactory(component);
  }

  /**
   * Static path needing no factory instance; the module's result passes through
   * Preconditions.checkNotNullWithMessage before return.
   */
  public static TabBarHelper provideViewComponent(AppModule component) {
    return Preconditions.checkNotNullWithMessage(component.createNavigationView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TabBarHelper get() {
    return provideViewComponent(component);
  }
}
