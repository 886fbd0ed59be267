/*
 * Loads one archived issue by id and date on a background thread. doInBackground looks it up in
 * the LocalIssuesArchive, buildIssue converts it with IssueBuilder and then deletes its cached
 * files, and onPostExecute hands the result, or null, to the IssueListener on the main thread. The
 * constructor passes the task to Injector.registerReaderListener, and IssueLoadTaskInjector sets
 * resultHandler.
 */
package app.task;

import android.os.AsyncTask;

import app.archive2.LocalIssuesArchive;
import app.cache.ImageCache;
import app.config.AppConfiguration;
import app.issue.cache.IssueBuilder;
import app.issue.cache.IssueFetcher;
import app.text.StringUtils;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.IssueListener;
import com.ralsavia.reader.util.Injector;

import java.io.IOException;

import org.json.JSONException;

public class IssueLoadTask extends AsyncTask<Void, Void, PPIssue> {

    IssueFetcher resultHandler;

    private final String issueId;
    private final String issueDate;
    private final LocalIssuesArchive store;
    private final IssueListener callback;

    public IssueLoadTask(LocalIssuesArchive store, String issueId, String issueDate, IssueListener callback) {
        this.store = store;
        this.issueId = issueId;
        this.issueDate = issueDate;
        this.callback = callback;
        Injector.registerReaderListener(this);
    }

    /**
     * Builds the feed URL from the issue's publication and gallery ids and deletes the cached file
     * for it. An IOException is printed and not rethrown, so clearIssueCache goes on with the rest
     * of its deletions.
     */
    private void deleteCachedFiles(PPIssue issue, ImageCache imageCache) {
        try {
            String feedUrl = AppConfiguration.getInstance()
                    .buildFeedsUrl(issue.getPublicationId(), issue.getGalleryId(), false);
            if (!StringUtils.isEmpty(feedUrl)) {
                imageCache.getFile(feedUrl).delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a store or a context, the issue holding only id and date is returned and no cache is
     * touched. The cache is cleared after building because its paths come from the built issue.
     */
    private PPIssue buildIssue(PPArchivedIssue archivedIssue) throws JSONException {
        PPIssue issue = new PPIssue(issueId, issueDate);
        if (store != null && store.getContext() != null) {
            issue = new IssueBuilder().fromArchived(issue, archivedIssue);
            clearIssueCache(issue, archivedIssue);
        }
        return issue;
    }

    private void clearIssueCache(PPIssue issue, PPArchivedIssue archivedIssue) {
        FileHelper fileHelper = new FileHelper(store.getContext());
        ImageCache imageCache = ImageCache.getInstance();

        deleteCachedFiles(issue, imageCache);

        // Each directory's files are deleted before deleteEmptyParentDir runs, so the parent can
        // be empty when it is checked.
        String xmlPath = imageCache.getIssueRoot(issue);
        fileHelper.deleteFiles(xmlPath);
        fileHelper.deleteEmptyParentDir(xmlPath);

        String issuePath = imageCache.getIssueDirectory(issue);
        fileHelper.deleteFiles(issuePath);
        fileHelper.deleteEmptyParentDir(issuePath);

        imageCache.resolveEntry(archivedIssue.getEntryPath(), false).delete();
    }

    private void notifyResult(PPIssue issue) {
        if (callback != null) {
            callback.onIssue(issue);
        }
    }


    @Override
    protected PPIssue doInBackground(Void... param) {
        PPIssue issue = null;
        try {
            // store is used here without a null check, so it must be non-null for this task.
            PPArchivedIssue archivedIssue = store.findIssue(issueId, issueDate);
            if (archivedIssue == null) {
                // No archived issue; onPostExecute reports null to the callback once.
                return null;
            }
            issue = buildIssue(archivedIssue);
        } catch (JSONException e) {
            // Nothing to do here
        }
        // issue stays null after a JSONException, so the callback gets the same null as for a
        // missing issue.
        return issue;
    }

    @Override
    protected void onPostExecute(PPIssue result) {
        super.onPostExecute(result);
        notifyResult(result);
    }

}
