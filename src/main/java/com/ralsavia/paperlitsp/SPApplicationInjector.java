/*
 * Assigns collaborators into an SPApplication's package-private fields, with one static setter for
 * each of its fifteen injected fields; sharing SPApplication's package is what lets it reach them.
 * Each setter stores the value exactly as given, with no null check, and a later call for the same
 * field overwrites the earlier value. These values matter because SPApplication's onCreate and its
 * forwarding methods read the fields directly.
 */
package com.ralsavia.paperlitsp;

import app.archive2.ArchiveRepository;
import app.model.AuthInfo;
import app.binding.PushNotificationHandler;
import bookmarks.BookmarkStore;
import app.cache.ImageCache;
import app.config2.AppConfiguration;
import app.util2.FontLoader;
import app.image.BitmapLoader;
import app.issue.cache.IssueFetcher;
import app.view.IssuePresenter;
import providerfactory.ProviderHandleFactory;
import app.reader4.ApplicationState;
import rectcachefactory.PageBrateRaListFactory;

import com.ralsavia.reader.util.IssueController;
import com.ralsavia.reader.util.ProgressNotifier;

/**
 * Holds no state; every member is a static setter that takes the target instance as its first
 * argument.
 */
public final class SPApplicationInjector {

    public static void setRepository(SPApplication instance, BookmarkStore repository) {
        instance.repository = repository;
    }

    public static void setModuleProvider(SPApplication instance, ImageCache moduleProvider) {
        instance.moduleProvider = moduleProvider;
    }

    /**
     * Must be set before onCreate runs AppCenterSetup, which reads the platform key from
     * appConfig.
     */
    public static void setAppConfig(SPApplication instance, AppConfiguration appConfig) {
        instance.appConfig = appConfig;
    }

    public static void setTypefaceProvider(SPApplication instance, FontLoader typefaceProvider) {
        instance.typefaceProvider = typefaceProvider;
    }

    public static void setDataSource(SPApplication instance, PageBrateRaListFactory dataSource) {
        instance.dataSource = dataSource;
    }

    public static void setAnalyticsTracker(SPApplication instance, IssueFetcher analyticsTracker) {
        instance.analyticsTracker = analyticsTracker;
    }

    public static void setUtilities(SPApplication instance, IssueController utilities) {
        instance.utilities = utilities;
    }

    public static void setTokenProvider(SPApplication instance, AuthInfo tokenProvider) {
        instance.tokenProvider = tokenProvider;
    }

    public static void setPreferences(SPApplication instance, ArchiveRepository preferences) {
        instance.preferences = preferences;
    }

    public static void setImageLoader(SPApplication instance, BitmapLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    public static void setProvider(SPApplication instance, ProviderHandleFactory provider) {
        instance.provider = provider;
    }

    public static void setSettingsStore(SPApplication instance, ProgressNotifier settingsStore) {
        instance.settingsStore = settingsStore;
    }

    /**
     * Must be set before onCreate reaches runStartup, which calls register on it.
     */
    public static void setStartupTasks(SPApplication instance, PushNotificationHandler startupTasks) {
        instance.startupTasks = startupTasks;
    }


    public static void setAppNavigator(SPApplication instance, IssuePresenter appNavigator) {
        instance.appNavigator = appNavigator;
    }

    /**
     * Must be set before onCreate stores the bundle id in it.
     */
    public static void setApplicationState(SPApplication instance, ApplicationState applicationState) {
        instance.applicationState = applicationState;
    }
}
