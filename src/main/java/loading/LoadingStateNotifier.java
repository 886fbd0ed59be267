/*
 * A broadcast receiver that reads an archived issue from the intent extra and passes it to the
 * listener. A flag gates it, and the screen sets that flag as its list loads or changes.
 */
package loading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.reader.model.PPArchivedIssue;

import archive.IssueSelectionListener;

/**
 * Passes issues newly downloaded into the archive on to an archive screen, but only while the
 * screen's list is loaded and not being changed.
 */
public class LoadingStateNotifier extends BroadcastReceiver {
    private final IssueSelectionListener listener;
    /**
     * Starts false, so broadcasts that arrive before the first setLoading(true) are dropped, not
     * queued.
     */
    private boolean ready;

    public LoadingStateNotifier(IssueSelectionListener listener) {
        this.listener = listener;
    }

    /** true once the list is loaded; false while it is reloaded or issues are removed. */
    public void setLoading(boolean ready) {
        this.ready = ready;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PPArchivedIssue issue = intent.getParcelableExtra("PPArchivedIssue.intent.key");
        // Intents without the issue extra are ignored. Issues that arrive while ready is false are
        // lost, not deferred.
        if (ready && issue != null) {
            listener.onIssueAdded(issue);
        }
    }
}
