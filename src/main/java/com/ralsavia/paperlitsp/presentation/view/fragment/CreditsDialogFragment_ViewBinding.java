/*
 * Binds the views of CreditsDialogFragment's layout into its fields and routes taps on the privacy
 * policy button to openPrivacyPolicy. The constructor looks up every view in the given source view
 * and fails if one is missing. unbind later clears those fields and the click listener, and may
 * run only once per binding.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

public class CreditsDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a second unbind call finds null and throws.
   */
  private CreditsDialogFragment target;

  /**
   * Kept only so unbind can detach the click listener installed on it.
   */
  private View privacyPolicyButton;

  @UiThread
  public CreditsDialogFragment_ViewBinding(final CreditsDialogFragment target, View source) {
    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.fragment_credits_image_logo, "field 'ivLogo'", CachedUrlImageView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.fragment_credits_text_version, "field 'tvVersion'", PPTextView.class);
    target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.fragment_credits_text_copyright, "field 'tvCopyright'", PPTextView.class);
    target.tvDeviceId = Utils.findRequiredViewAsType(source, R.id.fragment_credits_device_id, "field 'tvDeviceId'", PPTextView.class);
    target.separator = Utils.findRequiredView(source, R.id.credits_separator, "field 'separator'");
    target.privacyPolicyContainer = Utils.findRequiredView(source, R.id.fragment_credits_privacy_policy_container, "field 'privacyPolicyContainer'");
    View view;
    // The button is looked up once and used twice: cast into the typed field, and kept as a plain
    // view for the listener.
    view = Utils.findRequiredView(source, R.id.fragment_credits_privacy_policy_open_button, "field 'buttonPrivacyPolicy' and method 'openPrivacyPolicy'");
    target.buttonPrivacyPolicy = Utils.castView(view, R.id.fragment_credits_privacy_policy_open_button, "field 'buttonPrivacyPolicy'", PPButton.class);
    privacyPolicyButton = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a rapid double tap calls openPrivacyPolicy once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPrivacyPolicy();
      }
    });
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared first, so the nulling below works on
    // the local reference.
    CreditsDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.tvVersion = null;
    target.tvCopyright = null;
    target.tvDeviceId = null;
    target.separator = null;
    target.privacyPolicyContainer = null;
    target.buttonPrivacyPolicy = null;
    target.close = null;

    privacyPolicyButton.setOnClickListener(null);
    privacyPolicyButton = null;
  }
}
