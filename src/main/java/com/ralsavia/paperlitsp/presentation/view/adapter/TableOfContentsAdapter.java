/*
 * Shows a table of contents as a list of PageLink rows. Each row is inflated from
 * toc_list_element, and binding is handed to a TocBinder in a fixed order: text, then image, then
 * click handling with the listener currently set. Every holder created is also recorded in a list
 * that only clear empties, and setLinks swaps the data and refreshes the view.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.List;

import app.config2.ColorApplier;
import app.navigation2.PageLink;

public class TableOfContentsAdapter
		extends RecyclerView.Adapter<TableOfContentsAdapter.TOCElementViewHolder> {

	public interface OnTocClickListener {
		public void onTocClick(PageLink page);
	}

	class TOCElementViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.toc_list_element_image)
		CachedUrlImageView elementImage;

		@BindView(R.id.toc_list_element_image_container)
		View imageViewContainer;

		@BindView(R.id.toc_list_element_title_left)
		@Nullable
		PPTextView elementTitleTextViewLeft;

		@BindView(R.id.toc_list_element_description_left)
		@Nullable
		PPTextView elementDescriptionTextViewLeft;

		@BindView(R.id.toc_list_element_title_right)
		@Nullable
		PPTextView elementTitleTextViewRight;

		@BindView(R.id.toc_list_element_description_right)
		@Nullable
		PPTextView elementDescriptionTextViewRight;

		private TOCElementViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	private TocBinder binder;
	/**
	 * Grows with each holder RecyclerView asks this adapter to create; only clear removes entries.
	 */
	private List<TOCElementViewHolder> holders;
	private List<PageLink> links;
	private Context context;
	private ColorApplier colorApplier;
	private final LayoutInflater inflater;
	private OnTocClickListener clickListener;

	public TableOfContentsAdapter(Context context, TocBinder binder, List<PageLink> links,
			ColorApplier colorApplier) {
		this.context = context;
		this.holders = new ArrayList<>();
		this.binder = binder;
		this.links = links;
		this.colorApplier = colorApplier;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getItemCount() {
		// links must be non-null, both from the constructor and from setLinks.
		return links.size();
	}

	@Override
	public void onBindViewHolder(TOCElementViewHolder holder, int position) {
		PageLink link = links.get(position);
		binder.bindText(holder, position, link);
		binder.bindImage(holder, link);
		// clickListener is null until setClickListener is called, and that null is what the binder
		// receives.
		binder.bindClick(holder, link, clickListener);
	}

	@Override
	public TOCElementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.toc_list_element, parent, false);
		TOCElementViewHolder holder = new TOCElementViewHolder(view);
		holders.add(holder);
		return holder;
	}

	/**
	 * Empties only the holder list; links and the rows on screen are untouched.
	 */
	public void clear() {
		holders.clear();
	}

	public void setClickListener(OnTocClickListener listener) {
		// Only read in onBindViewHolder, and no refresh is sent here.
		clickListener = listener;
	}

	public void setLinks(List<PageLink> links) {
		this.links = links;
		notifyDataSetChanged();
	}
}
