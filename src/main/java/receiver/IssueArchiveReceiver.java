/*
 * Compares each issue in a deleted-issues broadcast with the issue the reader has open, and
 * finishes the reader on the first match.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.ArrayList;

import app.log.Logger;
import reader2.ReaderActivity;

/**
 * Listens, while a reader is in front, to the archive's state changes: when the issue open in the
 * reader is among the deleted ones, its files are gone and the reader closes.
 */
public class IssueArchiveReceiver extends BroadcastReceiver {

    private final ReaderActivity reader;

    public IssueArchiveReceiver(ReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        IssueModel open = reader.getIssueModel();
        // Broadcasts with no extras are ignored. So are broadcasts that arrive while the reader
        // has no issue model.
        if (extras == null || open == null) {
            return;
        }
        ArrayList<PPIssue> deleted = extras.getParcelableArrayList("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST");
        if (deleted == null) {
            return;
        }
        for (PPIssue issue : deleted) {
            // Null entries are skipped, and deciding whether two issues are the same is left to
            // IssueModel.matchesIssue.
            if (issue != null && open.matchesIssue(issue)) {
                Logger.debug("IssueArchiveReceiver - the open issue was deleted, closing the reader");
                reader.finish();
                // Returning right after finish keeps finish from being called again when the same
                // issue appears more than once in the list.
                return;
            }
        }
    }
}
