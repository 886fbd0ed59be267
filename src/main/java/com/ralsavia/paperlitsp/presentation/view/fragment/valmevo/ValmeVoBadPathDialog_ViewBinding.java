/*
 * Finds the dialog's send button, not-now text and edit text by id in the source view and stores
 * them on its fields. unbind() clears the target and then those three fields, and throws if it is
 * called a second time.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.valmevo;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

/**
 * Binds the feedback form's views (ButterKnife.bind looks this class up by name).
 */
public final class ValmeVoBadPathDialog_ViewBinding implements Unbinder {
  private ValmeVoBadPathDialog target;

  @UiThread
  public ValmeVoBadPathDialog_ViewBinding(ValmeVoBadPathDialog target, View source) {
    this.target = target;

    // Throws if the view is missing or of another type; the quoted field name goes into that
    // message.
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.sendButton, "field 'sendButton'", PPButton.class);
    target.notNowTextView = Utils.findRequiredViewAsType(source, R.id.notNowTextView, "field 'notNowTextView'", PPTextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", AppCompatEditText.class);
  }

  @Override
  public void unbind() {
    ValmeVoBadPathDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared only after the target check, so a failed second unbind leaves them
    // untouched.
    target.sendButton = null;
    target.notNowTextView = null;
    target.editText = null;
  }
}
