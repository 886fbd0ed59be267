/*
 * Butter Knife binding for ZalnoLorFragment: the constructor looks up seven views in the inflated
 * layout and stores them in the fragment's fields, and unbind() clears them. It can be unbound
 * only once, since the target reference is cleared on the first call.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.view.PPTextView;

/**
 * Butter Knife binding for ZalnoLorFragment: the constructor fills the fragment's view fields from
 * the inflated layout and unbind() clears them again.
 */
public class ZalnoLorFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null marks the bindings as cleared.
   */
  private ZalnoLorFragment target;

  @UiThread
  public ZalnoLorFragment_ViewBinding(ZalnoLorFragment target, View source) {
    this.target = target;

    // Each lookup is required and fails with the field's description when the id is not in the
    // layout. The AsType variants also cast the view to the given class.
    target.goBackView = Utils.findRequiredView(source, R.id.goBackView, "field 'goBackView'");
    target.issueListView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_list_view, "field 'issueListView'", RecyclerView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressView'", ProgressBar.class);
    target.noIssuesView = Utils.findRequiredViewAsType(source, R.id.no_item_in_list, "field 'noIssuesView'", PPTextView.class);
    target.sortLayoutView = Utils.findRequiredView(source, R.id.sortLayoutView, "field 'sortLayoutView'");
    target.sortTextView = Utils.findRequiredViewAsType(source, R.id.currentSortTextView, "field 'sortTextView'", PPTextView.class);
    target.sortSpinner = Utils.findRequiredViewAsType(source, R.id.sortSpinner, "field 'sortSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZalnoLorFragment target = this.target;
    // A second unbind throws here. The target reference is cleared before the fields, so later
    // calls are rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goBackView = null;
    target.issueListView = null;
    target.progressView = null;
    target.noIssuesView = null;
    target.sortLayoutView = null;
    target.sortTextView = null;
    target.sortSpinner = null;
  }
}
