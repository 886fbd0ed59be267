/*
 * Supplies a FolioReader by calling the module's createFolioReader on each get(); instances come
 * only from the public constructor.
 */
package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import com.ralsavia.folioreader.FolioReader;

public final class FolioReaderFactory implements Provider<FolioReader> {
    private final AppModule component;

    public FolioReaderFactory(AppModule component) {
        this.component = component;
    }

  /**
   * Result is passed through Preconditions.checkNotNullWithMessage before return.
   */
  public static FolioReader provideFolioReader(AppModule component) {
    return Preconditions.checkNotNullWithMessage(component.createFolioReader(), "Cannot return null from a non-@Nullable @Provides method");
  }

    @Override
    public FolioReader get() {
        return provideFolioReader(component);
    }
}
