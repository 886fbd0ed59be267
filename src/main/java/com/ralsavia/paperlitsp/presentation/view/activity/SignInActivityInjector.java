/*
 * Static setter that stores a LoginPresenter in the presenter field of SPSignInActivity.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import app.presenter.LoginPresenter;

public final class SignInActivityInjector {
  public static void setSignInHelper(SPSignInActivity instance, LoginPresenter signInHelper) {
    instance.presenter = signInHelper;
  }
}
