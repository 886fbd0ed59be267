/*
 * Binds the WebView and ProgressBar of a WebContentLiveFragment from its inflated layout and
 * releases them in unbind(). Both lookups are required, so a layout without either id fails at
 * bind time.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;

/**
 * Created by ButterKnife.bind in WebContentLiveFragment.onCreateView, and returned there as the
 * fragment's Unbinder.
 */
public class WebContentLiveFragment_ViewBinding implements Unbinder {
  private WebContentLiveFragment target;

  @UiThread
  public WebContentLiveFragment_ViewBinding(WebContentLiveFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebContentLiveFragment target = this.target;
    // Calling unbind() twice throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mProgressBar = null;
  }
}
