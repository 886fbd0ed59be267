/*
 * Lists search results: each row is inflated from issue_search_list_element, filled from one
 * SearchIssueModel through the holder's bind, and its price view opens that issue through the
 * IssueNavigator when clicked. The model list comes from setModels and is read directly on every
 * bind.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.model.SearchIssueModel;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;

import java.util.List;

import app.presenter.IssueNavigator;

public class SearchIssueListAdapter
		extends RecyclerView.Adapter<SearchIssueListAdapter.SearchIssueViewHolder> {

	private final LayoutInflater inflater;
	private IssueNavigator navigator;
	private FragmentActivity activity;
	/**
	 * Null until setModels is called; getItemCount then reports 0.
	 */
	private List<SearchIssueModel> models;

	public SearchIssueListAdapter(FragmentActivity activity, IssueNavigator navigator) {
		this.activity = activity;
		this.navigator = navigator;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void onActionClick(SearchIssueModel m, View v) {
		navigator.openIssue(activity, m);
	}

	@Override
	public int getItemCount() {
		return (models != null) ? models.size() : 0;
	}

	@Override
	public void onBindViewHolder(SearchIssueViewHolder holder, int position) {

		// models must be non-null here; RecyclerView only binds positions below getItemCount.
		SearchIssueModel model = models.get(position);
		holder.bind(model);
		holder.itemView.setTag(model);
		// A new listener is set on each bind, capturing this row's model, so a recycled holder
		// opens the issue it now shows.
		holder.actionButtonView.setOnClickListener(v -> {
            onActionClick(model, v);
        });
	}

	@Override
	public SearchIssueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = inflater.inflate(R.layout.issue_search_list_element, parent, false);
		return new SearchIssueViewHolder(v);
	}

	/**
	 * Sends no change notification; the caller must notify the adapter for the new list to be
	 * drawn.
	 */
	public void setModels(List<SearchIssueModel> models) {
		this.models = models;
	}

	/**
	 * An inner, non-static class so bind can read strings through the adapter's activity.
	 */
	public class SearchIssueViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.issue_list_element_cover_image)
		CachedApiUrlImageView coverImageView;

		@BindView(R.id.issue_list_element_issue_name)
		PPTextView issueNameTextView;

		@BindView(R.id.issue_list_element_description)
		PPTextView elementDescriptionTextView;

		@BindView(R.id.issue_list_element_price)
		ProductPriceTextView actionButtonView;

		public SearchIssueViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void bind(SearchIssueModel model) {

			issueNameTextView.setText(model.getName());
			// The search rank is turned into text and inserted into the sp_search_results format
			// string; a rank of 3 is inserted as "3".
			elementDescriptionTextView.setText(
					String.format(activity.getString(R.string.sp_search_results),
							String.valueOf(model.getSearchRank())));

			coverImageView.setImageURI(model.getThumbnailUri());

			// The price view is passed both as the receiver and as the argument.
			actionButtonView.bind(model, actionButtonView);
		}
	}
}
