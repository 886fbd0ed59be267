/*
 * Shows a horizontal row of recent issues, skipping the newest one, and opens a full-screen list
 * fragment when the header or the read-all control is tapped. loadData and updateIssues both go
 * through getSubIssuesList, which yields null when no issue follows the first, and both hide the
 * module in that case. loadData sets up the layout manager and adapter, while updateIssues stores
 * a copy of the new list in mData and pushes the sublist into the adapter already attached.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.view.PPTextView

/**
 * Last Issues box view
 */
class ModuleViewLastIssues @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ModuleView<ModuleViewLastIssues.LastIssuesData?>(
    R.layout.template6_last_issues,
    context,
    attrs,
    defStyleAttr
) {

    /**
     * Nullable, so the list calls below silently do nothing if the layout lacks this view.
     */
    private val recyclerView: RecyclerView? = findViewById(R.id.recycler_view_last_issues)

    override fun getModuleType(): ModuleType {
        return ModuleType.LAST_ISSUE_MODULE
    }

    // All issues except the first (the latest one)
    private fun getSubIssuesList(): List<IssueModel>? {
        val lastIssues = mData?.issues
        if (lastIssues.isNullOrEmpty()) {
            return null
        }
        // Drops index 0; for example, 6 issues give a view over indexes 1 to 5.
        val subList: List<IssueModel> =
            lastIssues.subList(1, lastIssues.size)
        val limitedList = if (subList.size > 5) subList.subList(0, 5 - 1) else subList
        // A single issue gives an empty sublist, so null is returned and callers hide the module.
        return if (limitedList.isEmpty()) null else subList
    }

    override fun loadData() {
        // The early return keeps a successful setup from falling through to hideModule.
        getSubIssuesList()?.let {
            setupList(it)
            setupClickListeners()
            showContent()
            return

        }
        hideModule()
    }

    private fun showIssuesFragment() {
        mActivity?.let { activity ->
            val fragmentManager = activity.supportFragmentManager
            // The publication id is taken from the newest issue in mData.
            val fragment = LastIssuesFragment.newInstance(
                activity,
                mData?.issues?.get(0)?.publicationId
            )
            // Replaces whatever fills the fullscreen overlay container, sliding in from the right
            // and using an empty tag.
            fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, 0)
                .replace(
                    R.id.native_home_activity_fullscreen_overlay_content,
                    fragment,
                    ""
                )
                .commit()
        }
    }

    private fun setupClickListeners() {
        findViewById<LinearLayout>(R.id.last_issues_header_container)
            .setOnClickListener(OnClickListener { v: View? ->
                showIssuesFragment()
            })
        val readAllTextView = findViewById<PPTextView>(R.id.last_issues_read_all)
        readAllTextView.setOnClickListener(OnClickListener { v: View? ->
            showIssuesFragment()
        })
    }

    private fun setupList(indexList: List<IssueModel>) {
        // A grid with one span and horizontal orientation lays the issues out as a single
        // scrolling row.
        val layoutManager: LinearLayoutManager =
            GridLayoutManager(getContext(), 1)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        val activity = mActivity
        // Without an attached activity, no adapter is set, so a later updateIssues finds no
        // adapter to update.
        if (activity != null) {
            recyclerView?.setLayoutManager(layoutManager)
            recyclerView?.setAdapter(
                LastIssuesAdapter(
                    activity,
                    indexList
                )
            )
        }
    }

    fun updateIssues(issuesList: List<IssueModel>?) {
        if (issuesList == null) {
            hideModule()
            return
        }
        // Copying the list keeps later changes to the caller's list out of mData.
        val newIssuesList: MutableList<IssueModel> = ArrayList()
        newIssuesList.addAll(issuesList)
        mData = LastIssuesData(newIssuesList)

        // Reuses the existing adapter instead of rebuilding the list; if none is set, nothing is
        // refreshed, but the module still stays visible.
        getSubIssuesList()?.let {
            val adapter = recyclerView?.getAdapter() as LastIssuesAdapter?
            adapter?.updateIssues(it)
            return
        }
        hideModule()
    }

    /**
     * POJO that wraps the data for ModuleViewLastIssues.
     */
    data class LastIssuesData(val issues: List<IssueModel>?) {
        /**
         * The printed field name is issueCollection, not the property name issues.
         */
        override fun toString(): String {
            return "LastIssueData(issueCollection=$issues)"
        }
    }
}
