/*
 * Supplies the app's dependency graph with objects. Each method does one of three things: builds a
 * new object, fetches one through a static getInstance-style call, or returns its argument
 * unchanged under an interface type so the graph can inject that interface. Android state comes
 * from the SPApplication held since construction, sometimes through its application context. The
 * AppModule_*Factory classes call these methods and pass each result through
 * Preconditions.checkNotNull, whose message says a null result is not allowed. Several method
 * names are overloaded and differ only in their parameter lists, so adding or renaming one must
 * keep the signatures distinct.
 */
package app.di2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;

import app.content.SsoLogoutInteractor;
import app.content.ContentRequest;
import app.content.ContentRequestTask;
import app.content.FeedbackTask;
import app.content.SubmitFeedbackTask;
import app.content.StorageRequest;
import app.content.StorageRequestTask;

public class AppModule {

    /**
     * The one application object every provider here draws on. The same object is handed out as
     * Context, SPApplication and ReaderHost.
     */
    private final SPApplication application;
    /**
     * Null until getLoaderHelper first runs, and then it keeps that resolver. createFileUtil never
     * reads or writes this field.
     */
    private com.ralsavia.reader.util.WebAssetResolver loaderHelper;
    /**
     * Only stores the application; nothing else is built until a provider method is called.
     */
    public AppModule(SPApplication application) {
        this.application=application;

    }

    com.ralsavia.paperlitsp.presentation.view.adapter.TocBinder createTocAdapter() {
        // The choice is made by resource lookup on every call, so it follows whichever resource
        // configuration is active at that moment. A true is_phone value yields the right-layout
        // binder and false yields the alternating one.
        if (application.getResources().getBoolean(R.bool.is_phone))
            return new com.ralsavia.paperlitsp.presentation.view.adapter.TocRightLayoutBinder();
        else
            return new com.ralsavia.paperlitsp.presentation.view.adapter.TocAlternatingBinder();
    }


    app.toc.PanelListener createTocFragment() {
        // Returns a new dialog fragment on each call, visible to callers only through the
        // PanelListener type.
        return new SPTableOfContentsDialogFragment();
    }

    app.injection.DialogFactory createDialogFactory(){
        return new app.injection.DialogFactory();
    }

    public app.executor.PostExecutionThread createPostExecutionThread() {
        // Delegates to MainThreadFactory.getInstance instead of constructing anything, so whatever
        // sharing that factory does carries over to each injection point.
        return app.mainthread.MainThreadFactory.getInstance();
    }

    public app.executor.ThreadExecutor createThreadExecutor() {
        // Same pattern as the post-execution thread: the executor comes from
        // ThreadExecutorFactory.getInstance.
        return app.executor.ThreadExecutorFactory.getInstance();
    }

    public tracking.TrackingManager createLibraryModel() {
        // Builds a new TrackingManager bound to the application on every call.
        return new tracking.TrackingManager(application);
    }

    app.reader4.ReaderHost createReaderHost() {
        // SPApplication itself implements ReaderHost, so the graph hands out the application
        // object rather than a separate host.
        return application;
    }

    /**
     * Passes the application context, not the application, to StoreService.getInstance.
     */
    app.store.StoreService createStoreService() { return app.store.StoreService.getInstance(application.getApplicationContext()); }

    public app.presenter.IssueNavigator createPagerHelper(app.navigation.IssueListener opener) {
        // The opener is supplied by the graph; createHttpHelper(NativeHomeNavigator) is this
        // module's source of IssueListener.
        return new app.presenter.IssueNavigator(application, opener);
    }

    app.receiver.PpbtBroadcastReceiver createBookmarkService() {
        // The object is a new BrowserUrlReceiver, but callers see only the PpbtBroadcastReceiver
        // type.
        return new app.receiver.BrowserUrlReceiver();
    }

    public app.config.ConfigResolver createLoaderModel() {
        return new app.binding.impl.ResourceStringResolver(application);
    }

    public app.loader.DrawableLoader createResourceHelper() {
        // Hands the loader the application's Resources and AssetManager rather than the
        // application itself.
        return new app.loader.DrawableLoader(application.getResources(), application.getAssets());
    }

    public app.config2.ColorApplier createCacheStorage() {
        return new app.binding.impl.TranslationBinder(application);
    }

    public LocalBroadcastManager createBroadcastManager() {
        // LocalBroadcastManager.getInstance returns one manager per process, so every injection
        // shares the same in-app broadcast channel.
        return LocalBroadcastManager.getInstance(application);
    }

