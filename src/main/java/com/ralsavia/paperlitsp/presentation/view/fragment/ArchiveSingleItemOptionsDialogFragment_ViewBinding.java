/*
 * Binds an ArchiveSingleItemOptionsDialogFragment's cover image, issue and publication name texts,
 * back button, and trash icon and text to its layout, and clears them on unbind. Only the back
 * button is looked up optionally, and it stays null when the layout has no archive_options_back
 * id. The other five are required, so binding throws if one is absent. The trash views use
 * archive_item_options ids rather than the archive_options ones that the other options dialog
 * binds.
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

public final class ArchiveSingleItemOptionsDialogFragment_ViewBinding implements Unbinder {
  private ArchiveSingleItemOptionsDialogFragment target;

  @UiThread
  public ArchiveSingleItemOptionsDialogFragment_ViewBinding(
      ArchiveSingleItemOptionsDialogFragment target, View source) {
    this.target = target;

    // This is null in layouts without the id, so callers must check it before use.
    target.backButton = Utils.findOptionalViewAsType(source, R.id.archive_options_back, "field 'backButton'", ImageView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.archive_options_cover, "field 'cover'", CachedApiUrlImageView.class);
    target.issueName = Utils.findRequiredViewAsType(source, R.id.archive_options_issue_name, "field 'issueName'", PPTextView.class);
    target.publicationName = Utils.findRequiredViewAsType(source, R.id.archive_options_publication_name, "field 'publicationName'", PPTextView.class);
    target.trashIcon = Utils.findRequiredViewAsType(source, R.id.archive_item_options_trash_icon, "field 'trashIcon'", ImageView.class);
    target.deleteText = Utils.findRequiredViewAsType(source, R.id.archive_item_options_trash_text, "field 'deleteText'", PPTextView.class);
  }

  @Override
  public void unbind() {
    ArchiveSingleItemOptionsDialogFragment target = this.target;
    // A binding can be unbound only once, and the target reference is dropped before the fields
    // are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backButton = null;
    target.cover = null;
    target.issueName = null;
    target.publicationName = null;
    target.trashIcon = null;
    target.deleteText = null;
  }
}
