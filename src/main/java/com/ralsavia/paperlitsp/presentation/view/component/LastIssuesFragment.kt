/*
 * Lists the main publication's issues with the template-6 layout, adding back and search controls
 * and closing itself on back. In onCreateView it registers a PurchaseReceiver for local
 * purchase-completed broadcasts, and onDestroyView unregisters that receiver. When a purchase
 * arrives, the matching issue is replaced by the purchased model, the list is refreshed and the
 * issue is opened. newInstance supplies the arguments that the base selection fragment reads.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.feeds.TabbedFragment
import app.presenter.PurchaseReceiver
import app.config2.ThemeResolver

import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueListAdapter
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment
import com.ralsavia.reader.model.IssueModel

class LastIssuesFragment : MainPublicationIssueSelectionFragment(),
    PurchaseReceiver.Callback {

    /**
     * Kept so onDestroyView unregisters the same receiver instance that onCreateView registered.
     */
    private var issueReceiver: PurchaseReceiver? = null

    /**
     * Returns the first issue whose publication id and issue number match, or null when none does,
     * including when the list is empty.
     */
    override fun findPurchasedIssue(publicationId: String?, issueNumber: String?): IssueModel? {
        for (issue in issues)
            if (issue.matchesIds(publicationId, issueNumber))
                return issue

        return null
    }

    /**
     * Removes this fragment with only an exit slide animation; when the fragment is detached and
     * activity is null, nothing happens.
     */
    protected fun closeFragment() {
        activity?.supportFragmentManager?.beginTransaction()
                ?.setCustomAnimations(0, R.anim.slide_out_to_right)
                ?.remove(this)?.commit()
    }

    /**
     * Swaps the first matching entry for the purchased model so the list shows its new state, then
     * opens it at page 0. A null model or no match changes nothing.
     */
    override fun onIssuePurchased(activity: FragmentActivity?, model: IssueModel?) {
        if (model != null) {
            for (index in issues.indices) {
                val issue = issues[index]
                if (issue.matchesIds(model.publicationId, model.issueNumber)) {
                    issues[index] = model
                    (adapter as IssueListAdapter).notifyDataSetChanged()
                    pageSettings.openIssue(activity, model, 0)
                    break
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        val backImage = rootView?.findViewById<ImageView?>(R.id.template6_last_issues_back_icon)
        backImage?.setOnClickListener { onBackClicked(it) }

        // The root must be focusable and focused to receive key events, otherwise the back-key
        // listener below never fires.
        rootView?.isFocusableInTouchMode = true
        rootView?.requestFocus()

        rootView?.setOnKeyListener { v, keyCode, event ->
            return@setOnKeyListener onBackKey(v, keyCode, event)
        }

        val searchImage = rootView?.findViewById<ImageView?>(R.id.search_btn)
        searchImage?.setOnClickListener { onSearchClicked(it) }

        val broadcastManager = activity?.let { LocalBroadcastManager.getInstance(it) }

        // Listener for the payment receiver.
        val receiver = PurchaseReceiver(this, appSettings, cache)
        issueReceiver = receiver
        // Registered on every view creation and paired with the unregister in onDestroyView.
        broadcastManager?.registerReceiver(receiver, IntentFilter("PaywallTransactionUpdatedReceiver.purchasedCompleted"))

        return rootView
    }

    /**
     * Unregisters only when both a receiver and an activity are present.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val broadcastManager = activity?.let { LocalBroadcastManager.getInstance(it) }
        val receiver = issueReceiver
        if (receiver != null && broadcastManager != null)
            broadcastManager.unregisterReceiver(receiver)
    }

    private fun onBackClicked(view: View): Unit {
        closeFragment();
    }

    private fun onBackKey(view: View, keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key; every other key returns false and passes on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeFragment()
            return true
        }
        return false
    }

    private fun onSearchClicked(view: View): Unit {
        pageSettings.openSearch(activity)
    }

    companion object Factory {
        /**
         * Builds the arguments for a single-publication list using template 6. The resource id
         * returned by getHighlightColor serves both as the string for the tab title and as the
         * input to getMappedAttribute for the tab resource id.
         */
        fun newInstance(context: Context, publicationId: String?): LastIssuesFragment {
            val fragment = LastIssuesFragment()
            val b = Bundle()
            b.putString("MainPublicationIssueSelectionFragment.publicationId", publicationId)
            b.putInt("TemplatedFragment.selectedTemplate", 6)

            val themeResolver = ThemeResolver()
            val mainPublicationLabelId = themeResolver.getHighlightColor(context)
            val title = context.getString(mainPublicationLabelId)

            b.putString(TabbedFragment.TAB_TITLE_KEY, title)
            b.putInt("TabbedFragment.tabResourceId", themeResolver.getMappedAttribute(mainPublicationLabelId))
            b.putBoolean("IssueDetailsFragment.isMonoPublication", true)

            fragment.arguments = b
            return fragment;
        }
    }
}
