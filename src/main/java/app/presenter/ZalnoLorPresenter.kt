/*
 * Loads a list of issues, sorts a mutable copy by name in the current order, and shows it on a
 * ZalnoLorFragment. loadIssues starts the fetch. A successful fetch copies the list and reapplies
 * the stored order through setIssuesOrder, which also passes the list to DownloadStateUpdater and
 * the fragment. A failed fetch calls the fragment's argument-free showIssues instead.
 * setZalnoLorFragment must run before any result arrives or setIssuesOrder is called.
 */
package app.presenter

import androidx.annotation.StringRes
import app.bootstrap.Injector
import app.content.IssuesTask
import app.error.ErrorBundle
import app.log.Logger
import app.receiver.DownloadStateUpdater
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitsp.presentation.view.fragment.ZalnoLorFragment
import com.ralsavia.reader.model.IssueModel
import javax.inject.Inject

class ZalnoLorPresenter {

    @field:Inject
    lateinit var getZalnoLorListUseCase: IssuesTask

    @field:Inject
    lateinit var issueStatusUpdater: DownloadStateUpdater

    private lateinit var zalnoLorFragment: ZalnoLorFragment
    private var issues: MutableList<IssueModel>? = null
    private var issuesOrder: IssuesOrder? = null

    init {
        // A_Z is the starting order, so the first loaded list is sorted ascending.
        issuesOrder = IssuesOrder.A_Z
        Injector.injectZalnoLorPresenter(this)
    }

    private fun showIssues(issues: List<IssueModel>? = null) {
        if (issues != null) {
            // Copying into a mutable list lets sortWith reorder in place without touching the list
            // the callback received.
            this.issues = issues.toMutableList()
            // Reapplying the stored order sorts the fresh list and also pushes it to the updater
            // and the fragment.
            this.setIssuesOrder(this.issuesOrder!!)
        } else {
            zalnoLorFragment.showIssues()
        }
    }

    private val issuesListener = object : IssuesTask.IssuesCallback {
        override fun onSuccess(issues: List<IssueModel>) {
            Logger.debug("ZalnoLorPresenter - my issues list loaded - $issues")
            showIssues(issues)
        }

        override fun onError(bundle: ErrorBundle) {
            Logger.debug("ZalnoLorPresenter - error")
            showIssues()
        }
    }

    fun setIssuesOrder(issuesOrder: IssuesOrder) {
        this.issuesOrder = issuesOrder
        when (issuesOrder) {
            IssuesOrder.A_Z -> issues?.apply {
                // Lists of zero or one element are already in order, so sorting is skipped.
                if(this.size > 1) {
                    sortWith(AscendingIssueComparator())
                }
            }
            IssuesOrder.Z_A -> issues?.apply {
                if(this.size > 1) {
                    sortWith(DescendingIssueComparator())
                }
            }
        }
        // Runs only after a successful load; before that, issues is null and the fragment receives
        // null.
        issues?.let { issueStatusUpdater.updateIssues(it, emptyList()) }
        // setZalnoLorFragment must be called first, or this lateinit access throws.
        zalnoLorFragment.showIssues(issues)
    }

    /**
     * Transform and order data
     */
    fun loadIssues() {
        getZalnoLorListUseCase.fetchIssues(issuesListener)
    }

    class AscendingIssueComparator : Comparator<IssueModel> {

        override fun compare(issue1: IssueModel, issue2: IssueModel): Int {
            // Orders issues by the natural ordering of name through compareValues.
            return compareValues(issue1.name, issue2.name)
        }
    }

    class DescendingIssueComparator : Comparator<IssueModel> {

        override fun compare(issue1: IssueModel, issue2: IssueModel): Int {
            // Swapping the arguments reverses the ascending order, so a name that sorts first
            // under A_Z sorts last here.
            return compareValues(issue2.name, issue1.name)
        }
    }

    fun setZalnoLorFragment(fragment: ZalnoLorFragment) {
        zalnoLorFragment = fragment
    }

    /**
     * Each order supplies the string resource used as its label.
     */
    enum class IssuesOrder {
        A_Z {
            override fun getLabelResId(): Int {
                return R.string.sp_my_issues_sort_a_z
            }
        },
        Z_A {
            override fun getLabelResId(): Int {
                return R.string.sp_my_issues_sort_z_a
            }
        };

        @StringRes
        abstract fun getLabelResId(): Int
    }
}
