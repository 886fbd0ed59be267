/*
 * Serves as the cache callback for an issue's metadata URL. After parsing, the issue is opened
 * through the application and the wrapped listener is told it started. Any failure goes to
 * onError.
 */
package app.issue.cache;

import com.ralsavia.reader.model.issue.PPIssue;

import java.io.File;
import java.io.FileInputStream;

import app.cache.ImageCallback;
import app.reader4.ReaderApplication;

/**
 * Parses the downloaded issue metadata file and opens the issue.
 */
class IssueFileCallback extends ImageCallback {
    private final IssueFeedParser issueLoader;
    private final ImageCallback listener;

    public IssueFileCallback(ImageCallback listener, IssueFeedParser issueLoader) {
        this.listener = listener;
        this.issueLoader = issueLoader;
    }

    @Override
    public void onDownloadFailed(String url, Exception e) {
        listener.onError(e);
    }

    @Override
    public void onFileReady(String key, File cachedFile) {
        // The issue reference is read before parseMetadata runs, so what gets opened is the
        // instance the parser held at that point.
        PPIssue issue = issueLoader.getIssue();
        try {
            issueLoader.parseMetadata(new FileInputStream(cachedFile));
            ReaderApplication.getApp().openIssue(issue);
            listener.onIssueStart(issue);
        } catch (Exception e) {
            listener.onError(e);
        }
    }
}