    app.presenter.IssuePaywallPresenter createNetworkHelper() {
        // This presenter and the next two are built new with no arguments on each call, so any
        // state stays in the single instance that was injected.
        return new app.presenter.IssuePaywallPresenter();
    }

    app.presenter.FeedbackPresenter createPageCache() {
        return new app.presenter.FeedbackPresenter();
    }

    app.presenter.DeleteAccountPresenter createDownloadHelper() {
        return new app.presenter.DeleteAccountPresenter();
    }

    com.ralsavia.paperlitsp.presentation.view.component.TabBarHelper createNavigationView() {
        // Both tab components come from static getInstance calls and take nothing from the module.
        return com.ralsavia.paperlitsp.presentation.view.component.TabBarHelper.getInstance();
    }

    com.ralsavia.paperlitsp.presentation.view.component.TabView createTabView() {
        return com.ralsavia.paperlitsp.presentation.view.component.TabView.getInstance();
    }

    app.presenter.ZalnoLorPresenter createSearchHelper() {
        return new app.presenter.ZalnoLorPresenter();
    }

    home.HomeContract createMediaSession() {
        // HomeContract is served by HomePresenter.getInstance rather than by a new presenter.
        return home.HomePresenter.getInstance();
    }

    app.presenter.ProductBundlesPresenter createReaderLaunchHelper() {
        return new app.presenter.ProductBundlesPresenter();
    }

    /**
     * From here on, many methods only return their parameter. The graph supplies the
     * implementation, here ResourceRequestTask, and the method exposes it under an interface, here
     * ResourceRequest. Because the module never creates these objects, the graph must be able to
     * supply each parameter type itself.
     */
    app.content.ResourceRequest createPolicyHelper(app.content.ResourceRequestTask requestTask) { return requestTask; }

    app.account.AccountManager createTaskHelper(app.auth.AccountManagerImpl localAuthSession) {
        // This module's AccountManager binding. createImageLoader asks the graph for an
        // AccountManager to pass to StorageManager.getInstance.
        return localAuthSession;
    }

    public app.image.BitmapLoader createViewHelper(app.image.BitmapMemoryCache cache) {
        // The object injected as BitmapLoader is the BitmapMemoryCache passed in, not a wrapper
        // around it.
        return cache;
    }

    image.SearchResultCallback createRecordHelper(app.presenter.SearchPresenter searchPresenter) {
        return searchPresenter;
    }

    public app.content.ItemRequest createSearchStore(app.content.RemoteLoader syncer) {
        return syncer;
    }

    app.content.ListRequest createMediaHelper(app.content.ListRequestTask syncer) {
        return syncer;
    }

    public app.content.IssueInteractor createCursorHelper(app.content.IssueInteractorImpl syncer) {
        return syncer;
    }

    app.content.PublicationListUseCase createUserHelper(app.content.PublicationListUseCaseImpl syncer) {
        return syncer;
    }

    /**
     * Overloaded with the no-argument createCacheHelper below, which returns AuthInfo;
     * AppModule_CreateCacheHelperFactory calls only that one.
     */
    app.content.IssueStore createCacheHelper(app.content.IssueListInteractor syncer) {
        return syncer;
    }

    public app.model.AppAccountList createSessionStore() {
        // The account list comes from getInstance with the application; createScreenHelper asks
        // the graph for an AppAccountList as its sessionStore.
        return app.model.AppAccountList.getInstance(application);
    }

    public app.archive2.ArchiveRepository createDataMapper() {
        // Returns a new LocalIssuesArchive on each call, typed as ArchiveRepository.
        return new app.archive2.LocalIssuesArchive(application);
    }

    app.purchases.PurchaseCache createMeasureHelper(billing.TransactionStore store) {
        // PurchaseCache.getInstance receives a TransactionStore from the graph. createLogHelper is
        // this module's TransactionStore source, backed by FileTransactionStore.getInstance with
        // the application context.
        return app.purchases.PurchaseCache.getInstance(store);
    }

    public app.model.AuthInfo createCacheHelper() {
        return app.model.AuthInfo.getInstance(application);
    }

    billing.TransactionStore createLogHelper() {
        return billing.FileTransactionStore.getInstance(application.getApplicationContext());
    }

    app.receiver.DownloadStateUpdater createLogger() {
        return app.receiver.DownloadStateUpdater.getInstance();
    }

