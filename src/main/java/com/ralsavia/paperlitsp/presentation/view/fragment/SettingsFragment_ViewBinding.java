/*
 * Binds the views of a settings screen to the matching fields of a SettingsFragment, and clears
 * them again when the screen is torn down. The constructor looks up each view by resource id in
 * the inflated layout and stores it on the fragment. unbind() nulls the same fields and can run
 * only once per binding.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.view.PPWebView;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(), so a non-null value means the fragment's view
   * fields are currently bound.
   */
  private SettingsFragment target;

  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.settingsContainer = Utils.findRequiredViewAsType(source, R.id.settings_container, "field 'settingsContainer'", RelativeLayout.class);
    // The loader is looked up without a type argument, so it is stored as a plain View and any
    // widget class in the layout is accepted.
    target.loader = Utils.findRequiredView(source, R.id.loading_progress, "field 'loader'");
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.powerByLogo = Utils.findRequiredViewAsType(source, R.id.logo_small, "field 'powerByLogo'", ImageView.class);
    target.pushIcon = Utils.findRequiredViewAsType(source, R.id.push_icon, "field 'pushIcon'", ImageView.class);
    target.tvPush = Utils.findRequiredViewAsType(source, R.id.tv_push, "field 'tvPush'", TextView.class);
    target.pushSwitch = Utils.findRequiredViewAsType(source, R.id.switch_push, "field 'pushSwitch'", Switch.class);
    target.sdCardIcon = Utils.findRequiredViewAsType(source, R.id.sdcard_icon, "field 'sdCardIcon'", ImageView.class);
    target.tvSdCard = Utils.findRequiredViewAsType(source, R.id.tv_sdcard, "field 'tvSdCard'", TextView.class);
    target.sdCardSwitch = Utils.findRequiredViewAsType(source, R.id.switch_sdcard, "field 'sdCardSwitch'", Switch.class);
    target.librariesIcon = Utils.findRequiredViewAsType(source, R.id.libraries_icon, "field 'librariesIcon'", ImageView.class);
    target.librariesInfo = Utils.findRequiredViewAsType(source, R.id.tv_libraries_info, "field 'librariesInfo'", TextView.class);
    target.privacyLayout = Utils.findRequiredViewAsType(source, R.id.ll_privacy, "field 'privacyLayout'", LinearLayout.class);
    target.privacyIcon = Utils.findRequiredViewAsType(source, R.id.privacy_icon, "field 'privacyIcon'", ImageView.class);
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
    target.settingsWebView = Utils.findRequiredViewAsType(source, R.id.settings_webview, "field 'settingsWebView'", PPWebView.class);
    // The separator is also kept as a plain View, so only its visibility or layout can be changed
    // through the field.
    target.separator = Utils.findRequiredView(source, R.id.last_separator, "field 'separator'");
    target.versionTextView = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'versionTextView'", TextView.class);
    target.deviceIdTextView = Utils.findRequiredViewAsType(source, R.id.device_id, "field 'deviceIdTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind() on the same binding fails fast here instead of silently nulling fields
    // that may already belong to a newer binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so a later unbind() hits the check
    // above even if one of the assignments below throws.
    this.target = null;

    target.close = null;
    target.settingsContainer = null;
    target.loader = null;
    target.logo = null;
    target.powerByLogo = null;
    target.pushIcon = null;
    target.tvPush = null;
    target.pushSwitch = null;
    target.sdCardIcon = null;
    target.tvSdCard = null;
    target.sdCardSwitch = null;
    target.librariesIcon = null;
    target.librariesInfo = null;
    target.privacyLayout = null;
    target.privacyIcon = null;
    target.tvPrivacy = null;
    target.settingsWebView = null;
    target.separator = null;
    target.versionTextView = null;
    target.deviceIdTextView = null;
  }
}
