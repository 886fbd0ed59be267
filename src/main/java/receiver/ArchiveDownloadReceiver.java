/*
 * Turns a broadcast that carries an archived issue into a one-item download request for the screen
 * given at construction.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.Collections;
import java.util.List;

import app.config2.AppConfiguration;
import app.purchases.PurchaseCache;

/**
 * Tells a screen which issue has just been downloaded into the archive.
 */
public class ArchiveDownloadReceiver extends BroadcastReceiver {

    /** A screen that marks downloaded issues as archived. */
    public interface ArchiveDownloadListener {
        void queueDownloads(List<IssueModel> issues);
    }

    private final ArchiveDownloadListener listener;

    public ArchiveDownloadReceiver(ArchiveDownloadListener listener, AppConfiguration settings, PurchaseCache cache) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the intent has no such extra, nothing happens, so the listener is only called for
        // an archived issue that actually arrived.
        PPArchivedIssue archived = intent.getParcelableExtra("PPArchivedIssue.intent.key");
        if (archived != null) {
            // The archived issue is wrapped as an IssueModel and passed in a single-element list,
            // which cannot be modified.
            listener.queueDownloads(Collections.singletonList(new IssueModel(archived)));
        }
    }
}
