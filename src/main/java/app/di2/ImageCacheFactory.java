/*
 * Supplies an ImageCache by calling the module's createImageCache on each get(); the factory keeps
 * no cache instance itself.
 */
package app.di2;

import javax.inject.Provider;
import app.cache.ImageCache;
import app.di.scoped.Preconditions;

public final class ImageCacheFactory implements Provider<ImageCache> {
  private final AppModule component;

  public ImageCacheFactory(AppModule component) {
    this.component = component;
  }

  public static ImageCacheFactory create(AppModule component) {
    return new ImageCacheFactory(component);
  }

  /**
   * Static entry needing only the module; output goes through
   * Preconditions.checkNotNullWithMessage.
   */
  public static ImageCache provideImageCache(AppModule component) {
    return Preconditions.checkNotNullWithMessage(component.createImageCache(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ImageCache get() {
    return provideImageCache(component);
  }
}
