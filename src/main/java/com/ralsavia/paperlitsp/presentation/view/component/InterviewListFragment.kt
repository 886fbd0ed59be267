/*
 * Shows a grid of interview issues, passed in as arguments, inside an overlay inherited from
 * BaseTemplateFragment. onCreate injects dependencies and reads the parcelable list.
 * onActivityCreated, which runs later, builds the grid, or closes the overlay when the transaction
 * filter leaves nothing. The search button opens search through the injected IssueListener.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bootstrap.Injector
import app.navigation.IssueListener
import receiver.ValidTransactionFilter
import app.remote.AuthSession
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.reader.model.IssueModel
import javax.inject.Inject

class InterviewListFragment : BaseTemplateFragment() {
    private var issues: ArrayList<IssueModel?>? = null

    @Inject
    lateinit var interviewsHelper: AuthSession

    @Inject
    lateinit var navigator: IssueListener

    override fun getBackIconId(): Int = R.id.template6_best_interview_back_icon

    override fun getLayoutResId() = R.layout.template6_best_interview_list

    override fun getScreenName() = "Template6BestInterviewListFragment"

   private fun onSearchClicked(view: View) {
        navigator.openSearch(activity)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Without an issue list argument, nothing is set up and the overlay stays open with an
        // empty view.
        val unwrappedIssues = issues?.toList() ?: return

        val transactionFilter = ValidTransactionFilter()
        // The filter acts only as a gate here: an empty result closes the overlay and stops setup,
        // while the adapter below gets every non-null issue.
        if (transactionFilter.filter(unwrappedIssues).isEmpty()) {
            closeFragment()

            return
        }

        // One column on phones and two otherwise, laid out vertically.
        val columnCount = getColumnCount()
        val layoutManager = GridLayoutManager(context, columnCount)

        layoutManager.orientation = LinearLayoutManager.VERTICAL

        val listRecyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view_best_interviews)

        listRecyclerView.layoutManager = layoutManager
        listRecyclerView.adapter = BestInterviewsAdapter(activity, unwrappedIssues.filterNotNull())

        requireView().findViewById<ImageView>(R.id.search_btn).setOnClickListener {onSearchClicked(it)  }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Injector.injectInterviewListFragment(this)

        val args = arguments

        issues = args?.getParcelableArrayList<IssueModel>("paperlitsp.issuemodel.list")
    }

    companion object
}
