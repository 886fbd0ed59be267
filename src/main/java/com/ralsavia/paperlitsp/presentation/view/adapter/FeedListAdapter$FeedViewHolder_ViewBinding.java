/*
 * Connects a feed row holder's thumbnail, title, description, author and date fields to views
 * found by id in a source view, and clears them on unbind. Every lookup is required and
 * type-checked, so a layout missing any of the five ids, or holding a view of another type, fails
 * as soon as the holder is bound.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView;

public class FeedListAdapter$FeedViewHolder_ViewBinding implements Unbinder {
  private FeedListAdapter.FeedViewHolder target;

  @UiThread
  public FeedListAdapter$FeedViewHolder_ViewBinding(FeedListAdapter.FeedViewHolder target,
      View source) {
    this.target = target;

    target.feedThumb = Utils.findRequiredViewAsType(source, R.id.feed_thumb, "field 'feedThumb'", CachedUrlImageView.class);
    target.feedTitle = Utils.findRequiredViewAsType(source, R.id.feed_title, "field 'feedTitle'", PPTextView.class);
    target.feedDescription = Utils.findRequiredViewAsType(source, R.id.feed_description, "field 'feedDescription'", PPTextView.class);
    target.feedAuthor = Utils.findRequiredViewAsType(source, R.id.feed_author, "field 'feedAuthor'", PPTextView.class);
    target.feedDate = Utils.findRequiredViewAsType(source, R.id.feed_date, "field 'feedDate'", PPTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedListAdapter.FeedViewHolder target = this.target;
    // Unbind works only once; the second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedThumb = null;
    target.feedTitle = null;
    target.feedDescription = null;
    target.feedAuthor = null;
    target.feedDate = null;
  }
}
