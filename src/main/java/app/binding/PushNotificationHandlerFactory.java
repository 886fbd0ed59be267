/*
 * Supplies PushNotificationHandler instances through the javax.inject Provider interface. It holds
 * one provider per constructor argument and, on each get, pulls a fresh value from every one of
 * them.
 */
package app.binding;

import android.content.Context;

import app.config2.AppConfiguration;
import app.upgrade.UpgradeHelper;
import app.view.IssuePresenter;

public final class PushNotificationHandlerFactory implements javax.inject.Provider<PushNotificationHandler> {
    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<IssuePresenter> analyticsProvider;

    private final javax.inject.Provider<UpgradeHelper> settingsProvider;

    private final javax.inject.Provider<AppConfiguration> configProvider;

    public PushNotificationHandlerFactory(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<IssuePresenter> analyticsProvider, javax.inject.Provider<UpgradeHelper> settingsProvider, javax.inject.Provider<AppConfiguration> configProvider) {
        this.contextProvider = contextProvider;
        this.analyticsProvider = analyticsProvider;
        this.settingsProvider = settingsProvider;
        this.configProvider = configProvider;
    }

    /**
     * Static shortcut for the constructor that adds no caching, so two create calls give two
     * independent factories.
     */
    public static PushNotificationHandlerFactory create(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<IssuePresenter> analyticsProvider, javax.inject.Provider<UpgradeHelper> settingsProvider, javax.inject.Provider<AppConfiguration> configProvider) {
        return new PushNotificationHandlerFactory(contextProvider, analyticsProvider, settingsProvider, configProvider);
    }

    @Override
    public PushNotificationHandler get() {
        return new PushNotificationHandler(contextProvider.get(), analyticsProvider.get(), settingsProvider.get(), configProvider.get());
    }
}
