/*
 * Application class for this reader build. onCreate sets the home activity, splash drawable and
 * notification icon before the base class runs. It then sets up device info, builds the dependency
 * graph and injects this instance, starts AppCenterSetup, registers startup tasks, checks the
 * bundle id, stores it in ApplicationState and registers lifecycle callbacks, in that order. Most
 * later overrides forward to an injected collaborator, so they rely on injection having filled the
 * package-private fields. Image downloads go through openImageConnection, which adds the stored
 * auth token.
 */
package com.ralsavia.paperlitsp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.webkit.WebView;

import app.archive2.ArchiveRepository;
import app.model.AuthInfo;
import base.BaseApplication;
import app.binding.PushNotificationHandler;
import app.binding.SetSyncer;
import bookmarks.BookmarkList;
import bookmarks.BookmarkStore;
import app.bootstrap.Injector;
import app.cache.ImageCache;
import checks.StartupCheck;
import common.AppCenterSetup;
import app.text.StringUtils;
import app.config2.AppConfiguration;
import app.deeplink.ReceiverLifecycleCallbacks;
import app.deviceid.DeviceInfo;
import app.di.ActivityComponent;
import app.di.AppComponent;
import app.di.AppComponent2;
import app.di.AppSubcomponent;
import app.di.BillingComponent;
import app.di.DialogComponent;
import app.di.FolioComponent;
import app.di.FragmentComponent;
import app.di.HpubComponent;
import app.di.InjectionComponentImpl;
import app.di.RalsaviaAppComponent;
import app.di.PdfComponent;
import app.di.ReaderComponent;
import app.di.ViewComponent;
import app.di2.AppModule;
import app.util2.FontLoader;
import app.image.BitmapLoader;
import issue.IssueInjector;
import app.issue.cache.IssueFetcher;
import app.log.Logger;
import app.view.IssuePresenter;
import annotations.NoteRepository;
import providerfactory.ProviderHandleFactory;
import app.reader4.ApplicationState;
import app.reader4.ReaderApplication;
import app.bratera.PageBrateRaList;
import rectcachefactory.PageBrateRaListFactory;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.HttpConnectionFactory;
import com.ralsavia.reader.util.IssueController;
import com.ralsavia.reader.util.ProgressNotifier;

import app.webview.WebViewSetup;
import billing.BillingCallbacks;
import pageview.ArticleInjector;
import reader2.ReaderDispatcher;
import tracking.TrackingHub;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

// Acra with Json formatted messages
@ReportsCrashes(formUri = "", reportType = HttpSender.Type.JSON)
public class SPApplication extends BaseApplication {

    /**
     * Package-private with no setters in this class; SPApplicationInjector assigns them, and they
     * stay null until that happens.
     */
    IssuePresenter appNavigator;
    PushNotificationHandler startupTasks;
    AuthInfo tokenProvider;
    ApplicationState applicationState;
    BitmapLoader imageLoader;
    ArchiveRepository preferences;
    BookmarkStore repository;
    ProviderHandleFactory provider;
    ImageCache moduleProvider;
    PageBrateRaListFactory dataSource;
    AppConfiguration appConfig;
    FontLoader typefaceProvider;
    IssueFetcher analyticsTracker;
    ProgressNotifier settingsStore;
    IssueController utilities;

    /**
     * Kept only in memory in this object; null until setCurrentIssue is called.
     */
    private PPIssue currentIssue;

    /**
     * Finds this process's name by matching the current pid against the running processes. It
     * returns null when the context is null, when the ActivityManager is unavailable or when no
     * entry matches.
     */
    private String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    private void initAppCenter() {
        String appKey = getResources().getString(R.string.app_center_key);
        String platform = appConfig.getPlatformKeyValue();
        AppCenterSetup.INSTANCE.start(this, platform, appKey);
    }

    private void initDeviceInfo() {
        DeviceInfo.init(this);
    }

    private void initInjector() {
        AppComponent2 injector = buildInjector();
        Injector.setComponent(injector);
        injector.injectApplication(this);
    }

    private void runStartup() {
        startupTasks.register();
    }

