/*
 * The constructor fills sectionListTask through Injector, and attachView sets the fragment that
 * receives results. loadDigiContent either shows an empty list at once or asks the task for the
 * sections at the table-of-contents URL. The task then reports back through a callback that passes
 * the sections, or an empty list on error, to the attached view. canOpenIssue only reads the
 * issue's status.
 */
package presenters

import app.bootstrap.Injector
import app.content.SectionListTask
import app.error.ErrorBundle
import app.log.Logger
import app.section.SectionItem
import com.ralsavia.paperlitsp.presentation.view.fragment.digicontent.DigiContentFragment
import com.ralsavia.reader.model.IssueModel
import javax.inject.Inject

/**
 * Loads the digital contents of an issue (from its table of contents URL) for DigiContentFragment
 * and tells it whether a tap leads to the issue itself or to the content's own URL.
 */
class DigiContentPresenter {

    @Inject
    lateinit var sectionListTask: SectionListTask

    private var view: DigiContentFragment? = null

    init {
        // Runs in init, so sectionListTask is set before any method can use it; reading a lateinit
        // property before it is set throws UninitializedPropertyAccessException.
        Injector.injectDigiContentPresenter(this)
    }

    fun attachView(view: DigiContentFragment) {
        this.view = view
    }

    /**
     * True while the issue is not owned: a tap then goes to the issue (its purchase) rather than
     * to the content, which needs the issue.
     */
    fun canOpenIssue(issueModel: IssueModel): Boolean {
        // The inverse of isDownloadable: a downloadable status gives false, and any other status
        // gives true.
        return !issueModel.status.isDownloadable
    }

    /**
     * An issue without a table of contents has no digital contents, so the list is shown empty.
     */
    fun loadDigiContent(issueModel: IssueModel) {
        val url = issueModel.tableOfContents
        if (url.isNullOrEmpty()) {
            // A null or empty URL shows an empty list without calling the task.
            view?.showDigiContentList(emptyList())
            return
        }
        sectionListTask.loadSection(url, object : SectionListTask.SectionCallback {
            override fun onError(errorBundle: ErrorBundle) {
                // A failure is logged and, for the user, looks the same as an issue with no
                // contents.
                Logger.error("Digital contents not loaded: " + errorBundle.message)
                view?.showDigiContentList(emptyList())
            }

            override fun onSuccess(sections: MutableList<SectionItem>) {
                // view is read when the callback runs; if no view was attached, the sections are
                // dropped silently.
                view?.showDigiContentList(sections)
            }
        })
    }
}
