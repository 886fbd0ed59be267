/*
 * Specialises the generic issue selection to archived issues, passing the item view, owner and
 * holder straight to IssueSelection with no added behaviour.
 */
package selection2;

import archive.ArchivedIssueHolder;

import com.ralsavia.reader.model.PPArchivedIssue;

import selection.SelectableIssueList;

/**
 * Keeps information about a {@link PPArchivedIssue}'s selection state.
 */
public class ArchivedIssueSelection extends IssueSelection<PPArchivedIssue> {

    public ArchivedIssueSelection(selection.SelectableItem<PPArchivedIssue> target, SelectableIssueList.SelectionOwner<PPArchivedIssue> host, ArchivedIssueHolder<PPArchivedIssue> issue) {
        super(target, host, issue);
    }
}
