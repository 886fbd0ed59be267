package app.cache;

import android.graphics.Bitmap;

import com.ralsavia.reader.model.issue.PPIssue;

import java.io.File;

/**
 * Every hook is a no-op, so subclasses override only the events they care about.
 */
public abstract class ImageCallback {
    public void onFailure(Exception ignored) {
        // Override this method to handle failures
    }

    public void onStart(String url) {
        // Override this method to handle start events
    }

    /**
     * ForwardingCallback reports bitmap decode errors here.
     */
    public void onLoadError(String key, Exception e) {
    }

    public void onBitmapLoaded(String key, Bitmap bitmap) {
        // Override this method to handle bitmap loaded events
    }

    public void onError(Exception e) {
        // Override this method to handle errors
    }

    public void onIssueStart(PPIssue issue) {
        // Override this method to handle issue start events
    }

    public void onIssueDone(PPIssue issue) {
        // Override this method to handle issue completion events
    }

    public void onProgress(int startedIssues, int orderedIssues) {
        // Override this method to handle progress updates
    }

    /**
     * Either argument may be null; queued server requests report failure as (null, null).
     */
    public void onDownloadFailed(String url, Exception exception) {
        // Override this method to handle download failures
    }

    /**
     * For queued and cached bitmaps the path arrives as url and file is null; for URL downloads,
     * url is the request URL and file is the local copy.
     */
    public void onFileReady(String url, File file) {
        // Override this method to handle file ready events
    }
}
