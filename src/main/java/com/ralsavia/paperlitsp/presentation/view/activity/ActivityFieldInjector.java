/*
 * Static setters that write the package-private appConfig and analytics fields of a
 * ConfigAwareActivity, which its broadcast receivers and lifecycle methods then read.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import app.config2.AppConfiguration;
import app.view.IssuePresenter;

public final class ActivityFieldInjector {
  public static void setAppConfig(ConfigAwareActivity instance, AppConfiguration appConfig) {
    instance.appConfig = appConfig;
  }

  public static void setAnalytics(ConfigAwareActivity instance, IssuePresenter analytics) {
    instance.analytics = analytics;
  }
}
