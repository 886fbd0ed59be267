/*
 * Binds a CustomToolbar's logo and title fields to views looked up by id inside a source view. On
 * unbind it clears both fields and drops the target, so unbind can run only once.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.view.PPTextView;

public class CustomToolbar_ViewBinding implements Unbinder {
  private CustomToolbar target;

  @UiThread
  public CustomToolbar_ViewBinding(CustomToolbar target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the message names
    // the quoted field.
    target.toolbarLogo = Utils.findRequiredViewAsType(source, R.id.native_home_activity_logo, "field 'toolbarLogo'", CachedUrlImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.native_home_activity_toolbar_first_level_title, "field 'toolbarTitle'", PPTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomToolbar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLogo = null;
    target.toolbarTitle = null;
  }
}
