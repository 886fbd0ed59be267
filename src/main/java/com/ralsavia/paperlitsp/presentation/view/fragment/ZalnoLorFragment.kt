/*
 * Shows the user's issues in a vertical list that can be sorted A_Z or Z_A, and opens a detail
 * dialog for an issue through the callback handed to the list adapter. onCreate injects the
 * dependencies and onCreateView binds the views. onViewCreated then wires the back button and sort
 * spinner, builds the adapter, registers this fragment with ZalnoLorPresenter and asks it to load
 * issues. Results come in through showIssues, which moves to the UI thread before it touches any
 * view. The detail dialog is a plain Dialog on tablets and a bottom sheet on phones, and its
 * buttons lead to reading, purchase, details, table of contents or digital content.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bootstrap.Injector
import app.bootstrap.PurchaseHandler
import app.config2.AppConfiguration
import app.config2.ColorApplier
import app.feeds.TemplatedFragment
import app.issue.cache.IssuePurchaseType
import app.issues2.ZalnoLorAdapter
import app.log.Logger
import app.nav.ItemStyleProvider
import app.presenter.IssuePaywallPresenter
import app.presenter.ZalnoLorPresenter
import app.presenter.ZalnoLorPresenter.IssuesOrder
import app.purchases.PurchaseCache
import app.toc.PanelListener
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.util.CoverUrlRetriever
import com.ralsavia.reader.util.FileUtils
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView
import javax.inject.Inject

/** Presents the list of the user's issues */
open class ZalnoLorFragment : TemplatedFragment(), AdapterView.OnItemSelectedListener {

    @JvmField
    @Inject
    var configuration: AppConfiguration? = null

    @Inject
    lateinit var zalnoLorPresenter: ZalnoLorPresenter

    @BindView(R.id.goBackView)
    lateinit var goBackView: View

    @Inject
    lateinit var listSettings: IssuePaywallPresenter

    @BindView(R.id.fragment_issue_list_view)
    lateinit var issueListView: RecyclerView

    @BindView(R.id.no_item_in_list)
    lateinit var noIssuesView: PPTextView

    @BindView(R.id.progress_bar)
    lateinit var progressView: ProgressBar

    @BindView(R.id.sortLayoutView)
    lateinit var sortLayoutView: View

    @BindView(R.id.sortSpinner)
    lateinit var sortSpinner: Spinner

    @BindView(R.id.currentSortTextView)
    lateinit var sortTextView: PPTextView

    @JvmField
    @Inject
    var settingsStore: ColorApplier? = null

    @Inject
    lateinit var templateManager: ItemStyleProvider

    @JvmField
    @Inject
    var trackingManager: PurchaseCache? = null

    @Inject
    lateinit var tableOfContentsFragment: PanelListener

    @Inject
    lateinit var coverUrlRetriever: CoverUrlRetriever

    /**
     * This field is assigned in setupIssueList during onViewCreated, so showIssues can only fill
     * the list after that has run.
     */
    private lateinit var zalnoLorAdapter: ZalnoLorAdapter

    /**
     * Its order matches the spinner entries built in onViewCreated, so a spinner position indexes
     * this list directly: position 0 is A_Z and position 1 is Z_A.
     */
    private val sortOptions: List<IssuesOrder> = listOf(IssuesOrder.A_Z, IssuesOrder.Z_A)

    /** Opens the table of contents panel for the selected issue */
    private fun openTOCPanel(issue: IssueModel?) {
        // The panel opens only while the fragment is attached to an activity that is not
        // finishing; otherwise the call does nothing.
        getActivity()?.takeIf { !it.isFinishing }?.let {
            tableOfContentsFragment.apply {
                onIssueChanged(true, issue)
                showPanel(it)
            }
        }
    }

