package app.binding;

import android.content.Context;

import app.config2.AppConfiguration;
import app.upgrade.UpgradeHelper;
import app.view.IssuePresenter;

/**
 * This provider builds a new handler on every get(), resolving all four dependencies each time.
 */
public final class PushNotificationHandlerFactory implements af.a_2 {
    private final af.a_2<Context> contextProvider;

    private final af.a_2<IssuePresenter> analyticsProvider;

    private final af.a_2<UpgradeHelper> settingsProvider;

    private final af.a_2<AppConfiguration> configProvider;

    public PushNotificationHandlerFactory(af.a_2<Context> contextProvider, af.a_2<IssuePresenter> analyticsProvider, af.a_2<UpgradeHelper> settingsProvider, af.a_2<AppConfiguration> configProvider) {
        this.contextProvider = contextProvider;
        this.analyticsProvider = analyticsProvider;
        this.settingsProvider = settingsProvider;
        this.configProvider = configProvider;
    }

    /**
     * This static method exists for generated wiring and does the same as the constructor.
     */
    public static PushNotificationHandlerFactory create(af.a_2<Context> contextProvider, af.a_2<IssuePresenter> analyticsProvider, af.a_2<UpgradeHelper> settingsProvider, af.a_2<AppConfiguration> configProvider) {
        return new PushNotificationHandlerFactory(contextProvider, analyticsProvider, settingsProvider, configProvider);
    }

    @Override
    public PushNotificationHandler get() {
        // The arguments are passed in constructor order: context, presenter, upgrade helper,
        // config.
        return new PushNotificationHandler(contextProvider.get(), analyticsProvider.get(), settingsProvider.get(), configProvider.get());
    }
}