    app.receiver.PauseResumeListener createWebService() {
        // Returns a new ConnectivityReceiver on each call, built with the application context and
        // typed as PauseResumeListener.
        return new app.receiver.ConnectivityReceiver(application.getApplicationContext());
    }

    billing.BillingConfig createDatabase() {
        // createSyncHelper takes a BillingConfig as its database argument, and this method is the
        // module's supplier of that type.
        return billing.BillingConfig.getInstance(application);
    }

    public app.nav.BillingServiceConnector createPrefsHelper() {
        return new app.nav.BillingServiceConnector();
    }

    public Context createContext() {
        // The same object that createApplication and createReaderHost return, exposed as a plain
        // Context.
        return application;
    }

    public SPApplication createApplication() { return application; }

    com.ralsavia.reader.util.WebAssetResolver createFileUtil() {
        // Creates a new PublicStorageAssetResolver on every call. It is a separate instance from
        // the one getLoaderHelper keeps in loaderHelper.
        return new com.ralsavia.reader.util.PublicStorageAssetResolver(application.getApplicationContext());
    }

    /**
     * Overloaded with the no-argument createHttpHelper further down, which returns a new
     * LinkHandler as Navigator. This one re-types the NativeHomeNavigator as an IssueListener.
     */
    app.navigation.IssueListener createHttpHelper(app.links.NativeHomeNavigator links) {
        return links;
    }

    com.ralsavia.reader.util.CoverUrlRetriever createUtilHelper() { return com.ralsavia.reader.util.CoverUrlProvider.newInstance(); }

    com.ralsavia.reader.util.IssueController createReaderHelper(app.bootstrap.IssueUpdateChecker checker) {
        // The IssueUpdateChecker from the graph is handed out as the IssueController.
        return checker;
    }

    app.receiver.ArchiveIssueReceiver createConfigHelper() { return app.receiver.ArchiveIssueReceiver.getInstance(); }

    app.animation.Animator createAnimator() {
        return new app.animation.Animator();
    }

    /**
     * The configuration gets the display type from ReaderApplication.getDisplayType, which is
     * resolved at the moment of the call. Calling this again produces a new configuration, not a
     * cached one.
     */
    public app.config2.AppConfiguration createRenderHelper() {
        return new app.config2.AppConfiguration(application, app.reader4.ReaderApplication.getDisplayType());
    }

    public app.bootstrap.HomeNavigator createReaderStore(app.bootstrap.NativeHomePresenter presenter) {
        return presenter;
    }

    app.receiver.BillingStateReceiver createSyncHelper(billing.BillingConfig database) {
        // BillingStateReceiver.getInstance gets both the application and the BillingConfig that
        // the graph supplies for the database parameter.
        return app.receiver.BillingStateReceiver.getInstance(application, database);
    }

    com.ralsavia.folioreader.FolioReader createFolioReader() { return new com.ralsavia.folioreader.FolioReaderImpl(); }

    app.text.EventBus createEventBus() {
        return new app.text.EventBus();
    }

    public app.util2.FontLoader createAdHelper() {
        return app.util2.FontLoader.getInstance(application);
    }

    app.ui.MenuHelper createMenuHelper() {
        return new app.menu.MenuHelperImpl();
    }

    /**
     * The same RalsaviaApiClient instance backs both CoverLoader and ApiClient (see
     * createApiClient). Any state it holds is shared between them.
     */
    app.config.CoverLoader createPagerAdapter(app.remote.RalsaviaApiClient localClient) {
        return localClient;
    }

    /**
     * Together with createPagerAdapter and bindPagerHelper, this binds RalsaviaApiClient under
     * three interfaces: ApiClient, CoverLoader and AuthSession.
     */
    public app.api.ApiClient createApiClient(app.remote.RalsaviaApiClient client) {
        return client;
    }

    public app.presenter.SearchPresenter2 createTextHelper() {
        return new app.presenter.SearchPresenter2();
    }

    storage.StorageManager createImageLoader(app.account.AccountManager itemDetailRepository) {
        // Both the application and the graph's AccountManager go into StorageManager.getInstance.
        return storage.StorageManager.getInstance(application, itemDetailRepository);
    }

    /**
     * The content bindings from here to createAppHelper each return their argument as the matching
     * request or task interface.
     */
    ContentRequest createAuthHelper(ContentRequestTask contentRepository) {
        return contentRepository;
    }

    StorageRequest createConfigStore(StorageRequestTask contentRepository) {
        return contentRepository;
    }

    FeedbackTask createFeedbackTask(SubmitFeedbackTask feedbackTask) {
        return feedbackTask;
    }

