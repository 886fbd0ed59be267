/*
 * Creates, but does not start, an AsyncTask that queues an issue's download in the app library
 * again. The caller must execute the returned task.
 */
package folio;

import android.os.AsyncTask;

import com.ralsavia.reader.model.issue.PPIssue;

import app.reader4.ReaderApplication;

/**
 * Puts an issue back in the download queue (the folio reader does it when the network comes
 * back); the returned task does it off the main thread once executed.
 */
public class ReaderDownloader {

    public AsyncTask<Void, Void, Void> download(final PPIssue issue) {
        return new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs on the task's background thread, keyed by the issue's publication id and
                // issue id, so the queue call stays off the main thread.
                ReaderApplication.getApp().getLibrary().queueDownload(issue.getPublicationId(), issue.getIssueId(), false, null, true);
                return null;
            }
        };
    }
}
