/*
 * Binds SSOFragment's close button from the inflated view and clears it again on unbind. The
 * lookup is required, so a layout without R.id.close fails at bind time.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;

public class SSOFragment_ViewBinding implements Unbinder {
  private SSOFragment fragment;

  @UiThread
  public SSOFragment_ViewBinding(SSOFragment fragment, View source) {
    this.fragment = fragment;

    fragment.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SSOFragment fragment = this.fragment;
    // A second unbind finds the reference already cleared and throws.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.close = null;
  }
}
