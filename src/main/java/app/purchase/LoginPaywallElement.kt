/*
 * Collapsible paywall section offering login. showLogin has to be called to fill it. It first
 * hands the ColorApplier to the base section's setup. Then it sets the title and description texts
 * and tints both with the accent tint key. Last, it gives the login button the accent background
 * and the caller's click listener.
 */
package app.purchase

import android.content.Context
import android.util.AttributeSet
import app.config2.ColorApplier
import app.config2.ThemeResolver
import app.nav.CollapsibleSection
import app.theme3.ThemeColorKeys
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView

class LoginPaywallElement @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : CollapsibleSection(context, attrs, defStyleAttr) {
  override val contentLayoutId: Int
    get() = R.layout.paywall_element_login

  override val titleId: Int
    get() = ThemeResolver().getAccentColor(context)

  fun showLogin(
    title: String?,
    description: String?,
    listener: OnClickListener?,
    liveConfigurationListener: ColorApplier,
  ) {
    super.setup(liveConfigurationListener)
    val colorResolver = ThemeColorKeys()
    // titleView is reused for the description below, so each tint call acts on the view found just
    // before it.
    var titleView =
      findViewById<PPTextView>(butterknife.R.id.title)?.also { view ->
        view.text = title
      }
    liveConfigurationListener.applyTint(colorResolver.getKeyForColor(R.color.accent_tint_color_1), titleView)
    titleView =
      findViewById<PPTextView>(R.id.description)?.also { view ->
        view.text = description
      }
    liveConfigurationListener.applyTint(colorResolver.getKeyForColor(R.color.accent_tint_color_1), titleView)
    findViewById<PPButton>(R.id.login_button).let {
      liveConfigurationListener.applyBackground(colorResolver.getKeyForColor(R.color.accent_background_color_1), it)
      // The safe call leaves the listener unset when the layout has no login button.
      it?.setOnClickListener(listener)
    }
  }
}
