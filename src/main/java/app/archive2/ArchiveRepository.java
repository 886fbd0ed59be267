/*
 * Contract for an archive of issues. It covers queueing downloads, checking and finding archived
 * issues, saving, updating, removing and deleting them, and tracking read state. Loading archived
 * issues is callback-based through ArchiveCallback, while the archive check, the read-state change
 * and the lookup return their results directly.
 */
package app.archive2;

import app.config.ResultCallback;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CompletionListener;
import com.ralsavia.reader.util.IssueListener;

import java.util.ArrayList;

public interface ArchiveRepository {

    void queueDownload(String pubId, String issId, Boolean cover, IssueListener listener, boolean important);

    boolean isIssueArchived(String pubId, String issId);

    void fetchMetadata(String pubId, String issId, ResultCallback<Boolean> callback);

    void saveIssues(ArrayList<PPArchivedIssue> issues);

    void archiveIssue(PPIssue issue);

    void removeIssue(String pubId, String issId);

    void updateIssues(ArrayList<PPArchivedIssue> issues, CompletionListener listener);

    boolean setReadState(String pubId, String issId, Boolean read);

    /** Marks the issue as read (setReadState). */
    default void markIssueRead(String pubId, String issId) {
        // The boolean returned by setReadState is discarded.
        setReadState(pubId, issId, true);
    }

    void deleteIssue(PPIssue issue);

    void loadArchivedIssues(ArchiveCallback<ArrayList<PPArchivedIssue>> callback, ArrayList<String> ids);

    PPArchivedIssue findIssue(String pubId, String issId);
}
