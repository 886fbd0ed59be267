/*
 * Shows the first featured article of up to five issues in a RecyclerView and, on a tap, either
 * opens the article or the paywall. Init injects the dependencies, filters the incoming issues
 * into issuesList and takes the billing service from the host activity. Each bind fills a
 * BestInterviewViewHolder and installs a click listener. A tap on an owned issue opens the article
 * at once; any other issue goes through checkSubscription, which finds or binds the billing
 * service and then runs a SubscriptionLoader. That loader's callback picks between openWebContent
 * and openPaywall. The billing service is cached in a field and reused by later taps.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import analytics2.Link

import app.bootstrap.Injector
import app.config2.AppConfiguration
import app.content.DownloadRequest
import app.log.Logger
import app.model.Product
import app.purchases.PurchaseCache
import app.purchases.ServiceBinder
import app.receiver.BillingStateReceiver
import app.receiver.IssueConverter
import app.subscription.SubscriptionLoader
import subscription.SubscriptionCallback

import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.billing.Price
import com.ralsavia.billing.services.BillingSPService
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent
import com.ralsavia.paperlitcore.domain.PurchasedTransaction
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.reader.model.IssueModel

import app.error.ErrorBundle
import app.navigation.IssueListener

import javax.inject.Inject

open class BestInterviewsAdapter(private val activity: FragmentActivity?,
                                 issues: List<IssueModel>)
    : RecyclerView.Adapter<BestInterviewViewHolder>() {

    /**
     * Filtered issues backing the rows; onBindViewHolder indexes it by adapter position, and
     * updateIssues replaces it wholesale.
     */
    private val issuesList = ArrayList<IssueModel>()
    /**
     * Stays null until the host activity supplies a service or a bind completes; once set it is
     * reused for every later subscription check.
     */
    private var billingService: BillingSPService? = null

    @Inject
    lateinit var configuration: AppConfiguration

    @Inject
    lateinit var navigator: IssueListener

    @Inject
    lateinit var getSubscriptionListUseCase: DownloadRequest

    @Inject
    lateinit var purchasedTransactions: PurchaseCache

    @Inject
    lateinit var firebaseBillingReceiver: BillingStateReceiver

    // region Subscription Handling

    private fun checkAccess(issueModel: IssueModel, content: FeaturedArticleContent?) {
        // The loader reports its outcome through exactly one of these methods; each branch decides
        // between showing the article and the paywall for this tapped issue.
        val callback = object : SubscriptionCallback {
            override fun showGooglePlaySubscriptions(products: List<Product>?) {
                openPaywall()
            }

            // Access is granted only when a store product among the offered access methods is also
            // in the purchase cache and covers this issue's publication.
            override fun showActiveSubscriptions(products: List<Product>?, mappedAccessMethods: Map<Product, Link>?, mappedPrices: Map<Product, Price>?) {
                if (hasProductFor(mappedAccessMethods, issueModel))
                    openWebContent(content)
                else
                    openPaywall()
            }

            // Access is granted only when a purchased transaction's product lists this issue's
            // publication.
            override fun showPurchasedSubscriptions(products: List<Product>?, mappedTransactions: List<PurchasedTransaction>?, mappedPrices: Map<Product, Price>?) {
                if (hasTransactionFor(mappedTransactions, issueModel))
                    openWebContent(content)
                else
                    openPaywall()
            }

            // Errors and the no-subscription result do nothing, so the tap then has no visible
            // effect.
            override fun showError(error: ErrorBundle?) {}

            override fun showNoSubscriptions() {}
        }
        // A new loader is started for every check; checkAccess is only reached from
        // checkSubscription after billingService has been set.
        SubscriptionLoader(getSubscriptionListUseCase,
                billingService,
                purchasedTransactions,
                callback, firebaseBillingReceiver, configuration).start(activity)
    }

    /**
     * Scans the transactions by index and, for those passing the isActive test, compares each
     * product's publication ids with the issue's. A null list counts as zero entries and gives
     * false. Example: issue publicationId "p1" and a product listing ["p2","p1"] returns true on
     * the second id.
     */
    private fun hasTransactionFor(mappedTransactions: List<PurchasedTransaction>?, issueModel: IssueModel): Boolean {
        val purchasedCount = mappedTransactions?.size ?: 0
        for (i in 0 until purchasedCount) {
            val transaction = mappedTransactions?.get(i)
            if (transaction != null && !transaction.isActive) {
                val product = transaction.product
                val publications = product.publications
                for (publicationId in publications)
                    if (issueModel.publicationId == publicationId)
                        return true
            }
        }
        // No valid transaction found
        return false
    }

    /**
     * Matches each offered product to the cached transactions by baseStoreProductId, then requires
     * that transaction's product to list the issue's publication. A null or empty map gives false
     * without reading the cache.
     */
    private fun hasProductFor(mappedAccessMethods: Map<Product, Link>?, issueModel: IssueModel): Boolean {
        if (mappedAccessMethods != null && !mappedAccessMethods.isEmpty()) {
            for (key in mappedAccessMethods.keys) {
                for (purchasedTransaction in purchasedTransactions.transactions) {
                    val p = purchasedTransaction.product
                    if (key.baseStoreProductId == p.baseStoreProductId)
                        if (p.publications.contains(issueModel.publicationId))
                            return true
                }
            }
        }
        return false
    }

    /**
     * Finds a billing service in three steps: the cached field, then the host activity, then an
     * asynchronous bind. Only after one of these succeeds does it call checkAccess.
     */
    private fun checkSubscription(issueModel: IssueModel, content: FeaturedArticleContent?) {
        if (billingService == null) {
            billingService = (activity as PPNativeHomeActivity?)?.billingService
        }
        if (billingService != null)
            checkAccess(issueModel, content)
        else {
            // The bind is asynchronous, so the access check runs later in onServiceConnected. A
            // disconnect only logs and leaves the cached service in place.
            BillingSPService.bindToService(activity, object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    billingService = (service as ServiceBinder).service
                    checkAccess(issueModel, content)
                    Logger.debug("ModuleViewBestInterviewsAdapter.checkActiveSubscriptionAndBilling() - onServiceConnected()")
                }

                override fun onServiceDisconnected(name: ComponentName) {
                    Logger.debug("ModuleViewBestInterviewsAdapter.checkActiveSubscriptionAndBilling() - onServiceDisconnected()")
                }
            })
        }
    }

    // endregion

    private fun onItemClicked(issueModel: IssueModel, content: FeaturedArticleContent?, view: View?) {
        // An owned issue's content opens directly with no subscription check.
        if (issueModel.status.isOwned)
            openWebContent(content)
        else checkSubscription(issueModel, content)
    }

    /**
     * The article is opened by a local broadcast of the intent built from the content. Nothing is
     * sent when the activity is null, the content is null or no intent is built.
     */
    private fun openWebContent(content: FeaturedArticleContent?) {
        if (activity != null && activity.applicationContext != null) {
            val intent: Intent? = content?.buildArticleIntent("web_template_prefs", configuration)
            if (intent != null) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
            }
        }
    }

    private fun openPaywall() {
        navigator.openPaywall(activity)
    }

    /**
     * Converts the whole issue list again on every call; getItemCount calls it on each count
     * request.
     */
    protected fun getFeaturedArticles(): List<FeaturedArticleContent> {
        return IssueConverter().toFeaturedArticles(issuesList)
    }

    /**
     * An issue without featured articles returns early, leaving the holder's views and click
     * listener untouched.
     */
    override fun onBindViewHolder(holder: BestInterviewViewHolder, position: Int) {
        val issueModel = issuesList[position]
        val featuredArticleContent = issueModel.getFeaturedContent()
        val featuredContentItems = featuredArticleContent?.articles

        if (featuredContentItems == null || featuredContentItems.isEmpty()) return

        // Only the first article of the issue's featured content is shown in the row.
        val featuredArticle = featuredContentItems[0]
        // The image is left unchanged when the article has no media URL.
        featuredArticle.media?.let { holder.image.setImageURI(Uri.parse(it)) }

        // Reading time and author are inserted into formatted string resources rather than shown
        // raw.
        val readTime = holder.itemView.context.getString(R.string.sp_read_time_min, featuredArticle.readingTime)
        holder.readTime.text = readTime
        holder.tag.text = featuredArticle.tag
        holder.title.text = featuredArticle.title

        val featuredArticleAuthor = holder.itemView.context.getString(R.string.sp_by_author, featuredArticle.author)
        holder.author.text = featuredArticleAuthor
        holder.date.text = featuredArticle.date
        // set click listener
        holder.itemView.setOnClickListener { view: View? -> onItemClicked(issueModel, featuredArticleContent, view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BestInterviewViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.best_interview_element, parent, false)
        return BestInterviewViewHolder(itemView)
    }

    /**
     * Unlike init, the new list is stored without filterIssues. notifyDataSetChanged then redraws
     * every row.
     */
    fun updateIssues(updatedIssues: List<IssueModel>) {
        issuesList.clear()
        issuesList.addAll(updatedIssues)
        notifyDataSetChanged()
    }

    companion object {
        /**
         * Upper bound on the rows the list shows.
         */
        const val MAX_ELEMENTS_ON_THE_LIST = 5
    }

    /**
     * Returns the number of converted featured articles, capped at MAX_ELEMENTS_ON_THE_LIST: 3
     * gives 3, and 7 gives 5.
     */
    override fun getItemCount(): Int {
        val featuredArticles = getFeaturedArticles()
        return when {
            featuredArticles.size <= MAX_ELEMENTS_ON_THE_LIST -> featuredArticles.size
            else -> MAX_ELEMENTS_ON_THE_LIST
        }
    }


    /**
     * Property initializers above run first, then injection, so the lateinit fields are ready
     * before any bind or click.
     */
    init {
        Injector.injectComponentN(this)
        this.issuesList.addAll(IssueConverter().filterIssues(issues))
        // May leave billingService null; checkSubscription tries the activity again and otherwise
        // binds the service.
        billingService = (activity as PPNativeHomeActivity?)?.billingService
    }
}
