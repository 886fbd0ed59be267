/*
 * Supplies a BookmarkStore by calling the module's createAnalyticsHelper on each get(); no inputs
 * are needed and nothing is kept between calls.
 */
package app.di2;

import javax.inject.Provider;
import bookmarks.BookmarkStore;
import app.di.scoped.Preconditions;

public final class BookmarkStoreFactory implements Provider<BookmarkStore> {
  private final AppModule component;

  public BookmarkStoreFactory(AppModule component) {
    this.component = component;
  }

  public static BookmarkStoreFactory create(AppModule component) {
    return new BookmarkStoreFactory(component);
  }

  /**
   * Usable without a factory instance; the module's result is checked by
   * Preconditions.checkNotNullWithMessage before return.
   */
  public static BookmarkStore provideBookmarkStore(AppModule component) {
    return Preconditions.checkNotNullWithMessage(component.createAnalyticsHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public BookmarkStore get() {
    return provideBookmarkStore(component);
  }
}