    /**
     * Opens the issue when it is downloadable, starts the purchase check for
     * consumable issues and otherwise shows the issue details
     */
    open fun openIssue(model: IssueModel?, issueCoverUrl: String) {
        // A null model or a detached fragment makes the method return without doing anything.
        val model = model ?: return
        val activity = getActivity() ?: return
        // Downloadable status is checked first and opens the reader, CONSUMABLE starts a purchase
        // check, and every other status falls through to the details screen with the given cover
        // URL.
        if (model.status.isDownloadable()) {
            navigator.openIssue(activity, model, -1)
        } else if (model.status == IssuePurchaseType.CONSUMABLE) {
            PurchaseHandler(getActivity(), model).startPurchaseCheck()
        } else {
            navigator.openIssueDetails(
                activity,
                issueCoverUrl,
                model.issueNumber,
                model.name,
                model.publicationId,
                model.title,
                model.description,
                model.pageCount,
                model.coverPath,
                model.section,
                FileUtils.formatDate(model.date),
                model.subtitle
            )
        }
    }

    /** Sets up the list view showing the issues */
    private fun setupIssueList() {
        issueListView.layoutManager = LinearLayoutManager(
            activity, LinearLayoutManager.VERTICAL, false
        )
        // The adapter receives showIssueDialog as its callback, which ties list entries to the
        // detail dialog built below.
        zalnoLorAdapter = ZalnoLorAdapter(null, coverUrlRetriever, ::showIssueDialog)
        issueListView.adapter = zalnoLorAdapter
    }

    private fun showIssueDialog(issue: IssueModel) {
        // The is_phone boolean resource picks the dialog style: on tablets a plain Dialog with a
        // transparent window background, on phones a bottom sheet.
        val isTablet = !resources.getBoolean(R.bool.is_phone)
        val displayMetrics = requireActivity().resources.displayMetrics
        val dialog: Dialog
        if (isTablet) {
            dialog = Dialog(requireActivity())
            dialog.setContentView(R.layout.dialog_my_issue)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        } else {
            dialog = BottomSheetDialog(requireContext())
            dialog.setContentView(R.layout.dialog_my_issue)
            val bottomSheetInternal =
                dialog.window?.findViewById<View>(R.id.design_bottom_sheet)!!
            bottomSheetInternal.setBackgroundResource(android.R.color.transparent)
            val height = displayMetrics.heightPixels.toDouble()
            // The peek height is 70% of the screen height, so a 2000 px tall screen gives a 1400
            // px peek. Skipping the collapsed state means that dragging down hides the sheet
            // instead of stopping at the peek.
            val maxHeight = (height * .7).toInt()
            val bottomSheetBehavior: BottomSheetBehavior<*> =
                BottomSheetBehavior.from(bottomSheetInternal)
            bottomSheetBehavior.setPeekHeight(maxHeight)
            bottomSheetBehavior.setSkipCollapsed(true)
        }

        // The small cover URL is built once. It is stored on the model as thumbnailUri, shown in
        // the cover image and passed on to openIssue.
        val issueCoverUrl = coverUrlRetriever.getIssueCoverUrl(null, -1,
            issue.publicationId, issue.issueNumber, "small")
        issue.thumbnailUri = Uri.parse(issueCoverUrl)

        // Every view lookup in the dialog is null-safe, so a dialog layout without one of these
        // views simply skips that part.
        dialog.findViewById<ImageView>(R.id.closeImageView)?.let {
            it.setOnClickListener {
                dialog.dismiss()
            }
        }

        dialog.findViewById<PPTextView>(R.id.issue_list_element_issue_name)?.let {
            it.text = issue.name
        }

        dialog.findViewById<PPTextView>(R.id.issue_list_element_issue_description)?.let {
            it.text = issue.description
        }

        dialog.findViewById<PPTextView>(R.id.issue_list_element_publication_name)?.let {
            it.text = issue.title
        }

        dialog.findViewById<CachedApiUrlImageView>(R.id.issue_list_element_cover_image)?.let {
            it.setImageURI(Uri.parse(issueCoverUrl))
        }

        dialog.findViewById<View>(R.id.fragment_issue_details_issue_toc_button)?.let {
            // The table of contents button is shown and wired only for issues that report a
            // gallery; otherwise it is removed from the layout.
            if (issue.hasGallery()) {
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    openTOCPanel(issue)
                }
            } else {
                it.visibility = View.GONE
            }
        }

