/*
 * A single callback that receives the archived issue just added.
 */
package archive;

import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * An archive screen told about each issue newly downloaded into the archive.
 */
public interface IssueSelectionListener {
    void onIssueAdded(PPArchivedIssue issue);
}
