/*
 * Binds the WebView, progress bar and optional close button of a WebDialogFragment, and nulls them
 * in unbind(). The web view and progress bar are required, while the close button may be absent
 * because one of the dialog's two layouts has no R.id.close view.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.view.PPWebView;

public class WebDialogFragment_ViewBinding implements Unbinder {
  private WebDialogFragment target;

  @UiThread
  public WebDialogFragment_ViewBinding(WebDialogFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", PPWebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // An optional lookup returns null when the id is missing instead of throwing, which is why
    // WebDialogFragment checks closeButton before using it.
    target.closeButton = Utils.findOptionalViewAsType(source, R.id.close, "field 'closeButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebDialogFragment target = this.target;
    // A second unbind() throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressBar = null;
    target.closeButton = null;
  }
}
