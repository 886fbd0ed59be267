/*
 * Supplies a PageViewer by calling the module's createReaderModel on each get(); there are no
 * other inputs.
 */
package app.di2;

import javax.inject.Provider;
import app.config.PageViewer;
import app.di.scoped.Preconditions;

public final class PageViewerFactory implements Provider<PageViewer> {
  private final AppModule component;

  public PageViewerFactory(AppModule component) {
    this.component = component;
  }

  public static PageViewerFactory create(AppModule component) {
    return new PageViewerFactory(component);
  }

  /**
   * Static, needing only the module; the result goes through Preconditions.checkNotNullWithMessage
   * before return.
   */
  public static PageViewer providePageViewer(AppModule component) {
    return Preconditions.checkNotNullWithMessage(component.createReaderModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PageViewer get() {
    return providePageViewer(component);
  }
}
