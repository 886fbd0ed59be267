/*
 * Binds the archived row's checkbox and options icon on top of the base SPViewHolder bindings.
 * Both are required views, so a missing id makes the lookup throw.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.PPColoredCheckBox;

public class SPArchivedViewHolder_ViewBinding extends SPViewHolder_ViewBinding {
  private SPArchivedViewHolder target;

  @UiThread
  public SPArchivedViewHolder_ViewBinding(SPArchivedViewHolder target, View source) {
    super(target, source);
    this.target = target;

    target.selectionCheckBox = Utils.findRequiredViewAsType(source, R.id.issue_list_element_check, "field 'selectionCheckBox'", PPColoredCheckBox.class);
    target.optionsImageView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_options, "field 'optionsImageView'", ImageView.class);
  }

  /**
   * Clears this level's two fields before calling super.unbind, so a second call throws here
   * before it reaches the base binding.
   */
  @Override
  public void unbind() {
    SPArchivedViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectionCheckBox = null;
    target.optionsImageView = null;

    super.unbind();
  }
}
