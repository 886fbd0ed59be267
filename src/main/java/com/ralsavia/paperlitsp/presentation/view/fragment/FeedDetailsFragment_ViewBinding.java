/*
 * Binds FeedDetailsFragment's layout into its fields and routes the share and open-external taps
 * to its handlers. The thumbnail, date, title, content, author and web views are optional lookups,
 * so they stay null when a layout lacks them, and the fragment's binders check for that. The inner
 * toolbar, its title and both buttons are required, and the constructor fails if any is absent.
 * unbind reverses all of this and may be called only once.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView;

public class FeedDetailsFragment_ViewBinding implements Unbinder {
  private FeedDetailsFragment target;

  /**
   * Both button references are held so unbind can remove the listeners installed on them.
   */
  private View shareButton;

  private View openExternalButton;

  @UiThread
  public FeedDetailsFragment_ViewBinding(final FeedDetailsFragment target, View source) {
    this.target = target;

    // Optional lookups return null instead of throwing when the id is not in the inflated layout.
    target.thumbView = Utils.findOptionalViewAsType(source, R.id.feed_thumb, "field 'thumbView'", CachedUrlImageView.class);
    target.dateView = Utils.findOptionalViewAsType(source, R.id.feed_date, "field 'dateView'", PPTextView.class);
    target.titleView = Utils.findOptionalViewAsType(source, R.id.feed_title, "field 'titleView'", PPTextView.class);
    target.contentWebView = Utils.findOptionalViewAsType(source, R.id.feed_content, "field 'contentWebView'", WebView.class);
    target.authorView = Utils.findOptionalViewAsType(source, R.id.feed_author, "field 'authorView'", PPTextView.class);
    target.webView = Utils.findOptionalViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    // Required lookups throw if the view is missing, which is why the fragment reads innerToolbar
    // and innerToolbarTitle without null checks.
    target.innerToolbar = Utils.findRequiredView(source, R.id.inner_toolbar, "field 'innerToolbar'");
    target.innerToolbarTitle = Utils.findRequiredViewAsType(source, R.id.inner_toolbar_title, "field 'innerToolbarTitle'", PPTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.share, "method 'onShareButtonPressed'");
    shareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_external, "method 'onOpenExternalButtonPressed'");
    openExternalButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenExternalButtonPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedDetailsFragment target = this.target;
    // A binding whose target is already null has been unbound, so a repeated call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbView = null;
    target.dateView = null;
    target.titleView = null;
    target.contentWebView = null;
    target.authorView = null;
    target.webView = null;
    target.innerToolbar = null;
    target.innerToolbarTitle = null;

    shareButton.setOnClickListener(null);
    shareButton = null;
    openExternalButton.setOnClickListener(null);
    openExternalButton = null;
  }
}
