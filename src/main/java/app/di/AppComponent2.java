package app.di;

import archive.ArchiveService;
import auth.AuthHandler;
import com.ralsavia.folioreader.FolioReader;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOLoginFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragment;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.reader.activity.BaseActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.DeepLinkActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.FeedAdapter;
import paywall.IssueAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.PublicationAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.BadgeView;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CoverImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.DownloadButton;
import com.ralsavia.paperlitsp.presentation.view.component.FreePassSticky;
import app.presenter.BelriMexView;
import com.ralsavia.paperlitsp.presentation.view.component.IssueCoverView;
import com.ralsavia.paperlitsp.presentation.view.component.IssueInfoView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewLabelTextView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.LoginButton;
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLoggedUser;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.component.SubscribeButton;
import com.ralsavia.paperlitsp.presentation.view.component.TeaserView;
import com.ralsavia.paperlitsp.presentation.view.component.UserAvatarView;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueListFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.ZalnoLorFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.OnboardingFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PurchaseRestoreFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPLoginFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SearchNewsstandDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebContentLiveFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.digicontent.DigiContentFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoBadPathDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoBadPathEndDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount.MenuAccountFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import app.issue.cache.IssueFetcher;
import com.ralsavia.reader.util.WebAssetResolver;
import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import coupon.CouponValidator;
import download.DownloadService;
import feed.FeedItemBinder;
import feed.FeedLoader;
import com.ralsavia.paperlitsp.presentation.view.adapter.FeedViewHolder;
import forms.PasswordForm;
import forms.RegistrationForm;
import gallery.GalleryAdapter;
import home.HomeModule;
import com.ralsavia.reader.util.ImageLoader;
import app.view.IssuePresenter;
import launch.LaunchHandler;
import app.config.IssueDownloader;
import library.LibrarySync;
import library.LibraryViewModel;
import audio.AudioPlayer;
import media.MediaPlayerService;
import media.VideoPlayer;
import app.navigation.IssueListener;
import app.navigation.Navigator;
import app.api.ApiClient;
import notification.NotificationHandler;
import app.toc.PanelListener;
import platform.BaseComponent;
import preferences.UserPreferences;
import presenters.AppListPresenter;
import presenters.BookmarksPresenter;
import presenters.ContactUsPresenter;
import presenters.CouponPresenter;
import presenters.CreditsPresenter;
import presenters.DigiContentPresenter;
import presenters.FeedDetailsPresenter;
import app.presenter.FeedPresenter;
import home.HomePresenter;
import presenters.HomeSelectionPresenter;
import presenters.IssueDetailsPresenter;
import app.presenter.LoginPresenter;
import presenters.MenuAccountPresenter;
import app.presenter.ZalnoLorPresenter;
import presenters.NewsstandPresenter;
import presenters.OnboardingPresenter;
import app.presenter.PaywallPresenter;
import presenters.PreviewPresenter;
import presenters.ProfilePresenter;
import presenters.PublicationsPresenter;
import presenters.RatingPresenter;
import presenters.RestorePurchasePresenter;
import app.presenter.SearchPresenter;
import presenters.SettingsPresenter;
import app.presenter.SignInPresenter;
import presenters.SplashPresenter;
import presenters.SsoPresenter;
import presenters.TableOfContentsPresenter;
import presenters.ToolbarPresenter;
import presenters.WebContentPresenter;
import purchase.PurchaseFlow;
import reading.IssueOpener;
import reading.ReadingHistory;
import image.SearchResultCallback;
import session.AppSession;
import sharing.ShareHandler;
import startup.StartupTask;
import app.content.IssueStore;
import store.PublicationStore;
import app.billing.SubscriptionManager;
import app.toc.TocAdapter;
import user.UserAccount;
import app.config.PageViewer;
import viewer.ViewerState;
import widgets.ArticleWebView;
import widgets.AudioPlayerView;
import widgets.GalleryView;
import widgets.LocationView;
import widgets.SlideshowView;
import widgets.VideoPlayerView;
import widgets.ZoomableImageView;

/**
 * Parent component. The void inject methods fill fields of the given object; the getters supply
 * shared objects, several of which InjectionComponentImpl passes into the reader screens.
 */
public interface AppComponent2 extends BaseComponent {
    void injectArticleWebView(ArticleWebView articleWebView);

    void injectHomePresenter(HomePresenter homePresenter);

    void injectBaseActivity(BaseActivity baseActivity);

    void injectGalleryView(GalleryView galleryView);

    void injectRegistrationForm(RegistrationForm registrationForm);

    void injectCustomToolbar(CustomToolbar customToolbar);

    void injectFeedFragment(FeedFragment feedFragment);

    void injectSearchNewsstandDialog(SearchNewsstandDialogFragment searchNewsstandDialogFragment);

    void injectSplashActivity(SPSplashScreenActivity splashScreenActivity);

    void injectArchiveService(ArchiveService archiveService);

    /**
     * Getter exposing ViewerState to components built on this one.
     */
    ViewerState getViewerState();

    void injectPurchaseRestoreFragment(PurchaseRestoreFragment purchaseRestoreFragment);

