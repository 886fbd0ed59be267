/*
 * Looks up the child views of an issue list item, stores them in an SPViewHolder's fields, and
 * nulls those fields again in unbind. Three lookup styles are used: Utils.findRequiredViewAsType
 * for the cover image, which throws naming the field when the view is missing;
 * Utils.findOptionalViewAsType for most others, which leaves the field null when the id is absent;
 * and plain findViewById for the fields typed as View, which need no cast. Each instance can be
 * unbound once, after which target is null.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewLabelTextView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;

public class SPViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null here to detect a second call.
   */
  private SPViewHolder target;

  @UiThread
  public SPViewHolder_ViewBinding(SPViewHolder target, View source) {
    this.target = target;

    // The only required lookup: an item layout without this id makes construction throw instead of
    // binding.
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_cover_image, "field 'coverImageView'", CachedApiUrlImageView.class);
    // The field name string appears only in the error thrown if the view found has a different
    // type.
    target.productActionButton = Utils.findOptionalViewAsType(source, R.id.issue_list_action_button, "field 'productActionButton'", ProductActionButton.class);
    // No cast is needed for a plain View field, so this returns null when the id is missing, like
    // the optional lookups.
    target.elementDeleteSelectionOverlay = source.findViewById(R.id.issue_list_element_delete_selection);
    target.elementDeleteSelectionOverlayIcon = Utils.findOptionalViewAsType(source, R.id.issue_list_element_delete_selection_icon, "field 'elementDeleteSelectionOverlayIcon'", ImageView.class);
    target.issueNameTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_issue_name, "field 'issueNameTextView'", PPTextView.class);
    target.elementDescriptionTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_description, "field 'elementDescriptionTextView'", PPTextView.class);
    target.elementDate = Utils.findOptionalViewAsType(source, R.id.issue_list_element_date, "field 'elementDate'", PPTextView.class);
    target.elementBackground = source.findViewById(R.id.issue_list_element_background);
    target.elementDetailBackground = source.findViewById(R.id.issue_list_element_detail_background);
    target.elementSelectedHighlight = source.findViewById(R.id.issue_list_selected_item_highlight);
    target.publicationNameTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_publication_name, "field 'publicationNameTextView'", PPTextView.class);
    target.elementPriceTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_price, "field 'elementPriceTextView'", ProductPriceTextView.class);
    target.previewButton = Utils.findOptionalViewAsType(source, R.id.issue_list_element_preview, "field 'previewButton'", IssuePreviewTextView.class);
    target.issuePreviewLabelTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_preview_label_button, "field 'issuePreviewLabelTextView'", IssuePreviewLabelTextView.class);
    target.tocButton = source.findViewById(R.id.issue_list_element_toc_button);
    target.digiContentView = source.findViewById(R.id.issue_list_element_digi_content_button);
    target.optionsButton = Utils.findOptionalViewAsType(source, R.id.issue_list_element_options, "field 'optionsButton'", ImageView.class);
    target.elementPageNumberTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_page_number, "field 'elementPageNumberTextView'", PPTextView.class);
    target.issuePreviewIcon = Utils.findOptionalViewAsType(source, R.id.preview_icon, "field 'issuePreviewIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SPViewHolder target = this.target;
    // A second call throws IllegalStateException rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the local copy is what the following lines work on.
    this.target = null;

    // Nulling each field drops the holder's references to views of the item layout once unbound.
    target.coverImageView = null;
    target.productActionButton = null;
    target.elementDeleteSelectionOverlay = null;
    target.elementDeleteSelectionOverlayIcon = null;
    target.issueNameTextView = null;
    target.elementDescriptionTextView = null;
    target.elementDate = null;
    target.elementBackground = null;
    target.elementDetailBackground = null;
    target.elementSelectedHighlight = null;
    target.publicationNameTextView = null;
    target.elementPriceTextView = null;
    target.previewButton = null;
    target.issuePreviewLabelTextView = null;
    target.tocButton = null;
    target.digiContentView = null;
    target.optionsButton = null;
    target.elementPageNumberTextView = null;
    target.issuePreviewIcon = null;
  }
}
