/*
 * Lists issues in a RecyclerView with issue name, publication title and cover, and passes a tapped
 * IssueModel to onIssueClick. Each cover URL is built by CoverUrlRetriever from the issue's
 * publication id and issue number when the row is bound. setIssues swaps the whole list and
 * redraws every row.
 */
package app.issues2

import android.annotation.SuppressLint
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.util.CoverUrlRetriever

internal class ZalnoLorAdapter(
    private var issues: List<IssueModel>?,
    private val coverUrlRetriever: CoverUrlRetriever,
    private val onIssueClick: (IssueModel) -> Unit
) : RecyclerView.Adapter<ZalnoLorAdapter.IssueViewHolder>() {

    /**
     * A null list shows no rows.
     */
    override fun getItemCount() = issues?.size ?: 0

    override fun onBindViewHolder(holder: IssueViewHolder, position: Int) {
        // Binds nothing if the list is null.
        val issueModel = issues?.get(position) ?: return

        // Requests the "small" cover with null and -1 as the first two arguments; the lookup runs
        // again on every bind.
        val coverUrl: String = coverUrlRetriever.getIssueCoverUrl(null, -1, issueModel.publicationId, issueModel.issueNumber, "small")
        holder.issueName.text = issueModel.name
        holder.publicationName.text = issueModel.title
        holder.coverImage.setImageURI(Uri.parse(coverUrl))

        holder.itemView.setOnClickListener {
            onIssueClick.invoke(issueModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.my_issues_list_element_template_3, parent, false)
        return IssueViewHolder(view)
    }

    class IssueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val issueName: TextView = view.findViewById(R.id.issue_list_element_issue_name)
        val publicationName: TextView = view.findViewById(R.id.issue_list_element_publication_name)
        val coverImage: CachedUrlImageView = view.findViewById(R.id.issue_list_element_cover_image)
        private val actionButton: ImageView = view.findViewById(R.id.issue_list_action_button)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setIssues(updatedIssuesList: List<IssueModel>) {
        // Stores the given list reference, then notifyDataSetChanged rebinds all rows because no
        // per-item changes are computed.
        this.issues = updatedIssuesList
        notifyDataSetChanged()
    }

}
