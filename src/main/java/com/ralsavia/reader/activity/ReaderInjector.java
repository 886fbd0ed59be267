/*
 * Static setters that write each of ReaderActivity's injected package fields from another class.
 * Each call only assigns its field, so a later call replaces the earlier value, and any setter
 * that never runs leaves its field null. All of them have to run before onCreate uses the fields.
 */
package com.ralsavia.reader.activity;

import com.ralsavia.reader.util.IssueController;

import app.account.AccountManager;
import app.config2.AppConfiguration;
import app.executor.MainExecutor;
import app.issue.cache.IssueFetcher;
import app.model.AppAccountList;
import app.navigation.IssueListener;
import app.navigation.Navigator;
import app.receiver.DownloadStateUpdater;
import app.remote.AuthSession;
import app.view.IssuePresenter;

/**
 * Sets ReaderActivity's package fields from outside (HpubComponent); every setter must run before
 * onCreate.
 */
public final class ReaderInjector {

    /**
     * Private so that the class, which has only static members, is never instantiated.
     */
    private ReaderInjector() {
    }

    public static void injectService(ReaderActivity target, DownloadStateUpdater service) {
        target.service = service;
    }

    /**
     * Parameter and field names do not follow their types (settings is an IssueFetcher, cache an
     * IssueController); the field simply receives what is passed.
     */
    public static void injectSettings(ReaderActivity target, IssueFetcher settings) {
        target.settings = settings;
    }

    public static void injectCache(ReaderActivity target, IssueController cache) {
        target.cache = cache;
    }

    public static void injectBookmarkHandler(ReaderActivity target, AppAccountList bookmarkHandler) {
        target.bookmarkHandler = bookmarkHandler;
    }

    public static void injectNavigator(ReaderActivity target, IssueListener navigator) {
        target.navigator = navigator;
    }

    public static void injectConfig(ReaderActivity target, AppConfiguration config) {
        target.config = config;
    }

    public static void injectTracker(ReaderActivity target, IssuePresenter tracker) {
        target.tracker = tracker;
    }

    public static void injectActionHandler(ReaderActivity target, Navigator actionHandler) {
        target.actionHandler = actionHandler;
    }

    public static void injectFeatureHandler(ReaderActivity target, MainExecutor featureHandler) {
        target.featureHandler = featureHandler;
    }

    public static void injectSession(ReaderActivity target, AuthSession session) {
        target.session = session;
    }

    public static void injectAccounts(ReaderActivity target, AccountManager accounts) {
        target.accounts = accounts;
    }
}