    void injectWebContentLiveFragment(WebContentLiveFragment webContentLiveFragment);

    void injectApplication(SPApplication application);

    void injectIssueCoverView(IssueCoverView issueCoverView);

    void injectDigiContentFragment(DigiContentFragment digiContentFragment);

    void injectFeedAdapter(FeedAdapter feedAdapter);

    void injectBaseFragment(BaseFragment baseFragment);

    /**
     * Used by InjectionComponentImpl for the search controller of SearchFragment.
     */
    SearchResultCallback getSessionManager();

    IssueStore getIssueStore();

    void injectAppSession(AppSession appSession);

    void injectOnboardingFragment(OnboardingFragment onboardingFragment);

    FolioReader getFolioReader();

    void injectBadgeView(BadgeView badgeView);

    void injectDownloadButtonDependencies(DownloadButton.Dependencies dependencies);

    void injectSSOFragment(SSOFragment ssoFragment);

    void injectFeedItemBinder(FeedItemBinder feedItemBinder);

    void injectFeedPresenter(FeedPresenter feedPresenter);

    void injectCouponValidator(CouponValidator couponValidator);

    void injectSSOLoginFragment(SSOLoginFragment ssoLoginFragment);

    void injectFeedDetailsPresenter(FeedDetailsPresenter feedDetailsPresenter);

    void injectIssueInfoView(IssueInfoView issueInfoView);

    void injectTeaserView(TeaserView teaserView);

    void injectIssueAdapter(IssueAdapter issueAdapter);

    void injectNotificationHandler(NotificationHandler notificationHandler);

    void injectCachedUrlImageView(CachedUrlImageView cachedUrlImageView);

    void injectZalnoLorFragment(ZalnoLorFragment zalnoLorFragment);

    void injectFeedLoader(FeedLoader feedLoader);

    void injectSlidingTabLayout(SlidingTabLayout slidingTabLayout);

    void injectLoginPresenter(LoginPresenter loginPresenter);

    void injectPublicationSelectionFragment(PublicationSelectionFragment publicationSelectionFragment);

    void injectCouponFragment(CouponFragment couponFragment);

    void injectIssuePreviewLabelTextView(IssuePreviewLabelTextView issuePreviewLabelTextView);

    /**
     * Used by InjectionComponentImpl for the resource interceptor of ReaderWebViewClient.
     */
    WebAssetResolver getClock();

    void injectValmeVoBadPathEndDialog(ValmeVoBadPathEndDialog valmeVoBadPathEndDialog);

    ApiClient getApiClient();

    void injectIssueDetailsFragment(IssueDetailsFragment issueDetailsFragment);

    void injectPurchaseFlow(PurchaseFlow purchaseFlow);

    void injectDownloadService(DownloadService downloadService);

    void injectPaywallDialogFragment(PaywallDialogFragment paywallDialogFragment);

    PublicationStore getPublicationStore();

    void injectSettingsPresenter(SettingsPresenter settingsPresenter);

    void injectShareHandler(ShareHandler shareHandler);

    void injectPublicationAdapter(PublicationAdapter publicationAdapter);

    /**
     * Used by InjectionComponentImpl as the panel listener of ReaderPanelController.
     */
    PanelListener getBillingClient();

    void injectCouponPresenter(CouponPresenter couponPresenter);

    void injectSplashPresenter(SplashPresenter splashPresenter);

    void injectOnboardingPresenter(OnboardingPresenter onboardingPresenter);

    void injectSSOProfileFragment(SSOProfileFragment ssoProfileFragment);

    void injectZalnoLorPresenter(ZalnoLorPresenter zalnoLorPresenter);

    void injectSubscribeButton(SubscribeButton subscribeButton);

    void injectIssueDetailsPresenter(IssueDetailsPresenter issueDetailsPresenter);

    void injectVideoPlayerView(VideoPlayerView videoPlayerView);

    void injectPublicationsPresenter(PublicationsPresenter publicationsPresenter);

    void injectAudioPlayerView(AudioPlayerView audioPlayerView);

    void injectSearchPresenter(SearchPresenter searchPresenter);

    /**
     * Used by InjectionComponentImpl for four different fields, so its result must suit each of
     * those setters.
     */
    IssuePresenter getConfig();

    void injectStartupTask(StartupTask startupTask);

    void injectMediaPlayerService(MediaPlayerService mediaPlayerService);

    /**
     * Used by InjectionComponentImpl for the view themer of both bookmark classes.
     */
    ColorApplier getRemoteConfig();

    void injectDeepLinkActivity(DeepLinkActivity deepLinkActivity);

    /**
     * Used by InjectionComponentImpl for the URL handler and for the reader's content provider.
     */
    Navigator getClientEnv();

    void injectIssueListFragment(IssueListFragment issueListFragment);

    void injectCreditsDialogFragment(CreditsDialogFragment creditsDialogFragment);

    void injectLibraryViewModel(LibraryViewModel libraryViewModel);

    void injectContactUsPresenter(ContactUsPresenter contactUsPresenter);

    ReadingHistory getReadingHistory();

    void injectCreditsPresenter(CreditsPresenter creditsPresenter);

