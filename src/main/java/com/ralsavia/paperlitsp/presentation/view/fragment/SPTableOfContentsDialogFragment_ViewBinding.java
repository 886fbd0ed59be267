/*
 * Connects SPTableOfContentsDialogFragment's nine annotated view fields to views in the
 * table-of-contents layout and sends action button clicks to startIssueAction. ButterKnife.bind
 * constructs it with the fragment and the inflated root view, and the fragment keeps it as its
 * Unbinder to call unbind from onDestroyView. Each lookup is required and typed, so a missing id
 * or a view of the wrong class throws at bind time rather than leaving a null field to fail later.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;

public class SPTableOfContentsDialogFragment_ViewBinding implements Unbinder {
  private SPTableOfContentsDialogFragment target;

  /**
   * Held separately so unbind can detach the click listener after the fragment's actionButton
   * field has been nulled.
   */
  private View actionButtonView;

  @UiThread
  public SPTableOfContentsDialogFragment_ViewBinding(
      final SPTableOfContentsDialogFragment target, View source) {
    this.target = target;

    View view;
    target.issueCoverImage = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_issue_cover, "field 'issueCoverImage'", ImageView.class);
    target.publicationNameTextView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_publication_name, "field 'publicationNameTextView'", PPTextView.class);
    target.issueNameTextView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_issue_name, "field 'issueNameTextView'", PPTextView.class);
    target.issueDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_issue_description, "field 'issueDescriptionTextView'", PPTextView.class);
    // The action button is looked up once and used both for the field and for the click handler.
    view = Utils.findRequiredView(source, R.id.fragment_issue_table_of_contents_action_button, "field 'actionButton' and method 'startIssueAction'");
    target.actionButton = Utils.castView(view, R.id.fragment_issue_table_of_contents_action_button, "field 'actionButton'", ProductPriceTextView.class);
    actionButtonView = view;
    // The debouncing listener ignores taps that follow each other quickly, so one burst of taps
    // starts one issue action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.startIssueAction();
      }
    });
    target.tocElementsListRecycleView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_list, "field 'tocElementsListRecycleView'", RecyclerView.class);
    target.loadingSpinner = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_spinner, "field 'loadingSpinner'", ProgressBar.class);
    target.tocInfoNotAvailable = Utils.findRequiredViewAsType(source, R.id.fragment_issue_message_toc_not_available, "field 'tocInfoNotAvailable'", FrameLayout.class);
    // Bound only as a field; its click handler is attached by the fragment's setupCloseButton.
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SPTableOfContentsDialogFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.issueCoverImage = null;
    target.publicationNameTextView = null;
    target.issueNameTextView = null;
    target.issueDescriptionTextView = null;
    target.actionButton = null;
    target.tocElementsListRecycleView = null;
    target.loadingSpinner = null;
    target.tocInfoNotAvailable = null;
    target.close = null;

    // Only the action button gets a listener in this class, so it is the only one removed.
    actionButtonView.setOnClickListener(null);
    actionButtonView = null;
  }
}
