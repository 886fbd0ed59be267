/*
 * Builds a home screen from four module views (logged user, featured article, last issues, best
 * interview) and feeds them one shared list of issues. After injection and view inflation,
 * onActivityCreated hooks the fragment to the host's home loader and registers local broadcast
 * receivers. onResultLoaded then attaches a presenter with this fragment as its view, and issues
 * arrive through appendIssues. Those issues go through the local archive, the cached purchases and
 * a featured-article fetch made off the main thread, then load into each module while a spinner
 * stays up until all four report back. Later purchase and download callbacks merge new state into
 * the same list and rebind the modules.
 */
package app.feeds

import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ralsavia.android.weinmagazinde.R

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentList
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.paperlitsp.presentation.view.component.ModuleView
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewBestInterview
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewFeaturedArticle
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLastIssues
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLoggedUser
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.model.PPArchivedIssue

import app.nav.IssueListView
import app.nav.ResultView
import app.archive2.ArchiveCallback
import app.archive2.LocalIssuesArchive
import app.purchases.PurchaseCache
import app.config2.AppConfiguration
import app.model.AppAccountList
import app.model.CategoriesList
import app.remote.AuthSession
import navigation.PublicationModelList
import app.presenter.IssuePaywallPresenter
import app.presenter.PurchaseReceiver
import app.receiver.ArticleLinker as FeaturedContentAssigner
import app.receiver.IssueDownloadedUpdateReceiver as IssueDownloadedReceiver
import app.receiver.PurchaseStateUpdater
import app.receiver.BillingResultReceiver as TransactionUpdatedReceiver
import app.bootstrap.Injector
import app.log.Logger
import app.viewmodel.IssueSelection
import home.HomeContract
import app.publication.PublicationCache as CacheManager
import app.navigation.IssueListener
import app.executor.ThreadExecutor

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The presenter, the three broadcast receivers and the module views all call back into this one
 * object, which owns the shared issues list.
 */
