/*
 * Shows menu rows in a RecyclerView, each with an icon, a title and a divider, and passes the
 * tapped row's MenuItemData to onItemClick. onCreateViewHolder inflates the row layout, and the
 * holder looks up its three views once. onBindViewHolder then fills those views for each position.
 */
package app.issues2

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import app.presenter.MenuItemData
import com.ralsavia.android.weinmagazinde.R

internal class AccountMenuAdapter(
    private var items: List<MenuItemData>?,
    private val onItemClick: (MenuItemData) -> Unit
) : RecyclerView.Adapter<AccountMenuAdapter.AccountMenuViewHolder>() {

    /**
     * A null list shows no rows.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: AccountMenuViewHolder, position: Int) {
        val menuItemData = items?.get(position) ?: return

        // With no iconResId the settings drawable is used, so a recycled row never keeps the
        // previous item's icon.
        menuItemData.iconResId?.let { holder.icon.setImageDrawable(AppCompatResources.getDrawable(holder.itemView.context, it)) } ?: run {
            holder.icon.setImageDrawable(AppCompatResources.getDrawable(holder.itemView.context, R.drawable.settings))
        }
        // Runs after the drawable is set, so an iconUrl replaces whichever drawable was chosen
        // above.
        menuItemData.iconUrl?.let { holder.icon.setImageURI(Uri.parse(it)) }

        holder.title.text = menuItemData.title
        // Hides the divider only under the last row; with 3 items, position 2 gets GONE.
        holder.divider.visibility = if (position == items!!.size - 1) View.GONE else View.VISIBLE

        holder.itemView.setOnClickListener {
            onItemClick.invoke(menuItemData)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountMenuViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_account_menu_item, parent, false)
        return AccountMenuViewHolder(view)
    }

    class AccountMenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.imageView)
        val title: TextView = view.findViewById(R.id.textView)
        val divider: ImageView = view.findViewById(R.id.divider)
    }
}
