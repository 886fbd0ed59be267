/*
 * Connects SPLoginFragment's annotated fields to views in the inflated login layout and sends
 * sign-in button clicks to onRalsaviaLoginButtonPressed; ButterKnife.bind builds it and the
 * fragment keeps it as its Unbinder, so unbind can run only once.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;

public class SPLoginFragment_ViewBinding implements Unbinder {
  private SPLoginFragment target;

  /**
   * Kept so unbind can remove the click listener even after the fragment's button field has been
   * nulled.
   */
  private View signInButtonView;

  @UiThread
  public SPLoginFragment_ViewBinding(final SPLoginFragment target, View source) {
    this.target = target;

    View view;
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.login_layout_edittext_email, "field 'emailEditText'", EditText.class);
    target.pswEditText = Utils.findRequiredViewAsType(source, R.id.login_layout_edittext_psw, "field 'pswEditText'", EditText.class);
    // findRequiredView throws if the id is missing, so a layout without the button fails at bind
    // time.
    view = Utils.findRequiredView(source, R.id.ralsavia_sign_in_button, "field 'ppSignInButton' and method 'onRalsaviaLoginButtonPressed'");
    target.ppSignInButton = Utils.castView(view, R.id.ralsavia_sign_in_button, "field 'ppSignInButton'", Button.class);
    signInButtonView = view;
    // The debouncing listener ignores taps that follow each other quickly, so a double tap starts
    // one login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRalsaviaLoginButtonPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SPLoginFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEditText = null;
    target.pswEditText = null;
    target.ppSignInButton = null;

    signInButtonView.setOnClickListener(null);
    signInButtonView = null;
  }
}
