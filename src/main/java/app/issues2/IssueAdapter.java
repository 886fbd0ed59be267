/*
 * Binds bookmark search results to rows that the IssueViewHolderFactory inflates, creates and
 * fills. Each bind wraps the holder, the owner and the item in an IssueSelection and records it in
 * a SelectableIssueList built on the same owner. The owner's isSelectionEnabled decides whether
 * taps select. Selection flags live on the PublicationSearchRequest items, so counts and selected
 * lists come from items, and the view calls only refresh what is shown.
 */
package app.issues2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.CopyOnWriteArrayList;

import app.feeds.IssueViewHolderFactory;
import app.feeds.PublicationSearchRequest;
import bookmarks.Bookmark;
import layout.SettingsStore;
import selection.SelectableIssueList;
import selection.SelectableItem;
import selection.SelectionItemActions;
import selection2.IssueSelection;

/**
 * Rows of the bookmarked issues, made and bound by the list's IssueViewHolderFactory, with a
 * selection mode driven by the owning fragment: while it is on, a tap selects or unselects a row
 * and the owner is told; otherwise taps go to the row's issue actions. The rows name the
 * publication of each issue themselves, whether or not the list holds several publications.
 */
public class IssueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final SelectableIssueList.SelectionOwner<Bookmark> owner;
    private final SettingsStore layout;
    private final IssueViewHolderFactory viewHolderFactory;
    private final FragmentActivity activity;
    private final SelectableIssueList<Bookmark> selectionList;
    /**
     * The list is a CopyOnWriteArrayList, so each loop here runs over a snapshot and does not
     * throw if the list changes meanwhile.
     */
    private CopyOnWriteArrayList<PublicationSearchRequest> items;

    public IssueAdapter(SelectableIssueList.SelectionOwner<Bookmark> owner, SettingsStore layout,
                        CopyOnWriteArrayList<PublicationSearchRequest> items,
                        IssueViewHolderFactory viewHolderFactory, boolean multiplePublications,
                        FragmentActivity activity) {
        this.owner = owner;
        this.layout = layout;
        // A null list becomes an empty one, so getItemCount and the loops never meet null.
        this.items = items != null ? items : new CopyOnWriteArrayList<>();
        this.viewHolderFactory = viewHolderFactory;
        this.activity = activity;
        // The selection list reports to the same owner that decides selection mode, so both sides
        // agree on the mode.
        this.selectionList = new SelectableIssueList<>(owner);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The factory's span count is the row layout of the list's template.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewHolderFactory.getSpanCount(), parent, false);
        // The factory must create holders that also implement SelectableItem, or the cast in
        // onBindViewHolder fails with a ClassCastException.
        return viewHolderFactory.createViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PublicationSearchRequest item = items.get(position);
        SelectableItem<Bookmark> row = (SelectableItem<Bookmark>) holder;
        // One IssueSelection joins this row, the owner and the item. Recording it per bind keeps
        // each position pointing at the item shown there now.
        IssueSelection<Bookmark> selection = new IssueSelection<>(row, owner, item);
        selectionList.addItem(selection, position);
        // The factory fills the issue content and returns the actions the row runs when a tap is
        // not a selection.
        SelectionItemActions actions = viewHolderFactory.bindIssue(holder, item.getItem());
        row.bindView(item, position, owner.isSelectionEnabled(), selection, actions, activity);
        // Mode and flag are reapplied on every bind, because reused holders keep the look of the
        // item they showed before.
        row.setSelectable(owner.isSelectionEnabled());
        row.setSelected(item.isSelected());
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The layout store is released when the adapter leaves its RecyclerView; a null store is
        // skipped.
        if (layout != null) {
            layout.release();
        }
    }

    /** The list shown from now on; the rows' selection records start over. */
    public void setItems(CopyOnWriteArrayList<PublicationSearchRequest> items) {
        this.items = items != null ? items : new CopyOnWriteArrayList<>();
        // Records for the old items would point at wrong positions. Rows record themselves again
        // when they are next bound.
        selectionList.clearItems();
    }

    /** The selected items, in list order. */
    public CopyOnWriteArrayList<PublicationSearchRequest> getSelectedItems() {
        CopyOnWriteArrayList<PublicationSearchRequest> selected = new CopyOnWriteArrayList<>();
        for (PublicationSearchRequest item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    public int getSelectedCount() {
        int count = 0;
        for (PublicationSearchRequest item : items) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /** Selects every item, or unselects them all when every item already is selected. */
    public void toggleSelectAll() {
        // With 3 items, 2 of them selected, every item is selected. With all 3 selected, all are
        // cleared. An empty list gives 0 equal to 0, so it clears, which changes nothing.
        boolean select = getSelectedCount() != items.size();
        for (PublicationSearchRequest item : items) {
            item.setSelected(select);
        }
        selectionList.selectAll(select);
        notifyDataSetChanged();
    }

    /** Shows the rows in the owner's current selection mode; leaving it drops the selection. */
    public void onEditModeChanged() {
        if (!owner.isSelectionEnabled()) {
            for (PublicationSearchRequest item : items) {
                item.setSelected(false);
            }
        }
        // The recorded rows update their look after the flags change. The full rebind then covers
        // rows that have no record.
        selectionList.refreshSelection();
        notifyDataSetChanged();
    }

    /** Rebinds the rows of the given issue of the given publication. */
    public void updateItemTags(String publicationId, String issueId) {
        // Every matching position is notified, so an issue that appears twice is rebound in both
        // rows. Rows with a null bookmark are skipped.
        for (int i = 0; i < items.size(); i++) {
            Bookmark bookmark = items.get(i).getItem();
            if (bookmark != null && equal(publicationId, bookmark.getPublicationId())
                    && equal(issueId, bookmark.getIssueId())) {
                notifyItemChanged(i);
            }
        }
    }

    private static boolean equal(String a, String b) {
        // Two nulls count as equal, so a null id matches only bookmarks whose id is also null.
        return a == null ? b == null : a.equals(b);
    }
}
