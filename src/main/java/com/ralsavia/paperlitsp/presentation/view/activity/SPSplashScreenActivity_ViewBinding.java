/*
 * ButterKnife binding for the splash screen. The constructor looks up the required sponsor logo
 * view by id and type and assigns it to the activity, and unbind clears that field.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;

public class SPSplashScreenActivity_ViewBinding implements Unbinder {
  private SPSplashScreenActivity target;

  @UiThread
  public SPSplashScreenActivity_ViewBinding(SPSplashScreenActivity target, View source) {
    this.target = target;

    target.sponsorLogoImageView = Utils.findRequiredViewAsType(source, R.id.sp_splash_sponsor_logo, "field 'sponsorLogoImageView'", CachedUrlImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SPSplashScreenActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sponsorLogoImageView = null;
  }
}
