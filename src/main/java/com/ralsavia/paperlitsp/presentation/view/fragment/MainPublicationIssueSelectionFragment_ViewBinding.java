/*
 * Binds the fragment's five optional views from the inflated layout and nulls them again on
 * unbind; the fragment calls ButterKnife.bind in onCreateView and unbind in onDestroy.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPager;
import com.ralsavia.reader.view.PPTextView;

public class MainPublicationIssueSelectionFragment_ViewBinding implements Unbinder {
  private MainPublicationIssueSelectionFragment target;

  @UiThread
  public MainPublicationIssueSelectionFragment_ViewBinding(
      MainPublicationIssueSelectionFragment target, View source) {
    this.target = target;

    // Found without a type check, so the field is null when the layout lacks this view.
    target.issuesLoader = source.findViewById(R.id.issues_list_view_loading_progress);
    // findOptionalViewAsType leaves a field null when the layout lacks that view, which is why the
    // fragment null-checks each one.
    target.issueListView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_list_view, "field 'issueListView'", RecyclerView.class);
    target.pagedIssueListView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_list_view_paged, "field 'pagedIssueListView'", RecyclerViewPager.class);
    target.tvNoItemInList = Utils.findOptionalViewAsType(source, R.id.no_item_in_list, "field 'tvNoItemInList'", PPTextView.class);
    target.goBackView = Utils.findOptionalViewAsType(source, R.id.goBackView, "field 'goBackView'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPublicationIssueSelectionFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.issuesLoader = null;
    target.issueListView = null;
    target.pagedIssueListView = null;
    target.tvNoItemInList = null;
    target.goBackView = null;
  }
}
