/*
 * Connects an ArchiveDeleteConfirmDialogFragment's title, description, cancel and delete fields to
 * views in its layout, and clears them on unbind. Every lookup is required, so a layout missing
 * any of the four ids throws while binding rather than leaving a null field. After unbind the
 * binding holds no target, and a repeated unbind throws IllegalStateException.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

public final class ArchiveDeleteConfirmDialogFragment_ViewBinding implements Unbinder {
  private ArchiveDeleteConfirmDialogFragment target;

  @UiThread
  public ArchiveDeleteConfirmDialogFragment_ViewBinding(ArchiveDeleteConfirmDialogFragment target,
      View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.archive_confirm_title, "field 'titleView'", PPTextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.archive_confirm_desc, "field 'descriptionView'", PPTextView.class);
    // The cancel field takes the view with the back id, and the delete field below takes the
    // confirm id.
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.archive_delete_back, "field 'cancelBtn'", PPButton.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.archive_delete_confirm, "field 'deleteBtn'", PPButton.class);
  }

  @Override
  public void unbind() {
    ArchiveDeleteConfirmDialogFragment target = this.target;
    // A second unbind fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.descriptionView = null;
    target.cancelBtn = null;
    target.deleteBtn = null;
  }
}
