/*
 * Shows each section item as a vertical two-line row built in code, with the kind label above the
 * title, and reports a tap on a row with the item that row shows. setItems replaces the items and
 * the kind configurations together and redraws every row, so label lookups always use the
 * configurations given with the current items.
 */
package adapters

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config2.ItemConfiguration
import app.section.SectionItem

/**
 * The digital contents of the selected label: each row shows the label the configuration gives
 * the content's kind and the content's title; a tap hands the content to onItemClick.
 */
class DigiContentAdapter(
    items: List<SectionItem>,
    private val onItemClick: (SectionItem) -> Unit
) : RecyclerView.Adapter<DigiContentAdapter.ContentViewHolder>() {

    private var items: List<SectionItem> = items
    /**
     * Empty until the first setItems call, so rows bound before then show the raw kind.
     */
    private var itemConfigurations: List<ItemConfiguration> = emptyList()

    class ContentViewHolder(view: LinearLayout, val kindView: TextView, val titleView: TextView) :
        RecyclerView.ViewHolder(view)

    fun setItems(items: List<SectionItem>, itemConfigurations: List<ItemConfiguration>) {
        this.items = items
        this.itemConfigurations = itemConfigurations
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        val context = parent.context
        // Converts 12 dp to pixels, rounded down by toInt: at density 2.0 this gives 24 px on
        // every side.
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        val row = LinearLayout(context)
        row.orientation = LinearLayout.VERTICAL
        row.setPadding(padding, padding, padding, padding)
        row.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val kindView = TextView(context)
        val titleView = TextView(context)
        row.addView(kindView)
        row.addView(titleView)
        return ContentViewHolder(row, kindView, titleView)
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        val item = items[position]
        // The first configuration whose kind equals the item's kind supplies the label; with no
        // match, or a null label, the kind itself is shown.
        holder.kindView.text = itemConfigurations.firstOrNull { it.kind == item.kind }?.label ?: item.kind
        holder.titleView.text = item.title
        // Set on every bind because a recycled row must report the item it shows now, not the item
        // it was first bound to.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
