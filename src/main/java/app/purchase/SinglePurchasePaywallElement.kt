/*
 * Collapsible paywall section for buying one issue. The caller builds it through bind, which first
 * injects its dependencies and runs the base setup. It then stores the PaywallModel and fills the
 * cover, name, description and action button from that model and the AppConfiguration. The action
 * button's visibility is left untouched by bind and is changed only when showActionButton is
 * called.
 */
package app.purchase

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import app.bootstrap.Injector
import app.config2.AppConfiguration
import app.config2.ColorApplier
import app.nav.CollapsibleSection
import app.theme3.ThemeColorKeys
import app.view.IssuePresenter
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView
import com.ralsavia.paperlitsp.presentation.view.component.PriceViewListener
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallModel
import com.ralsavia.reader.view.PPTextView

class SinglePurchasePaywallElement @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : CollapsibleSection(context, attrs, defStyleAttr) {
  /**
   * These lateinit fields are expected to be filled by Injector.inject in bind, and reading any of
   * them before that throws.
   */
  lateinit var analytics: IssuePresenter
  lateinit var liveConfigurationListener: ColorApplier
  lateinit var model: PaywallModel
  lateinit var configuration: AppConfiguration

  override val contentLayoutId: Int
    get() = R.layout.paywall_element_single_purchase

  override val titleId: Int
    get() = R.string.sp_buy

  private fun setIssueCover() {
    val cover = findViewById<CachedApiUrlImageView>(R.id.fragment_issue_paywall_issue_cover)
    // The cover view receives the model's productId parsed as a Uri.
    cover.setImageURI(Uri.parse(model.productId))
  }

  @Suppress("ktlint:standard:function-signature")
  private fun setIssueDescription() {
    var desc =
      findViewById<PPTextView>(R.id.fragment_issue_paywall_issue_description)
    desc.text = model.period
    val colorResolver = ThemeColorKeys()
    desc?.let { view ->
      liveConfigurationListener.applyTint(colorResolver.getKeyForColor(R.color.accent_tint_color_1), view)
    }
  }

  @Suppress("ktlint:standard:function-signature")
  private fun setIssueName() {
    var name = findViewById<PPTextView>(R.id.fragment_issue_paywall_issue_name)
    name.text = model.price
    val colorResolver = ThemeColorKeys()
    name?.let { view ->
      liveConfigurationListener.applyTint(colorResolver.getKeyForColor(R.color.accent_tint_color_1), view)
    }
  }

  /**
   * The button setup picks one of two modes, and if neither applies the button keeps its layout
   * text and gets no click listener.
   */
  private fun setActionButton(
    listener: OnClickListener,
    priceBtnCallback: PriceViewListener,
  ) {
    var button = findViewById<ProductPriceTextView>(R.id.fragment_issue_paywall_action_button)
    val externalWebstoreUrl = configuration.newsstandUrl

    // Webstore mode needs billing disabled and a non-null, non-empty newsstandUrl. For example,
    // billing off with a URL set shows the webstore label even when privacyUrl is present.
    if (!configuration.hasBillingEnabled() && externalWebstoreUrl != null && externalWebstoreUrl.isNotEmpty()) {
      button.text = resources.getString(R.string.sp_go_to_webstore)
      button.setOnClickListener(listener)
    } else if (!TextUtils.isEmpty(model.privacyUrl)) {
      // The !! holds because TextUtils.isEmpty is true for null, so this branch only runs with a
      // non-null privacyUrl.
      button.setIssueData(model.trialDays, model.privacyUrl!!, priceBtnCallback)
      button.setOnClickListener(listener)
    }
    val colorResolver = ThemeColorKeys()
    // Tint and background are both applied whichever branch ran above, and the let passes the
    // button on even when it is null.
    button?.also { view ->
      liveConfigurationListener.applyTint(colorResolver.getKeyForColor(R.color.accent_tint_color_1), view)
    }.let { view ->
      liveConfigurationListener.applyBackground(colorResolver.getKeyForColor(R.color.accent_background_color_1), view)
    }
  }

  fun showActionButton() {
    findViewById<ProductPriceTextView>(R.id.fragment_issue_paywall_action_button).visibility = View.VISIBLE
  }

  /**
   * Callers should show the button separately through showActionButton.
   */
  fun bind(
    model: PaywallModel,
    clickListener: OnClickListener,
    priceBtnCallback: PriceViewListener,
  ) {
    // Injection has to come first: the next line reads liveConfigurationListener, which would
    // otherwise throw UninitializedPropertyAccessException.
    Injector.inject(this)
    super.setup(liveConfigurationListener)
    // The model is stored before the setters because each of them reads it.
    this.model = model
    setIssueCover()
    setIssueName()
    setIssueDescription()
    setActionButton(clickListener, priceBtnCallback)
  }
}
