/*
 * Binds a list of issues to cover cards showing name, title, UTC date, price and a cover
 * thumbnail. The adapter copies the incoming list into its own ArrayList, and updateIssues
 * replaces those contents and redraws every row. Tapping a cover opens a preview only for extra
 * issues the user doesn't own; other covers get no click handler.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.bootstrap.Injector
import app.links.NativeHomeNavigator
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.view.PPTextView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LastIssuesAdapter(
    private val fragmentActivity: FragmentActivity,
    issues: List<IssueModel>
) : RecyclerView.Adapter<LastIssuesAdapter.IssueViewHolder>() {
    /**
     * A private copy, so later changes to the caller's list don't reach the rows until
     * updateIssues is called.
     */
    private val issues: ArrayList<IssueModel> = ArrayList<IssueModel>()

    @Inject
    lateinit var navigator: NativeHomeNavigator

    init {
        // Injection runs before anything else, so navigator is set before any row can be bound.
        Injector.injectLastIssuesAdapter(this)
        this.issues.addAll(issues)
    }

    override fun getItemCount(): Int {
        return issues.size
    }

    override fun onBindViewHolder(holder: IssueViewHolder, position: Int) {
        val currentItem = issues[position]

        holder.issueNameView.text = currentItem.name
        holder.publicationNameView.text = currentItem.title

        // The date is formatted in UTC so the printed day doesn't shift with the device time zone;
        // month names follow the default locale.
        val dateFormat = SimpleDateFormat("dd MMMM yyyy")
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        holder.dateView.text = dateFormat.format(currentItem.date)

        // The cover, preview icon and price are set in a coroutine dispatched to the main thread,
        // so they update just after onBindViewHolder returns. Each branch resets both the icon and
        // the click listener because holders are recycled between issues.
        CoroutineScope(Dispatchers.Main).launch {
            val thumbnailUri = currentItem.thumbnailUri

            if (!currentItem.status.isOwned() && currentItem.isExtra) {
                holder.previewIcon.visibility = View.VISIBLE
                holder.coverImageView.setImageUriWithOpacity(thumbnailUri, 63)
                holder.coverImageView.setOnClickListener {
                    navigator.openIssuePreview(currentItem, fragmentActivity)
                }
            } else {
                holder.previewIcon.visibility = View.GONE
                holder.coverImageView.setImageUriWithOpacity(thumbnailUri, 0)
                holder.coverImageView.setOnClickListener(null)
            }

            holder.priceView.bindIssue(fragmentActivity, currentItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(
            R.layout.last_issue_list_element_template_6,
            parent, false
        )
        return IssueViewHolder(itemView)
    }

    fun updateIssues(issueCollection: List<IssueModel>){
        issues.clear()
        issues.addAll(issueCollection)
        // Signals a full data change, so every visible row rebinds.
        notifyDataSetChanged()
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding doesn't repeat
     * findViewById.
     */
    internal class IssueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverImageView: CachedApiUrlImageView = itemView.findViewById(R.id.issue_list_element_cover_image)
        val previewIcon: ImageView = itemView.findViewById(R.id.preview_icon)
        val issueNameView: PPTextView = itemView.findViewById(R.id.issue_list_issue_name)
        val publicationNameView: PPTextView = itemView.findViewById(R.id.issue_list_publication_name)
        val dateView: PPTextView = itemView.findViewById(R.id.issue_list_element_date)
        val priceView: AutoProductPriceTextView = itemView.findViewById(R.id.issue_list_element_price)
    }
}
