/*
 * Binds the archive's downloaded issues to archive_item rows through holders and presenters from
 * the ArchiveIssueItemFactory. Each bind wraps the row in a RowSelection and records it in the
 * shared ArchivedIssueSelectionList at its position. The fragment and the selection list reach the
 * rows through those records. Selection state lives on the ArchiveItem objects, so counts and
 * selected issues are read from items, not from the views. Subclasses change which issues are
 * listed, and in what order, by overriding select.
 */
package app.issues2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import archive.ArchiveItem
import archive.ArchivedIssueHolder
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitsp.presentation.view.adapter.SPArchivedViewHolder
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveFragment
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueItemFactory
import com.ralsavia.reader.model.PPArchivedIssue
import selection.ArchivedIssueSelectionList
import selection2.Selectable

/**
 * Rows of the downloaded issues (archive_item), with a selection mode driven by the archive
 * fragment: while it is on, a tap selects or unselects a row and the fragment is told; otherwise
 * taps go to the row's issue actions. singlePublication hides the publication name of the rows.
 */
internal open class ArchiveAdapter(
    private val archiveFragment: ArchiveFragment,
    issues: List<ArchiveItem>,
    private val viewHolderFactory: ArchiveIssueItemFactory,
    private val singlePublication: Boolean,
    private val selectionList: ArchivedIssueSelectionList
) : RecyclerView.Adapter<SPArchivedViewHolder>() {

    /**
     * Holds only the issues that passed select. Positions in this list are the adapter positions.
     */
    protected val items = ArrayList<ArchiveItem>()
    /**
     * Every holder ever created is kept here, even after it scrolls away, so releaseHolders can
     * release them all.
     */
    private val holders = ArrayList<SPArchivedViewHolder>()

    /**
     * The open select runs while the base class is being built. An override must not rely on
     * fields of its own subclass; LastIssuesAdapter's override uses none.
     */
    init {
        items.addAll(select(issues))
    }

    /** The issues this list shows out of the archive's issues. */
    protected open fun select(issues: List<ArchiveItem>): List<ArchiveItem> = issues

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SPArchivedViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.archive_item, parent, false)
        val holder = viewHolderFactory.createViewHolder(view)
        holders.add(holder)
        return holder
    }

    override fun onBindViewHolder(holder: SPArchivedViewHolder, position: Int) {
        val item = items[position]
        val row = RowSelection(item, holder)
        // The row is recorded again on every bind, so the record at a position always belongs to
        // the item bound there last.
        selectionList.addItem(row, position)
        holder.bindView(item, position, singlePublication, row,
            viewHolderFactory.createPresenter(item), archiveFragment.activity)
        // Both states are read fresh on each bind, because a reused holder may still show the
        // state of its previous item.
        holder.setSelectable(archiveFragment.isSelectionEnabled)
        holder.setSelected(item.isSelected)
    }

    fun clearSelection() {
        items.forEach { it.isSelected = false }
        selectionList.clearItems()
    }

    fun releaseHolders() {
        holders.forEach { it.release() }
        holders.clear()
    }

    fun getSelectedIssues(): ArrayList<PPArchivedIssue> =
        ArrayList(items.filter { it.isSelected }.map { it.archivedIssue })

    fun countSelected(): Int = items.count { it.isSelected }

    /** Shows the rows in the fragment's current selection mode; leaving it drops the selection. */
    fun exitSelectionMode() {
        if (!archiveFragment.isSelectionEnabled) {
            items.forEach { it.isSelected = false }
        }
        // Rebinding every row reapplies setSelectable and setSelected from the fragment's mode and
        // each item's flag.
        notifyDataSetChanged()
    }

    /** A newly downloaded issue goes first, as the list is sorted newest first. */
    fun addItem(item: ArchiveItem) {
        // A new item passes the same filter as the list. In LastIssuesAdapter, an unread issue has
        // no readDate, so it is not added.
        if (select(listOf(item)).isNotEmpty()) {
            items.add(0, item)
            notifyItemInserted(0)
        }
    }

    fun selectAll(selected: Boolean) {
        // The items' flags and the recorded rows are updated together, so counts and shown rows
        // agree before the full rebind.
        items.forEach { it.isSelected = selected }
        selectionList.selectAll(selected)
        notifyDataSetChanged()
    }

    fun setItems(issues: List<ArchiveItem>) {
        items.clear()
        items.addAll(select(issues))
        // The old position records no longer match the new items. Rows record themselves again as
        // they are bound.
        selectionList.clearItems()
    }

    /** The selection state of one shown row. */
    private inner class RowSelection(
        private val item: ArchiveItem,
        private val holder: SPArchivedViewHolder
    ) : Selectable<ArchivedIssueHolder<PPArchivedIssue>> {

        override fun setSelected(selected: Boolean) {
            item.isSelected = selected
            if (showsItem()) {
                holder.setSelected(selected)
            }
        }

        override fun setHighlighted(highlighted: Boolean) {
            if (showsItem()) {
                holder.setSelectable(highlighted)
            }
        }

        override fun getItem(): ArchivedIssueHolder<PPArchivedIssue> = item

        /**
         * Returning false outside selection mode leaves the tap unhandled here, so it can reach
         * the row's issue actions.
         */
        override fun onClick(view: View): Boolean {
            if (!archiveFragment.isSelectionEnabled) {
                return false
            }
            // The selected flag flips: a selected item becomes unselected, and the other way
            // round. The fragment is told the new value.
            val selected = !item.isSelected
            setSelected(selected)
            archiveFragment.onSelectionChanged(item, selected)
            return true
        }

        /** Whether the holder still shows this row's item (holders are reused for other rows). */
        private fun showsItem(): Boolean {
            // Suppose a holder was bound to item A at position 2 and later rebound to item C. A's
            // RowSelection then finds items[2] is not A and leaves the view alone, though A's flag
            // still changes.
            val position = holder.adapterPosition
            return position != RecyclerView.NO_POSITION && position < items.size && items[position] === item
        }
    }
}

/**
 * The archived issues that were read, the most recently read first.
 */
internal class LastIssuesAdapter(
    archiveFragment: ArchiveFragment,
    issues: List<ArchiveItem>,
    viewHolderFactory: ArchiveIssueItemFactory,
    singlePublication: Boolean,
    selectionList: ArchivedIssueSelectionList
) : ArchiveAdapter(archiveFragment, issues, viewHolderFactory, singlePublication, selectionList) {

    /**
     * Issues with a null or empty readDate are dropped. The rest are sorted by their readDate
     * strings as text, the greatest first.
     */
    override fun select(issues: List<ArchiveItem>): List<ArchiveItem> =
        issues.filter { !it.archivedIssue.readDate.isNullOrEmpty() }
            .sortedByDescending { it.archivedIssue.readDate }
}
