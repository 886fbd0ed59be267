/*
 * Shows one padded text chip per category label and marks at most one chip, by position, as
 * selected and bold. The caller owns the choice: a tap only reports the label, and the mark moves
 * only when setSelectedIndex is called. Both setters redraw every chip.
 */
package adapters

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config2.CategoryConfiguration

/**
 * The label chips above the digital contents list: one per category label, the selected one in
 * bold; a tap hands the label to onLabelClick.
 */
class DigiContentChipAdapter(
    labels: List<CategoryConfiguration>,
    private val onLabelClick: (CategoryConfiguration) -> Unit
) : RecyclerView.Adapter<DigiContentChipAdapter.ChipViewHolder>() {

    private var labels: List<CategoryConfiguration> = labels
    /**
     * -1 matches no position, so no chip is marked until setSelectedIndex is called; an index at
     * or past the list size also marks none.
     */
    private var selectedIndex: Int = -1

    class ChipViewHolder(val labelView: TextView) : RecyclerView.ViewHolder(labelView)

    fun setItems(labels: List<CategoryConfiguration>) {
        this.labels = labels
        notifyDataSetChanged()
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder {
        val labelView = TextView(parent.context)
        val padding = (8 * parent.resources.displayMetrics.density).toInt()
        // 8 dp vertically and twice that sideways: at density 1.5 this is 12 px top and bottom and
        // 24 px left and right.
        labelView.setPadding(padding * 2, padding, padding * 2, padding)
        labelView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ChipViewHolder(labelView)
    }

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
        val label = labels[position]
        holder.labelView.text = label.label
        // Both branches set a typeface, so a recycled chip that was bold goes back to normal.
        holder.labelView.setTypeface(null, if (position == selectedIndex) Typeface.BOLD else Typeface.NORMAL)
        holder.labelView.isSelected = position == selectedIndex
        holder.labelView.setOnClickListener { onLabelClick(label) }
    }

    override fun getItemCount(): Int = labels.size
}
