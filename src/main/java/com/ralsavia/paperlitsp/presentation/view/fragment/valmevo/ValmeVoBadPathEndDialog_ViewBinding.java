/*
 * Finds the end dialog's contact-us and back-to-app text views by id in the source view and stores
 * them on its fields. unbind() clears the target and both fields, and throws if they were already
 * cleared.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.valmevo;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.view.PPTextView;

/**
 * Binds the feedback end dialog's views (ButterKnife.bind looks this class up by name).
 */
public final class ValmeVoBadPathEndDialog_ViewBinding implements Unbinder {
  private ValmeVoBadPathEndDialog target;

  @UiThread
  public ValmeVoBadPathEndDialog_ViewBinding(ValmeVoBadPathEndDialog target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or is not a PPTextView.
    target.contactUsTextView = Utils.findRequiredViewAsType(source, R.id.contactUsTextView, "field 'contactUsTextView'", PPTextView.class);
    target.backToAppTextView = Utils.findRequiredViewAsType(source, R.id.backToAppTextView, "field 'backToAppTextView'", PPTextView.class);
  }

  @Override
  public void unbind() {
    ValmeVoBadPathEndDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means any later unbind fails the null check above.
    this.target = null;

    target.contactUsTextView = null;
    target.backToAppTextView = null;
  }
}
