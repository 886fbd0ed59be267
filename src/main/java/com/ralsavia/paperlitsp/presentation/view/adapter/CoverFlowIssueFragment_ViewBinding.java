/*
 * Looks up the cover image and preview label by id in a source view and stores them on a
 * CoverFlowIssueFragment. Both lookups are optional, so a missing view leaves its field null
 * instead of failing, while a view of the wrong type still fails. Unbind clears both fields and
 * may run only once.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewLabelTextView;

public class CoverFlowIssueFragment_ViewBinding implements Unbinder {
  private CoverFlowIssueFragment target;

  @UiThread
  public CoverFlowIssueFragment_ViewBinding(CoverFlowIssueFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_cover_image, "field 'imageView'", CachedApiUrlImageView.class);
    target.previewLabelTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_preview_label_button, "field 'previewLabelTextView'", IssuePreviewLabelTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoverFlowIssueFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.previewLabelTextView = null;
  }
}
