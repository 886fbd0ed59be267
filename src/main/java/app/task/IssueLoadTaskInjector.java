/*
 * Stores the given IssueFetcher in an IssueLoadTask's package-private resultHandler field.
 */
package app.task;

import app.issue.cache.IssueFetcher;

public final class IssueLoadTaskInjector {

    public static void injectResultHandler(
            IssueLoadTask object,
            IssueFetcher handler)
    {
        object.resultHandler = handler;

    }

}
