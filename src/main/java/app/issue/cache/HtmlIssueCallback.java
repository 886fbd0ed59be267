/*
 * Passes an HTML issue's download progress on to a wrapped listener. At start, it points the
 * issue's cover URL at index.html under the issue's cache root, then reports the issue as started.
 */
package app.issue.cache;

import android.net.Uri;
import android.util.Log;

import com.ralsavia.reader.model.issue.PPIssue;

import java.io.File;

import app.cache.ImageCache;
import app.cache.ImageCallback;

class HtmlIssueCallback extends ImageCallback {

    private final ImageCallback listener;
    private final PPIssue issue;

    public HtmlIssueCallback(ImageCallback listener, PPIssue issue) {
        this.listener = listener;
        this.issue = issue;
    }

    @Override
    public void onStart(String key) {
        Log.d("Ralsavia", "HtmlIssueCacheCallbacks.onCreate - updated " + key);
        String issueRoot = ImageCache.getInstance().getIssueRoot(issue);
        // Uri.fromFile gives a file URI for that path. It is set before onIssueStart so the
        // listener already sees the new cover URL.
        File index = new File(issueRoot + "/index.html");
        issue.setCoverUrl(Uri.fromFile(index).toString());
        listener.onIssueStart(issue);
    }

    @Override
    public void onProgress(int downloaded, int total) {
        if (listener != null) {
            listener.onProgress(downloaded, total);
        }
    }

    @Override
    public void onFailure(Exception e) {
        listener.onError(e);
    }

}
