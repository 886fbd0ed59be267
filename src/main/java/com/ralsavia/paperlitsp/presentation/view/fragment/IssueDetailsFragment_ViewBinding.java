/*
 * Connects IssueDetailsFragment's view fields to the views of an inflated layout, wires their
 * click handlers, and later undoes both. Five clickable views (cover, action button, price button,
 * table of contents and digital content) get debouncing listeners that call the fragment's
 * methods. Their references are kept so unbind can detach the listeners. Each lookup allows for a
 * missing view, in line with the fragment's nullable fields. unbind works once only; a second call
 * throws.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

public class IssueDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  private IssueDetailsFragment target;

  /**
   * This and the four fields below are kept only so unbind can detach their listeners.
   */
  private View coverImageClickView;

  private View actionButtonClickView;

  private View priceButtonClickView;

  private View tocButtonClickView;

  private View digiContentClickView;

  @UiThread
  public IssueDetailsFragment_ViewBinding(final IssueDetailsFragment target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.fragment_issue_details_cover_image);
    // A missing cover leaves the field null and gets no listener.
    target.coverImageView = Utils.castView(view, R.id.fragment_issue_details_cover_image, "field 'coverImageView'", CachedApiUrlImageView.class);
    if (view != null) {
      coverImageClickView = view;
      // Debouncing drops rapid repeat taps, so one tap starts one issue action.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.startIssueButtonAction();
        }
      });
    }
    // These views have no click handler, so only their optional lookup is needed.
    target.issueDescriptionTextView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_issue_description, "field 'issueDescriptionTextView'", PPTextView.class);
    target.issueNameTextView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_issue_name, "field 'issueNameTextView'", PPTextView.class);
    target.publicationNameTextView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_publication_name, "field 'publicationNameTextView'", PPTextView.class);
    view = source.findViewById(R.id.fragment_issue_details_issue_action_button);
    target.actionButtonView = Utils.castView(view, R.id.fragment_issue_details_issue_action_button, "field 'actionButtonView'", PPButton.class);
    if (view != null) {
      actionButtonClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.startIssueButtonAction();
        }
      });
    }
    view = source.findViewById(R.id.fragment_issue_details_issue_price_button);
    // The price button shares startIssueButtonAction with the cover and the action button.
    target.actionPriceButtonView = Utils.castView(view, R.id.fragment_issue_details_issue_price_button, "field 'actionPriceButtonView'", ProductPriceTextView.class);
    if (view != null) {
      priceButtonClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.startIssueButtonAction();
        }
      });
    }
    target.issuePriceView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_issue_price, "field 'issuePriceView'", ProductPriceTextView.class);
    target.previewButtonView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_issue_preview_button, "field 'previewButtonView'", IssuePreviewTextView.class);
    view = source.findViewById(R.id.fragment_issue_details_issue_toc_button);
    // The table-of-contents and digital-content buttons are plain Views, so no cast is needed.
    target.tocButtonView = view;
    if (view != null) {
      tocButtonClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.openTableOfContents();
        }
      });
    }
    view = source.findViewById(R.id.fragment_issue_details_issue_digi_content_button);
    target.digiContentView = view;
    if (view != null) {
      digiContentClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.openDigiContent();
        }
      });
    }
    // Looked up without a type check; restoreIssue and the hide receiver only change its
    // visibility.
    target.detailsView = source.findViewById(R.id.details_view);
  }

  @CallSuper
  @Override
  public void unbind() {
    IssueDetailsFragment target = this.target;
    // A second call fails here instead of clearing an already released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eleven view fields are nulled, so the fragment holds no views after unbinding.
    target.coverImageView = null;
    target.issueDescriptionTextView = null;
    target.issueNameTextView = null;
    target.publicationNameTextView = null;
    target.actionButtonView = null;
    target.actionPriceButtonView = null;
    target.issuePriceView = null;
    target.previewButtonView = null;
    target.tocButtonView = null;
    target.digiContentView = null;
    target.detailsView = null;

    // Detaching the listeners stops the views from keeping a reference to the fragment.
    if (coverImageClickView != null) {
      coverImageClickView.setOnClickListener(null);
      coverImageClickView = null;
    }
    if (actionButtonClickView != null) {
      actionButtonClickView.setOnClickListener(null);
      actionButtonClickView = null;
    }
    if (priceButtonClickView != null) {
      priceButtonClickView.setOnClickListener(null);
      priceButtonClickView = null;
    }
    if (tocButtonClickView != null) {
      tocButtonClickView.setOnClickListener(null);
      tocButtonClickView = null;
    }
    if (digiContentClickView != null) {
      digiContentClickView.setOnClickListener(null);
      digiContentClickView = null;
    }
  }
}
