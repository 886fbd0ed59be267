/*
 * Binds four child views of a search result item into SearchIssueViewHolder fields and nulls them
 * again in unbind, which may run only once. Every lookup is required, so the layout must contain
 * all four ids or construction throws.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;

public class SearchIssueListAdapter$SearchIssueViewHolder_ViewBinding implements Unbinder {
  private SearchIssueListAdapter.SearchIssueViewHolder target;

  @UiThread
  public SearchIssueListAdapter$SearchIssueViewHolder_ViewBinding(
      SearchIssueListAdapter.SearchIssueViewHolder target, View source) {
    this.target = target;

    // Same cover image id as the issue list binding, but required here.
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_cover_image, "field 'coverImageView'", CachedApiUrlImageView.class);
    target.issueNameTextView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_issue_name, "field 'issueNameTextView'", PPTextView.class);
    target.elementDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_description, "field 'elementDescriptionTextView'", PPTextView.class);
    // The view with the price id goes into the field named actionButtonView, which the adapter
    // uses as the click target.
    target.actionButtonView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_price, "field 'actionButtonView'", ProductPriceTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchIssueListAdapter.SearchIssueViewHolder target = this.target;
    // target becomes null after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverImageView = null;
    target.issueNameTextView = null;
    target.elementDescriptionTextView = null;
    target.actionButtonView = null;
  }
}
