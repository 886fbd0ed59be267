/*
 * Supplies a ContentRequest built by the module's createAuthHelper from a ContentRequestTask,
 * which is pulled from its provider on each get().
 */
package app.di2;

import javax.inject.Provider;
import app.content.ContentRequest;
import app.content.ContentRequestTask;
import app.di.scoped.Preconditions;

public final class ContentRequestFactory implements Provider<ContentRequest> {
  private final AppModule component;

  /**
   * Asked once per get(); whether tasks are shared depends on how this provider was bound.
   */
  private final Provider<ContentRequestTask> provider;

  public ContentRequestFactory(AppModule component, Provider<ContentRequestTask> provider) {
    this.component = component;
    this.provider = provider;
  }

  public static ContentRequestFactory create(AppModule component,
      Provider<ContentRequestTask> provider) {
    return new ContentRequestFactory(component, provider);
  }

  /**
   * Accepts an already resolved task; the module's result passes through
   * Preconditions.checkNotNullWithMessage before return.
   */
  public static ContentRequest provideContentRequest(AppModule component,
      ContentRequestTask contentRequestTask) {
    return Preconditions.checkNotNullWithMessage(component.createAuthHelper(contentRequestTask), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ContentRequest get() {
    return provideContentRequest(component, provider.get());
  }
}
