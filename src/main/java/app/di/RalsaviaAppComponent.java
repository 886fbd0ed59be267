/*
 * Builds the application's object graph by hand. The constructor assigns every provider field
 * once, in initialize; getters hand objects to sub-components; and each inject or register method
 * pushes graph objects into an instance it is given, mostly through static setter helpers.
 * Providers wrapped in provider or made by a factory without scoped may build a new object on each
 * get, so two injected classes share an object only when its provider is scoped. initialize ends
 * by wiring the image cache, so making the component already builds part of the graph.
 */
package app.di;

import javax.inject.Provider;

import app.di.scoped.Preconditions;
import app.di.scoped.ScopedProvider;
import app.di2.AppModule;

/**
 * The application's injector graph, in the form of the generated components beside it: each shared
 * object comes from a provider built on AppModule's providers and the factories next to the
 * classes (scoped providers keep one instance for the process), and each inject method fills the
 * fields of the object it is given through that class's field setters. The reader sub-components
 * take their objects from the getters.
 */
public final class RalsaviaAppComponent implements AppComponent2 {
    /**
     * Passed to the module factories in initialize and kept for the inject methods that call
     * module provide methods directly.
     */
    private final AppModule appModule;

    /**
     * None of these fields can be final because they are assigned in initialize rather than in the
     * constructor body.
     */
    private Provider<app.executor.ThreadExecutor> threadExecutorProvider;
    private Provider<app.executor.PostExecutionThread> postExecutionThreadProvider;
    private Provider<app.model.AppAccountList> appAccountListProvider;
    private Provider<app.model.AuthInfo> authInfoProvider;
    private Provider<app.config2.AppConfiguration> appConfigurationProvider;
    private Provider<app.cache.ImageCache> imageCacheProvider;
    private Provider<app.reader4.ApplicationState> applicationStateProvider;
    private Provider<app.remote.RalsaviaApiClient> ralsaviaApiClientProvider;
    private Provider<app.remote.AuthSession> authSessionProvider;
    private Provider<app.content.PageRequestTask> pageRequestTaskProvider;
    private Provider<app.content.PageRequest> pageRequestProvider;
    private Provider<app.presenter.SearchPresenter> searchPresenterProvider;
    private Provider<image.SearchResultCallback> searchResultCallbackProvider;
    private Provider<app.archive2.ArchiveRepository> archiveRepositoryProvider;
    private Provider<app.auth.AccountManagerImpl> accountManagerImplProvider;
    private Provider<app.account.AccountManager> accountManagerProvider;
    private Provider<app.content.IssueListInteractor> issueListInteractorProvider;
    private Provider<app.content.IssueStore> issueStoreProvider;
    private Provider<com.ralsavia.folioreader.FolioReader> folioReaderProvider;
    private Provider<com.ralsavia.reader.util.WebAssetResolver> webAssetResolverProvider;
    private Provider<app.api.ApiClient> apiClientProvider;
    private Provider<app.toc.PanelListener> panelListenerProvider;
    private Provider<app.view.IssuePresenter> issuePresenterProvider;
    private Provider<app.config2.ColorApplier> colorApplierProvider;
    private Provider<app.navigation.Navigator> navigatorProvider;
    private Provider<app.issue.cache.IssueFeedParser> issueFeedParserProvider;
    private Provider<app.issue.cache.IssueFetcher> issueFetcherProvider;
    private Provider<app.config.PageViewer> pageViewerProvider;
    private Provider<android.content.Context> contextProvider;
    private Provider<com.ralsavia.reader.util.ImageLoader> imageLoaderProvider;
    private Provider<app.bootstrap.NativeHomePresenter> nativeHomePresenterProvider;
    private Provider<app.bootstrap.HomeNavigator> homeNavigatorProvider;
    private Provider<com.ralsavia.paperlitsp.SPApplication> sPApplicationProvider;
    private Provider<app.receiver.DownloadStateUpdater> downloadStateUpdaterProvider;
    private Provider<billing.TransactionStore> transactionStoreProvider;
    private Provider<app.purchases.PurchaseCache> purchaseCacheProvider;
    private Provider<app.injection.DialogFactory> dialogFactoryProvider;
    private Provider<app.links.NativeHomeNavigator> nativeHomeNavigatorProvider;
    private Provider<app.navigation.IssueListener> issueListenerProvider;
    private Provider<app.billing.SubscriptionManager> subscriptionManagerProvider;
    private Provider<request.ImageRequestQueue> imageRequestQueueProvider;
    private Provider<app.image.BitmapMemoryCache> bitmapMemoryCacheProvider;
    private Provider<app.image.BitmapLoader> bitmapLoaderProvider;
    private Provider<com.ralsavia.reader.util.CoverUrlRetriever> coverUrlRetrieverProvider;
    private Provider<app.bootstrap.IssueUpdateChecker> issueUpdateCheckerProvider;
    private Provider<com.ralsavia.reader.util.IssueController> issueControllerProvider;
    private Provider<toolbar.ToolbarFactory> toolbarFactoryProvider;
    private Provider<app.loader.DrawableLoader> drawableLoaderProvider;
    private Provider<app.config.CoverLoader> coverLoaderProvider;
    private Provider<app.content.PublicationListUseCaseImpl> publicationListUseCaseImplProvider;
    private Provider<app.content.PublicationListUseCase> publicationListUseCaseProvider;
    private Provider<issuelist.PublicationListMapper> publicationListMapperProvider;
    private Provider<app.nav.ItemStyleProvider> itemStyleProviderProvider;
    private Provider<app.content.NetRequest> netRequestProvider;
    private Provider<app.content.ReaderController> readerControllerProvider;
    private Provider<app.presenter.FeedPresenter> feedPresenterProvider;
    private Provider<com.ralsavia.paperlitsp.presentation.view.component.TabBarHelper> tabBarHelperProvider;
    private Provider<app.presenter.IssueNavigator> issueNavigatorProvider;
    private Provider<app.presenter.SearchPresenter2> searchPresenter2Provider;
    private Provider<app.content.IssueInteractorImpl> issueInteractorImplProvider;
    private Provider<app.content.IssueInteractor> issueInteractorProvider;
    private Provider<app.presenter.SignInPresenter> signInPresenterProvider;
    private Provider<app.config2.SettingsStore> settingsStoreProvider;
    private Provider<app.config2.ConfigurationManager> configurationManagerProvider;
    private Provider<app.presenter.AccountExpirationChecker> accountExpirationCheckerProvider;
    private Provider<bookmarks.BookmarkStore> bookmarkStoreProvider;
    private Provider<app.util2.FontLoader> fontLoaderProvider;
    private Provider<rectcachefactory.PageBrateRaListFactory> pageBrateRaListFactoryProvider;
    private Provider<providerfactory.ProviderHandleFactory> providerHandleFactoryProvider;
    private Provider<com.ralsavia.reader.util.ProgressNotifier> progressNotifierProvider;
    private Provider<app.upgrade.UpgradeHelper> upgradeHelperProvider;
    private Provider<app.binding.PushNotificationHandler> pushNotificationHandlerProvider;
    private Provider<issuelist.ServerIssueListBuilder> serverIssueListBuilderProvider;
    private Provider<com.ralsavia.paperlitsp.presentation.view.component.MessageHelper> messageHelperProvider;
    private Provider<app.content.SsoLogoutInteractor> ssoLogoutInteractorProvider;
    private Provider<app.content.SsoLogoutTask> ssoLogoutTaskProvider;
    private Provider<app.content.LogoutTaskImpl> logoutTaskImplProvider;
    private Provider<app.content.LogoutTask> logoutTaskProvider;
    private Provider<app.presenter.AccountPresenter> accountPresenterProvider;
    private Provider<app.presenter.ZalnoLorPresenter> zalnoLorPresenterProvider;
    private Provider<app.presenter.IssuePaywallPresenter> issuePaywallPresenterProvider;
    private Provider<app.nav.BillingServiceConnector> billingServiceConnectorProvider;
    private Provider<app.presenter.ViewContainerPresenter> viewContainerPresenterProvider;
    private Provider<androidx.localbroadcastmanager.content.LocalBroadcastManager> localBroadcastManagerProvider;
    private Provider<app.content.IssueListPresenter> issueListPresenterProvider;
    private Provider<app.content.IssuesTask> issuesTaskProvider;
    private Provider<app.presenter.ProductBundlesPresenter> productBundlesPresenterProvider;
    private Provider<app.subscription.SubscriptionPresenter> subscriptionPresenterProvider;
    private Provider<app.content.FileLoader> fileLoaderProvider;
    private Provider<app.content.FileTask> fileTaskProvider;
    private Provider<issuelist.IssueSummaryMapper> issueSummaryMapperProvider;
    private Provider<app.presenter.ReaderPresenter> readerPresenterProvider;
    private Provider<com.ralsavia.paperlitsp.presentation.view.adapter.TocBinder> tocBinderProvider;
    private Provider<app.presenter.FeedbackPresenter> feedbackPresenterProvider;
    private Provider<app.article2.AnalyticsTracker> analyticsTrackerProvider;
    private Provider<app.receiver.ConnectivityObserver> connectivityObserverProvider;
    private Provider<app.deeplink.DeepLinkHandler> deepLinkHandlerProvider;
    private Provider<home.HomeContract> homeContractProvider;
    private Provider<app.presenter.AppStartupPresenter> appStartupPresenterProvider;
    private Provider<app.receiver.PauseResumeListener> pauseResumeListenerProvider;
    private Provider<app.publication.PublicationCache> publicationCacheProvider;
    private Provider<app.content.ResourceRequestTask> resourceRequestTaskProvider;
    private Provider<app.content.ResourceRequest> resourceRequestProvider;
    private Provider<app.content.StorageRequestTask> storageRequestTaskProvider;
    private Provider<app.content.StorageRequest> storageRequestProvider;
    private Provider<app.presenter.StartupPresenter> startupPresenterProvider;
    private Provider<app.content.ContentRequestTask> contentRequestTaskProvider;
    private Provider<app.content.ContentRequest> contentRequestProvider;
    private Provider<app.presenter.ContactFormPresenter> contactFormPresenterProvider;
    private Provider<storage.StorageManager> storageManagerProvider;
    private Provider<app.presenter.LoginPresenter> loginPresenterProvider;
    private Provider<app.content.SubmitFeedbackTask> submitFeedbackTaskProvider;
    private Provider<app.content.FeedbackTask> feedbackTaskProvider;
    private Provider<billing.BillingConfig> databaseProvider;
    private Provider<app.receiver.BillingStateReceiver> billingStateReceiverProvider;
    private Provider<app.content.ArticleLoader> articleLoaderProvider;
    private Provider<app.content.DownloadRequest> downloadRequestProvider;
    private Provider<issuelist.IssueVariantEnricher> issueVariantEnricherProvider;
    private Provider<issuelist.ArchivedIssueListBuilder> archivedIssueListBuilderProvider;
    private Provider<app.presenter.DefaultArchiveIssuePresenter> defaultArchiveIssuePresenterProvider;
    /**
     * Ends up holding the same provider object as publicationCacheProvider once initialize has
     * run.
     */
    private Provider<app.publication.PublicationCache> analyticsProvider;
    private Provider<app.content.ProductBundlesLoader> productBundlesLoaderProvider;
    private Provider<app.content.PagedLoader> pagedLoaderProvider;
    /**
     * Another name for publicationCacheProvider after initialize.
     */
    private Provider<app.publication.PublicationCache> resourceProviderProvider;
    private Provider<app.presenter.RestorePurchasesPresenter> restorePurchasesPresenterProvider;
    private Provider<app.presenter.ResideMenuPresenter> resideMenuPresenterProvider;
    private Provider<app.tabs.TabProvider> tabProviderProvider;
    private Provider<app.presenter.TabBarMenuPresenter> tabBarMenuPresenterProvider;
    private Provider<app.presenter.DelegatingPresenter> delegatingPresenterProvider;
    private Provider<app.executor.MainExecutor> mainExecutorProvider;
    private Provider<app.presenter.ArchiveIssuePresenter> archiveIssuePresenterProvider;
    private Provider<app.content.ListRequestTask> listRequestTaskProvider;
    private Provider<app.content.ListRequest> listRequestProvider;
    private Provider<app.receiver.ArchiveIssueReceiver> archiveIssueReceiverProvider;
    private Provider<selection.SelectionStore> selectionStoreProvider;
    private Provider<app.content.RemoteLoader> remoteLoaderProvider;
    private Provider<app.content.ItemRequest> itemRequestProvider;
    private Provider<issuelist.SearchIssueListBuilder> searchIssueListBuilderProvider;
    private Provider<app.receiver.PpbtBroadcastReceiver> ppbtBroadcastReceiverProvider;
    private Provider<app.reader4.ReaderHost> readerHostProvider;

