/*
 * Holds the issue fetcher that FolioSettingsInjector assigns; getDatabase returns it, null until
 * injected.
 */
package com.ralsavia.folioreader;

import app.issue.cache.IssueFetcher;

/**
 * Settings of the folio reader; holds the issue fetcher injected by the folio component.
 */
public class FolioSettings {

    IssueFetcher database;

    public IssueFetcher getDatabase() {
        return database;
    }
}
