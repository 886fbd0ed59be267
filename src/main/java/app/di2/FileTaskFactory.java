/*
 * Supplies a FileTask that the module's createStorageHelper builds from a FileLoader; the loader
 * comes from its provider on each get().
 */
package app.di2;

import javax.inject.Provider;
import app.content.FileLoader;
import app.content.FileTask;
import app.di.scoped.Preconditions;

public final class FileTaskFactory implements Provider<FileTask> {
  private final AppModule component;

  /**
   * Resolved once per get() call, never at construction.
   */
  private final Provider<FileLoader> provider;

  public FileTaskFactory(AppModule component, Provider<FileLoader> provider) {
    this.component = component;
    this.provider = provider;
  }

  public static FileTaskFactory create(AppModule component, Provider<FileLoader> provider) {
    return new FileTaskFactory(component, provider);
  }

  /**
   * Static path for a caller already holding a loader; output is checked via
   * Preconditions.checkNotNullWithMessage.
   */
  public static FileTask provideFileTask(AppModule component, FileLoader fileLoader) {
    return Preconditions.checkNotNullWithMessage(component.createStorageHelper(fileLoader), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public FileTask get() {
    return provideFileTask(component, provider.get());
  }
}
