package app.viewer;

import app.view.IssuePresenter;

final public class AdViewClientInjector {
  /**
   * Sets the package-private tracker that AdWebViewClient's error reporting uses.
   */
  public static void setTracker(AdWebViewClient adWebViewClient, IssuePresenter tracker) {
    adWebViewClient.tracker = tracker;
  }
}
