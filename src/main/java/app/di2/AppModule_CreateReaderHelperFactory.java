/*
 * Static entry point only: the caller's IssueUpdateChecker is returned as IssueController by
 * AppModule.createReaderHelper, then null-checked.
 */
package app.di2;

import app.di.scoped.Preconditions;

public final class AppModule_CreateReaderHelperFactory {
  public static com.ralsavia.reader.util.IssueController provideReaderHelper(AppModule module, app.bootstrap.IssueUpdateChecker checker) {
    return Preconditions.checkNotNull(module.createReaderHelper(checker), "Cannot return null from a non-@Nullable @Provides method");
  }
}
