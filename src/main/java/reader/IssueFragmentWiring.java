/*
 * Assigns the presenter and the image executor to an IssueDownloadFragment's package-private
 * fields; both must be set before its view is created.
 */
package reader;

import app.executor.MainExecutor;
import app.view.IssuePresenter;

public final class IssueFragmentWiring {

    public static void setIssuePresenter(IssueDownloadFragment fragment, IssuePresenter presenter) {
        fragment.issuePresenter = presenter;
    }

    public static void setImageLoader(IssueDownloadFragment fragment, MainExecutor executor) {
        fragment.imageLoader = executor;
    }
}
