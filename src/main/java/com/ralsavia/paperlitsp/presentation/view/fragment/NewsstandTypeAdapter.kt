/*
 * Shows a two-choice selector of article interaction kinds, taken from one list shared by all
 * instances. Both the collapsed view and each dropdown row are built by createItemView, and its
 * boolean flag picks the layout. Dropdown rows get a prompt on the first row, separators between
 * rows and no arrow, while the collapsed view shows the arrow. selectType records the chosen kind,
 * and rows built afterwards show the check image on that kind only.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import analytics2.ArticleInteractionKind
import com.ralsavia.android.weinmagazinde.R

/**
 * A null selectedType means no row shows the check image.
 */
internal class NewsstandTypeAdapter(
    private val context: Context,
    private var selectedType: ArticleInteractionKind?
) : BaseAdapter() {

    override fun getDropDownView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        return createItemView(position, from = true)
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        return createItemView(position, from = false)
    }

    /**
     * convertView is ignored, so every call inflates a new item view; from is true for dropdown
     * rows and false for the collapsed view.
     */
    private fun createItemView(position: Int, from: Boolean): View {
        val itemType = types[position]

        @SuppressLint("InflateParams")
        val itemView = View.inflate(context, R.layout.fragment_search_newstand_type_item, null)

        val nameTextView = itemView.findViewById<View>(R.id.nameTextView) as TextView
        nameTextView.text = context.getString(itemType.getLabelResId())

        // Only the first dropdown row shows the prompt; the collapsed view never does, even at
        // position 0.
        if (from && position == 0) {
            val prompt = itemView.findViewById<View>(R.id.prompt)
            prompt.visibility = View.VISIBLE
        }

        val selectedImageView = itemView.findViewById<View>(R.id.selectedImageView)

        // Compares with the current selectedType, so only the matching row shows the check image.
        selectedImageView.visibility = if (selectedType != itemType) View.GONE else View.VISIBLE

        setArrowVisibility(from, itemView)

        setSeparatorVisibility(position, from, itemView)

        return itemView
    }

    private fun setArrowVisibility(from: Boolean, itemView: View) {
        val arrowViewVisibility = if (from) {
            View.GONE
        } else {
            View.VISIBLE
        }
        val arrowImageView = itemView.findViewById<View>(R.id.arrowImageView)
        arrowImageView.visibility = arrowViewVisibility
    }

    private fun setSeparatorVisibility(position: Int, from: Boolean, itemView: View) {
        val separator = itemView.findViewById<View>(R.id.separator)
        // With the two listed types, only dropdown row 0 gets a separator, because row 1 is the
        // last.
        val shouldShowSeparator = from && position != count - 1
        separator.visibility = if (shouldShowSeparator) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Position must lie in 0 until count - 1, or the list lookup throws IndexOutOfBoundsException.
     */
    fun selectType(position: Int) {
        selectedType = types[position]
        notifyDataSetChanged()
    }

    override fun hasStableIds(): Boolean = false

    override fun getItemViewType(position: Int): Int = 0

    override fun getViewTypeCount(): Int = 1

    override fun isEmpty(): Boolean = types.isEmpty()

    /**
     * Both observer methods do nothing, so no observer passed to them is kept.
     */
    override fun registerDataSetObserver(dataSetObserver: DataSetObserver) = Unit

    override fun unregisterDataSetObserver(dataSetObserver: DataSetObserver) = Unit

    override fun getCount(): Int = types.size

    override fun getItem(position: Int): Any = types[position]

    override fun getItemId(position: Int): Long = position.toLong()

    companion object {
        // Positions follow this order: 0 is CONTENT and 1 is TITLE.
        val types: List<ArticleInteractionKind> =
            listOf(ArticleInteractionKind.CONTENT, ArticleInteractionKind.TITLE)
    }
}
