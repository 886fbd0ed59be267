/*
 * Keeps an ordered list of selectable archived-issue entries and applies selection and highlight
 * changes to all of them. The entries sit in a CopyOnWriteArrayList, so each loop walks a snapshot
 * that concurrent adds or clears do not disturb.
 */
package selection;

import java.util.concurrent.CopyOnWriteArrayList;

import archive.ArchivedIssueHolder;
import selection2.Selectable;

public class SelectableIssueList<TypeOfSelectableIssue> {
    private SelectionOwner<TypeOfSelectableIssue> owner;
    protected volatile CopyOnWriteArrayList<Selectable<ArchivedIssueHolder<TypeOfSelectableIssue>>> items;

    public SelectableIssueList(SelectionOwner<TypeOfSelectableIssue> owner) {
        this.owner = owner;
        items = new CopyOnWriteArrayList<>();
    }

    public void addItem(final Selectable<ArchivedIssueHolder<TypeOfSelectableIssue>> selectable, int pos) {
        // Duplicates are rejected by equals, so adding the same entry twice leaves one copy.
        if (!items.contains(selectable)) {
            final int s = items.size();
            // Positions past the end append instead: with three items, pos 7 becomes 3. A negative
            // pos is not clamped, so it must not be passed; add throws for it.
            final int actualPos = (pos > s) ? s : pos;
            items.add(actualPos, selectable);
        }
    }

    public void refreshSelection() {
        Selectable<ArchivedIssueHolder<TypeOfSelectableIssue>> selectableIssue;
        for (Selectable<ArchivedIssueHolder<TypeOfSelectableIssue>> item : items) {
            if (item != null) {
                selectableIssue = item;
                // Highlighting mirrors the owner's current selection mode, with the same flag for
                // every entry.
                selectableIssue.setHighlighted(owner.isSelectionEnabled());
            }
        }
    }

    public int selectAll(boolean flag) {
        int countSelection = 0;
        Selectable<ArchivedIssueHolder<TypeOfSelectableIssue>> selectableIssue;
        for (Selectable<ArchivedIssueHolder<TypeOfSelectableIssue>> item : items) {
            if (item != null) {
                selectableIssue = item;
                selectableIssue.setSelected(flag);
                countSelection++;
            }
        }
        // Counts only the non-null entries it changed.
        return countSelection;
    }

    public void clearItems() {
        items.clear();
    }

    /** Callback for editions selection */
    public interface SelectionOwner<TypeOfSelectableIssue> {
        void onSelectionChanged(ArchivedIssueHolder<TypeOfSelectableIssue> issue, boolean isSelected);

        boolean isSelectionEnabled();

    }
}
