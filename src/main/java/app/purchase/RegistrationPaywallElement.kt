/*
 * Collapsible paywall section prompting registration. bindConfiguration is the entry point. It
 * passes the ColorApplier to the base setup and then fills the title, the description and the
 * register button in that order. The title and description texts come from fields of the
 * AppConfiguration. One ThemeColorKeys instance is shared by all the helpers to turn color
 * resources into keys.
 */
package app.purchase

import android.content.Context
import android.util.AttributeSet
import app.config2.AppConfiguration
import app.config2.ColorApplier
import app.nav.CollapsibleSection
import app.theme3.ThemeColorKeys
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView

class RegistrationPaywallElement @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) :
  CollapsibleSection(context, attrs, defStyleAttr) {
  /**
   * Shared by every setter so each tint or background lookup uses the same resolver.
   */
  private val colorResolver = ThemeColorKeys()

  override val contentLayoutId: Int
    get() = R.layout.paywall_element_registration

  override val titleId: Int
    get() = R.string.sp_register

  private fun setDescription(
    description: String?,
    liveConfigurationListener: ColorApplier,
  ) {
    // The let follows a safe-call also, so the tint call still runs with null when the description
    // view is absent.
    findViewById<PPTextView?>(R.id.description)?.also { view ->
      view.text = description
    }.let { view ->
      liveConfigurationListener.applyTint(colorResolver.getKeyForColor(R.color.accent_tint_color_1), view)
    }
  }

  private fun setRegisterButton(
    listener: OnClickListener?,
    liveConfigurationListener: ColorApplier,
  ) {
    // The click listener is set only if the button exists, but the background call runs either
    // way.
    findViewById<PPButton?>(R.id.register_button)?.also { button ->
      button.setOnClickListener(listener)
    }.let { button ->
      liveConfigurationListener.applyBackground(colorResolver.getKeyForColor(R.color.accent_background_color_1), button)
    }
  }

  private fun setTitle(
    title: String?,
    liveConfigurationListener: ColorApplier,
  ) {
    findViewById<PPTextView?>(butterknife.R.id.title)?.also { view ->
      view.text = title
    }.let { view ->
      liveConfigurationListener.applyTint(colorResolver.getKeyForColor(R.color.accent_tint_color_1), view)
    }
  }

  fun bindConfiguration(
    configuration: AppConfiguration,
    listener: OnClickListener?,
    liveConfigurationListener: ColorApplier,
  ) {
    // Base setup runs before any view is filled, so the helpers work on the section's inflated
    // content.
    super.setup(liveConfigurationListener)
    val title = configuration.paywallKey
    val description = configuration.readerPath
    setTitle(title, liveConfigurationListener)
    setDescription(description, liveConfigurationListener)
    setRegisterButton(listener, liveConfigurationListener)
  }
}
