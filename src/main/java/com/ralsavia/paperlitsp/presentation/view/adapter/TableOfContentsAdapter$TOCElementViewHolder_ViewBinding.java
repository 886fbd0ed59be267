/*
 * Binds a table-of-contents row's image, image container and up to four title and description text
 * views into TOCElementViewHolder fields, and nulls them in unbind. The image and its container
 * are required, so a layout without either id makes construction throw; the left and right text
 * views are optional and stay null when absent, matching their @Nullable fields.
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

public class TableOfContentsAdapter$TOCElementViewHolder_ViewBinding implements Unbinder {
  private TableOfContentsAdapter.TOCElementViewHolder target;

  @UiThread
  public TableOfContentsAdapter$TOCElementViewHolder_ViewBinding(
      TableOfContentsAdapter.TOCElementViewHolder target, View source) {
    this.target = target;

    target.elementImage = Utils.findRequiredViewAsType(source, R.id.toc_list_element_image, "field 'elementImage'", CachedUrlImageView.class);
    // Uses the untyped required lookup because the field is a plain View.
    target.imageViewContainer = Utils.findRequiredView(source, R.id.toc_list_element_image_container, "field 'imageViewContainer'");
    target.elementTitleTextViewLeft = Utils.findOptionalViewAsType(source, R.id.toc_list_element_title_left, "field 'elementTitleTextViewLeft'", PPTextView.class);
    target.elementDescriptionTextViewLeft = Utils.findOptionalViewAsType(source, R.id.toc_list_element_description_left, "field 'elementDescriptionTextViewLeft'", PPTextView.class);
    target.elementTitleTextViewRight = Utils.findOptionalViewAsType(source, R.id.toc_list_element_title_right, "field 'elementTitleTextViewRight'", PPTextView.class);
    target.elementDescriptionTextViewRight = Utils.findOptionalViewAsType(source, R.id.toc_list_element_description_right, "field 'elementDescriptionTextViewRight'", PPTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TableOfContentsAdapter.TOCElementViewHolder target = this.target;
    // Bindings can be cleared once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.elementImage = null;
    target.imageViewContainer = null;
    target.elementTitleTextViewLeft = null;
    target.elementDescriptionTextViewLeft = null;
    target.elementTitleTextViewRight = null;
    target.elementDescriptionTextViewRight = null;
  }
}
