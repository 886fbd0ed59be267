/*
 * Shows articles as feed rows, each with thumbnail, title, description, optional author and
 * optional date; tapping a row passes its position to a NewsstandView through setTabIndex. The
 * RecyclerView callbacks go to a LoadMoreHelper, and the row work sits in createViewHolder, which
 * inflates and sizes a row, and bindItemViewHolder, which fills it. The first item is larger, with
 * its own layout, size and a two-by-two span in asymmetric grids.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.os.Parcel;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricItem;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.view.PPTextView;

import base.BaseAdapter;
import app.bootstrap.AppUtils;
import app.nav.BaseView;
import app.issues2.IssueHolderFactory;
import app.issues2.IssueViewDelegate;
import app.issues2.RefreshListener;
import app.model.Article;
import app.nav.NewsstandView;
import fragmentpager.FragmentPagerAdapterBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedListAdapter extends BaseAdapter implements IssueViewDelegate {
    private List<Article> items;
    private NewsstandView listener;
    private RecyclerView recyclerView;
    private Context context;
    private IssueHolderFactory delegate;

    /**
     * This constructor only stores context; delegate, recyclerView, listener and items stay null,
     * so the delegating methods need the three-argument constructor.
     */
    public FeedListAdapter(Context context) {
        this.context = context;
    }

    private void bindText(Article item, FeedViewHolder viewHolder) {
        viewHolder.feedTitle.setText(item.getTitle());
        viewHolder.feedDescription.setText(item.getDescription());
    }

    private void bindAuthor(Article item, FeedViewHolder viewHolder) {
        TextView tv = viewHolder.feedAuthor;
        if (item.getAuthor() != null) {
            // The feed_author string is used as a format pattern with the author as its only
            // argument; a null author hides the view instead.
            tv.setText(String.format(context.getString(R.string.feed_author), item.getAuthor()));
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    private void bindDate(Article item, FeedViewHolder viewHolder) {
        final TextView tv = viewHolder.feedDate;
        // If the date cannot be parsed, the view is hidden.
        Date d = FileUtils.parseDate(item.getDate());
        if (d != null) {
            tv.setText(AppUtils.formatDate(context, d));
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    private void bindThumb(Article item, FeedViewHolder viewHolder) {
        viewHolder.feedThumb.setImageURI(item.getImageUri());
    }

    /**
     * The position is captured when the row is bound and passed unchanged to setTabIndex on each
     * tap.
     */
    private void bindClick(final int position, FeedViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setTabIndex(position);
            }
        });
    }

    @Override
    public void setRefreshListener(RefreshListener listener) {
        delegate.setRefreshListener(listener);
    }

    // Removes the item at the given position.
    @Override
    public void setPosition(int position) {
        items.remove(position);
    }

    @Override
    public void showEmptyView() {
        delegate.showEmptyView();
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Article item = items.get(position);
        final FeedViewHolder viewHolder = (FeedViewHolder) holder;

        bindText(item, viewHolder);
        bindAuthor(item, viewHolder);
        bindDate(item, viewHolder);
        bindThumb(item, viewHolder);
        bindClick(position, viewHolder);
    }

    @Override
    public AsymmetricItem getItem(final int position) {
        // A fresh item is built on each call; position 0 spans two columns and two rows, and every
        // other position spans one by one.
        return new AsymmetricItem() {
            @Override
            public int getColumnSpan() {
                return position != 0 ? 1 : 2;
            }

            @Override
            public int getRowSpan() {
                return position != 0 ? 1 : 2;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        };
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Metrics are read on every holder creation, and the sizes below are fractions of the
        // whole display, not of parent: on a 1080 by 1920 display an asymmetric first item is 540
        // by 960 and every other item is 360 by 640.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // View type 2 marks the first, larger item; the type comes from delegate.getItemViewType,
        // so this check relies on that mapping.
        boolean isFirst = viewType == 2;
        // The asymmetric case follows the RecyclerView given to the constructor, not the parent
        // passed in here.
        final boolean isAsymmetric = recyclerView instanceof AsymmetricRecyclerView;
        final int layout = layoutFor(isFirst);

        final View view = inflater.inflate(layout, parent, false);
        RecyclerView.LayoutParams params = createLayoutParams(metrics, isFirst, isAsymmetric);
        // A null result keeps the params from the inflated layout, which happens only for a
        // non-first item in a plain RecyclerView.
        if (params != null) {
            view.setLayoutParams(params);
        }
        return new FeedViewHolder(view);
    }

    @Override
    public Object getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegate.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void hideEmptyView() {
        delegate.hideEmptyView();
    }

    // Appends a null placeholder entry.
    @Override
    public void clear() {
        items.add(null);
    }

    /**
     * In a plain list the first item is full width and a third of the display height, for example
     * 640 px on a 1920 px display; integer division truncates, so a width of 1081 halves to 540.
     */
    private RecyclerView.LayoutParams createLayoutParams(DisplayMetrics metrics, boolean isFirst, boolean isAsymmetric) {
        if (isFirst)
            return isAsymmetric ?
                    new RecyclerView.LayoutParams(metrics.widthPixels / 2, metrics.heightPixels / 2) :
                    new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                            metrics.heightPixels / 3);
        else
            return isAsymmetric ?
                    new RecyclerView.LayoutParams(metrics.widthPixels / 3, metrics.heightPixels / 3) :
                    null;
    }

    private int layoutFor(boolean isFirst) {
        return isFirst ?
                R.layout.feed_list_first_item :
                R.layout.feed_list_item;
    }

    /**
     * Replaces the list reference, so setPosition and clear then change the caller's list.
     */
    public void setItems(List<Article> items) {
        this.items = items;
    }

    /**
     * Static holder whose constructor binds all five fields, so both feed_list_first_item and
     * feed_list_item must carry all five ids.
     */
    public static class FeedViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.feed_thumb)
        CachedUrlImageView feedThumb;

        @BindView(R.id.feed_title)
        PPTextView feedTitle;

        @BindView(R.id.feed_description)
        PPTextView feedDescription;

        @BindView(R.id.feed_author)
        PPTextView feedAuthor;

        @BindView(R.id.feed_date)
        PPTextView feedDate;

        public FeedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Builds the working adapter: an empty list, so getItemCount reports 0 and clear can append,
     * then a LoadMoreHelper that receives this adapter as both of its last two arguments.
     */
    public FeedListAdapter(Context context, RecyclerView recyclerView, NewsstandView listener) {
        this(context);
        this.items = new ArrayList<>();
        this.recyclerView = recyclerView;
        this.listener = listener;
        delegate = new LoadMoreHelper(context, recyclerView, this, this);
    }

    @Override
    public FragmentPagerAdapterBase.ItemBinder createBinding(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }
}
