/*
 * One subscription row. init inflates the item layout into this view; bind then looks up the child
 * views, stores the optional colour applier and fills the title, description and button in that
 * order. The ribbon is set by one of two paths: with an offer price, bindPriceOffer shows that
 * price struck through and writes the offer terms; otherwise setupRibbon shows the promo banner or
 * hides the ribbon.
 */
package app.purchase

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import app.config2.ColorApplier
import app.model.PromoBanner
import app.theme3.ThemeColorKeys
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.billing.Price
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView
import com.ralsavia.reader.view.PPTextView

class SubscriptionItemView@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Filled by bind before any helper runs; the helpers use ?. so a missing view is skipped.
     */
    private var titleView: PPTextView? = null
    private var descriptionView: PPTextView? = null
    private var actionButton: ProductPriceTextView? = null
    private var ribbonView: TextView? = null
    private var offerTermsView: TextView? = null
    private var liveConfigurationListener: ColorApplier? = null

    /**
     * attachToRoot is true, so the layout's children become children of this RelativeLayout, and
     * the findViewById calls in bind find them.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.paywall_element_subscription_item, this, true)

    }

    private fun setupTitle(text: String?) {
        titleView?.text = text
        liveConfigurationListener?.applyTint(ThemeColorKeys().getKeyForColor(R.color.primary_tint_color_1), titleView)

    }


    /**
     * With a banner, the ribbon takes the banner's text and colours, and the whole row's
     * background becomes the banner's titleColor. From API 21 the ribbon's existing background
     * drawable is tinted, which keeps its shape; on older versions it is replaced by a flat
     * colour.
     */
    private fun setupRibbon(priceOffer: PromoBanner?) {
        if (priceOffer != null) {
            ribbonView?.visibility = VISIBLE
            ribbonView?.text = priceOffer.ribbonText
            ribbonView?.setTextColor(priceOffer.ribbonTextColor)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ribbonView?.background?.setTint(priceOffer.ribbonColor)
            } else {
                ribbonView?.setBackgroundColor(priceOffer.ribbonColor)
            }
            setBackgroundColor(priceOffer.titleColor)
        } else {
            ribbonView?.visibility = GONE
        }
    }

    private fun setupDescription(text: String?) {
        descriptionView?.text = text
        liveConfigurationListener?.applyTint(ThemeColorKeys().getKeyForColor(R.color.primary_tint_color_1), descriptionView)
    }

    /**
     * The label is the price's own label. When getPriceOrder() is 0 it is replaced by the
     * free-trial text plus the formatted period. When an offer price exists, " *" is appended to
     * point at the terms text, which starts with "* ". Example: order 0 with an offer gives "<free
     * trial for> <period> *". The accent tint and background are applied even when the button is
     * hidden.
     */
    private fun bindButton(price: Price?, offerPrice: Price?, listener: OnClickListener?) {
        if (price == null) {
            actionButton?.visibility = GONE
        } else {
            var label = price.getLabel()
            if (price.getPriceOrder() == 0L) {
                label =
                    context.getString(R.string.sp_free_trial_for) + " " + price.formatPeriod(context)
            }
            if (offerPrice != null) {
                label += " *"
            }
            actionButton?.text = label
            actionButton?.setOnClickListener(listener)
        }

        liveConfigurationListener?.applyTint(ThemeColorKeys().getKeyForColor(R.color.accent_tint_color_1), actionButton)
        liveConfigurationListener?.applyBackground(ThemeColorKeys().getKeyForColor(R.color.accent_background_color_1), actionButton)
    }


    @SuppressLint("SetTextI18n")
    private fun bindPriceOffer(
        subscription: Price?,
        offerPrice: Price?,
        priceOffer: PromoBanner?
    ) {

        // Banner colours are applied only when priceOffer is also present; without one, the ribbon
        // keeps the layout's own colours but still shows the struck-through offer price.
        if (offerPrice != null) {
            ribbonView?.visibility = VISIBLE
            if (priceOffer != null) {
                ribbonView?.setTextColor(priceOffer.ribbonTextColor)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ribbonView?.background?.setTint(priceOffer.ribbonColor)
                } else {
                    ribbonView?.setBackgroundColor(priceOffer.ribbonColor)
                }

                setBackgroundColor(priceOffer.titleColor)
            }
            ribbonView?.text = offerPrice.label
            ribbonView?.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG


            val customOfferText: String
            // Here a free trial means that a main price exists with order 0; a null main price
            // gets the first-billing-period wording.
            val freeTrialOffer = subscription != null && subscription.getPriceOrder() == 0L
            if (freeTrialOffer) {
                customOfferText = "* " + context.getString(R.string.sp_offer_valid_free_trial) + " "
            } else {
                customOfferText =
                    "* " + context.getString(R.string.sp_offer_valid_first_billing_period) + " "
            }
            val offerAfterFreeTrialText =
                context.getString(R.string.sp_offer_cost_after_first_billing_period) + " " + offerPrice.getLabel()
            // The terms read: "* ", the chosen validity sentence, a space, the after-first-period
            // sentence, a space, then the offer price label.
            offerTermsView?.text = customOfferText + offerAfterFreeTrialText
        } else {
            ribbonView?.visibility = GONE
        }
    }

    fun bind(
        title: String?,
        description: String?,
        price: Price?,
        offerPrice: Price?,
        priceOffer: PromoBanner?,
        listener: OnClickListener?,
        liveConfigurationListener: ColorApplier?
    ) {
        titleView = findViewById<PPTextView>(R.id.subscription_title)
        descriptionView = findViewById<PPTextView>(R.id.subscription_description)
        actionButton = findViewById<ProductPriceTextView>(R.id.subscription_view_button)
        ribbonView = findViewById<TextView>(R.id.ribbon)
        offerTermsView = findViewById<TextView>(R.id.offerTermsTextView)

        this.liveConfigurationListener = liveConfigurationListener

        setupTitle(title)
        setupDescription(description)
        bindButton(price, offerPrice, listener)
        // An offer price takes priority: the banner then supplies only colours, and its ribbon
        // text is never shown.
        if (offerPrice != null) {
            bindPriceOffer(price, offerPrice, priceOffer)
        } else {
            setupRibbon(priceOffer)
        }
    }
}
