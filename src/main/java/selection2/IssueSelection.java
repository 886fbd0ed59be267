/*
 * Ties one issue holder to its list item and owner, keeping the holder's selected flag and the
 * view's look in step and reporting click toggles to the owner.
 */
package selection2;

import android.view.View;

import archive.ArchivedIssueHolder;

import selection.SelectableIssueList;

public class IssueSelection<TypeOfSelectableIssue> implements Selectable<ArchivedIssueHolder<TypeOfSelectableIssue>> {

    private SelectableIssueList.SelectionOwner<TypeOfSelectableIssue> host;
    private selection.SelectableItem<TypeOfSelectableIssue> target;
    private ArchivedIssueHolder<TypeOfSelectableIssue> issue;

    public IssueSelection(selection.SelectableItem<TypeOfSelectableIssue> target,
                          SelectableIssueList.SelectionOwner<TypeOfSelectableIssue> host,
                          ArchivedIssueHolder<TypeOfSelectableIssue> issue) {
        this.target = target;
        this.host = host;
        this.issue = issue;
    }

    @Override
    public void setSelected(boolean selected) {
        issue.setSelected(selected);
        target.setSelected(selected);
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        // Removing the highlight first clears selection on both holder and item, then marks the
        // item unselectable.
        if (!highlighted)
            setSelected(false);
        target.setSelectable(highlighted);
    }

    @Override
    public ArchivedIssueHolder<TypeOfSelectableIssue> getItem() {
        return issue;
    }

    @Override
    public boolean onClick(View view) {
        // When the owner has selection turned off, the click is left unhandled and returns false.
        // Otherwise the holder's state is flipped and the owner is told the new value.
        if (host.isSelectionEnabled()) {
            boolean newState = !issue.isSelected();
            setSelected(newState);
            host.onSelectionChanged(issue, newState);
            return true;
        } else {
            return false;
        }
    }
}
