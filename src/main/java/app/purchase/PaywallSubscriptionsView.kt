/*
 * A collapsible paywall section that lists subscriptions and responds to PriceView callbacks.
 * bindModel must run before anything else: it calls setup, caches the three container layouts and
 * the colour applier, then themes the description and wires the policy links. Until then the
 * containers are null, so callbacks that reach them through ?. do nothing. bindPrice adds a
 * clickable SubscriptionItemView for each purchasable product, showPriceText adds a button-less
 * item to the active container, and showPriceError replaces the whole subscriptions-and-policy
 * block with a no-subscription label.
 */
package app.purchase

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.config2.ColorApplier
import app.config2.ThemeResolver
import app.model.Product
import app.nav.CollapsibleSection
import app.nav.PriceView
import app.reader4.ReaderApplication
import app.theme3.ThemeColorKeys
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.billing.Price
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallModel
import com.ralsavia.reader.view.PPTextView
import linkmovement.LinkClickMovementMethod

class PaywallSubscriptionsView@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    CollapsibleSection(context, attrs, defStyleAttr),
    PriceView {

    private val subscriptionViews = ArrayList<SubscriptionItemView>()
    private var paywallModel: PaywallModel? = null

    /**
     * The three containers are looked up once in bindModel and stay null before it.
     */
    private var subscriptionsAndPolicyLayout: LinearLayout? = null
    private var purchasableSubscriptionsLayout: LinearLayout? = null
    private var activeSubscriptionsLayout: LinearLayout? = null
    /**
     * Stored by bindModel and passed to every item created here, so the rows and the description
     * share the same tinting.
     */
    private var liveConfigurationListener: ColorApplier? = null

    override val titleId: Int
        get() = R.string.sp_subscriptions

    override val contentLayoutId: Int
            get() = R.layout.paywall_element_subscriptions

    /**
     * Long-press handler for policy links: it ignores the link and always returns true.
     */
    private fun ignoreLinkClick(view: TextView, id: String): Boolean {
        return true
    }

    /**
     * Tap handler for policy links: passes the link's id string and this view's context to
     * ReaderApplication.openExternalViewer, then returns true.
     */
    private fun onPolicyLinkClicked(view: TextView, id: String): Boolean {
        ReaderApplication.openExternalViewer(context, id)
        return true
    }

    private fun updateDescription() {
        val resolver = ThemeResolver()
        val backgroundColor = resolver.getCardColor(context)
        val descriptionTextView = findViewById<PPTextView>(R.id.description)
        descriptionTextView.setText(backgroundColor)
    }

    /**
     * Reads liveConfigurationListener, so it must run after bindModel stores it; with a null
     * applier both tint calls are skipped, but the link handlers are still installed.
     */
    private fun setupPolicyLinks() {
        val descriptionTextView = findViewById<PPTextView>(R.id.description)
        liveConfigurationListener?.applyTint(ThemeColorKeys().getKeyForColor(R.color.primary_tint_color_1), descriptionTextView)
        val resolver = ThemeResolver()

        val mappedColor = resolver.getMappedAttribute(resolver.getCardColor(context))

        liveConfigurationListener?.applyTextColor(mappedColor, descriptionTextView)

        val policyTextViewGoogle = findViewById<TextView>(R.id.policy_google)
        val methodGoogle = LinkClickMovementMethod.newInstance()
        methodGoogle.setOnLinkClickListener(::onPolicyLinkClicked)
        methodGoogle.setOnLinkLongClickListener(::ignoreLinkClick)
        // Installing this movement method sends taps on the Google policy text's links to
        // onPolicyLinkClicked and long presses to ignoreLinkClick.
        policyTextViewGoogle.movementMethod = methodGoogle
    }

    override fun show() {
        visibility = VISIBLE
    }

    override fun showBuyButton() {
        val descriptionTextView = findViewById<PPTextView>(R.id.description)
        descriptionTextView.visibility = GONE
    }

    override fun hideBuyButton() {
        activeSubscriptionsLayout?.visibility = VISIBLE
    }

    override fun isPurchaseEnabled(): Boolean {
        return true
    }

    override fun showError(message: String) {
    }

    // The section shows no loading state and is not finished on its own: the paywall closes it.
    override fun hideLoading2() {
    }

    override fun finish() {
    }

    override fun clearPurchasableSubscriptions() {
        purchasableSubscriptionsLayout?.removeAllViews()
    }

    override fun showPriceText(title: String, priceText: String?) {
        context?.let { context ->
            val view = SubscriptionItemView(context)
            // price, offer and listener are null, so the item hides its button and, with no banner
            // either, hides its ribbon; priceText fills the description line.
            view.bind(
                title = title,
                description = priceText,
                price = null,
                offerPrice = null,
                priceOffer = null,
                listener = null,
                liveConfigurationListener = liveConfigurationListener
            )
            activeSubscriptionsLayout?.addView(view)
            subscriptionViews.add(view)
        }
    }

    override fun showFreeLabel() {
        purchasableSubscriptionsLayout?.visibility = VISIBLE
    }

    override fun hideFreeLabel() {
        activeSubscriptionsLayout?.visibility = GONE
    }

    override fun showSubscribe() {
        purchasableSubscriptionsLayout?.visibility = GONE
    }

    override fun hidePrice() {
        activeSubscriptionsLayout?.removeAllViews()
    }

    /**
     * Builds one row from the product: the fallback price becomes the item's offer price, and the
     * best-offer banner is passed only when hasEnabledBestOffer() is true. If getFallbackPrice()
     * is null, the item skips the struck-through offer mode and shows the banner ribbon, or hides
     * the ribbon when there is no banner.
     */
    override fun bindPrice(
        subscription: Product,
        price: Price,
        subscriptionOnClickListener: OnClickListener
    ) {
        context?.let { context ->
            val title = subscription.title
            val description = subscription.description
            val priceOffer = if (subscription.hasEnabledBestOffer()) subscription.bestOffer else null
            val view = SubscriptionItemView(context)
            view.bind(
                title,
                description,
                price,
                price.getFallbackPrice(),
                priceOffer,
                subscriptionOnClickListener,
                liveConfigurationListener
            )
            // Before bindModel this container is null, so the row is only recorded in
            // subscriptionViews and never shown.
            purchasableSubscriptionsLayout?.addView(view)
            subscriptionViews.add(view)
        }
    }

    override fun showPriceError() {
        val noSubscriptionTextView = findViewById<PPTextView>(R.id.no_subscription_view_label)
        noSubscriptionTextView.visibility = VISIBLE
        // Hiding the parent block removes both lists and the policy links in one step.
        subscriptionsAndPolicyLayout?.visibility = GONE
    }

    fun bindModel(paywallModel: PaywallModel, liveConfigurationListener: ColorApplier) {
        // setup runs before the findViewById lookups, and the applier is stored before
        // updateDescription and setupPolicyLinks because both of them read it.
        setup(liveConfigurationListener)
        this.paywallModel = paywallModel
        subscriptionsAndPolicyLayout = findViewById<LinearLayout>(R.id.subscriptions_and_policy_layout)
        purchasableSubscriptionsLayout = findViewById<LinearLayout>(R.id.purchasable_subscriptions)
        activeSubscriptionsLayout = findViewById<LinearLayout>(R.id.active_subscriptions)
        this.liveConfigurationListener = liveConfigurationListener
        updateDescription()
        setupPolicyLinks()
    }


    val view: View
        get() {
            return this
        }
}
