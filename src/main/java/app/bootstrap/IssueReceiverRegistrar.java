/*
 * Registers the shared ArchiveIssueReceiver with the local broadcast manager for two archive
 * actions on start, and removes it on stop.
 */
package app.bootstrap;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.receiver.ArchiveIssueReceiver;

public class IssueReceiverRegistrar {

    LocalBroadcastManager broadcastManager;
    private ArchiveIssueReceiver issueReceiver;

    public IssueReceiverRegistrar(Context context) {
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    private void registerReceivers() {
        issueReceiver = ArchiveIssueReceiver.getInstance();
        broadcastManager.registerReceiver(issueReceiver,
                new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
        broadcastManager.registerReceiver(issueReceiver,
                new IntentFilter("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED"));
    }

    public void start() {
        registerReceivers();
    }

    public void stop() {
        if (issueReceiver != null) {
            // One unregister call removes the receiver from both filters. Calling stop without
            // start does nothing, because issueReceiver is still null.
            broadcastManager.unregisterReceiver(issueReceiver);
            issueReceiver = null;
        }
    }
}
