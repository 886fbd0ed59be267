/*
 * Binds the back arrow of a WebContentLiveDialogFragment to its goBackView field and releases it
 * in unbind(). Like the other bindings, unbind() can run only once.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;

public final class WebContentLiveDialogFragment_ViewBinding implements Unbinder {
  private WebContentLiveDialogFragment target;

  @UiThread
  public WebContentLiveDialogFragment_ViewBinding(WebContentLiveDialogFragment target,
      View source) {
    this.target = target;

    target.goBackView = Utils.findRequiredViewAsType(source, R.id.goBackView, "field 'goBackView'", ImageView.class);
  }

  @Override
  public void unbind() {
    WebContentLiveDialogFragment target = this.target;
    // Calling unbind() twice throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goBackView = null;
  }
}
