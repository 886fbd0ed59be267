/*
 * Butter Knife binding for the sign-in activity: it finds the loading overlay, stores it in
 * loadingSpinner, and routes its clicks to onSpinnerClicked through Butter Knife's debouncing
 * listener, which filters rapid repeat clicks.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;

public class SPSignInActivity_ViewBinding implements Unbinder {
  private SPSignInActivity target;

  private View spinnerView;

  @UiThread
  public SPSignInActivity_ViewBinding(final SPSignInActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sign_in_activity_loading_spinner, "field 'loadingSpinner' and method 'onSpinnerClicked'");
    target.loadingSpinner = Utils.castView(view, R.id.sign_in_activity_loading_spinner, "field 'loadingSpinner'", FrameLayout.class);
    // Kept so that unbind() can remove the click listener, which captures the activity.
    spinnerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSpinnerClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SPSignInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingSpinner = null;

    // Detaching the listener drops its captured activity reference, so later clicks no longer call
    // onSpinnerClicked.
    spinnerView.setOnClickListener(null);
    spinnerView = null;
  }
}
