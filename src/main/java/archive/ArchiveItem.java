/*
 * Stores the archived issue in the inherited field when constructed; getArchivedIssue returns the
 * same object as getItem and getIssue.
 */
package archive;

import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * An archived issue in a selectable list.
 */
public class ArchiveItem extends ArchivedIssueHolder<PPArchivedIssue> {

    public ArchiveItem(PPArchivedIssue issue) {
        bookmark = issue;
    }

    public PPArchivedIssue getArchivedIssue() {
        return bookmark;
    }
}
