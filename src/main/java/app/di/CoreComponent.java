/*
 * Lists what a sub-component may pull from its parent graph, one getter per object. Each getter is
 * identified by its return type: getClock yields the WebAssetResolver, getAnalytics the
 * AuthSession, getPreferences the ThreadExecutor, getSettingsStore the PostExecutionThread,
 * getLoader the ImageCache and getUserManager the AppAccountList.
 */
package app.di;

import app.config.CoverLoader;
import app.config.PageViewer;
import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import app.issue.cache.IssueFetcher;
import app.loader.DrawableLoader;
import app.model.AppAccountList;
import app.navigation.IssueListener;
import app.navigation.Navigator;
import app.purchases.PurchaseCache;
import app.receiver.DownloadStateUpdater;
import app.remote.AuthSession;
import app.account.AccountManager;
import app.view.IssuePresenter;
import app.cache.ImageCache;
import com.ralsavia.folioreader.FolioReader;
import com.ralsavia.reader.util.IssueController;
import com.ralsavia.reader.util.WebAssetResolver;
import toolbar.ToolbarFactory;

/**
 * The shared objects the reader sub-components (hpub, PDF, folio, billing, tracking) take from the
 * application component they are built on.
 */
public interface CoreComponent {
    Navigator getClientEnv();

    WebAssetResolver getClock();

    IssuePresenter getConfig();

    AppConfiguration getDatabase();

    ColorApplier getRemoteConfig();

    IssueListener getServerEnv();

    IssueFetcher getPrefsStore();

    PageViewer getUserSession();

    FolioReader getFolioReader();

    IssueController getReaderUtils();

    ToolbarFactory getAdsConfig();

    DrawableLoader getAdsManager();

    CoverLoader getDataSource();

    /**
     * The session handed to sub-components for their network calls.
     */
    AuthSession getAnalytics();

    PurchaseCache getBillingHelper();

    /**
     * Sub-components queue background work on this executor and post results back through the one
     * below.
     */
    ThreadExecutor getPreferences();

    PostExecutionThread getSettingsStore();

    ImageCache getLoader();

    DownloadStateUpdater getDownloadManager();

    AppAccountList getUserManager();

    /**
     * The application component returns its scoped account manager here, so sub-components share
     * the app's instance.
     */
    AccountManager getAccountManager();
}
