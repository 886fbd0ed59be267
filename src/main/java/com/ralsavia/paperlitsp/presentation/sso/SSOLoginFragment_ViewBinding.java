/*
 * Binds SSOLoginFragment's two content containers from the inflated view and clears them on
 * unbind. Both lookups are required, so a layout missing either id fails at bind time rather than
 * later in the fragment.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;

public class SSOLoginFragment_ViewBinding implements Unbinder {
  private SSOLoginFragment fragment;

  @UiThread
  public SSOLoginFragment_ViewBinding(SSOLoginFragment fragment, View source) {
    this.fragment = fragment;

    // rootLayoutContent receives web logins, and nativeLayoutContent holds one section per
    // configured product.
    fragment.rootLayoutContent = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'rootLayoutContent'", ViewGroup.class);
    fragment.nativeLayoutContent = Utils.findRequiredViewAsType(source, R.id.sso_native_login_layout_content_root, "field 'nativeLayoutContent'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SSOLoginFragment fragment = this.fragment;
    // A second unbind finds the reference already cleared and throws IllegalStateException.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.rootLayoutContent = null;
    fragment.nativeLayoutContent = null;
  }
}
