/*
 * Copies views out of an inflated publication row into the fields of a
 * PublicationListAdapter.PublicationViewHolder, and clears them again on unbind. The constructor
 * does every lookup at once against the row's root view. unbind nulls the same seven fields and
 * drops the holder reference, so each binding instance can be unbound only once.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView;

public class PublicationListAdapter$PublicationViewHolder_ViewBinding implements Unbinder {
  private PublicationListAdapter.PublicationViewHolder target;

  @UiThread
  public PublicationListAdapter$PublicationViewHolder_ViewBinding(
      PublicationListAdapter.PublicationViewHolder target, View source) {
    this.target = target;

    // The name text is the only required view here: a missing id makes this lookup throw, while
    // each optional lookup below yields null instead.
    target.publicationTextView = Utils.findRequiredViewAsType(source, R.id.publication_name_text, "field 'publicationTextView'", PPTextView.class);
    target.coverImageView = Utils.findOptionalViewAsType(source, R.id.publication_cover_image, "field 'coverImageView'", CachedUrlImageView.class);
    // Plain findViewById is used where the field type is View, so no cast is checked, and a
    // missing id leaves the field null.
    target.publicationView = source.findViewById(R.id.publication_view);
    target.publicationTextSelected = Utils.findOptionalViewAsType(source, R.id.row_publication_name_selected, "field 'publicationTextSelected'", RelativeLayout.class);
    target.publicationSelectedBorder = source.findViewById(R.id.row_publication_name_selected_border);
    target.rowPublicationSelectedIcon = Utils.findOptionalViewAsType(source, R.id.row_publication_name_selected_icon, "field 'rowPublicationSelectedIcon'", ImageView.class);
    target.publicationLabelTextView = Utils.findOptionalViewAsType(source, R.id.publication_label, "field 'publicationLabelTextView'", PPTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicationListAdapter.PublicationViewHolder target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.publicationTextView = null;
    target.coverImageView = null;
    target.publicationView = null;
    target.publicationTextSelected = null;
    target.publicationSelectedBorder = null;
    target.rowPublicationSelectedIcon = null;
    target.publicationLabelTextView = null;
  }
}