    @Override
    public void onCreate() {
        ReaderApplication.setHomeActivityClass(SPSplashScreenActivity.class);
        ReaderApplication.setDisplayLock(R.drawable.sp_splash);
        ReaderApplication.setNotificationIcon(R.mipmap.sp_icon);
        super.onCreate();

        // From Android 9 one WebView data directory cannot be shared by several processes. So any
        // process other than the main one, whose name equals the package name, gets its own
        // directory suffix named after the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getCurrentProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        Logger.setEnabled(false);
        ReaderApplication.setAppInstance(this);
        ReaderApplication.density(this);
        initDeviceInfo();
        // Must come before initAppCenter, runStartup and the setBundleId call, because those read
        // appConfig, startupTasks and applicationState, which are filled by injection.
        initInjector();
        initAppCenter();
        runStartup();

        String bundle = getResources().getString(R.string.ralsavia_bundle_id);
        // The condition passed is true exactly when the bundle id resource is empty, which is the
        // case the message describes.
        StartupCheck.check("App cannot start without a valid Ralsavia bundle Id", StringUtils.isEmpty(bundle));

        applicationState.setBundleId(bundle);

        registerActivityLifecycleCallbacks(new ReceiverLifecycleCallbacks());

        new SetSyncer().sync();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onAppReady() {

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.debug("onLowMemory called");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.debug("onTrimMemory called. Level: " + level);
    }

    @Override
    public void configureActivity(Activity activity) {
        appNavigator.bindActivity(activity);
    }

    @Override
    public void unconfigureActivity(Activity activity) {
        appNavigator.unbindActivity(activity);
    }

    /**
     * @return Is this application a free app
     */
    @Override
    public boolean isFeatureEnabled() {
        return appConfig.isPlatformFree();
    }

    /**
     * Opens the connection through HttpConnectionFactory. The header Authorization: "Bearer " plus
     * the token is added only when the token is non-empty; otherwise the image is requested with
     * no Authorization header.
     */
    private HttpURLConnection openImageConnection(String urlString) throws IOException {
        HttpURLConnection con = new HttpConnectionFactory().openConnection2(urlString);
        if(StringUtils.isEmpty(tokenProvider.getAuthToken()) == false){
            Logger.debug("Api request image: " + urlString);
            con.setRequestProperty("Authorization", "Bearer " + tokenProvider.getAuthToken());
        }
        return con;
    }

    @Override
    public Bitmap loadBitmap(final String urlString) {
        // Hands openImageConnection to the loader as a method reference, so the loader opens its
        // connections through it and they carry the token.
        return imageLoader.loadBitmap(urlString, 0, 0, this::openImageConnection);
    }

    @Override
    public NoteRepository getProvider() {
        // Asks the factory on every call; nothing is cached here.
        return provider.create();
    }

    @Override
    public ProgressNotifier getSettings() {
        return settingsStore;
    }

    @Override
    public BookmarkList getNetworkClient() {
        return repository.getBookmarkList();
    }

    @Override
    public BookmarkList createRequest(List<String> assetUrls, List<String> contentTypes) {
        return repository.queryBookmarkList(assetUrls, contentTypes);
    }

    @Override
    public ArchiveRepository getPreferences() {
        return preferences;
    }

    /***
     * Open an issue
     */
    @Override
    public void openIssue(PPIssue issue, String toEditionFront, String toSection, String toArticle) {
        appNavigator.saveIssue(issue, toEditionFront, toSection, toArticle);
    }

    @Override
    public void handleLink(String link) {
        appNavigator.showUrl(link);
    }

    @Override
    public Typeface getTypeface(int resId) {
        return typefaceProvider.getTypeface(resId);
    }

    @Override
    public void setCurrentIssue(PPIssue issue) {
        currentIssue = issue;
    }

    @Override
    public PPIssue getCurrentIssue() {
        return currentIssue;
    }

    @Override
    public PageBrateRaList getDataSource() {
        // Asks the factory on every call; nothing is cached here.
        return dataSource.create();
    }

    /**
     * Builds the root component from an AppModule for this application, then six more components,
     * each built on that root. Each is stored in a static holder so code outside this class can
     * reach it. Calling this again replaces all six holders.
     */
    public AppComponent2 buildInjector() {
        AppModule appModule = new AppModule(this);
        AppComponent2 appComponent = RalsaviaAppComponent.builder().appModule(appModule).build();
        ActivityComponent hpubComponent = HpubComponent.builder().appComponent(appComponent).build();
        ViewComponent billingComponent = BillingComponent.builder().appComponent(appComponent).build();
        AppSubcomponent trackingComponent = AppComponent.builder().appComponent(appComponent).build();
        ReaderComponent componentInterceptor = InjectionComponentImpl.builder().appComponent(appComponent).build();
        DialogComponent articleComponent = PdfComponent.builder().appComponent(appComponent).build();
        FragmentComponent issueImpl = FolioComponent.builder().appComponent(appComponent).build();
        WebViewSetup.setComponent(hpubComponent);
        BillingCallbacks.setCallback(billingComponent);
        TrackingHub.setDelegate(trackingComponent);
        ReaderDispatcher.setNavigator(componentInterceptor);
        ArticleInjector.setComponent(articleComponent);
        IssueInjector.setComponent(issueImpl);

        // Runs after the holders are set and injects, through the root component, the loader
        // helper taken from appModule.
        appComponent.injectLoaderHelper(appModule.getLoaderHelper());

        // initInjector installs this root in Injector and uses it to inject the application.
        return appComponent;
    }
}