    app.content.FileTask createStorageHelper(app.content.FileLoader contentRepository) {
        return contentRepository;
    }

    app.content.LogoutTask createFilterHelper(app.content.LogoutTaskImpl contentRepository) {
        return contentRepository;
    }

    app.content.DownloadRequest createTimerHelper(app.content.ArticleLoader contentRepository) {
        return contentRepository;
    }

    app.content.PageRequest createAppHelper(app.content.PageRequestTask contentRepository) {
        return contentRepository;
    }

    public app.executor.Timer createTimer() {
        // Returns a new Timer on each call with no arguments, so injection points do not share
        // one.
        return new app.executor.Timer();
    }

    public com.ralsavia.reader.util.ProgressNotifier createContentHelper() {
        // Returns a new ProgressNotifier built around the application on each call.
        return new com.ralsavia.reader.util.ProgressNotifier(application);
    }

    /**
     * Overload of createFilterHelper(LogoutTaskImpl) that takes nothing and builds a new
     * SubscriptionPresenter; AppModule_CreateFilterHelperFactory calls the other overload.
     */
    app.subscription.SubscriptionPresenter createFilterHelper(){
        return new app.subscription.SubscriptionPresenter();
    }

    /**
     * One of two createCursorHelper overloads, told apart only by parameter type.
     */
    app.content.SsoLogoutTask createCursorHelper(SsoLogoutInteractor logoutInteractor) {
        return logoutInteractor;
    }

    app.content.IssuesTask createEventHelper(app.content.IssueListPresenter tableOfContentsModel) {
        return tableOfContentsModel;
    }

    app.issue.cache.IssueFetcher createLayoutHelper(app.issue.cache.IssueFeedParser alarmController) {
        return alarmController;
    }

    public app.crypto.CryptoHelper createCryptoHelper() {
        return new app.crypto.CryptoHelper();
    }

    public app.reader4.ApplicationState createScreenHelper(app.config2.AppConfiguration appConfiguration, app.model.AppAccountList sessionStore) {
        // Fetches the default display from the window service so that both its metrics and the
        // Display itself can go to ApplicationState.create.
        Display display = ((WindowManager)application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // A new DisplayMetrics holds default zero fields, so getMetrics has to fill it before
        // create runs.
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The metrics are captured at this call; later display changes are not reflected in the
        // values passed here.
        return app.reader4.ApplicationState.create(application, metrics, display, appConfiguration, sessionStore);
    }

    public bookmarks.BookmarkStore createAnalyticsHelper() {
        return new bookmarks.BookmarkStore();
    }

    app.cache.ImageCache createImageCache() {
        // The image cache comes from getOrCreateInstance with the application rather than from a
        // new object.
        return app.cache.ImageCache.getOrCreateInstance(application);
    }

    /**
     * The API client is also the session the app talks to the server through.
     */
    app.remote.AuthSession bindPagerHelper(app.remote.RalsaviaApiClient client) {
        return client;
    }

    app.content.PagedLoader bindSyncStore(app.content.ProductBundlesLoader loader) {
        // The bind methods follow the same return-the-argument pattern as the bindings above.
        return loader;
    }

    app.content.SectionListTask bindQueryHelper(app.content.DigiContentTocLoader loader) {
        return loader;
    }

    app.content.ReaderController bindNetHelper(app.content.NetRequest request) {
        return request;
    }

    /**
     * Links are opened through the app's own link handler.
     */
    app.navigation.Navigator createHttpHelper() {
        return new app.links.LinkHandler();
    }

    app.config.PageViewer createReaderModel() {
        // Returns a new ThemeColors built from the application on each call, typed as PageViewer.
        return new app.binding.impl.ThemeColors(application);
    }

    app.nav.ItemStyleProvider createStatsHelper() {
        // Returns a new NewsstandTemplates on each call, typed as ItemStyleProvider.
        return new app.nav.NewsstandTemplates();
    }

    /**
     * The module's asset resolver, made on first use; SPApplication.buildInjector has the
     * component fill it once the graph is built.
     */
    public com.ralsavia.reader.util.WebAssetResolver getLoaderHelper() {
        // On the first call loaderHelper is null, so a resolver is built from the application
        // context and stored. On the second and later calls the field is non-null and that same
        // object is returned.
        if (loaderHelper == null) {
            loaderHelper = new com.ralsavia.reader.util.PublicStorageAssetResolver(application.getApplicationContext());
        }
        return loaderHelper;
    }
}
