/*
 * Runs once the issue feed file is cached: it parses the feed, tells the delegate through
 * onIssueDone, and starts one follow-up download chosen by kind. That download is an HTML archive,
 * a folio root or the metadata file, each with a callback from this package that opens the issue.
 * A missing URL or a parse failure is reported through the delegate's onError.
 */
package app.issue.cache;

import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.IssueCacheUtils;

import app.cache.ImageCache;
import app.cache.ImageCallback;
import app.text.StringUtils;

import java.io.File;
import java.io.FileInputStream;

class IssueLoadCallback extends ImageCallback {
    private final ImageCallback delegate;
    private final IssueFeedParser issueLoader;

    public IssueLoadCallback(ImageCallback callback, IssueFeedParser issueLoader) {
        this.delegate = callback;
        this.issueLoader = issueLoader;
    }

    @Override
    public void onDownloadFailed(String url, Exception e) {
        if (this.delegate != null) {
            this.delegate.onError(e);
        }
    }

    @Override
    public void onFileReady(String key, File file) {
        FileInputStream inputStream = null;
        try {

            inputStream = new FileInputStream(file);
            this.issueLoader.parseFeed(inputStream, 0);
            PPIssue issue = this.issueLoader.getIssue();
            // onIssueDone fires before the kind-specific download, so the delegate receives the
            // parsed issue even when the follow-up step fails.
            delegate.onIssueDone(issue);

            // A preview path takes priority over the folio flag, so an issue with both takes the
            // HTML route.
            if (issue.hasPreviewPath()) {
                String htmlArchiveUrl = issue.getPreviewPath();
                if (StringUtils.isEmpty(htmlArchiveUrl)) {
                    throw new Exception("Void htmlArchiveUrl");
                }
                IssueCacheUtils.downloadIssueAsync(htmlArchiveUrl, new HtmlIssueCallback(delegate, issue), issue);
            } else if (issue.isFolio()) {
                String folioRootUrl = ((PPIssueFolio) issue).getFolioName();
                if (StringUtils.isEmpty(folioRootUrl)) {
                    throw new Exception("Void folioRootUrl");
                }
                ImageCache.getInstance().getCachedUrl(folioRootUrl, new FolioDownloadCallback(delegate, (PPIssueFolio) issue));
            } else {
                //default
                String metadataUrl = issue.getDownloadUrl();
                if (StringUtils.isEmpty(metadataUrl)) {
                    throw new Exception("Void metadataUrl");
                }
                // The same parser is passed on, so IssueFileCallback parses the metadata into the
                // issue it already holds.
                ImageCache.getInstance().getCachedUrl(metadataUrl, new IssueFileCallback(delegate, issueLoader));

            }
        } catch (Exception e) {
            if (this.delegate != null) {
                this.delegate.onError(e);
            }
        }

    }

}
