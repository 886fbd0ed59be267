/*
 * Sets the selected flag on stored issue entries that refer to the same archived issue as a given
 * holder.
 */
package selection;

import archive.ArchivedIssueHolder;
import com.ralsavia.reader.model.PPArchivedIssue;
import selection2.Selectable;

public class ArchivedIssueSelectionList extends SelectableIssueList<PPArchivedIssue> {

    public ArchivedIssueSelectionList(SelectionOwner<PPArchivedIssue> selectionOwner) {
        super(selectionOwner);
    }

    public void updateIssueSelection(ArchivedIssueHolder<PPArchivedIssue> reference, boolean isSelected) {
        Selectable<ArchivedIssueHolder<PPArchivedIssue>> selectableIssue;
        PPArchivedIssue referenceIssue, storedIssue;
        for (Selectable<ArchivedIssueHolder<PPArchivedIssue>> item : items) {
            if (item != null) {
                selectableIssue = item;
                storedIssue = selectableIssue.getItem().getIssue();
                referenceIssue = reference.getIssue();
                // Two issues match only when both issue id and publication id are equal, and every
                // matching entry is updated, not just the first.
                if (referenceIssue.getIssueId().equals(storedIssue.getIssueId()) && referenceIssue.getPublicationId().equals(storedIssue.getPublicationId())) {
                    selectableIssue.setSelected(isSelected);
                }
            }
        }
    }
}
