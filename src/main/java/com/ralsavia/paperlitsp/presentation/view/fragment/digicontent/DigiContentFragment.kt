/*
 * Shows, in a dialog, the content items linked to one issue, grouped under category chips from the
 * app configuration. onCreate takes the IssueModel from the arguments or dismisses. onViewCreated
 * fills the issue header, sets up the chip and item adapters and asks the presenter to load
 * content. The presenter hands the items back through showDigiContentList, which stores them and
 * runs updateContent. There, categories are cut down to those with a matching item kind, the
 * selected chip index is kept in range, and the item adapter gets the items of the selected
 * category. Picking a chip reruns updateContent. Picking an item either opens the issue or opens
 * the item URL.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.digicontent

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.bootstrap.Injector
import app.config2.AppConfiguration
import app.config2.CategoryConfiguration
import app.config2.ItemConfiguration
import app.feeds.BaseStyledDialogFragment
import app.log.Logger
import app.reader4.ReaderApplication
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.util.FileUtils
import com.ralsavia.reader.view.PPTextView
import adapters.DigiContentAdapter
import adapters.DigiContentChipAdapter
import app.section.SectionItem
import presenters.DigiContentPresenter
import app.navigation.IssueListener

class DigiContentFragment : BaseStyledDialogFragment() {

    @BindView(R.id.chipGroup)
    lateinit var chipGroupRecyclerView: RecyclerView

    @BindView(R.id.digiContentRecyclerView)
    lateinit var digiContentRecyclerView: RecyclerView

    @BindView(R.id.spinner)
    lateinit var spinnerView: ProgressBar

    @BindView(R.id.goBackView)
    lateinit var goBackView: View

    @BindView(R.id.issue_list_element_cover_image)
    lateinit var issueCoverImageView: CachedApiUrlImageView

    @BindView(R.id.issue_list_element_issue_name)
    lateinit var issueNameTextView: PPTextView

    @BindView(R.id.issue_list_element_publication_name)
    lateinit var issuePublicationNameTextView: PPTextView

    @BindView(R.id.noContentTextView)
    lateinit var noContentTextView: PPTextView

    /**
     * navigator, presenter and configuration are filled in by the Injector call in onCreate and
     * are first used in onViewCreated.
     */
    lateinit var navigator: IssueListener

    lateinit var presenter: DigiContentPresenter

    lateinit var configuration: AppConfiguration

    private lateinit var digiContentLabels: List<CategoryConfiguration>

    private var digiContentList: List<SectionItem> = emptyList()

    private lateinit var digiContentChipAdapter: DigiContentChipAdapter

    /**
     * -1 means no chip is selected; updateContent resets it when it is -1 or beyond the filtered
     * labels.
     */
    private var selectedLabelIndex: Int = -1

    private lateinit var issueModel: IssueModel

    private lateinit var digiContentAdapter: DigiContentAdapter

    private fun injectDependencies() {
        Injector.injectDigiContentFragment(this)
    }

    /**
     * Passes the cover URI as a string and the issue date formatted by FileUtils.
     */
    private fun openIssue() =
        navigator.openIssue(
            activity,
            issueModel.coverUri.toString(),
            issueModel.issueNumber,
            issueModel.name,
            issueModel.publicationId,
            issueModel.title,
            issueModel.description,
            issueModel.pageCount,
            issueModel.coverPath,
            issueModel.section,
            FileUtils.formatDate(issueModel.date),
            issueModel.subtitle
        )

    private fun updateContent() {
        digiContentLabels = configuration.newsstandConfig.categories
        // Keep only the labels that match at least one content item
        digiContentLabels =
            digiContentLabels.filter { label ->
                var hasContent = false
                // For example, a label whose items have kinds A and B is kept when the loaded
                // content has kinds C and B.
                digiContentList.forEach { content ->
                    label.items.forEach { item ->
                        if (item.kind == content.kind)
                            hasContent = true
                    }
                }
                hasContent
            }

        digiContentChipAdapter.setItems(digiContentLabels)
        // Example: the index was 2 and now only 2 labels remain; 2 < 3, so the index goes back to
        // 0, or to -1 if no labels remain. The chip adapter is given index 0 in both cases.
        if (digiContentLabels.size < selectedLabelIndex + 1 || selectedLabelIndex == -1) {
            selectedLabelIndex = if (digiContentLabels.isNotEmpty())
                0
            else
                -1

            digiContentChipAdapter.setSelectedIndex(0)
        }

        if (selectedLabelIndex >= 0) {
            val label = digiContentLabels[selectedLabelIndex]
            val filteredList = ArrayList<SectionItem>()
            val itemConfigurations = ArrayList<ItemConfiguration>()
            // Each matching content item appends the label's whole item list again, so 2 matches
            // and 3 label items give 6 configurations.
            digiContentList.forEach { content ->
                if (label.items.any { it.kind == content.kind }) {
                    itemConfigurations.addAll(label.items)
                    filteredList.add(content)
                }
            }
            digiContentAdapter.setItems(filteredList, itemConfigurations)
        } else
            digiContentAdapter.setItems(emptyList(), emptyList())

        // The placeholder text replaces the list when there are no items or no labels left.
        if (digiContentList.isEmpty() || digiContentLabels.isEmpty()) {
            Logger.debug("Digi content list or digi content labels list is empty")
            noContentTextView.visibility = View.VISIBLE
            digiContentRecyclerView.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.injectDigiContentFragment(this)
        injectDependencies()
        val issueModel = arguments?.getParcelable<IssueModel>("IssueModel")
        if (issueModel != null) {
            this.issueModel = issueModel
        } else {
            // Dismissing leaves issueModel uninitialized, which onViewCreated checks before using
            // it.
            this.dismiss()
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState).apply {
        // The title feature is requested on the window as the dialog is created.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.digi_content_template_3, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stops setup when onCreate found no IssueModel.
        if (!::issueModel.isInitialized) return
        presenter.attachView(this)

        goBackView.setOnClickListener {
            dismiss()
        }
        issueCoverImageView.setImageURI(issueModel.coverUri)
        issueNameTextView.text = issueModel.name
        issuePublicationNameTextView.text = issueModel.title

        digiContentLabels = emptyList()
        // The callback looks up the clicked label in the list held at click time, stores its
        // index, marks that chip and rebuilds the content.
        digiContentChipAdapter = DigiContentChipAdapter(digiContentLabels) {
            val indexOf = digiContentLabels.indexOf(it)
            selectedLabelIndex =
                indexOf
            digiContentChipAdapter.setSelectedIndex(indexOf)
            updateContent()
        }
        chipGroupRecyclerView.adapter = digiContentChipAdapter

        digiContentAdapter = DigiContentAdapter(emptyList()) {
            Logger.debug("Digi content click: ${it.title} - ${it.url}")
            // When canOpenIssue returns false, the item URL is opened through ReaderApplication;
            // otherwise the whole issue is opened via the navigator.
            val notARalsaviaNecessaryForOpenIssue = presenter.canOpenIssue(issueModel)
            if (!notARalsaviaNecessaryForOpenIssue) {
                ReaderApplication.openUrlWithFlag(requireContext(), it.url, false)
            } else {
                openIssue()
            }

        }
        digiContentRecyclerView.adapter = digiContentAdapter

        // The loaded items come back through showDigiContentList.
        presenter.loadDigiContent(issueModel)
    }

    /**
     * Hides the spinner once the presenter delivers the items, then rebuilds the chips and the
     * list.
     */
    fun showDigiContentList(digiContentList: List<SectionItem>) {
        spinnerView.visibility = View.GONE
        this.digiContentList = digiContentList
        updateContent()
    }

    companion object
}