        dialog.findViewById<View>(R.id.fragment_issue_details_issue_digi_content_button)?.let {
            // Digital content is offered only when templateManager reports this fragment's
            // selectedTemplate as the last item.
            if (templateManager.isLastItem(selectedTemplate)) {
                val dgView = it
                dgView.visibility = View.VISIBLE
                it.setOnClickListener {
                    navigator.showDigiContent(requireActivity(), issue)
                }
            } else {
                val dgView = it
                dgView.visibility = View.GONE
            }
        }

        dialog.findViewById<PPButton>(R.id.fragment_issue_details_button)?.let {
            // The button always reads sp_read, but openIssue decides by the issue's status whether
            // it opens, starts a purchase check or shows details.
            it.text = getString(R.string.sp_read)
            it.setOnClickListener {
                openIssue(issue, issueCoverUrl)
            }
        }

        if (dialog is BottomSheetDialog) {
            // When the sheet is shown its state is forced to expanded, so it opens at full height
            // rather than at the 70% peek.
            dialog.setOnShowListener { dialog1: DialogInterface? ->
                val bottomSheetDialog = dialog1 as BottomSheetDialog
                val bottomSheet =
                    bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }

        dialog.show()
    }

    /** Shows the given issues in the list and hides the progress bar */
    fun showIssues(issues: List<IssueModel>? = null) {
        Logger.debug("Show issues - " + issues?.size)
        // Views are updated only on the UI thread. Without an activity the update is dropped, and
        // a null list leaves the progress bar and list unchanged.
        activity?.runOnUiThread {
            issues?.let {
                progressView.visibility = View.GONE
                zalnoLorAdapter.setIssues(it)
                // An empty list shows the no-items text in place of an empty list; a non-empty
                // list hides that text.
                noIssuesView.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs here so the presenter and the other injected fields are set before
        // onViewCreated uses them.
        Injector.injectZalnoLorFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_zalnolor_list_template_3, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        goBackView.setOnClickListener {
            (activity as PPNativeHomeActivity?)?.showPublicationSelection()
        }

        // Tapping anywhere on the sort row opens the spinner's dropdown.
        sortLayoutView.setOnClickListener { v: View? -> sortSpinner.performClick() }

        // Labels are built in sortOptions order, which keeps spinner positions aligned with that
        // list.
        val adapter = sortOptions.map { getString(it.getLabelResId()) }.toTypedArray().let {
            ArrayAdapter(requireContext(), R.layout.my_issues_sort_spinner_item, it)
        }

        sortSpinner.onItemSelectedListener = this
        sortSpinner.adapter = adapter

        setupIssueList()

        // The fragment is registered with the presenter before loading is requested.
        zalnoLorPresenter.setZalnoLorFragment(this)
        zalnoLorPresenter.loadIssues()
    }

    override fun onItemSelected(parent: AdapterView<*>, v: View?, pos: Int, id: Long) {
        // pos indexes sortOptions directly, so the spinner must hold exactly the entries built
        // from that list.
        zalnoLorPresenter.setIssuesOrder(sortOptions[pos])
        sortTextView.text = getString(sortOptions[pos].getLabelResId())
    }

    /**
     * Nothing happens when the selection clears; the order applied last stays in effect.
     */
    override fun onNothingSelected(parent: AdapterView<*>) {
    }

    companion object {
        fun newInstance(templateId: Int): ZalnoLorFragment {
            return ZalnoLorFragment().apply {
                // The template id is kept in the arguments bundle, which the framework restores
                // when it re-creates the fragment.
                arguments = bundleOf("TemplatedFragment.selectedTemplate" to templateId)
            }
        }
    }
}
