/*
 * Binds a logout dialog fragment's views by ID from a root view: the constructor stores the
 * fragment and fills its CTA button, back button and progress bar fields, and unbind() later
 * clears them. The progressBar field is filled from the spinner ID.
 */
package com.ralsavia.paperlitsp.presentation.sso.dialogs;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.view.PPButton;

public final class SSOProfileLogoutDialogFragment_ViewBinding implements Unbinder {
  private SSOProfileLogoutDialogFragment target;

  @UiThread
  public SSOProfileLogoutDialogFragment_ViewBinding(SSOProfileLogoutDialogFragment target,
      View source) {
    this.target = target;

    // If an ID is missing or its view has the wrong type, Butter Knife throws, and the message
    // names the field.
    target.ctaButton = Utils.findRequiredViewAsType(source, R.id.ctaButton, "field 'ctaButton'", PPButton.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field 'backButton'", PPButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SSOProfileLogoutDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctaButton = null;
    target.backButton = null;
    target.progressBar = null;
  }
}
