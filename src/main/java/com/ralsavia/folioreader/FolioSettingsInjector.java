/*
 * Assigns the issue fetcher straight into the package-private field of a settings object, with
 * nothing checked, null included.
 */
package com.ralsavia.folioreader;

import app.issue.cache.IssueFetcher;

/**
 * Field injector for {@link FolioSettings}.
 */
public final class FolioSettingsInjector {
  private FolioSettingsInjector() {
  }

  /**
   * Plain assignment of the issue fetcher.
   */
  public static void injectDatabase(FolioSettings instance, IssueFetcher database) {
    instance.database = database;
  }
}
