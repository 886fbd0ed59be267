/*
 * Pairs one item with a selection flag that starts false and changes only through setSelected;
 * getItem and getIssue both return the same held item.
 */
package archive;

/**
 * An item of a selectable list (an archived issue, a bookmark) with its selection state.
 *
 * @param <T> the kind of item held
 */
public abstract class ArchivedIssueHolder<T> {

    /**
     * The item held; subclasses set it when they are made.
     */
    protected T bookmark;

    private boolean selected;

    public T getItem() {
        return bookmark;
    }

    public T getIssue() {
        return bookmark;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
