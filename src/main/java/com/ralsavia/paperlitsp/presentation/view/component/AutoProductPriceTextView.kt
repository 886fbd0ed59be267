/*
 * Shows an issue's purchase state as a clickable price or status label, building on
 * ProductPriceTextView. bindIssue stores the activity and passes through bind and
 * bindIssueWithLabel to updateStatusText. updateStatusText picks the label, style and click action
 * from the issue's IssuePurchaseType. For issues on sale, the view starts a price lookup with
 * itself as listener; onPriceLoaded then replaces the buy label with the price, and onFailure
 * shows sp_buy. XML attributes read in init can override the label, background and colors for each
 * state.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.fragment.app.FragmentActivity
import app.blur.TypedArrayReader
import app.bootstrap.PurchaseHandler
import app.issue.cache.IssuePurchaseType
import app.log.Logger

import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.billing.Price
import com.ralsavia.reader.model.IssueModel

class AutoProductPriceTextView
@JvmOverloads
constructor(context: Context,
            attrs: AttributeSet? = null,
            defStyle: Int = 0) : ProductPriceTextView(context, attrs, defStyle) {
    // Every style field starts at -1 or null. Where the state methods check for -1, they fall back
    // to the IssuePurchaseType label, and applyCustomStyle skips -1 colors and null drawables.
    private var priceFormat: Int = -1
    private var accessElementBackground: Drawable? = null
    private var accessElementBackgroundColor: Int = -1
    private var accessElementTextColor: Int = -1
    private var downloadableBackground: Drawable? = null
    private var downloadableBackgroundColor: Int = -1
    private var downloadableTextColor: Int = -1
    private var downloadableLabel: Int = -1
    private var archivedBackgroundColor: Int = -1
    private var archivedLabel: Int = -1
    private var archivedBackground: Drawable? = null
    private var archivedTextColor: Int = -1
    private var forSsoLoginTextColor: Int = -1
    private var forSsoLoginLabel: Int = -1
    private var forSsoLoginBackground: Drawable? = null
    private var forSsoLoginBackgroundColor: Int = -1
    private var useCustomStyle: Boolean = false
    // Only bindIssue sets this. The click actions pass it on, and bindBuyClick and
    // bindPurchaseClick ignore clicks while it is null.
    private var activity: FragmentActivity? = null

    override fun bindIssueWithLabel(issue: IssueModel?,
                                    handler: PriceViewListener?,
                                    labelNoPrice: Int) {
        this.issue = issue
        this.updateStatusText(handler, labelNoPrice)
    }

    override fun bind(issue: IssueModel?,
                      handler: PriceViewListener?) {
        // R.string.empty marks that no explicit label was given, and the sale state turns it into
        // sp_buy.
        this.bindIssueWithLabel(issue, handler, R.string.empty)
    }


    /**
     * FragmentActivity must be provided for it to work
     *
     * @param activity FragmentActivity
     * @param issue IssueModel
     */
    fun bindIssue(activity: FragmentActivity, issue: IssueModel?) {
        this.activity = activity
        // This view is passed as its own PriceViewListener.
        this.bind(issue, this)
    }


    override fun updateStatusText(handler: PriceViewListener?,
                                  labelNoPrice: Int) {
        // A null issue makes the !! throw, so an issue must be bound before this runs. Each known
        // status branch sets the text and, where it binds one, the click action; any other status
        // only gets its label.
        val status = this.issue!!.status
        when (status) {
            IssuePurchaseType.FORSALE -> this.setTextStyleAndListenerForSale(labelNoPrice)
            IssuePurchaseType.ARCHIVED -> this.setTextStyleAndListenerForArchived(labelNoPrice)
            IssuePurchaseType.DOWNLOADABLE -> this.applyDownloadableState()
            IssuePurchaseType.FORSSOLOGIN -> this.applyForSsoLoginState()
            else -> setText(status.labelRes)
        }

    }

    // The SSO login label falls back to the enum's label when the attribute is unset. The click
    // opens login through the issue action listener with the stored activity.
    private fun applyForSsoLoginState() {
        var resId = this.forSsoLoginLabel
        if (resId == -1)
            resId = IssuePurchaseType.FORSSOLOGIN.labelRes
        this.setText(resId)
        val customStyle =
                CustomStyle(this.forSsoLoginBackground, this.forSsoLoginBackgroundColor,
                            this.forSsoLoginTextColor)
        this.setOnClickListener { this.issueActionListener.showLogin(this.activity) }
    }

    private fun applyDownloadableState() {
        val resId = if (downloadableLabel == -1) IssuePurchaseType.DOWNLOADABLE.labelRes
        else
            downloadableLabel
        this.setText(resId)
        val customStyle =
                CustomStyle(this.downloadableBackground, this.downloadableBackgroundColor,
                            this.downloadableTextColor)
        this.bindDefaultClick()
    }

    private fun bindDefaultClick() {
        this.setOnClickListener { this.issueActionListener.purchaseIssue(this.activity, this.issue, -1) }
    }

    // Whether a price is shown is decided from the issue's section first. loadPriceOrBuy then
    // reports back through onPriceLoaded or onFailure on this view, so the label set here only
    // shows until the result arrives. Example: labelNoPrice equal to R.string.empty shows sp_buy,
    // and any other id is shown as given.
    private fun setTextStyleAndListenerForSale(labelNoPrice: Int) {
        this.shouldShowPrice(this.issue?.section)
        val resId = if (labelNoPrice == R.string.empty) R.string.sp_buy else labelNoPrice
        this.setText(resId)
        val customStyle =
                CustomStyle(this.accessElementBackground, this.accessElementBackgroundColor,
                            this.accessElementTextColor)
        this.loadPriceOrBuy(this)
        this.bindBuyClick(this)
    }

    // The archived case is re-evaluated with getIssueStatusForArchivedIssue. A result of ARCHIVED
    // gets the archived label, custom style and purchase click. Any other result is dispatched
    // through applyIssueStatus as that status.
    private fun setTextStyleAndListenerForArchived(labelNoPrice: Int) {
        if (this.getIssueStatusForArchivedIssue() === IssuePurchaseType.ARCHIVED) {
            val resId = if (archivedLabel == -1)
                IssuePurchaseType.ARCHIVED.labelRes
            else
                archivedLabel
            this.setText(resId)
            val style = CustomStyle(this.archivedBackground, this.archivedBackgroundColor,
                                    this.archivedTextColor)
            this.applyCustomStyle(style)
            this.bindDefaultClick()
        } else
            this.applyIssueStatus(this.getIssueStatusForArchivedIssue(), labelNoPrice)
    }

    // Runs the same dispatch as updateStatusText, but on a given status instead of the issue's
    // stored one.
    private fun applyIssueStatus(issuePurchaseType: IssuePurchaseType, labelNoPrice: Int) {
        when (issuePurchaseType) {
            IssuePurchaseType.FORSALE -> this.setTextStyleAndListenerForSale(labelNoPrice)
            IssuePurchaseType.ARCHIVED -> this.setTextStyleAndListenerForArchived(labelNoPrice)
            IssuePurchaseType.DOWNLOADABLE -> this.applyDownloadableState()
            IssuePurchaseType.FORSSOLOGIN -> this.applyForSsoLoginState()
            else -> this.setText(issuePurchaseType.labelRes)
        }
    }


    // A background drawable takes precedence over a background color, and -1 leaves the current
    // color untouched. Example: a null drawable with a color set calls setBackgroundColor, while a
    // set drawable is applied even if a color is also given.
    private fun applyCustomStyle(style: CustomStyle) {
        if (style.background != null)
            this.background = style.background
        else if (style.backgroundColor != -1)
            this.setBackgroundColor(style.backgroundColor)
        if (style.textColor != -1)
            this.setTextColor(style.textColor)
    }

    // The logged product id is the issue's section, the same value onPriceLoaded compares against.
    // The status listener hears the end of loading on failure too.
    override fun onFailure() {
        if (this.issue != null) Logger.debug(
                "Error retrieving the product price for product id " + this.issue!!.section)
        this.setText(context.getString(R.string.sp_buy))
        this.statusListener.onLoadFinished()
    }

    /**
     * Binds the activity at the click listener to call the purchase
     *
     * @param handler ProductPriceTextView
     */
    fun bindPurchaseClick(handler: ProductPriceTextView?) {
        this.setOnClickListener {
            if (this.activity != null)
                this.issueActionListener.purchaseIssue(this.activity!!, this.issue, -1)
        }
    }

    // Works the same as bindPurchaseClick. setOnClickListener replaces any earlier listener, so
    // whichever bind method ran last decides the click action.
    fun bindBuyClick(handler: ProductPriceTextView?) {
        this.setOnClickListener {
            if (this.activity != null)
                this.issueActionListener.purchaseIssue(this.activity!!, this.issue, -1)
        }
    }


    // The guards drop a null price, an unbound issue and preview issues. They also drop any
    // product id that differs from the current issue's section, such as a result for a previously
    // bound issue. With priceFormat set, the Price is the single format argument of that string
    // resource; otherwise price.label is shown. The price field is stored only after the text and
    // the status listener are updated.
    override fun onPriceLoaded(productId: String,
                               price: Price?) {
        if (price == null) return
        val currentIssue = this.issue ?: return
        val issueProductId = currentIssue.section
        if (issueProductId == null || issueProductId != productId || currentIssue.isPreview) return
        val formattedPrice = if (this.priceFormat != -1)
            this.resources.getString(this.priceFormat, price)
        else
            price.label
        this.setText(formattedPrice)
        this.statusListener.onPriceLoaded()
        this.price = price
    }

    fun bindDownloadClick(handler: ProductPriceTextView?) {
        // Starts PurchaseHandler's purchase check with the stored activity and issue instead of
        // going through the issue action listener.
        this.setOnClickListener { PurchaseHandler(this.activity, this.issue).startPurchaseCheck() }
    }

    fun bindSubscribeClick() {
        this.setOnClickListener { this.issueActionListener.showIssueModelPaywall(this.activity, this.issue) }
    }

    fun bindLoginClick(handler: ProductPriceTextView?) {
        this.setOnClickListener { this.issueActionListener.showIssueModelPaywall(this.activity, this.issue) }
    }

    /**
     * Reads the custom style attributes.
     *
     * @param context context
     * @param attrs   AttributeSet
     */
    override fun init(context: Context?,
                      attrs: AttributeSet?) {
        super.init(context, attrs)
        // recycle sits in finally so the TypedArray is returned even if a read throws.
        val array = this.context.obtainStyledAttributes(attrs, R.styleable.autoProductPriceTextView)
        try {
            val typedArrayReader = TypedArrayReader(array)
            this.priceFormat = typedArrayReader.getResourceId(13)
            this.accessElementBackground = typedArrayReader.getDrawable(4)
            this.accessElementBackgroundColor = typedArrayReader.getColor(0)
            this.accessElementTextColor = typedArrayReader.getColor(9)
            this.archivedLabel = typedArrayReader.getResourceId(15)
            this.archivedBackground = typedArrayReader.getDrawable(6)
            this.archivedBackgroundColor = typedArrayReader.getColor(2)
            this.archivedTextColor = typedArrayReader.getColor(11)
            this.downloadableLabel = typedArrayReader.getResourceId(14)
            this.downloadableBackground = typedArrayReader.getDrawable(5)
            this.downloadableBackgroundColor = typedArrayReader.getColor(1)
            this.downloadableTextColor = typedArrayReader.getColor(10)
            this.forSsoLoginLabel = typedArrayReader.getResourceId(16)
            this.forSsoLoginBackground = typedArrayReader.getDrawable(7)
            this.forSsoLoginBackgroundColor = typedArrayReader.getColor(3)
            this.forSsoLoginTextColor = typedArrayReader.getColor(12)
            // This defaults to false when the attribute is missing, so resetIssue then keeps the
            // parent behavior.
            this.useCustomStyle = typedArrayReader.getBoolean(8, false)
        } finally {
            array.recycle()
        }
    }

    override fun resetIssue() {
        // With a custom style, the parent's reset is skipped and the current appearance stays in
        // place.
        if (!this.useCustomStyle) super.resetIssue()
    }

    // Holds one state's background drawable, background color and text color, and equality
    // compares all three.
    private class CustomStyle constructor(val background: Drawable?,
                                          val backgroundColor: Int,
                                          val textColor: Int) {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is CustomStyle) {
                return false
            }

            val backgroundToCheck = this.background
            val backgroundToCompare = other.background
            // Null-safe comparison: two null drawables match, a null and a non-null one do not,
            // and otherwise Drawable.equals decides.
            if (if (backgroundToCheck == null) backgroundToCompare != null else backgroundToCheck != backgroundToCompare) {
                return false
            }

            val backgroundColorToCheck = this.backgroundColor
            val backgroundColorToCompare = other.backgroundColor
            if (backgroundColorToCheck != backgroundColorToCompare) {
                return false
            }

            val textColorToCheck = this.textColor
            val textColorToCompare = other.textColor
            return textColorToCheck == textColorToCompare
        }

        override fun hashCode(): Int {
            val result = this.background?.hashCode() ?: 0
            // Example: a null drawable, background color 1 and text color 2 give 31 * (31 * 0 + 1)
            // + 2 = 33.
            return 31 * (31 * result + this.backgroundColor) + this.textColor
        }

        override fun toString(): String {
            return "CustomStyle(" +
                    "backgroundToCheck=" + this.background +
                    ", backgroundColorToCheck=" + this.backgroundColor +
                    ", textColorToCheck=" + this.textColor +
                    ")"
        }
    }
}
