/*
 * A single static setter writes the ViewContainerPresenter into CouponFragment's non-private
 * presenter field from within the same package.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.presenter.ViewContainerPresenter;

/**
 * Field injector for {@link CouponFragment}.
 */
public final class CouponFragmentInjector {
  public static void setPresenter(CouponFragment instance, ViewContainerPresenter presenter) {
    instance.presenter = presenter;
  }
}