    void injectPaywallPresenter(PaywallPresenter paywallPresenter);

    void injectBookmarksPresenter(BookmarksPresenter bookmarksPresenter);

    UserAccount getUserAccount();

    void injectCachedApiUrlImageView(CachedApiUrlImageView cachedApiUrlImageView);

    AppSession getAppSession();

    void injectCoverImageView(CoverImageView coverImageView);

    void injectAuthHandler(AuthHandler authHandler);

    void injectSPLoginFragment(SPLoginFragment loginFragment);

    /**
     * Used by InjectionComponentImpl for the reader's preferences.
     */
    IssueFetcher getPrefsStore();

    void injectValmeVoDialog(ValmeVoDialog valmeVoDialog);

    /**
     * Used by InjectionComponentImpl for the reader settings and the selection fragment's reader.
     */
    PageViewer getUserSession();

    void injectTableOfContentsDialog(SPTableOfContentsDialogFragment tableOfContentsDialogFragment);

    void injectNewsstandPresenter(NewsstandPresenter newsstandPresenter);

    void injectNativeHomeSelectionBar(NativeHomeSelectionBar nativeHomeSelectionBar);

    void injectRestorePurchasePresenter(RestorePurchasePresenter restorePurchasePresenter);

    void injectPPDialog(PPDialog ppDialog);

    void injectSlideshowView(SlideshowView slideshowView);

    void injectPasswordForm(PasswordForm passwordForm);

    /**
     * Used by InjectionComponentImpl for the reader's issue opener.
     */
    IssueOpener getIssueOpener();

    void injectSPAppListFragment(SPAppListFragment appListFragment);

    void injectSignInPresenter(SignInPresenter signInPresenter);

    void injectTocAdapter(TocAdapter tocAdapter);

    void injectLocationView(LocationView locationView);

    void injectValmeVoBadPathDialog(ValmeVoBadPathDialog valmeVoBadPathDialog);

    void injectLibrarySync(LibrarySync librarySync);

    void injectNewsstandBottomBar(NewsstandBottomBar newsstandBottomBar);

    void injectProductPriceTextView(ProductPriceTextView productPriceTextView);

    void injectMenuAccountPresenter(MenuAccountPresenter menuAccountPresenter);

    void injectBelriMexView(BelriMexView belriMexView);

    void injectRatingPresenter(RatingPresenter ratingPresenter);

    void injectTableOfContentsPresenter(TableOfContentsPresenter tableOfContentsPresenter);

    void injectSsoPresenter(SsoPresenter ssoPresenter);

    void injectProfilePresenter(ProfilePresenter profilePresenter);

    ImageLoader getImageLoader();

    void injectZoomableImageView(ZoomableImageView zoomableImageView);

    void injectPPNativeHomeActivity(PPNativeHomeActivity nativeHomeActivity);

    void injectMenuAccountFragment(MenuAccountFragment menuAccountFragment);

    void injectLaunchHandler(LaunchHandler launchHandler);

    void injectModuleViewLoggedUser(ModuleViewLoggedUser moduleViewLoggedUser);

    void injectFreePassSticky(FreePassSticky freePassSticky);

    void injectContainerFragment(MainPublicationIssueSelectionFragment mainPublicationIssueSelectionFragment);

    UserPreferences getUserPreferences();

    void injectDigiContentPresenter(DigiContentPresenter digiContentPresenter);

    /**
     * Used by InjectionComponentImpl for the bookmark writer and the reader toolbar factory.
     */
    IssueListener getServerEnv();

    void injectContactUsDialogFragment(ContactUsDialogFragment contactUsDialogFragment);

    void injectAudioPlayer(AudioPlayer audioPlayer);

    /**
     * Used by InjectionComponentImpl for the configuration of both bookmark classes.
     */
    AppConfiguration getDatabase();

    SubscriptionManager getSubscriptionManager();

    void injectSettingsFragment(SettingsFragment settingsFragment);

    void injectHomeModule(HomeModule homeModule);

    void injectNewstandTabbedContainerFragment(NewstandTabbedContainerFragment newstandTabbedContainerFragment);

    void injectIssuePreviewTextView(IssuePreviewTextView issuePreviewTextView);

    void injectIssueDownloader(IssueDownloader issueDownloader);

    void injectFeedDetailsFragment(FeedDetailsFragment feedDetailsFragment);

    void injectSPSignInActivity(SPSignInActivity signInActivity);

    void injectWebContentPresenter(WebContentPresenter webContentPresenter);

    void injectAppListPresenter(AppListPresenter appListPresenter);

    void injectPreviewPresenter(PreviewPresenter previewPresenter);

    void injectUserAvatarView(UserAvatarView userAvatarView);

    void injectVideoPlayer(VideoPlayer videoPlayer);

    void injectToolbarPresenter(ToolbarPresenter toolbarPresenter);

    void injectLoginButton(LoginButton loginButton);

    void injectGalleryAdapter(GalleryAdapter galleryAdapter);

    void injectHomeSelectionPresenter(HomeSelectionPresenter homeSelectionPresenter);

    void injectFeedViewHolder(FeedViewHolder feedViewHolder);
}
