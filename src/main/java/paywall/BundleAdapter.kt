/*
 * Turns priced product bundles into paywall rows, one per bundle. Each row shows the title, a
 * description prefixed with the buy text, a nested product list through IssueAdapter, an optional
 * colored ribbon and a price button. The button gets the bundle's ids plus a listener whose
 * callbacks do nothing, and a tap passes the bound bundle to onCtaClick. setItems swaps the whole
 * list.
 */
package paywall

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.presenter.ProductBundleWithPrice
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitsp.presentation.view.component.PriceViewListener
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView
import com.ralsavia.reader.view.PPTextView

class BundleAdapter(data: List<ProductBundleWithPrice>, private val onCtaClick: (ProductBundleWithPrice) -> Unit) :
    RecyclerView.Adapter<BundleAdapter.BundleViewHolder>() {

    /**
     * Replaced wholesale by setItems; getItemCount and onBindViewHolder both read it, so it must
     * be the list currently shown.
     */
    private var items: List<ProductBundleWithPrice> = data

    override fun getItemCount() = items.size

    /**
     * Redraws every row because the new list is not diffed against the old one, so counts and
     * positions may change freely.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<ProductBundleWithPrice>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BundleViewHolder, position: Int) {
        val bundleWithPrice = items[position]

        holder.bundleName.text = bundleWithPrice.productBundle.title
        // Puts the description in quotes after the localized buy text, e.g. a buy text Buy and
        // description Premium give Buy "Premium".
        holder.bundleDescription.text = String.format(
            "%s \"%s\"",
            holder.itemView.context.getString(R.string.sp_buy),
            bundleWithPrice.productBundle.description
        )
        // A fresh nested adapter is set on each bind, so a recycled row shows this bundle's
        // products.
        holder.issuesRecyclerView.adapter = IssueAdapter(bundleWithPrice.productBundle.products)

        // Parsing the ribbon colors with parseColor throws IllegalArgumentException on a color
        // string it cannot read.
        if (bundleWithPrice.productBundle.bestOffer?.enabled == true) {
            bundleWithPrice.productBundle.bestOffer?.ribbonData?.also { data ->
                holder.ribbonTextView.visibility = View.VISIBLE
                holder.ribbonTextView.text = data.text

                // From API 21 tinting keeps the background drawable's shape; older versions
                // replace it with a flat color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.ribbonTextView.background.setTint(Color.parseColor(data.color))
                } else {
                    holder.ribbonTextView.setBackgroundColor(Color.parseColor(data.color))
                }

                holder.ribbonTextView.setTextColor(Color.parseColor(data.textColor))
            }
        } else {
            holder.ribbonTextView.visibility = View.GONE
        }

        // hide the bottom divider in the last item
        if (position == items.size - 1) {
            holder.bottomDivider.visibility = View.GONE
        }

        // A null productId becomes 0, and toInt() throws NumberFormatException when the id is not
        // numeric. The price is looked up by the store product id.
        holder.ctaButton.setIssueData(
            bundleWithPrice.productBundle.productId?.toInt() ?: 0,
            bundleWithPrice.productBundle.getStoreProductId(),
            BundlePriceListener()
        )
        // Captures the bundle from this bind, so a recycled holder reports its latest bundle.
        holder.ctaButton.setOnClickListener {
            onCtaClick(bundleWithPrice)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BundleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.paywall_bundle_element, parent, false)

        return BundleViewHolder(view)
    }

    class BundleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val bundleName: PPTextView = view.findViewById(R.id.bundleNameTextView)
        val bundleDescription: PPTextView = view.findViewById(R.id.bundleDescriptionTextView)
        val issuesRecyclerView: RecyclerView = view.findViewById(R.id.bundleIssuesRecyclerView)
        val ctaButton: ProductPriceTextView = view.findViewById(R.id.ctaButton)
        val ribbonTextView: PPTextView = view.findViewById(R.id.ribbonTextView)
        val bottomDivider: ImageView = view.findViewById(R.id.bottomDivider)

    }

    /**
     * With every callback empty, price state changes leave the row to whatever the price view does
     * itself.
     */
    class BundlePriceListener : PriceViewListener {
        override fun onForSale(productPriceTextView: ProductPriceTextView) { /* NO-OP */
        }

        override fun onForSsoLogin(productPriceTextView: ProductPriceTextView) { /* NO-OP */
        }

        override fun onArchived(productPriceTextView: ProductPriceTextView) { /* NO-OP */
        }

        override fun onPriceLoaded() { /* NO-OP */
        }

        override fun onLoadFinished() { /* NO-OP */
        }

        override fun onDownloadable(productPriceTextView: ProductPriceTextView) { /* NO-OP */
        }

        override fun onConsumable(productPriceTextView: ProductPriceTextView) { /* NO-OP */
        }
    }
}
