/*
 * Wires the three view fields of an application list row holder to views found by id in a source
 * view, and clears them again on unbind. Each lookup is required and type-checked, so a layout
 * missing one of the ids, or holding a view of another type, fails when the binding is made rather
 * than later when the field is used.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView2;

public class ApplicationListAdapter$ApplicationViewHolder_ViewBinding implements Unbinder {
  private ApplicationListAdapter.ApplicationViewHolder target;

  @UiThread
  public ApplicationListAdapter$ApplicationViewHolder_ViewBinding(
      ApplicationListAdapter.ApplicationViewHolder target, View source) {
    this.target = target;

    target.appNameTextView = Utils.findRequiredViewAsType(source, R.id.application_list_element_app_name, "field 'appNameTextView'", PPTextView2.class);
    target.bundleIdTextView = Utils.findRequiredViewAsType(source, R.id.application_list_element_bundle_id, "field 'bundleIdTextView'", PPTextView2.class);
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.application_list_element_icon, "field 'iconImageView'", CachedUrlImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplicationListAdapter.ApplicationViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appNameTextView = null;
    target.bundleIdTextView = null;
    target.iconImageView = null;
  }
}
