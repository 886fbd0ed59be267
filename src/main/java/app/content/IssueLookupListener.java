/*
 * Implementers receive either onIssuesLoaded, with the publication id, its issue list and the
 * archived issues, or onCancel when the lookup does not succeed.
 */
package app.content;

import java.util.List;

import app.model.IssueList;
import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * Told the issue list in which a looked-up issue was found, or that the lookup was cancelled.
 */
public interface IssueLookupListener {

    void onIssuesLoaded(String publicationId, IssueList issueList, List<PPArchivedIssue> archivedIssues);

    void onCancel();
}
