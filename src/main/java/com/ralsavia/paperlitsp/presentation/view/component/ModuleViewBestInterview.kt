/*
 * Module that shows interviews in a single horizontal row, skipping the first issue it is given.
 * setIssues copies the incoming list. The isDisplayable check then removes the first issue from
 * that copy, once per data object, and hides the module unless issues remain and at least one of
 * them passes the visibility filter. loadData builds the recycler and the header clicks from this
 * trimmed list, and the header opens a full list fragment with the same issues.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import receiver.VisibleIssueFilter
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.view.PPTextView

class ModuleViewBestInterview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ModuleView<ModuleViewBestInterview.BestInterviewData>(
        R.layout.template6_best_interview, context, attrs, defStyle
    ) {

    /**
     * The list is mutable so the first element can be removed in place.
     */
    class BestInterviewData constructor(val issueModelList: MutableList<IssueModel>)

    override fun getModuleType(): ModuleType {
        return ModuleType.BEST_INTERVIEW_MODULE
    }

    /**
     * A second check on the same data removes nothing more, so running loadData after setIssues
     * shows the list that setIssues already trimmed.
     */
    override fun loadData() {
        if (!isDisplayable) {
            hideModule()
            return
        }
        setupRecycler()
        bindClickListeners()
        showContent()
    }

    fun setIssues(list: List<IssueModel>?) {
        if (list == null) {
            hideModule()
            return
        }

        // Copying keeps the removal of the first issue off the caller's list.
        val copy = mutableListOf<IssueModel>()
        copy.addAll(list)

        // Each call creates a new data object, so the next isDisplayable check trims it again.
        mData = BestInterviewData(copy)

        // This check drops the first issue from mData once; later checks do not drop more.
        if (!isDisplayable) {
            hideModule()
            return
        }

        (findViewById<RecyclerView>(R.id.recycler_view_best_interviews)).adapter?.let {
            (it as BestInterviewsAdapter).updateIssues(mData!!.issueModelList)
        }

    }

    /**
     * The first read for a given data removes its first element; with one or no issues it is
     * false.
     */
    private val isDisplayable: Boolean
        get() = mData != null
                && trimAndHasIssues()
                && hasVisibleIssues()

    /**
     * Runs after the trim, so it filters only the remaining issues; it only decides visibility,
     * and the adapter still receives every remaining issue.
     */
    private fun hasVisibleIssues(): Boolean {
        val visibleFilter = VisibleIssueFilter()
        val visibleIssues = visibleFilter.filterVisible(mData!!.issueModelList)
        return visibleIssues.isNotEmpty()
    }

    /**
     * Identity of the data already trimmed, compared by reference.
     */
    private var trimmedData: BestInterviewData? = null

    private fun trimAndHasIssues(): Boolean {
        // Drop the first issue, then check whether any are left
        val data = mData ?: return false
        if (trimmedData !== data) {
            if (data.issueModelList.isNotEmpty()) data.issueModelList.removeAt(0)
            trimmedData = data
        }

        return !data.issueModelList.isEmpty()
    }

    private fun setupRecycler() {
        // One span with horizontal orientation gives a single scrolling row.
        val layoutManager = GridLayoutManager(context, 1)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        val recycler: RecyclerView =
            findViewById<View>(R.id.recycler_view_best_interviews) as RecyclerView
        recycler.layoutManager = layoutManager
        // The adapter receives the same trimmed list object held in mData.
        recycler.adapter = BestInterviewsAdapter(mActivity, mData!!.issueModelList)
    }

    private fun bindClickListeners() {
        findViewById<LinearLayout>(R.id.best_interview_header_container)
            .setOnClickListener { view -> onHeaderClicked(view) }
        findViewById<PPTextView>(R.id.best_interview_read_all)
            .setOnClickListener { view -> onReadAllClicked(view) }
    }

    private fun onHeaderClicked(view: View) {
        showInterviewList()
    }

    private fun onReadAllClicked(view: View) {
        showInterviewList()
    }

    private fun showInterviewList() {
        // Without an activity the list is not opened.
        val supportFragmentManager = mActivity?.supportFragmentManager
            ?: return

        val interviewListFragment = InterviewListFragment()
        val args = Bundle()
        // putParcelableArrayList needs an ArrayList, so the issues are copied into one.
        val issueModels = ArrayList<IssueModel>()
        issueModels.addAll(mData!!.issueModelList)
        args.putParcelableArrayList("paperlitsp.issuemodel.list", issueModels)
        interviewListFragment.arguments = args
        interviewListFragment.showIn(supportFragmentManager)
    }
}
