/*
 * Supplies a DrawableLoader by calling the module's createResourceHelper with no arguments on each
 * get(); only the module is held.
 */
package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import app.loader.DrawableLoader;

public final class DrawableLoaderFactory implements Provider<DrawableLoader> {
  private final AppModule component;

  public DrawableLoaderFactory(AppModule component) {
    this.component = component;
  }

  public static DrawableLoaderFactory create(AppModule component) {
    return new DrawableLoaderFactory(component);
  }

  /**
   * Static so callers need no factory instance; the module's result is run through
   * Preconditions.checkNotNullWithMessage.
   */
  public static DrawableLoader provideDrawableLoader(AppModule component) {
    return Preconditions.checkNotNullWithMessage(component.createResourceHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DrawableLoader get() {
    return provideDrawableLoader(component);
  }
}
