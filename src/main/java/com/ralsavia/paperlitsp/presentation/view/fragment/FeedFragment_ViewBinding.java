/*
 * Looks up FeedFragment's views in an inflated layout, writes them into its fields, and clears
 * them again on unbind. The swipe container, the empty-state text, the inner toolbar and its title
 * are required, and the lookup fails if any of them is absent. The two lists are optional and stay
 * null when the layout lacks them, which lets the fragment pick one.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.ralsavia.reader.view.PPTextView;

public class FeedFragment_ViewBinding implements Unbinder {
  private FeedFragment target;

  @UiThread
  public FeedFragment_ViewBinding(FeedFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // Optional lookups leave the field null instead of failing.
    target.asymmetricListView = Utils.findOptionalViewAsType(source, R.id.recyclerView, "field 'asymmetricListView'", AsymmetricRecyclerView.class);
    target.feedListView = Utils.findOptionalViewAsType(source, R.id.feed_listview, "field 'feedListView'", RecyclerView.class);
    target.noFeedsAvailableTextView = Utils.findRequiredViewAsType(source, R.id.feed_noitem, "field 'noFeedsAvailableTextView'", PPTextView.class);
    target.innerToolbar = Utils.findRequiredView(source, R.id.inner_toolbar, "field 'innerToolbar'");
    target.innerToolbarTitle = Utils.findRequiredViewAsType(source, R.id.inner_toolbar_title, "field 'innerToolbarTitle'", PPTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.asymmetricListView = null;
    target.feedListView = null;
    target.noFeedsAvailableTextView = null;
    target.innerToolbar = null;
    target.innerToolbarTitle = null;
  }
}
