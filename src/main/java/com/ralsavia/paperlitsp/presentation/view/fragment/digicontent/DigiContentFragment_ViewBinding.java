/*
 * Looks up eight views of DigiContentFragment by id in the given source view and assigns them to
 * its fields, casting each one to the field's type. unbind() only clears the stored target, so a
 * second call throws an IllegalStateException.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.digicontent;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.reader.view.PPTextView;

/**
 * Binds the digital contents views (the @BindView fields of DigiContentFragment); all are
 * required, so a layout missing any of them makes binding throw.
 */
public final class DigiContentFragment_ViewBinding implements Unbinder {
  private DigiContentFragment target;

  @UiThread
  public DigiContentFragment_ViewBinding(DigiContentFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another class; the quoted string
    // names the field in that message.
    target.chipGroupRecyclerView = Utils.findRequiredViewAsType(source, R.id.chipGroup, "field 'chipGroupRecyclerView'", RecyclerView.class);
    target.digiContentRecyclerView = Utils.findRequiredViewAsType(source, R.id.digiContentRecyclerView, "field 'digiContentRecyclerView'", RecyclerView.class);
    target.spinnerView = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinnerView'", ProgressBar.class);
    // Looked up as a plain View, so any view class is accepted for this field.
    target.goBackView = Utils.findRequiredView(source, R.id.goBackView, "field 'goBackView'");
    target.issueCoverImageView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_cover_image, "field 'issueCoverImageView'", CachedApiUrlImageView.class);
    target.issueNameTextView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_issue_name, "field 'issueNameTextView'", PPTextView.class);
    target.issuePublicationNameTextView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_publication_name, "field 'issuePublicationNameTextView'", PPTextView.class);
    target.noContentTextView = Utils.findRequiredViewAsType(source, R.id.noContentTextView, "field 'noContentTextView'", PPTextView.class);
  }

  @Override
  public void unbind() {
    DigiContentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target is what makes a second unbind fail the null check above.
    this.target = null;
  }
}
