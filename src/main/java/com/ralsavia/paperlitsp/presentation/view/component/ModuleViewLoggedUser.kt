/*
 * Module view for a logged-in user that presents the latest issue: cover, titles,
 * table-of-contents link, free-pass entry and read or buy buttons. bind stores the issue and
 * configuration in mData and sets up only the buttons and cover, while loadData runs every setup
 * from mData. A readable issue shows the read button and content at once. Otherwise a
 * BillingHelper is attached, its onBillingServiceReady requests the issue's product with this view
 * as PriceCallback, and onPriceLoaded fills the buy text and shows the content. The free pass
 * reads its configuration from mData; the other setups use the injected configuration.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.bootstrap.Injector
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.billing.Price
import com.ralsavia.billing.services.BillingSPService
import com.ralsavia.paperlitsp.presentation.view.ColoredImageView
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.model.issue.PPIssue
import com.ralsavia.reader.receiver.OpenBrowserLocalParams
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView
import app.config2.AppConfiguration
import app.billing.inapp.PriceCallback
import app.navigation.IssueListener
import purchases.BillingHelper
import app.text.StringUtils
import java.text.SimpleDateFormat
import java.util.TimeZone
import javax.inject.Inject

class ModuleViewLoggedUser @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ModuleView<ModuleViewLoggedUser.SSOData>(R.layout.template6_logged_user, context, attrs, defStyle), PriceCallback,
    BillingHelper.Callback {

    /**
     * Payload kept in mData; lastIssue drives every setup, and configuration is what setupFreePass
     * reads.
     */
    data class SSOData(val lastIssue: IssueModel?, val configuration: AppConfiguration)

    private val coverImage: CachedApiUrlImageView
    private val previewIcon: ImageView
    private val lastIssueTitle: PPTextView
    private val titleView: PPTextView
    private val subtitleView: PPTextView
    private val tocButton: LinearLayout
    private val tocIcon: ColoredImageView
    private val tocText: PPTextView
    private val freePassLayout: LinearLayout
    private val freePassButtonLayout: LinearLayout
    private val freePassIcon: ColoredImageView
    private val freePassText: PPTextView
    /**
     * Sent as the pptitle query value when the free-pass page opens.
     */
    private val freePassTitle = "Freepass"
    private val readButton: PPButton
    private val subscribeButton: PPButton
    private val buyPriceText: ProductPriceTextView
    private var billingHelper: BillingHelper? = null

    @Inject
    lateinit var configuration: AppConfiguration

    @Inject
    lateinit var navigator: IssueListener

    /**
     * All views come from R.layout.template6_logged_user, which is passed to ModuleView. Injection
     * runs last, so configuration and navigator must not be touched earlier in this block.
     */
    init {
        coverImage = findViewById(R.id.sso_cover)
        previewIcon = findViewById(R.id.preview_icon)
        lastIssueTitle = findViewById(R.id.last_issue)
        titleView = findViewById(R.id.title)
        subtitleView = findViewById(R.id.subtitle)
        tocButton = findViewById(R.id.ll_btn_toc)
        tocIcon = findViewById(R.id.icon_toc)
        tocText = findViewById(R.id.textview_toc)
        freePassLayout = findViewById(R.id.ll_freepass)
        freePassButtonLayout = findViewById(R.id.ll_btn_freepass)
        freePassIcon = findViewById(R.id.icon_freepass)
        freePassText = findViewById(R.id.textview_freepass)
        readButton = findViewById(R.id.btn_read)
        subscribeButton = findViewById(R.id.btn_subscribe)
        buyPriceText = findViewById(R.id.btn_buy)
        Injector.injectModuleViewLoggedUser(this)
    }

    private fun openInBrowser(url: String) {
        // The title is appended with "&", so a URL such as "x?a=1" becomes
        // "x?a=1&pptitle=Freepass".
        val actualUrl = "$url&pptitle=$freePassTitle"
        val intent = Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver")
        intent.putExtra("url", actualUrl)
        intent.putExtra("ppbt", "header")
        intent.putExtra(
            "BrowserUrlBroadcastReceiver.localData",
            OpenBrowserLocalParams("web_template_prefs", "generic")
        )
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    private fun openIssue(model: IssueModel) {
        navigator.showIssue(mActivity, model)
    }

    /**
     * Sets mData first, because billing callbacks and setupFreePass read the issue and
     * configuration back from it.
     */
    fun bind(lastIssue: IssueModel, configuration: AppConfiguration) {
        mData = SSOData(lastIssue, configuration)
        setupBuyButtons(lastIssue)
        setupCover(lastIssue)
    }

    private fun setupBuyButtons(model: IssueModel) {
        if (model.status.isDownloadable) setupOnIssueReadable(model) else
            setupOnIssueNotReadable(model)
    }

    private fun setupCover(model: IssueModel) {
        // Only extra issues that are not downloadable get the preview icon and a cover tap that
        // opens navigator.openCover. Every other issue hides the icon and clears the listener, so
        // a listener from an earlier bind does not remain.
        if (!model.status.isDownloadable && model.isExtra) {
            previewIcon.visibility = View.VISIBLE
            coverImage.setImageUriWithOpacity(model.thumbnailUri, 63)
            coverImage.setOnClickListener { navigator.openCover(model, mActivity) }
        } else {
            coverImage.setImageUriWithOpacity(model.thumbnailUri, 0)
            previewIcon.visibility = View.GONE
            coverImage.setOnClickListener(null)
        }
    }

    private fun setupOnIssueNotReadable(model: IssueModel) {
        readButton.visibility = View.GONE
        // The subscribe button appears only when billing is enabled and the promo flag is set.
        // Without billing, the buy text shows the login string instead of a price.
        if (configuration.hasBillingEnabled() && configuration.billingPromo) {
            subscribeButton.visibility = View.VISIBLE
            subscribeButton.setOnClickListener { navigator.openSubscription(mActivity) }
        } else {
            subscribeButton.visibility = View.GONE
        }
        if (!configuration.hasBillingEnabled()) {
            buyPriceText.text = context.getString(R.string.sp_login)
        }
        // Each call creates and attaches a new helper, which reports back through
        // onBillingServiceReady. No helper is made when there is no activity.
        mActivity?.let { activity ->
            billingHelper = BillingHelper(activity)
            billingHelper?.attach(this)
        }
    }

    private fun setupOnIssueReadable(model: IssueModel) {
        readButton.setText(model.status.labelRes)
        readButton.visibility = View.VISIBLE
        readButton.setOnClickListener { navigator.openReader(mActivity, model, 0) }
        subscribeButton.visibility = View.GONE
        buyPriceText.visibility = View.GONE
        // Readable issues need no price, so the content is shown straight away rather than after
        // onPriceLoaded.
        showContent()
    }

    private fun setupTitles(model: IssueModel) {
        val appName = mActivity?.getString(R.string.app_name)
        lastIssueTitle.text = mActivity?.getString(R.string.sp_latest_issue_title, appName)
        titleView.text = model.description

        // Formats the date as full month name and year in UTC, so the device time zone cannot move
        // it into a neighbouring month. The subtitle then puts the issue name on the first line
        // and this date on the second.
        val simpleDateFormat = SimpleDateFormat("MMMM yyyy")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val dateString = simpleDateFormat.format(model.date)

        val subtitle = model.name + " - \n" + dateString
        subtitleView.text = subtitle
    }

    private fun setupToc(model: IssueModel) {
        // When galleryUrl is empty the button is hidden; otherwise the button, its text and its
        // icon all open the issue.
        if (!StringUtils.isEmpty(model.galleryUrl)) {
            tocButton.setOnClickListener { openIssue(model) }
            tocText.setOnClickListener { openIssue(model) }
            tocIcon.setOnClickListener { openIssue(model) }
        } else {
            tocButton.visibility = View.GONE
        }
    }

    // Shows the free-pass entry when the configuration provides a redeem URL
    private fun setupFreePass() {
        val config = mData?.configuration
        // Nothing changes when mData has no configuration or billing products, or when the value
        // read is null or empty.
        if (config != null && config.hasBillingProducts()) {
            val freePassRedeemUrl = config.billingCurrency
            if (freePassRedeemUrl != null && freePassRedeemUrl.isNotEmpty()) {
                freePassLayout.visibility = View.VISIBLE
                freePassButtonLayout.setOnClickListener { openInBrowser(freePassRedeemUrl) }
                freePassIcon.setOnClickListener { openInBrowser(freePassRedeemUrl) }
                freePassText.setOnClickListener { openInBrowser(freePassRedeemUrl) }
            }
        }
    }

    override fun onBillingServiceReady(billingService: BillingSPService) {
        // Requests the issue's section as an "inapp" product, with this view receiving the price.
        // The buy text then becomes visible, and tapping it opens the issue through a PPIssue
        // wrapper. Nothing happens when mData has no last issue.
        mData?.lastIssue?.let { model ->
            billingService.requestPurchase(
                model.section,
                null, "inapp", this
            )
            buyPriceText.visibility = View.VISIBLE
            buyPriceText.setOnClickListener { navigator.openPPIssue(mActivity, PPIssue(model)) }
        }
    }

    override fun onBuyStateChanged() {
        showContent()
    }

    /**
     * Shows the price label inside the single-issue buy string, then reveals the module content.
     */
    override fun onPriceLoaded(productId: String?, price: Price?) {
        buyPriceText.text = context.getString(R.string.sp_sso_buy_single_issue, price?.label)
        showContent()
    }

    /**
     * Runs every setup from mData, including titles, TOC and free pass, which bind skips. Without
     * a last issue it does nothing.
     */
    override fun loadData() {
        mData?.lastIssue?.let {
            setupTitles(it)
            setupCover(it)
            setupToc(it)
            setupBuyButtons(it)
            setupFreePass()
        }
    }

    override fun getModuleType() = ModuleView.ModuleType.SSO_MODULE
}
