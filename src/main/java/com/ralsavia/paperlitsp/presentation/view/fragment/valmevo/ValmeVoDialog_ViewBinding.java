/*
 * Copies five views found by id in the dialog's layout into its fields on construction, and sets
 * them back to null on unbind. The target is held only so that unbind can reach it, so unbind can
 * work once, after construction.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.valmevo;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.view.PPTextView;

/**
 * Binds the rating question's views (ButterKnife.bind looks this class up by name).
 */
public final class ValmeVoDialog_ViewBinding implements Unbinder {
  private ValmeVoDialog target;

  @UiThread
  public ValmeVoDialog_ViewBinding(ValmeVoDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error, so the layout must hold all five ids with these view types.
    target.goodImageView = Utils.findRequiredViewAsType(source, R.id.goodImageview, "field 'goodImageView'", ImageView.class);
    target.goodTextView = Utils.findRequiredViewAsType(source, R.id.goodTextview, "field 'goodTextView'", PPTextView.class);
    target.badImageView = Utils.findRequiredViewAsType(source, R.id.badImageview, "field 'badImageView'", ImageView.class);
    target.badTextView = Utils.findRequiredViewAsType(source, R.id.badTextview, "field 'badTextView'", PPTextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextview, "field 'titleTextView'", PPTextView.class);
  }

  @Override
  public void unbind() {
    ValmeVoDialog target = this.target;
    // A second unbind finds target already null and throws; this.target is cleared before the
    // fields, so every later call hits the same error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goodImageView = null;
    target.goodTextView = null;
    target.badImageView = null;
    target.badTextView = null;
    target.titleTextView = null;
  }
}
