package app.presenter;

import javax.inject.Provider;

import app.config2.AppConfiguration;
import app.navigation.IssueListener;
import app.tabs.TabProvider;

/**
 * Provider that builds a new TabBarMenuPresenter per get(), resolving all three dependencies each
 * time.
 */
public final class TabBarMenuPresenterFactory implements Provider<TabBarMenuPresenter> {
    private final Provider<AppConfiguration> configProvider;
    private final Provider<IssueListener> listenerProvider;
    private final Provider<TabProvider> tabProvider;

    public TabBarMenuPresenterFactory(Provider<AppConfiguration> configProvider, Provider<IssueListener> listenerProvider, Provider<TabProvider> tabProvider) {
        this.configProvider = configProvider;
        this.listenerProvider = listenerProvider;
        this.tabProvider = tabProvider;
    }

    /**
     * Static factory forwarding to the constructor with the same parameter order.
     */
    public static TabBarMenuPresenterFactory create(Provider<AppConfiguration> configProvider, Provider<IssueListener> listenerProvider, Provider<TabProvider> tabProvider) {
        return new TabBarMenuPresenterFactory(configProvider, listenerProvider, tabProvider);
    }

    @Override
    public TabBarMenuPresenter get() {
        // Argument order must match the TabBarMenuPresenter constructor.
        return new TabBarMenuPresenter(this.configProvider.get(), this.listenerProvider.get(), this.tabProvider.get());
    }
}
