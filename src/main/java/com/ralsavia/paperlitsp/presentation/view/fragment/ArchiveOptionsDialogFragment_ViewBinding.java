/*
 * Assigns an ArchiveOptionsDialogFragment's views from its layout and nulls them on unbind. The
 * lookups differ in strictness. background uses a plain findViewById, and the back button and
 * header logo use optional lookups, so each of these three is null when the layout lacks its id.
 * The trash icon and delete text are required and throw if missing. Code that uses the first three
 * therefore has to check for null.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.reader.view.PPTextView;

public final class ArchiveOptionsDialogFragment_ViewBinding implements Unbinder {
  private ArchiveOptionsDialogFragment target;

  @UiThread
  public ArchiveOptionsDialogFragment_ViewBinding(ArchiveOptionsDialogFragment target,
      View source) {
    this.target = target;

    // Untyped and unchecked, so the field gets whatever view has this id, or null.
    target.background = source.findViewById(R.id.background);
    target.backButton = Utils.findOptionalViewAsType(source, R.id.archive_options_back, "field 'backButton'", ImageView.class);
    target.headerLogo = Utils.findOptionalViewAsType(source, R.id.archive_options_header_logo, "field 'headerLogo'", CachedApiUrlImageView.class);
    target.trashIcon = Utils.findRequiredViewAsType(source, R.id.archive_options_trash_icon, "field 'trashIcon'", ImageView.class);
    target.deleteText = Utils.findRequiredViewAsType(source, R.id.archive_options_trash_text, "field 'deleteText'", PPTextView.class);
  }

  @Override
  public void unbind() {
    ArchiveOptionsDialogFragment target = this.target;
    // A null target means the binding was already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.backButton = null;
    target.headerLogo = null;
    target.trashIcon = null;
    target.deleteText = null;
  }
}
