/*
 * Static setters that fill BaseOverlay's two package-private fields from outside its constructor.
 * Until they run, getTracker and getAnalytics return null.
 */
package com.ralsavia.folioreader.view.overlays;

import app.executor.MainExecutor;
import app.view.IssuePresenter;

/**
 * Field injector for {@link BaseOverlay} (web overlays included).
 */
public final class OverlayInjector {
  private OverlayInjector() {
  }

  /**
   * Plain assignment of the executor overlay work is posted on.
   */
  public static void injectTracker(BaseOverlay instance, MainExecutor tracker) {
    instance.tracker = tracker;
  }

  /**
   * Plain assignment of the issue presenter overlays report to.
   */
  public static void injectAnalytics(BaseOverlay instance, IssuePresenter analytics) {
    instance.analytics = analytics;
  }
}
