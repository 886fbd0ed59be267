/*
 * Holds the six views of one best-interview row, looked up by id once from the inflated item
 * layout, so BestInterviewsAdapter can fill them on every bind without searching the view tree
 * again.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.reader.view.PPTextView

/**
 * Built only by BestInterviewsAdapter.onCreateViewHolder; each id must exist in
 * best_interview_element or the non-null field fails at construction.
 */
class BestInterviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val image: CachedApiUrlImageView = itemView.findViewById(R.id.interview_image)
    val readTime: PPTextView = itemView.findViewById(R.id.expected_read_time)
    val tag: PPTextView = itemView.findViewById(R.id.est_interview__tag)
    val title: PPTextView = itemView.findViewById(R.id.best_interview_title)
    val author: PPTextView = itemView.findViewById(R.id.best_interview_by)
    val date: PPTextView = itemView.findViewById(R.id.best_interview_date)

}
