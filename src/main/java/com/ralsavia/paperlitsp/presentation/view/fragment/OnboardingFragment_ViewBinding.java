/*
 * Binds the onboarding fragment's button, two text views and image from the inflated layout. All
 * four are required, so binding throws if any id is missing. unbind nulls them again.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView2;

public final class OnboardingFragment_ViewBinding implements Unbinder {
  private OnboardingFragment target;

  @UiThread
  public OnboardingFragment_ViewBinding(OnboardingFragment target, View source) {
    this.target = target;

    target.ctaButton = Utils.findRequiredViewAsType(source, R.id.ctaButton, "field 'ctaButton'", PPButton.class);
    target.subTitleTextView = Utils.findRequiredViewAsType(source, R.id.subTitleTextView, "field 'subTitleTextView'", PPTextView2.class);
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.contentTextView, "field 'contentTextView'", PPTextView2.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", CachedUrlImageView.class);
  }

  @Override
  public void unbind() {
    // Clearing this.target first makes a repeated unbind throw "Bindings already cleared." instead
    // of silently succeeding.
    OnboardingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctaButton = null;
    target.subTitleTextView = null;
    target.contentTextView = null;
    target.imageView = null;
  }
}
