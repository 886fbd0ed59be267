/*
 * Pairs two adapters, pastAdapter and newAdapter, built from the same issue list, view holder
 * factory and selectable flag, and both holding one shared ArchivedIssueSelectionList made from
 * the fragment. Most methods forward the same call to both adapters in turn. getPastIssues and
 * getPastIssueCount read only pastAdapter, and updateIssue goes only to the shared controller.
 */
package app.issues2

import archive.ArchiveItem
import archive.ArchivedIssueHolder
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveFragment
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueItemFactory
import com.ralsavia.reader.model.PPArchivedIssue
import selection.ArchivedIssueSelectionList

internal class ArchiveAdapters(
    archiveFragment: ArchiveFragment,
    issues: List<ArchiveItem>,
    viewHolderFactory: ArchiveIssueItemFactory,
    selectable: Boolean
) {
    /**
     * The same instance is handed to both adapters below.
     */
    private val archiveController = ArchivedIssueSelectionList(archiveFragment)
    val pastAdapter: ArchiveAdapter = ArchiveAdapter(
        archiveFragment, issues, viewHolderFactory, selectable, archiveController
    )
    val newAdapter: LastIssuesAdapter = LastIssuesAdapter(
        archiveFragment, issues, viewHolderFactory, selectable, archiveController
    )

    fun startAll() {
        pastAdapter.clearSelection()
        newAdapter.clearSelection()
    }

    fun stopAll() {
        pastAdapter.releaseHolders()
        newAdapter.releaseHolders()
    }

    fun getPastIssues(): ArrayList<PPArchivedIssue> = pastAdapter.getSelectedIssues()

    fun getPastIssueCount(): Int = pastAdapter.countSelected()

    fun notifyAllChanged() {
        pastAdapter.notifyDataSetChanged()
        newAdapter.notifyDataSetChanged()
    }

    fun reloadAll() {
        pastAdapter.exitSelectionMode()
        newAdapter.exitSelectionMode()
    }

    fun addIssue(newIssue: ArchiveItem) {
        // Clears selection through the shared controller before the item reaches either adapter.
        archiveController.selectAll(false)
        pastAdapter.addItem(newIssue)
        newAdapter.addItem(newIssue)
    }

    /**
     * Passes the flag to selectAll on each adapter.
     */
    fun setLoading(selected: Boolean) {
        pastAdapter.selectAll(selected)
        newAdapter.selectAll(selected)
    }

    fun setIssues(issues: List<ArchiveItem>) {
        pastAdapter.setItems(issues)
        newAdapter.setItems(issues)
    }

    /**
     * Touches neither adapter directly; the change goes through the controller they share.
     */
    fun updateIssue(updatedSelectableIssue: ArchivedIssueHolder<PPArchivedIssue>, selected: Boolean) {
        archiveController.updateIssueSelection(updatedSelectableIssue, selected)
    }

}
