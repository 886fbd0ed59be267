/*
 * Builds NativeHomeNavigator instances from injection providers. get() constructs one with five
 * provider values, then assigns the remaining fields through NativeHomeNavigatorInjector. Every
 * get() call creates a new navigator and asks the providers again. Whether the constructor and
 * injector values are the same object therefore depends on what the providers return.
 */
package app.links;

import javax.inject.Provider;

import app.bootstrap.HomeNavigator;
import app.config2.AppConfiguration;
import app.injection.DialogFactory;
import app.model.AppAccountList;
import app.purchases.PurchaseCache;
import app.receiver.DownloadStateUpdater;
import app.remote.AuthSession;
import app.view.IssuePresenter;

import com.ralsavia.paperlitsp.SPApplication;

/**
 * Implements the raw Provider type, with get() returning the navigator.
 */
public final class NativeHomeNavigatorFactory
        implements Provider {

    private final Provider<HomeNavigator> fragmentNavigatorProvider;

    private final Provider<AppConfiguration> settingsProvider;

    private final Provider<AuthSession> issueRepositoryProvider;

    private final Provider<SPApplication> applicationProvider;

    private final Provider<AppAccountList> billingClientProvider;

    private final Provider<IssuePresenter> preferencesProvider;

    private final Provider<DownloadStateUpdater> readerOpenerProvider;

    private final Provider<PurchaseCache> purchaseManagerProvider;

    private final Provider<DialogFactory> sessionManagerProvider;

    /**
     * Only stores the providers; nothing is resolved until get() is called.
     */
    public NativeHomeNavigatorFactory(
            Provider<HomeNavigator> fragmentNavigatorProvider,
            Provider<AppConfiguration> settingsProvider,
            Provider<AuthSession> issueRepositoryProvider,
            Provider<SPApplication> applicationProvider,
            Provider<AppAccountList> billingClientProvider,
            Provider<IssuePresenter> preferencesProvider,
            Provider<DownloadStateUpdater> readerOpenerProvider,
            Provider<PurchaseCache> purchaseManagerProvider,
            Provider<DialogFactory> sessionManagerProvider
    ) {
        this.fragmentNavigatorProvider =
                fragmentNavigatorProvider;

        this.settingsProvider =
                settingsProvider;

        this.issueRepositoryProvider =
                issueRepositoryProvider;

        this.applicationProvider =
                applicationProvider;

        this.billingClientProvider =
                billingClientProvider;

        this.preferencesProvider =
                preferencesProvider;

        this.readerOpenerProvider =
                readerOpenerProvider;

        this.purchaseManagerProvider =
                purchaseManagerProvider;

        this.sessionManagerProvider =
                sessionManagerProvider;
    }

    /**
     * Static entry point that is equivalent to calling the constructor.
     */
    public static NativeHomeNavigatorFactory create(
            Provider<HomeNavigator> fragmentNavigatorProvider,
            Provider<AppConfiguration> settingsProvider,
            Provider<AuthSession> issueRepositoryProvider,
            Provider<SPApplication> applicationProvider,
            Provider<AppAccountList> billingClientProvider,
            Provider<IssuePresenter> preferencesProvider,
            Provider<DownloadStateUpdater> readerOpenerProvider,
            Provider<PurchaseCache> purchaseManagerProvider,
            Provider<DialogFactory> sessionManagerProvider
    ) {
        return new NativeHomeNavigatorFactory(
                fragmentNavigatorProvider,
                settingsProvider,
                issueRepositoryProvider,
                applicationProvider,
                billingClientProvider,
                preferencesProvider,
                readerOpenerProvider,
                purchaseManagerProvider,
                sessionManagerProvider
        );
    }

    /**
     * The constructor must run first so the injected fields have an instance to land on. Until the
     * injection calls finish, router, readerSettings, readerOpener, purchaseManager and
     * sessionManager are null.
     */
    @Override
    public NativeHomeNavigator get() {
        NativeHomeNavigator instance =
                new NativeHomeNavigator(
                        fragmentNavigatorProvider.get(),
                        settingsProvider.get(),
                        issueRepositoryProvider.get(),
                        applicationProvider.get(),
                        billingClientProvider.get()
                );

        NativeHomeNavigatorInjector.injectRouter(
                instance,
                preferencesProvider.get()
        );

        // Overwrites the issueRepository the constructor set, using a second get() from the same
        // provider.
        NativeHomeNavigatorInjector.injectIssueRepository(instance, issueRepositoryProvider.get());

        // Likewise overwrites the constructor's application with a second get().
        NativeHomeNavigatorInjector.injectApplication(instance, applicationProvider.get());



        // readerSettings gets its own get() from settingsProvider, separate from the one passed to
        // the constructor as appSettings.
        NativeHomeNavigatorInjector.injectReaderSettings(
                instance,
                settingsProvider.get()
        );

        NativeHomeNavigatorInjector.injectReaderOpener(instance, readerOpenerProvider.get());

        NativeHomeNavigatorInjector.injectPurchaseManager(
                instance,
                purchaseManagerProvider.get()
        );

        NativeHomeNavigatorInjector.injectSessionManager(
                instance,
                sessionManagerProvider.get()
        );

        return instance;
    }
}
