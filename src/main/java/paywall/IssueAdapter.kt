/*
 * Shows each product of one bundle as a row holding its product name; BundleAdapter creates one
 * for every bundle row it binds.
 */
package paywall

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.ProductBundleDetail
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.reader.view.PPTextView

internal class IssueAdapter(data: List<ProductBundleDetail>) : RecyclerView.Adapter<IssueAdapter.IssueViewHolder>() {

    /**
     * Fixed at construction with no setter, so showing another product list needs a new adapter.
     */
    private var issues: List<ProductBundleDetail> = data

    override fun getItemCount() = issues.size

    override fun onBindViewHolder(holder: IssueViewHolder, position: Int) {
        val issue = issues[position]
        // Only the product name is bound; the row shows no other product fields.
        holder.titleTextView.text = issue.productName

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.paywall_bundle_issue_list_element, parent, false)

        return IssueViewHolder(view)
    }

    internal class IssueViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val titleTextView: PPTextView = view.findViewById(R.id.titleTextView)

    }
}
