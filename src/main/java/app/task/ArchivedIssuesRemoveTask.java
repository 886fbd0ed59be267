/*
 * Calls store.fetchIssueDetails with the issue list on a background thread, then calls
 * callback.onComplete on the main thread.
 */
package app.task;

import android.os.AsyncTask;

import app.archive2.LocalIssuesArchive;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.CompletionListener;

import java.util.ArrayList;

public class ArchivedIssuesRemoveTask extends AsyncTask<Void, Void, Void> {

    private final LocalIssuesArchive store;
    private final CompletionListener callback;
    private final ArrayList<PPArchivedIssue> issues;

    public ArchivedIssuesRemoveTask(LocalIssuesArchive store, ArrayList<PPArchivedIssue> issues, CompletionListener callback)
    {
        this.store = store;
        this.callback = callback;
        this.issues = issues;
    }

    @Override
    protected Void doInBackground(Void... param) {
        // A null store skips the work, but onPostExecute still reports completion, so callback
        // must be non-null either way.
        if (store != null) {
            store.fetchIssueDetails(this.issues);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        callback.onComplete();
    }
}
