/*
 * Supplies a FeedbackTask that the module's createFeedbackTask builds from a SubmitFeedbackTask,
 * resolved from its provider on every get().
 */
package app.di2;

import javax.inject.Provider;
import app.content.FeedbackTask;
import app.content.SubmitFeedbackTask;
import app.di.scoped.Preconditions;

public final class FeedbackTaskFactory implements Provider<FeedbackTask> {
  private final AppModule component;

  private final Provider<SubmitFeedbackTask> provider;

  /**
   * The public constructor is the only way to obtain an instance, as no static create method is
   * declared.
   */
  public FeedbackTaskFactory(AppModule component, Provider<SubmitFeedbackTask> provider) {
    this.component = component;
    this.provider = provider;
  }

  /**
   * Result goes through Preconditions.checkNotNullWithMessage before return.
   */
  public static FeedbackTask provideFeedbackTask(AppModule component, SubmitFeedbackTask submitFeedbackTask) {
    return Preconditions.checkNotNullWithMessage(component.createFeedbackTask(submitFeedbackTask), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public FeedbackTask get() {
    return provideFeedbackTask(component, provider.get());
  }
}