    /**
     * Runs initialize at once, so every provider field is assigned before the builder returns the
     * component.
     */
    private RalsaviaAppComponent(AppModule appModule) {
        this.appModule = appModule;
        initialize();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Delegates to ScopedProvider.scoped, which wraps a provider so it keeps the first instance it
     * builds.
     */
    private static <T> Provider<T> scoped(Provider<T> provider) {
        return ScopedProvider.scoped(provider);
    }

    /**
     * Returns its argument unchanged: it only gives a lambda the Provider type and adds no
     * caching, so every get runs the lambda again.
     */
    private static <T> Provider<T> provider(Provider<T> provider) {
        return provider;
    }

    /**
     * Only wires the providers; nothing is built until an object is first asked for.
     */
    @SuppressWarnings("unchecked")
    private void initialize() {
        // Order matters from here on: a provider passed straight into a factory is captured as the
        // field holds it at that moment, so it must be assigned on an earlier line, whereas a
        // provider read inside a lambda is fetched only when the lambda runs.
        this.threadExecutorProvider = app.di2.AppModule_CreateThreadExecutorFactory.create(appModule);
        this.postExecutionThreadProvider = app.di2.AppModule_CreatePostExecutionThreadFactory.create(appModule);
        this.appAccountListProvider = app.di2.AppModule_CreateSessionStoreFactory.create(appModule);
        this.authInfoProvider = app.di2.AppModule_CreateCacheHelperFactory.create(appModule);
        // Scoped, so this one configuration object is what nearly every inject method below
        // receives.
        this.appConfigurationProvider = scoped(app.di2.AppModule_CreateRenderHelperFactory.create(appModule));
        this.imageCacheProvider = app.di2.ImageCacheFactory.create(appModule);
        // Both providers passed in must already be assigned, since the factory receives them now
        // rather than reading the fields later.
        this.applicationStateProvider = scoped(app.di2.ApplicationStateFactory.create(appModule, appConfigurationProvider, appAccountListProvider));
        // Scoped lambda: the remote client is made on first get from six other providers and then
        // reused by the session, the API client, the cover loader and the purchase handler
        // injection.
        this.ralsaviaApiClientProvider = scoped(() -> new app.remote.RalsaviaApiClient(appAccountListProvider.get(), authInfoProvider.get(), appConfigurationProvider.get(), imageCacheProvider.get(), applicationStateProvider.get(), threadExecutorProvider.get()));
        // Not wrapped in scoped here, but every session comes from the factory over the one scoped
        // remote client.
        this.authSessionProvider = app.di2.AuthSessionFactory.create(appModule, ralsaviaApiClientProvider);
        // The page request task takes all three providers directly, so the session provider above
        // has to exist first.
        this.pageRequestTaskProvider = app.content.PageRequestTaskFactory.create(threadExecutorProvider, postExecutionThreadProvider, authSessionProvider);
        this.pageRequestProvider = app.di2.PageRequestFactory.create(appModule, pageRequestTaskProvider);
        // Builds a new SearchPresenter, over a page request from the provider above, on every get.
        this.searchPresenterProvider = provider(() -> new app.presenter.SearchPresenter(pageRequestProvider.get()));
        // provideRecordHelper runs on every get, each time with a freshly built SearchPresenter.
        this.searchResultCallbackProvider = provider(() -> app.di2.AppModule_CreateRecordHelperFactory.provideRecordHelper(appModule, searchPresenterProvider.get()));
        this.archiveRepositoryProvider = scoped(app.di2.ArchiveRepositoryFactory.create(appModule));
        // Builds a new AccountManagerImpl on every get; the scoped account manager below asks for
        // it through AccountManagerFactory.
        this.accountManagerImplProvider = provider(() -> new app.auth.AccountManagerImpl(authSessionProvider.get(), archiveRepositoryProvider.get()));
        // Scoped, so every class injected with the account manager shares one.
        this.accountManagerProvider = scoped(app.di2.AccountManagerFactory.create(appModule, accountManagerImplProvider));
        // Scoped lambda reading four providers at its first get.
        this.issueListInteractorProvider = scoped(() -> app.content.IssueListInteractorFactory.create(authSessionProvider.get(), accountManagerProvider.get(), threadExecutorProvider.get(), postExecutionThreadProvider.get()));
        // Scoped around the interactor, so getIssueStore, the paywall presenter and the deep-link
        // commands share one store.
        this.issueStoreProvider = scoped(new app.di2.IssueStoreFactory(appModule, issueListInteractorProvider));
        this.folioReaderProvider = scoped(new app.di2.FolioReaderFactory(appModule));
        this.webAssetResolverProvider = scoped(app.di2.AppModule_CreateFileUtilFactory.create(appModule));
        // createApiClient runs once, at the first get, over the scoped remote client.
        this.apiClientProvider = scoped(() -> appModule.createApiClient(ralsaviaApiClientProvider.get()));
        // Not scoped; whether panel listeners are shared depends on PanelListenerFactory.
        this.panelListenerProvider = new app.di2.PanelListenerFactory(appModule);
        this.issuePresenterProvider = scoped(app.di2.IssuePresenterFactory.create(appModule));
        this.colorApplierProvider = scoped(app.di2.AppModule_CreateCacheStorageFactory.create(appModule));
        this.navigatorProvider = app.di2.NavigatorFactory.create(appModule);
        // A new feed parser on every get; the scoped fetcher below takes this provider.
        this.issueFeedParserProvider = provider(() -> new app.issue.cache.IssueFeedParser());
        // Scoped, and built during construction by the cache wiring at the end of this method.
        this.issueFetcherProvider = scoped(app.di2.IssueFetcherFactory.create(appModule, issueFeedParserProvider));
        this.pageViewerProvider = scoped(app.di2.PageViewerFactory.create(appModule));
        this.contextProvider = app.di2.AppModule_CreateContextFactory.create(appModule);
        // A new ImageLoader over the context on every get.
        this.imageLoaderProvider = provider(() -> new com.ralsavia.reader.util.ImageLoader(contextProvider.get()));
        // The native home presenter and home navigator are scoped and built in a chain, the second
        // over the first.
        this.nativeHomePresenterProvider = scoped(app.bootstrap.NativeHomePresenterFactory.create(pageViewerProvider, appConfigurationProvider));
        this.homeNavigatorProvider = scoped(app.di2.HomeNavigatorFactory.create(appModule, nativeHomePresenterProvider));
        this.sPApplicationProvider = app.di2.AppModule_CreateApplicationFactory.create(appModule);
        this.downloadStateUpdaterProvider = app.di2.AppModule_CreateLoggerFactory.create(appModule);
        this.transactionStoreProvider = scoped(app.di2.TransactionStoreFactory.create(appModule));
        // Not scoped here even though the transaction store it takes is.
        this.purchaseCacheProvider = app.di2.AppModule_CreateMeasureHelperFactory.create(appModule, transactionStoreProvider);
        this.dialogFactoryProvider = app.di2.AppModule_CreateDialogFactoryFactory.create(appModule);
        // Scoped with nine dependencies passed in directly, all assigned on earlier lines.
        this.nativeHomeNavigatorProvider = scoped(app.links.NativeHomeNavigatorFactory.create(homeNavigatorProvider, appConfigurationProvider, authSessionProvider, sPApplicationProvider, appAccountListProvider, issuePresenterProvider, downloadStateUpdaterProvider, purchaseCacheProvider, dialogFactoryProvider));
        // The scoped issue listener; most inject methods below hand out this single instance.
        this.issueListenerProvider = scoped(app.di2.IssueListenerFactory.create(appModule, nativeHomeNavigatorProvider));
        // A new SubscriptionManager on every get.
        this.subscriptionManagerProvider = provider(() -> new app.billing.SubscriptionManager());
        this.imageRequestQueueProvider = provider(() -> new request.ImageRequestQueue());
        // Scoped memory cache over the application, image cache and a request queue provider that
        // builds a new queue on each get.
        this.bitmapMemoryCacheProvider = scoped(app.image.BitmapMemoryCacheFactory.create(sPApplicationProvider, imageCacheProvider, imageRequestQueueProvider));
        // Scoped bitmap loader over the scoped memory cache, shared by every image view and the
        // application.
        this.bitmapLoaderProvider = scoped(app.di2.AppModule_CreateViewHelperFactory.create(appModule, bitmapMemoryCacheProvider));
        this.coverUrlRetrieverProvider = app.di2.AppModule_CreateUtilHelperFactory.create(appModule);
        // Scoped lambda whose seven dependencies are read at its first get.
        this.issueUpdateCheckerProvider = scoped(() -> app.bootstrap.IssueUpdateCheckerFactory.create(accountManagerProvider.get(), threadExecutorProvider.get(), postExecutionThreadProvider.get(), appConfigurationProvider.get(), bitmapLoaderProvider.get(), coverUrlRetrieverProvider.get(), purchaseCacheProvider.get()));
        // provideReaderHelper runs on every get, each time with the same scoped update checker.
        this.issueControllerProvider = provider(() -> app.di2.AppModule_CreateReaderHelperFactory.provideReaderHelper(appModule, issueUpdateCheckerProvider.get()));
        // A new ToolbarFactory on every get.
        this.toolbarFactoryProvider = provider(() -> new toolbar.ToolbarFactory());
        this.drawableLoaderProvider = scoped(app.di2.DrawableLoaderFactory.create(appModule));
        // provide runs on every get with the scoped remote client.
        this.coverLoaderProvider = provider(() -> app.di2.AppModule_CreatePagerAdapterFactory.provide(appModule, ralsaviaApiClientProvider.get()));
        // A new use case, and with it a new CategoryRepository, on every get.
        this.publicationListUseCaseImplProvider = provider(() -> new app.content.PublicationListUseCaseImpl(accountManagerProvider.get(), authSessionProvider.get(), postExecutionThreadProvider.get()));
        this.publicationListUseCaseProvider = app.di2.PublicationListUseCaseFactory.create(appModule, publicationListUseCaseImplProvider);
        // Obtained through getInstance rather than create, since this mapper factory takes no
        // providers.
        this.publicationListMapperProvider = issuelist.PublicationListMapperFactory.getInstance();
        this.itemStyleProviderProvider = scoped(app.di2.ItemStyleProviderFactory.create(appModule));
        // A new NetRequest on every get; the reader controller factory below receives this
        // provider.
        this.netRequestProvider = provider(() -> new app.content.NetRequest(authSessionProvider.get(), threadExecutorProvider.get(), postExecutionThreadProvider.get()));
        this.readerControllerProvider = new app.di2.ReaderControllerFactory(appModule, netRequestProvider);
        // A new FeedPresenter on every get, so each injected feed fragment has its own presenter
        // and request.
        this.feedPresenterProvider = provider(() -> new app.presenter.FeedPresenter(readerControllerProvider.get()));
        this.tabBarHelperProvider = app.di2.ViewComponentFactory.create(appModule);
        // provideHelper runs on every get over the scoped issue listener.
        this.issueNavigatorProvider = provider(() -> app.di2.AppModule_CreatePagerHelperFactory.provideHelper(appModule, issueListenerProvider.get()));
        this.searchPresenter2Provider = new app.di2.SearchPresenter2Factory(appModule);
        // The issue interactor is built from the session and both executors; the sign-in presenter
        // two assignments down is built on it.
        this.issueInteractorImplProvider = app.content.IssueInteractorImplFactory.create(authSessionProvider, threadExecutorProvider, postExecutionThreadProvider);
        this.issueInteractorProvider = app.di2.IssueInteractorFactory.create(appModule, issueInteractorImplProvider);
        this.signInPresenterProvider = app.presenter.SignInPresenterFactory.create(issueInteractorProvider);
        // A new SettingsStore on every get.
        this.settingsStoreProvider = provider(() -> new app.config2.SettingsStore());
        // Scoped; the settings store provider it takes builds a new store each time it is asked.
        this.configurationManagerProvider = scoped(app.config2.ReaderDependenciesFactory.create(appConfigurationProvider, authSessionProvider, accountManagerProvider, threadExecutorProvider, postExecutionThreadProvider, settingsStoreProvider));
        // Scoped, so the splash screen, menus, SSO screens and login label share one expiration
        // checker.
        this.accountExpirationCheckerProvider = scoped(app.presenter.AccountExpirationCheckerFactory.create(contextProvider, appAccountListProvider, authSessionProvider, issuePresenterProvider, threadExecutorProvider, postExecutionThreadProvider));
        this.bookmarkStoreProvider = scoped(app.di2.BookmarkStoreFactory.create(appModule));
        this.fontLoaderProvider = app.di2.FontLoaderFactory.create(appModule);
        // Scoped lambdas, so these two factories are made once each.
        this.pageBrateRaListFactoryProvider = scoped(() -> new rectcachefactory.PageBrateRaListFactory());
        this.providerHandleFactoryProvider = scoped(() -> new providerfactory.ProviderHandleFactory(contextProvider.get()));
        this.progressNotifierProvider = scoped(app.di2.ReaderUtilFactory.create(appModule));
        // A new UpgradeHelper on every get; the scoped push handler below takes the provider.
        this.upgradeHelperProvider = provider(() -> new app.upgrade.UpgradeHelper());
        this.pushNotificationHandlerProvider = scoped(app.binding.PushNotificationHandlerFactory.create(contextProvider, issuePresenterProvider, upgradeHelperProvider, appConfigurationProvider));
        // Not scoped; it takes the configuration, cover retriever, download updater and purchase
        // cache providers directly.
        this.serverIssueListBuilderProvider = issuelist.ServerIssueListBuilderFactory.create(appConfigurationProvider, coverUrlRetrieverProvider, downloadStateUpdaterProvider, purchaseCacheProvider);
        this.messageHelperProvider = provider(() -> new com.ralsavia.paperlitsp.presentation.view.component.MessageHelper());
        // A new SSO logout interactor with six dependencies on every get.
        this.ssoLogoutInteractorProvider = provider(() -> new app.content.SsoLogoutInteractor(threadExecutorProvider.get(), postExecutionThreadProvider.get(), authSessionProvider.get(), appAccountListProvider.get(), contextProvider.get(), issuePresenterProvider.get()));
        this.ssoLogoutTaskProvider = app.di2.AppModule_CreateCursorHelperFactory.create(appModule, ssoLogoutInteractorProvider);
        // A new plain logout task on every get.
        this.logoutTaskImplProvider = provider(() -> new app.content.LogoutTaskImpl(threadExecutorProvider.get(), postExecutionThreadProvider.get(), authSessionProvider.get()));
        this.logoutTaskProvider = app.di2.AppModule_CreateFilterHelperFactory.create(appModule, logoutTaskImplProvider);
        // Takes twelve providers directly, so both logout tasks and the message helper must be
        // assigned above it.
        this.accountPresenterProvider = app.presenter.AccountPresenterFactory.create(contextProvider, authSessionProvider, threadExecutorProvider, postExecutionThreadProvider, appConfigurationProvider, issueListenerProvider, serverIssueListBuilderProvider, purchaseCacheProvider, issuePresenterProvider, messageHelperProvider, ssoLogoutTaskProvider, logoutTaskProvider);
        this.zalnoLorPresenterProvider = new app.di2.ZalnoLorPresenterFactory(appModule);
        // provideNetworkHelper runs on every get.
        this.issuePaywallPresenterProvider = provider(() -> app.di2.AppModule_CreateNetworkHelperFactory.provideNetworkHelper(appModule));
        // provideStatsHelper runs on every get.
        this.billingServiceConnectorProvider = provider(() -> app.di2.AppModule_CreatePrefsHelperFactory.provideStatsHelper(appModule));
        // A new presenter on every get, each with its own billing connector from the provider
        // above.
        this.viewContainerPresenterProvider = provider(() -> new app.presenter.ViewContainerPresenter(billingServiceConnectorProvider.get()));
        this.localBroadcastManagerProvider = app.di2.AppModule_CreateBroadcastManagerFactory.create(appModule);
        // A new issue list presenter on every get; the issues task factory below takes this
        // provider.
        this.issueListPresenterProvider = provider(() -> new app.content.IssueListPresenter(authSessionProvider.get(), accountManagerProvider.get(), threadExecutorProvider.get(), postExecutionThreadProvider.get()));
        this.issuesTaskProvider = new app.di2.IssuesTaskFactory(appModule, issueListPresenterProvider);
        this.productBundlesPresenterProvider = app.di2.AppModule_CreateReaderLaunchHelperFactory.create(appModule);
        this.subscriptionPresenterProvider = app.di2.SubscriptionPresenterFactory.create(appModule);
        // A new FileLoader over both executors and the image cache on every get.
        this.fileLoaderProvider = provider(() -> new app.content.FileLoader(threadExecutorProvider.get(), postExecutionThreadProvider.get(), imageCacheProvider.get()));
        this.fileTaskProvider = app.di2.FileTaskFactory.create(appModule, fileLoaderProvider);
        this.issueSummaryMapperProvider = issuelist.IssueSummaryMapperFactory.getInstance();
        this.readerPresenterProvider = app.presenter.ReaderPresenterFactory.create(fileTaskProvider, issueSummaryMapperProvider);
        // provideTocAdapter runs on every get.
        this.tocBinderProvider = provider(() -> app.di2.AppModule_CreateTocAdapterFactory.provideTocAdapter(appModule));
        // provideCache runs on every get.
        this.feedbackPresenterProvider = provider(() -> app.di2.AppModule_CreatePageCacheFactory.provideCache(appModule));
        // Asks the application object for its analytics tracker on every get instead of keeping
        // it.
        this.analyticsTrackerProvider = provider(() -> sPApplicationProvider.get().getAnalytics());
        // Scoped observer, shared by the native home activity and the connectivity receiver.
        this.connectivityObserverProvider = scoped(app.receiver.ConnectivityObserverFactory.create(contextProvider));
        this.deepLinkHandlerProvider = scoped(app.deeplink.DeepLinkHandlerFactory.create(navigatorProvider));
        this.homeContractProvider = app.di2.HomeContractFactory.create(appModule);
        this.appStartupPresenterProvider = app.presenter.AppStartupPresenterFactory.create(contextProvider, appConfigurationProvider, issueListenerProvider);
        this.pauseResumeListenerProvider = scoped(app.di2.AppModule_CreateWebServiceFactory.create(appModule));
        // Scoped; three more provider fields below hand out this same cache.
        this.publicationCacheProvider = scoped(() -> new app.publication.PublicationCache());
        this.resourceRequestTaskProvider = app.content.ResourceRequestTaskFactory.create(appConfigurationProvider, authSessionProvider, threadExecutorProvider, postExecutionThreadProvider);
        this.resourceRequestProvider = app.di2.ResourceRequestFactory.create(appModule, resourceRequestTaskProvider);
        this.storageRequestTaskProvider = app.content.StorageRequestTaskFactory.create(threadExecutorProvider, authSessionProvider);
        this.storageRequestProvider = app.di2.StorageRequestFactory.create(appModule, storageRequestTaskProvider);
        // The startup presenter takes the context and the resource and storage requests built just
        // above.
        this.startupPresenterProvider = app.presenter.ServiceFactory2.create(contextProvider, resourceRequestProvider, storageRequestProvider);
        this.contentRequestTaskProvider = app.content.ContentRequestTaskFactory.create(threadExecutorProvider, postExecutionThreadProvider, authSessionProvider);
        this.contentRequestProvider = app.di2.ContentRequestFactory.create(appModule, contentRequestTaskProvider);
        this.contactFormPresenterProvider = app.presenter.ReaderPresenterFactory2.create(contentRequestProvider);
        // Scoped, and built during construction by the cache wiring at the end of this method.
        this.storageManagerProvider = scoped(app.di2.StorageManagerFactory.create(appModule, accountManagerProvider));
        this.loginPresenterProvider = app.presenter.ServiceFactory.create(contextProvider, authSessionProvider, threadExecutorProvider, postExecutionThreadProvider);
        // A new feedback task over both executors, the image cache and the session on every get.
        this.submitFeedbackTaskProvider = provider(() -> new app.content.SubmitFeedbackTask(threadExecutorProvider.get(), postExecutionThreadProvider.get(), imageCacheProvider.get(), authSessionProvider.get()));
        this.feedbackTaskProvider = new app.di2.FeedbackTaskFactory(appModule, submitFeedbackTaskProvider);
        this.databaseProvider = app.di2.AppModule_CreateDatabaseFactory.create(appModule);
        // Scoped billing state receiver over the billing config provider assigned just above.
        this.billingStateReceiverProvider = scoped(app.di2.BillingStateReceiverFactory.create(appModule, databaseProvider));
        this.articleLoaderProvider = app.content.ArticleLoaderFactory.create(threadExecutorProvider, postExecutionThreadProvider, accountManagerProvider);
        this.downloadRequestProvider = app.di2.DownloadRequestFactory.create(appModule, articleLoaderProvider);
        this.issueVariantEnricherProvider = issuelist.IssueVariantEnricherFactory.create(accountManagerProvider);
        // Takes the variant enricher assigned just above along with four other providers.
        this.archivedIssueListBuilderProvider = issuelist.ArchivedIssueListBuilderFactory.create(appConfigurationProvider, coverUrlRetrieverProvider, downloadStateUpdaterProvider, purchaseCacheProvider, issueVariantEnricherProvider);
        // A new archive presenter, over a fresh navigator from provideHelper, on every get.
        this.defaultArchiveIssuePresenterProvider = provider(() -> new app.presenter.DefaultArchiveIssuePresenter(issueNavigatorProvider.get()));
        // An alias, not a new provider: it has to come after publicationCacheProvider is assigned
        // or it would hold null.
        this.analyticsProvider = publicationCacheProvider;
        // A new ProductBundlesLoader on every get.
        this.productBundlesLoaderProvider = provider(() -> new app.content.ProductBundlesLoader(threadExecutorProvider.get(), postExecutionThreadProvider.get(), authSessionProvider.get()));
        this.pagedLoaderProvider = new app.di2.PagedLoaderFactory(appModule, productBundlesLoaderProvider);
        // Another alias of the scoped cache, so the magazine flow paginator is the same
        // publication cache object.
        this.resourceProviderProvider = publicationCacheProvider;
        this.restorePurchasesPresenterProvider = app.presenter.LocalBroadcastManagerProvider.create(localBroadcastManagerProvider);
        // Takes nine providers directly, including the sign-in presenter, billing receiver and
        // expiration checker assigned above.
        this.resideMenuPresenterProvider = app.presenter.MainPresenterFactory.create(downloadRequestProvider, issueListenerProvider, appConfigurationProvider, colorApplierProvider, restorePurchasesPresenterProvider, purchaseCacheProvider, signInPresenterProvider, billingStateReceiverProvider, accountExpirationCheckerProvider);
        // Hands out the scoped publication cache as the tab provider.
        this.tabProviderProvider = provider(() -> publicationCacheProvider.get());
        this.tabBarMenuPresenterProvider = app.presenter.TabBarMenuPresenterFactory.create(appConfigurationProvider, issueListenerProvider, tabProviderProvider);
        // Built over the reside-menu and tab-bar menu presenters from the two lines above.
        this.delegatingPresenterProvider = app.presenter.DelegatingPresenterFactory.create(resideMenuPresenterProvider, tabBarMenuPresenterProvider, appConfigurationProvider);
        // A new MainExecutor over the post-execution thread on every get.
        this.mainExecutorProvider = provider(() -> new app.executor.MainExecutor(postExecutionThreadProvider.get()));
        // A new archive presenter on every get, with a fresh navigator from provideHelper.
        this.archiveIssuePresenterProvider = provider(() -> new app.presenter.ArchiveIssuePresenter(issueNavigatorProvider.get(), appConfigurationProvider.get(), purchaseCacheProvider.get(), localBroadcastManagerProvider.get()));
        // A new ListRequestTask on every get.
        this.listRequestTaskProvider = provider(() -> new app.content.ListRequestTask(authSessionProvider.get(), threadExecutorProvider.get(), postExecutionThreadProvider.get()));
        this.listRequestProvider = new app.di2.ListRequestFactory(appModule, listRequestTaskProvider);
        this.archiveIssueReceiverProvider = app.di2.AppModule_CreateConfigHelperFactory.create(appModule);
        // A new SelectionStore over the context on every get.
        this.selectionStoreProvider = provider(() -> new selection.SelectionStore(contextProvider.get()));
        this.remoteLoaderProvider = app.content.RemoteLoaderFactory.create(threadExecutorProvider, postExecutionThreadProvider, authSessionProvider);
        this.itemRequestProvider = app.di2.ItemRequestFactory.create(appModule, remoteLoaderProvider);
        this.searchIssueListBuilderProvider = issuelist.SearchIssueListBuilderFactory.create(appConfigurationProvider, coverUrlRetrieverProvider, downloadStateUpdaterProvider, purchaseCacheProvider);
        // provideBookmarkService runs on every get.
        this.ppbtBroadcastReceiverProvider = provider(() -> app.di2.AppModule_CreateBookmarkServiceFactory.provideBookmarkService(appModule));
        this.readerHostProvider = app.di2.AppModule_CreateReaderHostFactory.create(appModule);
        // The shared ImageCache (made by getOrCreateInstance) gets its storage and fetcher once, here
        app.cache.CacheInjector.setConfiguration(imageCacheProvider.get(), storageManagerProvider.get());
        // Both cache calls run inside the constructor, so the scoped storage manager, issue
        // fetcher and whatever they depend on are built while the component is made; they must
        // stay after every provider assignment.
        app.cache.CacheInjector.setListener(imageCacheProvider.get(), issueFetcherProvider.get());
    }

    @Override
    public image.SearchResultCallback getSessionManager() {
        // Each call builds a new SearchPresenter and passes it to provideRecordHelper.
        return searchResultCallbackProvider.get();
    }

    @Override
    public app.content.IssueStore getIssueStore() {
        // The scoped store, the same one the paywall presenter and deep-link commands receive.
        return issueStoreProvider.get();
    }

    @Override
    public com.ralsavia.folioreader.FolioReader getFolioReader() {
        // Scoped, so every sub-component gets the same reader.
        return folioReaderProvider.get();
    }

    @Override
    public com.ralsavia.reader.util.WebAssetResolver getClock() {
        // Scoped; registerWebView sets this same resolver as the URL rewriter.
        return webAssetResolverProvider.get();
    }

    @Override
    public app.api.ApiClient getApiClient() {
        // Scoped; the first call runs createApiClient on the remote client.
        return apiClientProvider.get();
    }

    @Override
    public app.toc.PanelListener getBillingClient() {
        // Not scoped here, so callers may each get a new listener depending on
        // PanelListenerFactory.
        return panelListenerProvider.get();
    }

    @Override
    public app.view.IssuePresenter getConfig() {
        // The scoped issue presenter, shared with the many inject methods that set analytics or
        // presenter fields from it.
        return issuePresenterProvider.get();
    }

    @Override
    public app.config2.ColorApplier getRemoteConfig() {
        // The scoped color applier used by most views and fragments below.
        return colorApplierProvider.get();
    }

    @Override
    public app.navigation.Navigator getClientEnv() {
        return navigatorProvider.get();
    }

    @Override
    public app.issue.cache.IssueFetcher getPrefsStore() {
        // Scoped; already built at construction by the cache wiring.
        return issueFetcherProvider.get();
    }

    @Override
    public app.config.PageViewer getUserSession() {
        // The scoped page viewer, the same one both base activity methods set.
        return pageViewerProvider.get();
    }

    @Override
    public com.ralsavia.reader.util.ImageLoader getImageLoader() {
        // A new ImageLoader on every call.
        return imageLoaderProvider.get();
    }

    @Override
    public app.navigation.IssueListener getServerEnv() {
        // The scoped issue listener.
        return issueListenerProvider.get();
    }

    @Override
    public app.config2.AppConfiguration getDatabase() {
        // The scoped configuration.
        return appConfigurationProvider.get();
    }

    @Override
    public app.billing.SubscriptionManager getSubscriptionManager() {
        // A new SubscriptionManager on every call.
        return subscriptionManagerProvider.get();
    }

    @Override
    public com.ralsavia.reader.util.IssueController getReaderUtils() {
        // provideReaderHelper runs again on every call.
        return issueControllerProvider.get();
    }

    @Override
    public toolbar.ToolbarFactory getAdsConfig() {
        // A new ToolbarFactory on every call.
        return toolbarFactoryProvider.get();
    }

    @Override
    public app.loader.DrawableLoader getAdsManager() {
        return drawableLoaderProvider.get();
    }

    @Override
    public app.config.CoverLoader getDataSource() {
        // provide runs again on every call over the scoped remote client.
        return coverLoaderProvider.get();
    }

    @Override
    public app.remote.AuthSession getAnalytics() {
        // The session from AuthSessionFactory over the scoped remote client.
        return authSessionProvider.get();
    }

    @Override
    public app.purchases.PurchaseCache getBillingHelper() {
        return purchaseCacheProvider.get();
    }

    @Override
    public app.executor.ThreadExecutor getPreferences() {
        return threadExecutorProvider.get();
    }

    @Override
    public app.executor.PostExecutionThread getSettingsStore() {
        return postExecutionThreadProvider.get();
    }

    @Override
    public app.cache.ImageCache getLoader() {
        return imageCacheProvider.get();
    }

    @Override
    public app.receiver.DownloadStateUpdater getDownloadManager() {
        return downloadStateUpdaterProvider.get();
    }

    @Override
    public app.model.AppAccountList getUserManager() {
        return appAccountListProvider.get();
    }

    @Override
    public app.account.AccountManager getAccountManager() {
        // The scoped account manager.
        return accountManagerProvider.get();
    }

    @Override
    public void injectHomePresenter(home.HomePresenter instance) {
        // The configuration and item style provider are scoped and shared; the tabs controller
        // comes from PublicationListUseCaseFactory over an unscoped implementation, and the
        // catalog mapper from its factory's getInstance.
        home.HomeFieldInjector.injectSessionManager(instance, appConfigurationProvider.get());
        home.HomeFieldInjector.injectTabsController(instance, publicationListUseCaseProvider.get());
        home.HomeFieldInjector.injectCatalogProvider(instance, publicationListMapperProvider.get());
        home.HomeFieldInjector.injectSubscriptionManager(instance, itemStyleProviderProvider.get());
    }

    @Override
    public void injectBaseActivity(com.ralsavia.reader.activity.BaseActivity instance) {
        // Sets the scoped page viewer, the same value registerActivityListener sets.
        com.ralsavia.reader.activity.BaseActivityBinder.setSession(instance, pageViewerProvider.get());
    }

    @Override
    public void injectCustomToolbar(com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar instance) {
        // All six values come from scoped providers, so every toolbar shares the same bitmap
        // loader, configuration, page viewer, drawable loader, color applier and item style
        // provider.
        com.ralsavia.paperlitsp.presentation.view.component.CustomToolbarBinder.setImageLoader(instance, bitmapLoaderProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.CustomToolbarBinder.setSettings(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.CustomToolbarBinder.setToolbarObserver(instance, pageViewerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.CustomToolbarBinder.setLogoLoader(instance, drawableLoaderProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.CustomToolbarBinder.setThemeRegistry(instance, colorApplierProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.CustomToolbarBinder.setMenuHelper(instance, itemStyleProviderProvider.get());
    }

    @Override
    public void injectFeedFragment(com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment instance) {
        // Each fragment gets its own FeedPresenter over its own NetRequest, since both providers
        // build new objects; the configuration, color applier and home navigator are scoped and
        // shared, and the tab bar helper comes from ViewComponentFactory.
        com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragmentInjector.setFeatureFlags(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragmentInjector.setToolbarManager(instance, colorApplierProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragmentInjector.setChannelPresenter(instance, feedPresenterProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragmentInjector.setNavigator(instance, homeNavigatorProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragmentInjector.setRefreshHelper(instance, tabBarHelperProvider.get());
    }

    @Override
    public void injectSearchNewsstandDialog(com.ralsavia.paperlitsp.presentation.view.fragment.SearchNewsstandDialogFragment instance) {
        // The issue repository is a fresh provideHelper result over the scoped issue listener; the
        // presenter comes from SearchPresenter2Factory.
        com.ralsavia.paperlitsp.presentation.view.fragment.SearchNewsstandDialogFragmentInjector.setIssueRepository(instance, issueNavigatorProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.SearchNewsstandDialogFragmentInjector.setPresenter(instance, searchPresenter2Provider.get());
    }

    @Override
    public void injectSplashActivity(com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity instance) {
        // Eight setters run in this order; the configuration, configuration manager, expiration
        // checker and application state are scoped, the sign-in presenter comes from its factory,
        // and the splash executor is the thread executor.
        com.ralsavia.paperlitsp.presentation.view.activity.SplashActivityInjector.setStoreManager(instance, authSessionProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.SplashActivityInjector.setSessionManager(instance, signInPresenterProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.SplashActivityInjector.setConfigManager(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.SplashActivityInjector.setUserManager(instance, configurationManagerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.SplashActivityInjector.setPurchaseStore(instance, purchaseCacheProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.SplashActivityInjector.setMenuManager(instance, accountExpirationCheckerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.SplashActivityInjector.setFirebaseManager(instance, applicationStateProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.SplashActivityInjector.setSplashExecutor(instance, threadExecutorProvider.get());
    }

    @Override
    public void injectPurchaseRestoreFragment(com.ralsavia.paperlitsp.presentation.view.fragment.PurchaseRestoreFragment instance) {
        // The configuration, drawable loader and issue listener are all scoped, so the fragment
        // shares them with the rest of the app.
        com.ralsavia.paperlitsp.presentation.view.fragment.PurchaseRestoreFragmentInjector.setSettings(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.PurchaseRestoreFragmentInjector.setDrawableLoader(instance, drawableLoaderProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.PurchaseRestoreFragmentInjector.setListener(instance, issueListenerProvider.get());
    }

    @Override
    public void injectWebContentLiveFragment(com.ralsavia.paperlitsp.presentation.view.fragment.WebContentLiveFragment instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void injectApplication(com.ralsavia.paperlitsp.SPApplication instance) {
        // Fifteen setters run in this order. The issue fetcher was already built at construction;
        // the scoped bookmark store, push notification handler, application state and the other
        // scoped values are built by this call if nothing asked for them earlier, while the font
        // loader comes from an unscoped factory.
        com.ralsavia.paperlitsp.SPApplicationInjector.setRepository(instance, bookmarkStoreProvider.get());
        com.ralsavia.paperlitsp.SPApplicationInjector.setModuleProvider(instance, imageCacheProvider.get());
        com.ralsavia.paperlitsp.SPApplicationInjector.setAppConfig(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.SPApplicationInjector.setTypefaceProvider(instance, fontLoaderProvider.get());
        com.ralsavia.paperlitsp.SPApplicationInjector.setDataSource(instance, pageBrateRaListFactoryProvider.get());
        com.ralsavia.paperlitsp.SPApplicationInjector.setAnalyticsTracker(instance, issueFetcherProvider.get());
        com.ralsavia.paperlitsp.SPApplicationInjector.setUtilities(instance, issueControllerProvider.get());
        com.ralsavia.paperlitsp.SPApplicationInjector.setTokenProvider(instance, authInfoProvider.get());
        com.ralsavia.paperlitsp.SPApplicationInjector.setPreferences(instance, archiveRepositoryProvider.get());
        com.ralsavia.paperlitsp.SPApplicationInjector.setImageLoader(instance, bitmapLoaderProvider.get());
        com.ralsavia.paperlitsp.SPApplicationInjector.setProvider(instance, providerHandleFactoryProvider.get());
        com.ralsavia.paperlitsp.SPApplicationInjector.setSettingsStore(instance, progressNotifierProvider.get());
        com.ralsavia.paperlitsp.SPApplicationInjector.setStartupTasks(instance, pushNotificationHandlerProvider.get());
        com.ralsavia.paperlitsp.SPApplicationInjector.setAppNavigator(instance, issuePresenterProvider.get());
        com.ralsavia.paperlitsp.SPApplicationInjector.setApplicationState(instance, applicationStateProvider.get());
    }

    @Override
    public void injectDigiContentFragment(com.ralsavia.paperlitsp.presentation.view.fragment.digicontent.DigiContentFragment instance) {
        // The presenter is made with new here, outside the graph, and this method does not pass it
        // through injectDigiContentPresenter.
        instance.setNavigator(issueListenerProvider.get());
        instance.setConfiguration(appConfigurationProvider.get());
        instance.setPresenter(new presenters.DigiContentPresenter());
    }

    @Override
    public void injectBaseFragment(com.ralsavia.paperlitsp.presentation.view.fragment.BaseFragment instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void injectOnboardingFragment(com.ralsavia.paperlitsp.presentation.view.fragment.OnboardingFragment instance) {
        app.feeds.OnboardingFragmentInjector.injectConfiguration(instance, appConfigurationProvider.get());
    }

    @Override
    public void injectSSOFragment(com.ralsavia.paperlitsp.presentation.sso.SSOFragment instance) {
        // The SSO navigator is an account presenter from its factory over twelve providers; the
        // controller, settings, analytics and presenter values are scoped, and the dialog provider
        // comes from its module factory.
        com.ralsavia.paperlitsp.presentation.sso.SSOFragmentInjector.setSsoNavigator(instance, accountPresenterProvider.get());
        com.ralsavia.paperlitsp.presentation.sso.SSOFragmentInjector.setSsoController(instance, accountExpirationCheckerProvider.get());
        com.ralsavia.paperlitsp.presentation.sso.SSOFragmentInjector.setSettingsProvider(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.presentation.sso.SSOFragmentInjector.setAnalyticsTracker(instance, issuePresenterProvider.get());
        com.ralsavia.paperlitsp.presentation.sso.SSOFragmentInjector.setDialogProvider(instance, dialogFactoryProvider.get());
        com.ralsavia.paperlitsp.presentation.sso.SSOFragmentInjector.setSsoPresenter(instance, itemStyleProviderProvider.get());
    }

    @Override
    public void injectFeedPresenter(app.presenter.FeedPresenter instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void injectSSOLoginFragment(com.ralsavia.paperlitsp.presentation.sso.SSOLoginFragment instance) {
        com.ralsavia.paperlitsp.presentation.sso.SSOLoginFragmentInjector.setConfigRepository(instance, appConfigurationProvider.get());
    }

    @Override
    public void injectIssueAdapter(paywall.IssueAdapter instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void injectCachedUrlImageView(com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView instance) {
        // Both values are scoped, so every cached image view shares one bitmap loader and one
        // color applier.
        com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageViewBinder.setImageCallback(instance, bitmapLoaderProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageViewBinder.setImageLoader(instance, colorApplierProvider.get());
    }

    @Override
    public void injectZalnoLorFragment(com.ralsavia.paperlitsp.presentation.view.fragment.ZalnoLorFragment instance) {
        // Eight setters; the downloads value comes from ZalnoLorPresenterFactory, the history
        // value from a provideNetworkHelper call made again for each fragment, and the analytics
        // value from PanelListenerFactory.
        app.feeds.ZalnoLorFieldSetters.setStore(instance, appConfigurationProvider.get());
        app.feeds.ZalnoLorFieldSetters.setPreferences(instance, coverUrlRetrieverProvider.get());
        app.feeds.ZalnoLorFieldSetters.setUser(instance, colorApplierProvider.get());
        app.feeds.ZalnoLorFieldSetters.setDownloads(instance, zalnoLorPresenterProvider.get());
        app.feeds.ZalnoLorFieldSetters.setHistory(instance, issuePaywallPresenterProvider.get());
        app.feeds.ZalnoLorFieldSetters.setSubscriptions(instance, purchaseCacheProvider.get());
        app.feeds.ZalnoLorFieldSetters.setAnalytics(instance, panelListenerProvider.get());
        app.feeds.ZalnoLorFieldSetters.setLocalizer(instance, itemStyleProviderProvider.get());
    }

    @Override
    public void injectSlidingTabLayout(com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout instance) {
        // All three values are scoped, so every tab layout shares them.
        com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayoutBinder.setDrawableLoader(instance, drawableLoaderProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayoutBinder.setColorApplier(instance, colorApplierProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayoutBinder.setItemStyleProvider(instance, itemStyleProviderProvider.get());
    }

    @Override
    public void injectLoginPresenter(app.presenter.LoginPresenter instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void injectPublicationSelectionFragment(com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragment instance) {
        // Both values are scoped and shared with the other screens that take them.
        com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragmentInjector.setThemeManager(instance, colorApplierProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragmentInjector.setLayoutHelper(instance, itemStyleProviderProvider.get());
    }

    @Override
    public void injectCouponFragment(com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment instance) {
        // Each coupon fragment gets a new ViewContainerPresenter over its own billing connector
        // from provideStatsHelper.
        com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragmentInjector.setPresenter(instance, viewContainerPresenterProvider.get());
    }

    @Override
    public void injectIssuePreviewLabelTextView(com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewLabelTextView instance) {
        // The label model is the scoped issue listener.
        com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewLabelBinder.setIssuePreviewLabelModel(instance, issueListenerProvider.get());
    }

    @Override
    public void injectValmeVoBadPathEndDialog(com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoBadPathEndDialog instance) {
        // The navigator is the scoped issue listener shared with the deep-link commands.
        app.valmevo.ValmeVoBadPathEndFieldSetter.injectNavigator(instance, issueListenerProvider.get());
    }

    @Override
    public void injectIssueDetailsFragment(com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment instance) {
        // setAppSettings and setConfigSettings both receive the scoped configuration, so those two
        // fields hold one object. Of the rest, the color applier, account manager and item style
        // provider are scoped, while the download state updater, broadcast manager, panel listener
        // and purchase cache come from unscoped factories.
        com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragmentInjector.setAppSettings(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragmentInjector.setBillingManager(instance, downloadStateUpdaterProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragmentInjector.setTintHelper(instance, colorApplierProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragmentInjector.setBroadcastManager(instance, localBroadcastManagerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragmentInjector.setConfigSettings(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragmentInjector.setNavigator(instance, panelListenerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragmentInjector.setAnalyticsTracker(instance, purchaseCacheProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragmentInjector.setProductSettings(instance, accountManagerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragmentInjector.setThemeSettings(instance, itemStyleProviderProvider.get());
    }

    @Override
    public void injectPaywallDialogFragment(com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment instance) {
        // All four values come from scoped providers.
        com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragmentInjector.setAppSettings(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragmentInjector.setColorApplier(instance, colorApplierProvider.get());
        com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragmentInjector.setAnalytics(instance, issuePresenterProvider.get());
        com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragmentInjector.setRouter(instance, issueListenerProvider.get());
    }

    @Override
    public void injectSSOProfileFragment(com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragment instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void injectZalnoLorPresenter(app.presenter.ZalnoLorPresenter instance) {
        // The presenter field gets an issues task from IssuesTaskFactory over a newly built issue
        // list presenter provider; the router gets the download state updater.
        app.presenter.FieldInjector.injectPresenter(instance, issuesTaskProvider.get());
        app.presenter.FieldInjector.injectRouter(instance, downloadStateUpdaterProvider.get());
    }

    @Override
    public void injectSearchPresenter(app.presenter.SearchPresenter instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void injectCreditsDialogFragment(com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment instance) {
        // Both values are scoped.
        com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragmentInjector.setSettings(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragmentInjector.setStyler(instance, colorApplierProvider.get());
    }

    @Override
    public void injectPaywallPresenter(app.presenter.PaywallPresenter instance) {
        // The product bundles, account and subscription presenters come from unscoped factories;
        // the expiration checker is the scoped one.
        app.presenter.PresenterFieldInjector.injectSecondary(instance, productBundlesPresenterProvider.get());
        app.presenter.PresenterFieldInjector.injectTertiary(instance, accountPresenterProvider.get());
        app.presenter.PresenterFieldInjector.injectQuaternary(instance, accountExpirationCheckerProvider.get());
        app.presenter.PresenterFieldInjector.injectQuinary(instance, subscriptionPresenterProvider.get());
    }

    @Override
    public void injectCachedApiUrlImageView(com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView instance) {
        // The token provider is the AuthInfo from the module factory, the same type the remote
        // client is built with.
        com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageViewBinder.setTokenProvider(instance, authInfoProvider.get());
    }

    @Override
    public void injectSPLoginFragment(com.ralsavia.paperlitsp.presentation.view.fragment.SPLoginFragment instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void injectValmeVoDialog(com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoDialog instance) {
        app.valmevo.ValmeVoFieldSetter.injectConfiguration(instance, appConfigurationProvider.get());
    }

    @Override
    public void injectTableOfContentsDialog(com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment instance) {
        // The presenter is a reader presenter over a file task whose FileLoader is built new on
        // each get; the TOC binder comes from a provideTocAdapter call made again for each dialog.
        com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragmentInjector.setStyler(instance, colorApplierProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragmentInjector.setCoverUrlRetriever(instance, coverUrlRetrieverProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragmentInjector.setListener(instance, issueListenerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragmentInjector.setPresenter(instance, readerPresenterProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragmentInjector.setTocBinder(instance, tocBinderProvider.get());
    }

    @Override
    public void injectNativeHomeSelectionBar(com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar instance) {
        app.nav.SelectionBarBinder.bindSelectionBar(instance, colorApplierProvider.get());
    }

    @Override
    public void injectPPDialog(com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog instance) {
        // The listener is the dialog factory from its module factory; injectDialogFactory is the
        // separate method that fills a dialog factory's own fields.
        app.injection.DialogInjector.injectListener(instance, dialogFactoryProvider.get());
    }

    @Override
    public void injectSPAppListFragment(com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment instance) {
        // The presenter comes from the same sign-in provider the splash activity uses; the tab bar
        // helper from ViewComponentFactory.
        com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragmentInjector.setPresenter(instance, signInPresenterProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragmentInjector.setTabBarHelper(instance, tabBarHelperProvider.get());
    }

    @Override
    public void injectSignInPresenter(app.presenter.SignInPresenter instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void injectTocAdapter(app.toc.TocAdapter instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void injectValmeVoBadPathDialog(com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoBadPathDialog instance) {
        // The presenter comes from a provideCache call made again for each dialog.
        app.valmevo.ValmeVoBadPathFieldSetters.injectConfiguration(instance, appConfigurationProvider.get());
        app.valmevo.ValmeVoBadPathFieldSetters.injectValmeVoBadPathPresenter(instance, feedbackPresenterProvider.get());
    }

    @Override
    public void injectNewsstandBottomBar(com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar instance) {
        // The analytics tracker is asked of the application object on each injection; the other
        // three values are scoped.
        com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBarBinder.setAnalyticsTracker(instance, analyticsTrackerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBarBinder.setIssueOpenListener(instance, issueListenerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBarBinder.setIssueList(instance, itemStyleProviderProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBarBinder.setToolbarConfig(instance, appConfigurationProvider.get());
    }

    @Override
    public void injectProductPriceTextView(com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView instance) {
        // As in the bottom bar, the analytics tracker is read from the application object each
        // time; the issue listener and configuration are scoped.
        com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextViewBinder.setBillingHelper(instance, downloadStateUpdaterProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextViewBinder.setIssueActionListener(instance, issueListenerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextViewBinder.setLocalBroadcastManager(instance, localBroadcastManagerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextViewBinder.setAnalyticsTracker(instance, analyticsTrackerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextViewBinder.setUserAccount(instance, appConfigurationProvider.get());
    }

    @Override
    public void injectBelriMexView(app.presenter.BelriMexView instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void injectPPNativeHomeActivity(com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity instance) {
        // Fourteen setters; the scoped values are shared app-wide, and setPushManager receives the
        // same publication cache that the bookmarks and magazine flow fragments get under other
        // provider names.
        com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeInjector.setMenuPresenter(instance, pageViewerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeInjector.setUserManager(instance, configurationManagerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeInjector.setAdsManager(instance, connectivityObserverProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeInjector.setStorage(instance, deepLinkHandlerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeInjector.setNetworkMonitor(instance, drawableLoaderProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeInjector.setStoreHelper(instance, colorApplierProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeInjector.setSettings(instance, homeNavigatorProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeInjector.setSyncManager(instance, issueListenerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeInjector.setTracker(instance, homeContractProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeInjector.setDatabase(instance, appStartupPresenterProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeInjector.setDownloader(instance, pauseResumeListenerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeInjector.setPushManager(instance, publicationCacheProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeInjector.setCatalog(instance, startupPresenterProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeInjector.setBillingHelper(instance, itemStyleProviderProvider.get());
    }

    @Override
    public void injectMenuAccountFragment(com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount.MenuAccountFragment instance) {
        // A plain setter on the fragment itself rather than a helper class.
        instance.setConfiguration(appConfigurationProvider.get());
    }

    @Override
    public void injectModuleViewLoggedUser(com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLoggedUser instance) {
        // Plain setters on the view itself; both values are scoped.
        instance.setConfiguration(appConfigurationProvider.get());
        instance.setNavigator(issueListenerProvider.get());
    }

    @Override
    public void injectFreePassSticky(com.ralsavia.paperlitsp.presentation.view.component.FreePassSticky instance) {
        com.ralsavia.paperlitsp.presentation.view.component.FreePassStickyBinder.setConfiguration(instance, appConfigurationProvider.get());
    }

    @Override
    public void injectContainerFragment(com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment instance) {
        // Twelve setters; setContext gets the context from the module factory, setIssueSelector a
        // fresh provideHelper result, setDownloadManager the thread executor and setIssueStore the
        // auth session.
        com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragmentInjector.setAppSettings(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragmentInjector.setContext(instance, contextProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragmentInjector.setIssueSelector(instance, issueNavigatorProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragmentInjector.setArchiveStore(instance, downloadStateUpdaterProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragmentInjector.setLoadingHelper(instance, colorApplierProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragmentInjector.setHelper(instance, archiveRepositoryProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragmentInjector.setDialogHelper(instance, tabBarHelperProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragmentInjector.setPageSettings(instance, issueListenerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragmentInjector.setIssueStore(instance, authSessionProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragmentInjector.setPaywallPresenter(instance, issuePaywallPresenterProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragmentInjector.setCache(instance, purchaseCacheProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragmentInjector.setTemplateProvider(instance, itemStyleProviderProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragmentInjector.setDownloadManager(instance, threadExecutorProvider.get());
    }

    @Override
    public void injectDigiContentPresenter(presenters.DigiContentPresenter instance) {
        // A new DigiContentTocLoader over both executors and the image cache is built on every
        // call and wrapped by provideSectionListTask.
        instance.setSectionListTask(app.di2.SectionListTaskFactory.provideSectionListTask(appModule, new app.content.DigiContentTocLoader(threadExecutorProvider.get(), postExecutionThreadProvider.get(), imageCacheProvider.get())));
    }

    @Override
    public void injectContactUsDialogFragment(com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment instance) {
        // The presenter comes from ReaderPresenterFactory2 over a content request built on a
        // content request task.
        com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragmentInjector.setSettings(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragmentInjector.setPresenter(instance, contactFormPresenterProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragmentInjector.setStyler(instance, colorApplierProvider.get());
    }

    @Override
    public void injectAudioPlayer(audio.AudioPlayer instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void injectSettingsFragment(com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragment instance) {
        // The storage manager passed here is the scoped one already built at construction.
        com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragmentInjector.setSettingsRepository(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragmentInjector.setPresenter(instance, drawableLoaderProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragmentInjector.setThemeManager(instance, colorApplierProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragmentInjector.setLocalBroadcastManager(instance, localBroadcastManagerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragmentInjector.setPushManager(instance, pushNotificationHandlerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragmentInjector.setStorageManager(instance, storageManagerProvider.get());
    }

    @Override
    public void injectNewstandTabbedContainerFragment(com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment instance) {
        // setPageLoader receives the scoped configuration; the tab bar helper comes from
        // ViewComponentFactory, as for the feed and app list fragments.
        com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragmentInjector.setBroadcastManager(instance, localBroadcastManagerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragmentInjector.setPageLoader(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragmentInjector.setThemeManager(instance, colorApplierProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragmentInjector.setTabBarHelper(instance, tabBarHelperProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragmentInjector.setScreenPresenter(instance, homeContractProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragmentInjector.setNativeHomeRules(instance, itemStyleProviderProvider.get());
    }

    @Override
    public void injectIssuePreviewTextView(com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView instance) {
        com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextBinder.setIssuePreviewModel(instance, issueListenerProvider.get());
    }

    @Override
    public void injectIssueDownloader(app.config.IssueDownloader instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void injectFeedDetailsFragment(com.ralsavia.paperlitsp.presentation.view.fragment.FeedDetailsFragment instance) {
        // The font loader comes from an unscoped factory; the styler is the scoped color applier.
        com.ralsavia.paperlitsp.presentation.view.fragment.FeedDetailsFragmentInjector.setFontLoader(instance, fontLoaderProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.FeedDetailsFragmentInjector.setStyler(instance, colorApplierProvider.get());
    }

    @Override
    public void injectSPSignInActivity(com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity instance) {
        // The helper comes from ServiceFactory over the context, session and both executors.
        com.ralsavia.paperlitsp.presentation.view.activity.SignInActivityInjector.setSignInHelper(instance, loginPresenterProvider.get());
    }

    @Override
    public void injectFeedViewHolder(com.ralsavia.paperlitsp.presentation.view.adapter.FeedListAdapter.FeedViewHolder instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void injectCacheManager(app.presenter.FeedbackPresenter instance) {
        // The instance is a FeedbackPresenter; it gets a feedback task from FeedbackTaskFactory
        // over a provider that builds a new SubmitFeedbackTask on each get.
        app.presenter.SettingsFieldInjector.inject(instance, feedbackTaskProvider.get());
    }

    @Override
    public void injectSlideView(com.ralsavia.paperlitsp.presentation.view.component.ArticleMediaFragment.DependencyHolder instance) {
        // Fills the article media fragment's dependency holder with the scoped configuration and
        // issue listener.
        com.ralsavia.paperlitsp.presentation.view.component.IssueTabBinder.setTabListener(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.IssueTabBinder.setTabModel(instance, issueListenerProvider.get());
    }

    @Override
    public void injectWalletHelper(app.receiver.ArchiveIssueReceiver instance) {
        // The instance is an ArchiveIssueReceiver; it gets the scoped archive repository.
        app.receiver.ArchiveFieldSetter.setIssueLoader(instance, archiveRepositoryProvider.get());
    }

    @Override
    public void injectEventHelper(app.nav.BillingServiceConnector instance) {
        // The instance is a BillingServiceConnector; the connectors built by provideStatsHelper in
        // this graph are not passed through here.
        app.nav.BroadcastManagerBinder.injectBroadcastManager(instance, localBroadcastManagerProvider.get());
    }

    @Override
    public void injectZoomHelper(app.presenter.DeleteAccountPresenter instance) {
        // The instance is a DeleteAccountPresenter; its delete-account use case is the plain
        // logout task, its logout use case the SSO logout task, each from a factory over an
        // unscoped implementation.
        app.presenter.ServiceInjector.injectApplicationContext(instance, contextProvider.get());
        app.presenter.ServiceInjector.injectAppConfiguration(instance, appConfigurationProvider.get());
        app.presenter.ServiceInjector.injectDeleteAccountUseCase(instance, logoutTaskProvider.get());
        app.presenter.ServiceInjector.injectNotificationManager(instance, billingStateReceiverProvider.get());
        app.presenter.ServiceInjector.injectSessionUseCase(instance, downloadRequestProvider.get());
        app.presenter.ServiceInjector.injectLogoutUseCase(instance, ssoLogoutTaskProvider.get());
        app.presenter.ServiceInjector.injectAnalyticsTracker(instance, purchaseCacheProvider.get());
    }

    @Override
    public void injectBookmarksFragment(app.feeds.BookmarksFragment2 instance) {
        // injectAnalytics receives the scoped publication cache under its analyticsProvider name;
        // the view model is a new DefaultArchiveIssuePresenter over a fresh provideHelper
        // navigator.
        app.feeds.FragmentInjector.injectTrackingHelper(instance, archivedIssueListBuilderProvider.get());
        app.feeds.FragmentInjector.injectViewModel(instance, defaultArchiveIssuePresenterProvider.get());
        app.feeds.FragmentInjector.injectNavigation(instance, colorApplierProvider.get());
        app.feeds.FragmentInjector.injectSettings(instance, issueListenerProvider.get());
        app.feeds.FragmentInjector.injectAnalytics(instance, analyticsProvider.get());
        app.feeds.FragmentInjector.injectIssueCatalog(instance, itemStyleProviderProvider.get());
    }

    @Override
    public void injectProductBundlesPresenter(app.presenter.ProductBundlesPresenter instance) {
        // Gets a paged loader from PagedLoaderFactory over a provider that builds a new
        // ProductBundlesLoader on each get.
        app.presenter.SecondaryFieldInjector.injectProvider(instance, pagedLoaderProvider.get());
    }

    @Override
    public void injectDrawableDownloader(app.binding.DrawableDownloader instance) {
        // The scoped bitmap loader.
        app.binding.ModelInjector.injectModel(instance, bitmapLoaderProvider.get());
    }

    @Override
    public void injectBannerWebView(banner.view.BannerWebView instance) {
        // The scoped issue presenter serves as the banner's analytics.
        banner.view.BannerWebViewHelper.setAnalytics(instance, issuePresenterProvider.get());
    }

    @Override
    public void injectPurchaseHandler(app.bootstrap.PurchaseHandler instance) {
        // setStore receives the scoped remote client itself rather than a session, and setTracker
        // the post-execution thread.
        app.bootstrap.PurchaseHandlerInjector.setNavigator(instance, issueListenerProvider.get());
        app.bootstrap.PurchaseHandlerInjector.setStore(instance, ralsaviaApiClientProvider.get());
        app.bootstrap.PurchaseHandlerInjector.setTracker(instance, postExecutionThreadProvider.get());
    }

    @Override
    public void injectBillingServiceManager(app.bootstrap.BillingServiceManager instance) {
        // setHomeStore receives the auth session; the update receiver is the scoped billing state
        // receiver.
        app.bootstrap.ServiceManagerInjector.setSettings(instance, appConfigurationProvider.get());
        app.bootstrap.ServiceManagerInjector.setUpdateReceiver(instance, billingStateReceiverProvider.get());
        app.bootstrap.ServiceManagerInjector.setBroadcastManager(instance, localBroadcastManagerProvider.get());
        app.bootstrap.ServiceManagerInjector.setHomeStore(instance, authSessionProvider.get());
    }

    @Override
    public void injectConfigAwareActivity(com.ralsavia.paperlitsp.presentation.view.activity.ConfigAwareActivity instance) {
        // Both values are scoped.
        com.ralsavia.paperlitsp.presentation.view.activity.ActivityFieldInjector.setAppConfig(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.ActivityFieldInjector.setAnalytics(instance, issuePresenterProvider.get());
    }

    @Override
    public void injectMagazineFlowFragment(app.feeds.MagazineFlowFragment instance) {
        // setPaginator receives the scoped publication cache through its resourceProviderProvider
        // alias; setYearFilter a fresh provideNetworkHelper result; setTracker the thread
        // executor.
        app.feeds.IssueDetailsFieldSetters.setReader(instance, authSessionProvider.get());
        app.feeds.IssueDetailsFieldSetters.setHeader(instance, appAccountListProvider.get());
        app.feeds.IssueDetailsFieldSetters.setIssueSource(instance, appConfigurationProvider.get());
        app.feeds.IssueDetailsFieldSetters.setAnalytics(instance, issueListenerProvider.get());
        app.feeds.IssueDetailsFieldSetters.setYearFilter(instance, issuePaywallPresenterProvider.get());
        app.feeds.IssueDetailsFieldSetters.setPaywall(instance, purchaseCacheProvider.get());
        app.feeds.IssueDetailsFieldSetters.setPaginator(instance, resourceProviderProvider.get());
        app.feeds.IssueDetailsFieldSetters.setTracker(instance, threadExecutorProvider.get());
    }

    @Override
    public void injectIssuePagerAdapter(app.issues2.IssuePagerAdapter instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void injectMenuBaseActivity(com.ralsavia.paperlitsp.presentation.view.activity.MenuBaseActivity instance) {
        // The menu delegate is built by DelegatingPresenterFactory over the reside-menu and
        // tab-bar menu presenters; injectDelegatingPresenter fills an existing delegate with the
        // same three values instead.
        com.ralsavia.paperlitsp.presentation.view.activity.MenuActivityInjector.setAppConfig(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.MenuActivityInjector.setMenuDelegate(instance, delegatingPresenterProvider.get());
        com.ralsavia.paperlitsp.presentation.view.activity.MenuActivityInjector.setMenuHelper(instance, accountExpirationCheckerProvider.get());
    }

    @Override
    public void injectDialogFactory(app.injection.DialogFactory instance) {
        // Both values are scoped.
        app.injection.ReaderInjector.injectStore(instance, appConfigurationProvider.get());
        app.injection.ReaderInjector.injectSettings(instance, itemStyleProviderProvider.get());
    }

    @Override
    public void injectSubscriptionPresenter(app.subscription.SubscriptionPresenter instance) {
        // The billing manager value is the download request built on an ArticleLoader over the
        // account manager; the subscription cache is the scoped billing state receiver.
        app.subscription.PresenterInjector.setAnalytics(instance, issuePresenterProvider.get());
        app.subscription.PresenterInjector.setAccountInfo(instance, appConfigurationProvider.get());
        app.subscription.PresenterInjector.setSubscriptionCache(instance, billingStateReceiverProvider.get());
        app.subscription.PresenterInjector.setBillingManager(instance, downloadRequestProvider.get());
        app.subscription.PresenterInjector.setStoreManager(instance, purchaseCacheProvider.get());
    }

    @Override
    public void injectDelegatingPresenter(app.presenter.DelegatingPresenter instance) {
        // Receives the same three values DelegatingPresenterFactory is built with, set on an
        // existing instance instead.
        app.presenter.PresenterInjector.injectTabBarPresenter(instance, tabBarMenuPresenterProvider.get());
        app.presenter.PresenterInjector.injectHelper(instance, appConfigurationProvider.get());
        app.presenter.PresenterInjector.injectSecondaryPresenter(instance, resideMenuPresenterProvider.get());
    }

    @Override
    public void injectIssuePaywallPresenter(app.presenter.IssuePaywallPresenter instance) {
        // Seven setters; the issue store is the scoped one shared with the deep-link commands, the
        // navigator a fresh provideHelper result, and the main executor a new MainExecutor over
        // the post-execution thread.
        app.presenter.PaywallInjector.injectAuthSession(instance, authSessionProvider.get());
        app.presenter.PaywallInjector.injectAppConfiguration(instance, appConfigurationProvider.get());
        app.presenter.PaywallInjector.injectIssueStore(instance, issueStoreProvider.get());
        app.presenter.PaywallInjector.injectNavigator(instance, issueNavigatorProvider.get());
        app.presenter.PaywallInjector.injectIssueListBuilder(instance, serverIssueListBuilderProvider.get());
        app.presenter.PaywallInjector.injectPurchaseCache(instance, purchaseCacheProvider.get());
        app.presenter.PaywallInjector.injectMainExecutor(instance, mainExecutorProvider.get());
    }

    @Override
    public void injectNewsstandFragment(app.nativehome.NewsstandFragment instance) {
        // The listener and handler are the scoped color applier and item style provider.
        app.nativehome.RequestConfigurator.setRequestListener(instance, colorApplierProvider.get());
        app.nativehome.RequestConfigurator.setRequestHandler(instance, itemStyleProviderProvider.get());
    }

    @Override
    public void injectRequireBillingCommand(app.deeplink2.RequireBillingCommand instance) {
        // The presenter slot receives the auth session and the tracker slot the thread executor.
        app.deeplink2.CommandInjector2.setPresenter(instance, authSessionProvider.get());
        app.deeplink2.CommandInjector2.setStore(instance, appConfigurationProvider.get());
        app.deeplink2.CommandInjector2.setTracker(instance, threadExecutorProvider.get());
    }

    @Override
    public void injectLatestIssueCommand(app.deeplink2.LatestIssueCommand instance) {
        // setNavigator receives the scoped issue store and setIssueStore the publication list use
        // case, so this command shares its issue store with the paywall presenter and the
        // read-issue command.
        app.deeplink2.CommandInjector10.setStore(instance, appConfigurationProvider.get());
        app.deeplink2.CommandInjector10.setNavigator(instance, issueStoreProvider.get());
        app.deeplink2.CommandInjector10.setIssueStore(instance, publicationListUseCaseProvider.get());
        app.deeplink2.CommandInjector10.setPresenter(instance, issueListenerProvider.get());
    }

    @Override
    public void injectReadIssueCommand(app.deeplink2.ReadIssueCommand instance) {
        // Shares the scoped issue store, issue listener and account manager with the other
        // commands.
        app.deeplink2.CommandInjector13.setNavigator(instance, issueStoreProvider.get());
        app.deeplink2.CommandInjector13.setPresenter(instance, issueListenerProvider.get());
        app.deeplink2.CommandInjector13.setIssueService(instance, accountManagerProvider.get());
    }

    @Override
    public void injectOpenSectionCommand(app.deeplink2.OpenSectionCommand instance) {
        // Only the scoped issue listener is set, as for most commands below.
        app.deeplink2.CommandInjector16.setPresenter(instance, issueListenerProvider.get());
    }

    @Override
    public void injectPublicationListCommand(app.deeplink2.PublicationListCommand instance) {
        // The use case comes from PublicationListUseCaseFactory over an unscoped implementation,
        // so this command may hold its own category repository.
        app.deeplink2.CommandInjector18.setPresenter(instance, issueListenerProvider.get());
        app.deeplink2.CommandInjector18.setIssueStore(instance, publicationListUseCaseProvider.get());
    }

    @Override
    public void injectDownloadListCommand(app.deeplink2.DownloadListCommand instance) {
        // Both values are scoped.
        app.deeplink2.CommandInjector21.setPresenter(instance, issueListenerProvider.get());
        app.deeplink2.CommandInjector21.setIssueService(instance, accountManagerProvider.get());
    }

    @Override
    public void injectShowStoreCommand(app.deeplink2.ShowStoreCommand instance) {
        app.deeplink2.CommandInjector24.setPresenter(instance, issueListenerProvider.get());
    }

    @Override
    public void injectShowHelpCommand(app.deeplink2.ShowHelpCommand instance) {
        app.deeplink2.CommandInjector27.setPresenter(instance, issueListenerProvider.get());
    }

    @Override
    public void injectOpenFeaturedArticleCommand(app.deeplink2.OpenFeaturedArticleCommand instance) {
        // Four values; the use case goes through PublicationListUseCaseFactory, as for the
        // latest-issue and publication-list commands.
        app.deeplink2.FeedFieldSetters.injectAuthSession(instance, authSessionProvider.get());
        app.deeplink2.FeedFieldSetters.injectConfiguration(instance, appConfigurationProvider.get());
        app.deeplink2.FeedFieldSetters.injectNavigator(instance, issueListenerProvider.get());
        app.deeplink2.FeedFieldSetters.injectPublicationListUseCase(instance, publicationListUseCaseProvider.get());
    }

    @Override
    public void injectIssueOpenCommand(app.deeplink2.IssueOpenCommand instance) {
        app.deeplink2.CommandInjector4.setTracker(instance, serverIssueListBuilderProvider.get());
        // A new IssueNavigator over the account manager and both executors is made for every
        // command injected; the tracker slot receives the server issue list builder.
        app.deeplink2.CommandInjector4.setNavigator(instance, new app.content.IssueNavigator(accountManagerProvider.get(), threadExecutorProvider.get(), postExecutionThreadProvider.get()));
        app.deeplink2.CommandInjector4.setPresenter(instance, issueListenerProvider.get());
        app.deeplink2.CommandInjector4.setAccountService(instance, purchaseCacheProvider.get());
    }

    @Override
    public void injectBillingButton(com.ralsavia.paperlitsp.presentation.view.component.BillingButton instance) {
        // The transactions value is the download request from DownloadRequestFactory; the products
        // value is the purchase cache.
        com.ralsavia.paperlitsp.presentation.view.component.BillingButtonBinder.setBillingListener(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.BillingButtonBinder.setBillingCallback(instance, billingStateReceiverProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.BillingButtonBinder.setBillingTransactions(instance, downloadRequestProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.BillingButtonBinder.setBillingProducts(instance, purchaseCacheProvider.get());
    }

    @Override
    public void injectOpenUrlCommand(app.deeplink2.OpenUrlCommand instance) {
        app.deeplink2.CommandInjector3.setPresenter(instance, issueListenerProvider.get());
    }

    @Override
    public void injectInterviewListFragment(com.ralsavia.paperlitsp.presentation.view.component.InterviewListFragment instance) {
        // Plain setters on the fragment itself; the interviews helper is the auth session.
        instance.setInterviewsHelper(authSessionProvider.get());
        instance.setNavigator(issueListenerProvider.get());
    }

    @Override
    public void injectOpenHomeCommand(app.deeplink2.OpenHomeCommand instance) {
        app.deeplink2.CommandInjector0.setPresenter(instance, issueListenerProvider.get());
    }

    @Override
    public void injectOpenZalnoLorCommand(app.deeplink2.OpenZalnoLorCommand instance) {
        app.deeplink2.CommandInjector9.setPresenter(instance, issueListenerProvider.get());
    }

    @Override
    public void injectFeedNewstandCommand(app.deeplink2.FeedNewsstandCommand instance) {
        app.deeplink2.CommandInjector12.setPresenter(instance, issueListenerProvider.get());
        // Besides the listener, setLibraryStore receives the scoped issue presenter, as in the
        // track-event command.
        app.deeplink2.CommandInjector12.setLibraryStore(instance, issuePresenterProvider.get());
    }

    @Override
    public void injectReloadHomeCommand(app.deeplink2.ReloadHomeCommand instance) {
        app.deeplink2.CommandInjector15.setPresenter(instance, issueListenerProvider.get());
    }

    @Override
    public void injectArchiveIssueSelectionFragmentTablet(com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet instance) {
        // The presenter is a new ArchiveIssuePresenter each time, over a fresh provideHelper
        // navigator, the configuration, purchase cache and broadcast manager.
        com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTabletInjector.setPresenter(instance, archiveIssuePresenterProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTabletInjector.setIssueModelBuilder(instance, archivedIssueListBuilderProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTabletInjector.setPanelManager(instance, colorApplierProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTabletInjector.setAnalytics(instance, issueListenerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTabletInjector.setCarouselHelper(instance, itemStyleProviderProvider.get());
    }

    @Override
    public void injectOpenFeedCommand(app.deeplink2.OpenFeedCommand instance) {
        // The tracker slot receives the auth session.
        app.deeplink2.CommandInjector17.setTracker(instance, authSessionProvider.get());
        app.deeplink2.CommandInjector17.setStore(instance, appConfigurationProvider.get());
        app.deeplink2.CommandInjector17.setPresenter(instance, issueListenerProvider.get());
    }

    @Override
    public void injectRalsaviaBaseFragment(com.ralsavia.paperlitsp.presentation.view.fragment.RalsaviaBaseFragment instance) {
        // Both values are scoped.
        com.ralsavia.paperlitsp.presentation.view.fragment.RalsaviaBaseFragmentInjector.setNavigator(instance, issueListenerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.fragment.RalsaviaBaseFragmentInjector.setPreferences(instance, issuePresenterProvider.get());
    }

    @Override
    public void injectShowHomeCommand(app.deeplink2.ShowHomeCommand instance) {
        app.deeplink2.CommandInjector20.setPresenter(instance, issueListenerProvider.get());
    }

    @Override
    public void injectShowSettingsCommand(app.deeplink2.ShowSettingsCommand instance) {
        app.deeplink2.CommandInjector23.setPresenter(instance, issueListenerProvider.get());
    }

    @Override
    public void injectShowAccountCommand(app.deeplink2.ShowAccountCommand instance) {
        app.deeplink2.CommandInjector25.setPresenter(instance, issueListenerProvider.get());
    }

    @Override
    public void injectShowSearchCommand(app.deeplink2.ShowSearchCommand instance) {
        app.deeplink2.CommandInjector28.setPresenter(instance, issueListenerProvider.get());
    }

    @Override
    public void injectChannelCommand(app.deeplink2.ChannelCommand instance) {
        // setFlow receives a list request from ListRequestFactory over a provider that builds a
        // new ListRequestTask on each get.
        app.deeplink2.CommandInjector1.setFlow(instance, listRequestProvider.get());
        app.deeplink2.CommandInjector1.setPresenter(instance, issueListenerProvider.get());
    }

    @Override
    public void injectBaseSsoLoginCommand(app.deeplink2.BaseSsoLoginCommand instance) {
        app.deeplink2.CommandInjector14.setStore(instance, authSessionProvider.get());
        app.deeplink2.CommandInjector14.setStore(instance, appConfigurationProvider.get());
        // The navigator is an account presenter from its factory, the same kind the SSO fragment
        // and paywall presenter receive.
        app.deeplink2.CommandInjector14.setNavigator(instance, accountPresenterProvider.get());
    }

    @Override
    public void injectShowDialogCommand(app.deeplink2.ShowDialogCommand instance) {
        app.deeplink2.CommandInjector19.setPresenter(instance, issueListenerProvider.get());
    }

    @Override
    public void injectTrackEventCommand(app.deeplink2.TrackEventCommand instance) {
        // Only the scoped issue presenter is set; this command gets no issue listener.
        app.deeplink2.CommandInjector22.setLibraryStore(instance, issuePresenterProvider.get());
    }

    @Override
    public void injectExecuteActionCommand(app.deeplink2.ExecuteActionCommand instance) {
        app.deeplink2.CommandInjector26.setTracker(instance, authSessionProvider.get());
        app.deeplink2.CommandInjector26.setStore(instance, appConfigurationProvider.get());
        app.deeplink2.CommandInjector26.setTracker(instance, threadExecutorProvider.get());
    }

    @Override
    public void injectIssueLookupCommand(app.deeplink2.IssueLookupCommand instance) {
        // Both values are scoped.
        app.deeplink2.CommandInjector6.setStore(instance, appConfigurationProvider.get());
        app.deeplink2.CommandInjector6.setPresenter(instance, issueListenerProvider.get());
    }

    @Override
    public void injectRedeemCouponCommand(app.deeplink2.RedeemCouponCommand instance) {
        // The overlay is a billing connector from a provideStatsHelper call made again for each
        // command.
        app.deeplink2.CommandInjector8.setOverlay(instance, billingServiceConnectorProvider.get());
    }

    @Override
    public void injectRestorePurchasesCommand(app.deeplink2.RestorePurchasesCommand instance) {
        app.deeplink2.CommandInjector11.setPresenter(instance, issueListenerProvider.get());
        // The navigator comes from the restore presenter factory built on the local broadcast
        // manager.
        app.deeplink2.CommandInjector11.setNavigator(instance, restorePurchasesPresenterProvider.get());
    }

    @Override
    public void injectDownloadStateUpdater(app.receiver.DownloadStateUpdater instance) {
        // Fills a DownloadStateUpdater passed in; the updater provider in this graph does not call
        // this method itself.
        app.receiver.DownloadStateUpdaterInjector.setArchiveIssueReceiver(instance, archiveIssueReceiverProvider.get());
        app.receiver.DownloadStateUpdaterInjector.setAppConfiguration(instance, appConfigurationProvider.get());
        app.receiver.DownloadStateUpdaterInjector.setBillingStateReceiver(instance, billingStateReceiverProvider.get());
    }

    @Override
    public void injectConnectivityReceiver(app.receiver.ConnectivityReceiver instance) {
        // The callback is the scoped connectivity observer, the same one the native home activity
        // receives.
        app.receiver.ConnectivityFieldSetter.setCallback(instance, connectivityObserverProvider.get());
    }

    @Override
    public void injectToggleBinder(app.binding.ToggleBinder instance) {
        // The flow value is the scoped archive repository and the tracker the auth session.
        app.binding.ToggleBinderInjector.injectFlow(instance, archiveRepositoryProvider.get());
        app.binding.ToggleBinderInjector.injectTracker(instance, authSessionProvider.get());
    }

    @Override
    public void injectSetSyncer(app.binding.SetSyncer instance) {
        // The list sink is the scoped transaction store; each syncer gets a new SelectionStore
        // over the context.
        app.binding.SetSyncerInjector.injectListSink(instance, transactionStoreProvider.get());
        app.binding.SetSyncerInjector.injectSelectionStore(instance, selectionStoreProvider.get());
    }

    @Override
    public void injectBestInterviewsAdapter(com.ralsavia.paperlitsp.presentation.view.component.BestInterviewsAdapter instance) {
        // Five values; the subscription list use case is the download request and the purchased
        // transactions the purchase cache.
        com.ralsavia.paperlitsp.presentation.view.component.ContentViewBinder.setConfiguration(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.ContentViewBinder.setFirebaseBillingReceiver(instance, billingStateReceiverProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.ContentViewBinder.setSubscriptionListUseCase(instance, downloadRequestProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.ContentViewBinder.setNavigator(instance, issueListenerProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.ContentViewBinder.setPurchasedTransactions(instance, purchaseCacheProvider.get());
    }

    @Override
    public void injectCoverFlowIssueAdapter(com.ralsavia.paperlitsp.presentation.view.adapter.CoverFlowIssueAdapter instance) {
        // The filter value is the download state updater.
        com.ralsavia.paperlitsp.presentation.view.adapter.CoverFlowAdapterSetters.setPurchaseManager(instance, purchaseCacheProvider.get());
        com.ralsavia.paperlitsp.presentation.view.adapter.CoverFlowAdapterSetters.setFilter(instance, downloadStateUpdaterProvider.get());
    }

    @Override
    public void injectSearchPresenter(app.presenter.SearchPresenter2 instance) {
        // Six setters; the search repository is an item request over a remote loader, the search
        // service the search issue list builder, and the data source the home contract.
        app.presenter.SearchPresenterInjector.setLoginManager(instance, issuePresenterProvider.get());
        app.presenter.SearchPresenterInjector.setSearchRepository(instance, itemRequestProvider.get());
        app.presenter.SearchPresenterInjector.setSearchService(instance, searchIssueListBuilderProvider.get());
        app.presenter.SearchPresenterInjector.setDataSource(instance, homeContractProvider.get());
        app.presenter.SearchPresenterInjector.setBilling(instance, purchaseCacheProvider.get());
        app.presenter.SearchPresenterInjector.setSessionManager(instance, accountManagerProvider.get());
    }

    @Override
    public void injectAbstractLogoImageView(com.ralsavia.paperlitsp.presentation.view.component.AbstractLogoImageView instance) {
        // The logo loader is the scoped configuration.
        com.ralsavia.paperlitsp.presentation.view.component.LogoViewBinder.setLogoLoader(instance, appConfigurationProvider.get());
    }

    @Override
    public void injectLastIssuesAdapter(com.ralsavia.paperlitsp.presentation.view.component.LastIssuesAdapter instance) {
        // Gets the scoped native home navigator, which is built on nine providers at its first
        // get.
        com.ralsavia.paperlitsp.presentation.view.component.ViewCallbackBinder.setNavigator(instance, nativeHomeNavigatorProvider.get());
    }

    @Override
    public void injectIssueViewHolder(com.ralsavia.paperlitsp.presentation.view.adapter.IssueViewHolder instance) {
        // Both values are scoped, so every view holder shares them.
        com.ralsavia.paperlitsp.presentation.view.adapter.IssueViewHolderSetters.setSettings(instance, appConfigurationProvider.get());
        com.ralsavia.paperlitsp.presentation.view.adapter.IssueViewHolderSetters.setPurchaseState(instance, accountManagerProvider.get());
    }

    @Override
    public void injectTocPageViewHolder(com.ralsavia.paperlitsp.presentation.view.adapter.TocPageViewHolder instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void injectFeaturedArticlePagerAdapter(com.ralsavia.paperlitsp.presentation.view.component.FeaturedArticlePagerAdapter instance) {
        // The listener is the scoped configuration.
        com.ralsavia.paperlitsp.presentation.view.component.ListenerBinder.setListener(instance, appConfigurationProvider.get());
    }

    @Override
    public void injectReceiverLifecycleCallbacks(app.deeplink.ReceiverLifecycleCallbacks instance) {
        // The analytics value comes from a provideBookmarkService call made again for each
        // instance; the tracker is the scoped configuration manager.
        app.deeplink.DeepLinkActivityInjector.injectStore(instance, appConfigurationProvider.get());
        app.deeplink.DeepLinkActivityInjector.injectTracker(instance, configurationManagerProvider.get());
        app.deeplink.DeepLinkActivityInjector.injectAnalytics(instance, ppbtBroadcastReceiverProvider.get());
    }

    @Override
    public void injectOpenMagazineCommand(app.deeplink2.OpenMagazineCommand instance) {
        app.deeplink2.CommandInjector5.setPresenter(instance, issueListenerProvider.get());
    }

    @Override
    public void injectOpenMenuAccountCommand(app.deeplink2.OpenMenuAccountCommand instance) {
        app.deeplink2.CommandInjector7.setPresenter(instance, issueListenerProvider.get());
    }

    @Override
    public void injectCreditsViewModel(app.viewmodel.CreditsViewModel instance) {
        // The context comes from the module factory; the tracker slot receives the scoped drawable
        // loader.
        app.viewmodel.CreditsInjector.setPreferences(instance, appConfigurationProvider.get());
        app.viewmodel.CreditsInjector.setContext(instance, contextProvider.get());
        app.viewmodel.CreditsInjector.setTracker(instance, drawableLoaderProvider.get());
    }

    @Override
    public void injectSinglePurchasePaywallElement(app.purchase.SinglePurchasePaywallElement instance) {
        // Plain setters on the element itself; all three values are scoped.
        instance.setAnalytics(issuePresenterProvider.get());
        instance.setLiveConfigurationListener(colorApplierProvider.get());
        instance.setConfiguration(appConfigurationProvider.get());
    }

    @Override
    public void injectLoginLabelView(com.ralsavia.paperlitsp.presentation.view.component.LoginLabelView instance) {
        // Both values are scoped.
        com.ralsavia.paperlitsp.presentation.view.component.LoginLabelBinder.setLabelRegistry(instance, colorApplierProvider.get());
        com.ralsavia.paperlitsp.presentation.view.component.LoginLabelBinder.setLoginSession(instance, accountExpirationCheckerProvider.get());
    }

    @Override
    public void registerPageListener(app.config.PageViewer.PageListener instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void registerActivityListener(com.ralsavia.reader.activity.BaseActivity instance) {
        // Does the same as injectBaseActivity: one setter with the scoped page viewer.
        com.ralsavia.reader.activity.BaseActivityBinder.setSession(instance, pageViewerProvider.get());
    }

    @Override
    public void registerAudioPlayerActivity(com.ralsavia.reader.activity.PPAudioPlayerActivity instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void registerGalleryActivity(com.ralsavia.reader.activity.PPGalleryActivity instance) {
        // The scoped issue presenter, as for the image gallery below.
        com.ralsavia.reader.activity.PPGalleryActivityBinder.setGalleryPresenter(instance, issuePresenterProvider.get());
    }

    @Override
    public void registerImageGalleryActivity(com.ralsavia.reader.activity.PPImageGalleryActivity instance) {
        com.ralsavia.reader.activity.PPImageGalleryActivityBinder.setImageGalleryPresenter(instance, issuePresenterProvider.get());
    }

    @Override
    public void registerInterstitialAdActivity(com.ralsavia.reader.activity.PPInterstitialAdActivity instance) {
        // The ad handler is the scoped drawable loader.
        com.ralsavia.reader.activity.PPInterstitialAdActivityBinder.setAdHandler(instance, drawableLoaderProvider.get());
    }

    @Override
    public void registerFolioVideoPlayerActivity(com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity instance) {
        // The tracker is the scoped issue presenter.
        com.ralsavia.reader.activity.folioreader.ActivityTrackerBinder.bindTracker(instance, issuePresenterProvider.get());
    }

    @Override
    public void registerCoverUrlProvider(com.ralsavia.reader.util.CoverUrlProvider instance) {
        // The scoped configuration.
        com.ralsavia.reader.util.CoverUrlProviderBinder.setSettings(instance, appConfigurationProvider.get());
    }

    @Override
    public void registerAdView(com.ralsavia.reader.view.PPAdView instance) {
        com.ralsavia.reader.view.PPAdViewAccessor.setAdDelegate(instance, issuePresenterProvider.get());
    }

    @Override
    public void registerBottomNavigationView(com.ralsavia.reader.view.PPBottomNavigationView instance) {
        // The listener is the reader host from its module factory.
        app.viewer.NavigationBinder.bindListener(instance, readerHostProvider.get());
    }

    @Override
    public void registerWebView(com.ralsavia.reader.view.PPWebView instance) {
        // The URL rewriter is the scoped asset resolver that getClock also returns.
        com.ralsavia.reader.view.PPWebViewAccessor.setUrlRewriter(instance, webAssetResolverProvider.get());
    }

    @Override
    public void registerDownloadListener(app.receiver.PpbtBroadcastReceiver instance) {
        app.receiver.PpbtReceiverInjector.injectPresenter(instance, issuePresenterProvider.get());
    }

    @Override
    public void registerContentListener(app.webpanel.FeaturedArticleWebClient instance) {
        // The repository is the auth session and the executor the thread executor.
        app.webpanel.WebClientBinder.setRepository(instance, authSessionProvider.get());
        app.webpanel.WebClientBinder.setExecutor(instance, threadExecutorProvider.get());
    }

    @Override
    public void registerNotificationListener(web.view.ContentWebViewClient instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void registerSyncListener(web.view.GapWebViewClient instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void registerSettings(app.config.AppConfiguration instance) {
        // Binds a cover loader that provide builds again on each call over the scoped remote
        // client.
        app.config.ConfigBinder.bind(instance, coverLoaderProvider.get());
    }

    @Override
    public void registerAccountListener(app.jsbridge.NewsstandWebJsInterface instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void registerStoreListener(app.archive2.ArchiveRepository instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void registerReaderListener(app.task.IssueLoadTask instance) {
        // Gets the scoped issue fetcher that was already built at construction.
        app.task.IssueLoadTaskInjector.injectResultHandler(instance, issueFetcherProvider.get());
    }

    @Override
    public void registerPaymentListener(app.reader5.BaseWebViewActivity instance) {
        // No field of this class is filled by the graph.
    }

    @Override
    public void registerMediaListener(app.pdfcache.PdfCache instance) {
        // The cache slot receives the scoped issue presenter.
        app.pdfcache.PdfCacheLinker.setCache(instance, issuePresenterProvider.get());
    }

    @Override
    public void registerViewListener(app.viewer.AdWebViewClient instance) {
        // The tracker is the scoped issue presenter.
        app.viewer.AdViewClientInjector.setTracker(instance, issuePresenterProvider.get());
    }

    /**
     * The module's asset resolver reads public storage through the context it was made with; no
     * field of it is filled by the graph.
     */
    @Override
    public void injectLoaderHelper(com.ralsavia.reader.util.WebAssetResolver loaderHelper) {
    }

    /**
     * The only way to make the component, since its constructor is private.
     */
    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        public Builder appModule(AppModule module) {
            this.appModule = Preconditions.checkNotNull(module);
            return this;
        }

        public AppComponent2 build() {
            // build hands the module to checkBuilderRequirement before constructing, so appModule
            // must have been called first; construction then runs initialize.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            return new RalsaviaAppComponent(appModule);
        }
    }
}