class MagazineFlowFragment :
    Fragment(),
    IssueListView,
    ResultView,

    TransactionUpdatedReceiver.TransactionUpdateListener,
    IssueDownloadedReceiver.IssueDownloadCallback,
    ModuleView.LoadingListener,
    PurchaseReceiver.Callback {

    /**
     * Spinner shown while modules load; onLoadingFinished hides it and shows contentGroup once
     * pendingModules is empty.
     */
    private var progressBar: ProgressBar? = null
    private var contentGroup: ViewGroup? = null
    /**
     * Found in onCreateView, and each one reports to onLoadingFinished through its
     * loadingListener. Every use goes through ?. so a module missing from the layout is skipped.
     */
    private var ssoModule: ModuleViewLoggedUser? = null
    private var featuredArticleModule: ModuleViewFeaturedArticle? = null
    private var lastIssuesModule: ModuleViewLastIssues? = null
    private var bestInterviewModule: ModuleViewBestInterview? = null

    /**
     * Created and registered only when the billing store is disabled, and kept so onDestroyView
     * can unregister these same instances.
     */
    private var transactionReceiver: TransactionUpdatedReceiver? = null
    private var issueDownloadedReceiver: IssueDownloadedReceiver? = null
    private var issuePurchaseReceiver: PurchaseReceiver? = null

    @Inject
    lateinit var api: AuthSession

    @Inject
    lateinit var configuration: AppConfiguration

    @Inject
    lateinit var navigator: IssueListener

    @Inject
    lateinit var purchasedTransactions: PurchaseCache

    @Inject
    lateinit var dispatchers: ThreadExecutor

    @Inject
    lateinit var cacheManager: CacheManager

    @Inject
    lateinit var billingHelper: AppAccountList

    /**
     * Created once from the context in onActivityCreated and reused if the view is recreated.
     */
    private var archiveLoader: LocalIssuesArchive? = null
    /**
     * Taken from the host's homeLoader on the first onActivityCreated. Later calls reuse it.
     */
    private var homeActivityHelper: HomeContract? = null

    private var viewModel: IssueSelection? = null
    /**
     * Set by onResultLoaded. appendIssues reads its publicationIds, so if no result has been
     * stored yet, no archive is loaded and the modules never load.
     */
    private var publicationIssues: PublicationModelList? = null
    /**
     * Starts empty and is replaced by reference in appendIssues, so this fragment and whoever
     * passed that list share one list object.
     */
    private var issues: MutableList<IssueModel> = ArrayList()
    @Inject
    lateinit var publicationIssueListPresenter: IssuePaywallPresenter
    companion object {
        /**
         * Takes no arguments. All data arrives later through injection and the presenter.
         */
        fun newInstance(): MagazineFlowFragment = MagazineFlowFragment()
    }

    /**
     * Module types still waiting to report as loaded. The list starts with all four modules shown
     * by this screen and only shrinks, in onLoadingFinished.
     */
    private val pendingModules = arrayListOf(
        ModuleView.ModuleType.SSO_MODULE,
        ModuleView.ModuleType.FEATURED_ARTICLE_MODULE,
        ModuleView.ModuleType.LAST_ISSUE_MODULE,
        ModuleView.ModuleType.BEST_INTERVIEW_MODULE
    )

    /**
     * Wraps each archived issue in an IssueModel and keeps the order, so three archived entries
     * yield three models in the same order. An empty input gives an empty list.
     */
    private fun toIssueModels(
        archivedIssues: ArrayList<PPArchivedIssue>
    ): ArrayList<IssueModel> {
        val outIssues = ArrayList<IssueModel>()
        for (archivedIssue in archivedIssues) {
            val issue = IssueModel(archivedIssue)
            outIssues.add(issue)
        }

        return outIssues
    }

    private fun initBestInterviewModule() {
        CoroutineScope(Dispatchers.Main).launch {
            // The shallow copy is taken when this coroutine runs, so later adds or removals on
            // issues do not reach this load data.
            val bestInterviewData = ModuleViewBestInterview.BestInterviewData(ArrayList(issues))
            bestInterviewModule?.load(activity, bestInterviewData)
        }
    }

    private fun showFeaturedArticle(featuredIssueList: FeaturedArticleContentList) {

        // Reads the first issue with no check. It is reached only through initModules, which
        // returns early on an empty list.
        val issue = issues[0]
        val featuredData = ModuleViewFeaturedArticle.FeaturedArticlesData(
            issue,
            featuredIssueList,
            configuration,
            navigator
        )

        featuredArticleModule?.load(activity, featuredData)
    }

    private fun initLastIssueModule() {
        CoroutineScope(Dispatchers.Main).launch {
            val data = ModuleViewLastIssues.LastIssuesData(ArrayList(issues))
            lastIssuesModule?.load(activity, data)
        }
    }

    private fun initModules() {
        // Fetching the featured articles runs on the IO dispatcher. The module steps that follow
        // each switch back to the main dispatcher before touching their views. The SSO and
        // featured article modules are bound to the first issue, so an empty list loads none.
        if (issues.isEmpty()) return
        // Every step below runs after the empty-list return, so it may read issues[0].
        CoroutineScope(Dispatchers.IO).launch {
            // Fetched with a null argument. The whole result goes to showFeaturedArticle, while
            // only its non-null contents go to the linker.
            val featuredArticleList = api.getFeaturedArticles(null)
            // Each module load starts after linkFeaturedArticles has returned on this IO
            // coroutine.
            FeaturedContentAssigner().linkFeaturedArticles(
                issues,
                featuredArticleList.contents.filterNotNull()
            )

            // Each helper launches its own main-thread coroutine and returns at once, so this IO
            // coroutine finishes without waiting for any module to load.
            initSsoModule()
            CoroutineScope(Dispatchers.Main).launch {
                showFeaturedArticle(featuredArticleList)
            }
            initBestInterviewModule()
            initLastIssueModule()
        }
    }

    private fun initSsoModule() {
        CoroutineScope(Dispatchers.Main).launch {
            // Safe to index only because initModules already returned on an empty list.
            val data = ModuleViewLoggedUser.SSOData(issues[0], configuration)
            ssoModule?.load(activity, data)
        }
    }

    private fun loadArchive(pubCodes: ArrayList<String>) {
        // Nothing here switches threads, so onArchiveReceived and initModules run on whatever
        // thread the loader uses for the callback.
        val callback = ArchiveCallback<ArrayList<PPArchivedIssue>> { archive ->
            onArchiveReceived(archive)
        }

        // While archiveLoader is still null, the call is skipped and the callback never fires.
        archiveLoader?.loadArchivedIssues(callback, pubCodes)
    }

    private fun onArchiveReceived(archivedIssues: ArrayList<PPArchivedIssue>) {
        val newIssues = toIssueModels(archivedIssues)

        /* Actualiza el estado de compra de los issues */
        val purchases = PurchasedTransactionList(purchasedTransactions.transactions)
        // The purchase list is built from the cached transactions as they stand when the archive
        // arrives.
        val issueUpdater = PurchaseStateUpdater(configuration, purchases)
        // This class keeps no reference to newIssues after this call, so only changes made to
        // issues last.
        issueUpdater.updateIssues(issues, newIssues)

        // Modules are loaded only from here, so they start once per archive result.
        initModules()
    }

    private fun registerReceivers() {
        // With no activity, manager is null and the registrations below are skipped, though the
        // receiver objects are still created.
        val manager: LocalBroadcastManager? = activity?.run {
            LocalBroadcastManager.getInstance(this!!)
        }

        // onDestroyView checks the same flag before unregistering.
        if (!this.configuration.isBillingStoreEnabled) {

            // Each receiver gets this fragment as its callback, plus the configuration and the
            // purchase cache.
            transactionReceiver = TransactionUpdatedReceiver(this, configuration, purchasedTransactions)
            val transactionUpdated = IntentFilter("BillingService.transactionsUpdated")
            manager?.registerReceiver(transactionReceiver!!, transactionUpdated)
            Logger.debug("MagazineFlowFragment - Registered transactionUpdatedReceiver")

            issueDownloadedReceiver = IssueDownloadedReceiver(this, configuration, purchasedTransactions)
            val newIssueDownloaded = IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED")
            manager?.registerReceiver(issueDownloadedReceiver!!, newIssueDownloaded)
            Logger.debug("MagazineFlowFragment - Registered issueDownloadedReceiver")

            issuePurchaseReceiver = PurchaseReceiver(this, configuration, purchasedTransactions)
            val issuePurchaseIntentFilter = IntentFilter("PaywallTransactionUpdatedReceiver.purchasedCompleted")
            manager?.registerReceiver(issuePurchaseReceiver!!, issuePurchaseIntentFilter)
            Logger.debug("MagazineFlowFragment - Registered issuePurchaseReceiver")
        }
    }

    /**
     * Calls updateIfSameIssue for every pair of stored and incoming issues, so 20 stored and 2
     * incoming make 40 calls. The list keeps its size and order, and an empty input changes
     * nothing.
     */
    private fun mergeIssues(currentIssues: List<IssueModel>) {
        for (i in this.issues) {
            for (n in currentIssues) {
                i.updateIfSameIssue(n)
            }
        }
    }

    private fun updateModules() {
        // Without a first issue there is nothing to bind. This also keeps issues[0] in range.
        if (issues.isEmpty()) return
        // Captured once, so the SSO and featured updates use the same first issue even if the list
        // changes before their coroutines run.
        val issue = issues[0]

        CoroutineScope(Dispatchers.Main).launch {
            ssoModule?.bind(issue, configuration)
        }

        CoroutineScope(Dispatchers.Main).launch {
            featuredArticleModule?.updateLastIssue(issue)
        }

        CoroutineScope(Dispatchers.Main).launch {
            // These two receive the live list, not a copy as in the first load.
            lastIssuesModule?.updateIssues(issues)
        }

        CoroutineScope(Dispatchers.Main).launch {
            bestInterviewModule?.setIssues(issues)
        }
    }

    /**
     * Devuelve un issue del listado de issues de la clase
     *
     * @return el issue encontrado o null
     */
    override fun findPurchasedIssue(pubCode: String?, issueCode: String?): IssueModel? {
        // Returns the first match in list order, so later duplicates are never reached.
        for (i in issues) {
            val matchesIssue = i.matchesIds(pubCode, issueCode)
            if (matchesIssue) {
                return i
            }
        }

        return null
    }

    /**
     * Método callback que se llama cuando se carga uno de los tipos de módulo, se elimina el
     * módulo cargado del array, si no hay más módulos por cargar, se oculta el indicador de
     * carga
     */
    override fun onLoadingFinished(moduleType: ModuleView.ModuleType) {
        // A second report from the same module removes nothing. From four pending types, with SSO
        // and featured reported, two remain and the spinner stays.
        pendingModules.remove(moduleType)
        if (pendingModules.isEmpty()) {
            progressBar?.visibility = View.GONE
            contentGroup?.visibility = View.VISIBLE
        }
    }

    override fun appendIssues(currentIssues: MutableList<IssueModel>?) {
        // A null list leaves the current issues and modules untouched.
        if (currentIssues == null) {
            return
        }

        this.issues = currentIssues
        CoroutineScope(Dispatchers.Main).launch {
            var pubCodes = publicationIssues?.publicationIds
            if (pubCodes != null) {
                // A copy of the ids is passed. A null publicationIssues skips the archive and,
                // with it, module loading.
                loadArchive(ArrayList(pubCodes))
            }
        }
    }

    override fun getIssues(): List<IssueModel> {
        // Returns the live list, not a copy.
        return this.issues
    }

    override fun hideIssues() {

    }

    override fun showIssues(issues: List<IssueModel>?) {

    }

    override fun showError(message: String?) {

    }

    /**
     * Método callback que se ejecuta desde los diferentes modulos, cuando se selecciona un issue
     */
    override fun onIssuePurchased(activity: FragmentActivity?, issue: IssueModel?) {
        if (issue != null) {
            var foundIssue: IssueModel? = null
            // For an empty list the range 0..-1 has no elements, so nothing happens. A size of 3
            // gives indices 0, 1 and 2.
            for (index in 0..this.issues.size - 1) {
                val current = this.issues[index]
                val matchesIssue = current.matchesIds(issue.publicationId, issue.issueNumber)
                if (matchesIssue) {
                    foundIssue = current
                    // The incoming object takes the stored one's place at the same index, and the
                    // modules are rebound before the issue is opened.
                    this.issues.set(index, issue)
                    updateModules()
                    val selectedIssue : IssueModel = issue
                    // Only an issue that matches a stored one is opened. One not in the list is
                    // ignored.
                    this.navigator.openIssue(activity, selectedIssue, 0)
                    // Stops at the first match, so duplicate entries after it stay as they were.
                    break
                }
            }
        }
    }

    override fun onResultLoaded(issues: PublicationModelList?, toplistType: String?, categories: CategoriesList?) {
        // A detached fragment stores nothing and does not touch the presenter.
        if (this.isDetached) return

        this.publicationIssues = issues

        // Only the first publication's code reaches the presenter. A null result gives a null id.
        val pubModel = issues?.get(0)

        // A provider scoped to this fragment returns the same IssueSelection instance on repeat
        // calls while the fragment lives.
        this.viewModel = ViewModelProvider(this).get(IssueSelection::class.java)
        this.publicationIssueListPresenter.attachView(this, this.viewModel)
        this.publicationIssueListPresenter.setPublicationId(pubModel?.code)
    }

    override fun hideLoading2() {

    }

    override fun onIssuesReady() {

    }

    override fun finish() {

    }

    /*
     * Método callback del broadcast la recarga del magazine
    **/
    override fun onIssuesUpdated(downloadedIssue: List<IssueModel?>) {
        // Null entries from the broadcast are dropped before merging.
        mergeIssues(downloadedIssue.filterNotNull())
        updateModules()
    }

    /*
     * Método callback del broadcast de compra de issues
    **/
    override fun onTransactionsChanged(changedIssues: List<IssueModel>) {
        mergeIssues(changedIssues)
        updateModules()
    }

    /**
     * Runs after onCreate's injection, which registerReceivers needs for configuration and
     * purchasedTransactions.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (archiveLoader == null) {
            archiveLoader = LocalIssuesArchive(context)
        }

        if (homeActivityHelper == null) {
            // The host must be a PPNativeHomeActivity, since any other host makes this cast throw
            // ClassCastException.
            homeActivityHelper = (activity as PPNativeHomeActivity).homeLoader
        }
        // addListener and attachActivity run on every call, outside the null check, while the
        // helper itself is fetched only once.
        homeActivityHelper?.addListener(this)
        homeActivityHelper?.attachActivity(activity as PPNativeHomeActivity)

        registerReceivers()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the @Inject fields that every later lifecycle step reads, so it must stay first.
        Injector.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container.
        val v = inflater.inflate(R.layout.fragment_magazine_template6, container, false)

        progressBar = v.findViewById(R.id.magazine_template_progress)
        contentGroup = v.findViewById(R.id.magazine_template_content)

        ssoModule = v.findViewById(R.id.module_sso)
        // Setting each loadingListener before any load call lets every module's completion reach
        // onLoadingFinished.
        ssoModule?.loadingListener = this

        featuredArticleModule = v.findViewById(R.id.module_featured_article)
        featuredArticleModule?.loadingListener = this

        lastIssuesModule = v.findViewById(R.id.module_last_issue)
        lastIssuesModule?.loadingListener = this

        bestInterviewModule = v.findViewById(R.id.module_best_interview)
        bestInterviewModule?.loadingListener = this

        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()

        val manager: LocalBroadcastManager? = activity?.run {
            LocalBroadcastManager.getInstance(this!!)
        }

        // Mirrors the check in registerReceivers, and the null checks skip receivers that were
        // never created.
        if (!configuration.isBillingStoreEnabled) {

            if (issueDownloadedReceiver != null) {
                manager?.unregisterReceiver(issueDownloadedReceiver!!)
                Logger.debug("MagazineFlowFragment - Unregistered transactionUpdatedReceiver")
            }

            if (transactionReceiver != null) {
                manager?.unregisterReceiver(transactionReceiver!!)
                Logger.debug("MagazineFlowFragment - Unregistered issueDownloadedReceiver")
            }

            if (issuePurchaseReceiver != null) {
                manager?.unregisterReceiver(issuePurchaseReceiver!!)
                Logger.debug("MagazineFlowFragment - Un3registered issuePurchaseReceiver")
            }
        }
    }
}
