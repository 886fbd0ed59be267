/*
 * Sticky banner that inflates its own layout and requests injection of configuration at
 * construction, then stays as laid out until showIfEligible reveals it and binds its buttons.
 * Either button hides it, and the activate button first broadcasts an in-process request to open a
 * browser.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.bootstrap.Injector
import app.config2.AppConfiguration
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitsp.presentation.view.ColoredImageView
import com.ralsavia.reader.receiver.OpenBrowserLocalParams
import com.ralsavia.reader.util.HttpClient
import com.ralsavia.reader.view.PPButton
import javax.inject.Inject

class FreePassSticky @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val TITLE = "Freepass"

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated and attached to this view, so the button lookups in
        // showIfEligible find their children here.
        inflater.inflate(R.layout.freepass_sticky, this, true)

        Injector.injectFreePassSticky(this)
    }

    /**
     * Being lateinit, this throws if read before it is set; injection is requested in init.
     */
    @Inject
    lateinit var configuration: AppConfiguration

    private fun onCloseClicked(view: View) {
        hide()
    }

    private fun onActivateClicked(view: View) {
        openBrowser()
        hide()
    }

    private fun openBrowser() {
        // billingCurrency serves as the URL base with the title appended; showIfEligible has
        // already checked it for null before any button can reach this.
        val url = configuration.billingCurrency + "&pptitle=" + TITLE
        val intent = Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver")
        intent.putExtra("url", url)
        intent.putExtra("ppbt", "header")

        val localData = OpenBrowserLocalParams("web_template_prefs", "generic")

        intent.putExtra("BrowserUrlBroadcastReceiver.localData", localData)
        // This is a local broadcast, so only receivers registered with this app's
        // LocalBroadcastManager see it.
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(intent)
    }

    fun showIfEligible() {
        val httpClient = HttpClient()
        // Returning early leaves the visibility unchanged rather than hidden, and leaves the
        // buttons without listeners.
        if (!httpClient.isNetworkAvailable(context)) {
            return
        }
        if (!configuration.hasBillingProducts() || configuration.billingCurrency == null) {
            return
        }
        visibility = View.VISIBLE
        // Listeners are bound only here, so the buttons act only after a passed eligibility check;
        // calling this again replaces them.
        findViewById<ColoredImageView>(R.id.close_btn)
            .setOnClickListener { view -> onCloseClicked(view) }
        findViewById<PPButton>(R.id.activate_now_btn)
            .setOnClickListener { view -> onActivateClicked(view) }
    }

    fun hide() {
        visibility = View.GONE
    }
}
