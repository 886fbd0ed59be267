/*
 * Collapsible paywall section that lists priced product bundles in a RecyclerView. setup must run
 * first, because it creates the adapter and routes each bundle's button click to the caller's
 * callback. showBundles, or its alias setBundles, then feeds the list to that adapter. The same
 * adapter instance is kept and only gets its items replaced.
 */
package app.purchase

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.log.Logger
import app.nav.CollapsibleSection
import app.presenter.ProductBundleWithPrice
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.reader.view.PPTextView
import paywall.BundleAdapter

class BundlesPaywallElement @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : CollapsibleSection(context, attrs, defStyleAttr) {
  override val contentLayoutId: Int
    get() = R.layout.paywall_element_bundles

  override val titleId: Int
    get() = R.string.sp_product_bundles_title

  private lateinit var paywallBundleAdapter: BundleAdapter

  fun setup(onBundleClick: (productBundleWithPrice: ProductBundleWithPrice) -> Unit) {
    paywallBundleAdapter =
      BundleAdapter(
        data = emptyList(),
        onCtaClick = { productBundleWithPrice ->
          onBundleClick.invoke(productBundleWithPrice)
        },
      )
    findViewById<RecyclerView>(R.id.bundlesRecyclerView)?.let { it.adapter = paywallBundleAdapter }
  }

  fun setBundles(bundlesList: List<ProductBundleWithPrice>) = showBundles(bundlesList)

  /**
   * Calling this before setup throws UninitializedPropertyAccessException, because
   * paywallBundleAdapter is still unset.
   */
  fun showBundles(bundlesList: List<ProductBundleWithPrice>) {
    // The spinner is hidden in both branches, so loading ends even when nothing can be shown.
    findViewById<ProgressBar>(R.id.spinner)?.let { it.visibility = GONE }
    // Bundles without a price are dropped, for example three bundles with one null price leave
    // two, and the log reads "2 valid product bundles found".
    val bundles = bundlesList.filter { it.price != null }
    Logger.debug("${bundles.size} valid product bundles found")
    if (bundles.isNotEmpty()) {
      paywallBundleAdapter.setItems(bundles)
      findViewById<RecyclerView>(R.id.bundlesRecyclerView)?.let { recycler ->
        recycler.adapter = paywallBundleAdapter
        recycler.visibility = VISIBLE
      }
    } else {
      // With no priced bundles the recycler is left as it was and only the empty-state text is
      // made visible.
      findViewById<PPTextView?>(R.id.noBundlesTextView)?.let {
        it.visibility = VISIBLE
      }
    }
  }
}
