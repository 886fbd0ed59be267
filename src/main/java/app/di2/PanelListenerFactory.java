/*
 * Supplies a PanelListener by calling the module's createTocFragment on each get(); the factory is
 * built only through its constructor.
 */
package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import app.toc.PanelListener;

public final class PanelListenerFactory implements Provider<PanelListener> {
  private final AppModule component;

  public PanelListenerFactory(AppModule component) {
    this.component = component;
  }

  /**
   * Result goes through Preconditions.checkNotNullWithMessage before return.
   */
  public static PanelListener providePanelListener(AppModule component) {
    return Preconditions.checkNotNullWithMessage(component.createTocFragment(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PanelListener get() {
    return providePanelListener(component);
  }
}
