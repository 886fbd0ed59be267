/*
 * Declares what the app-wide injector offers: void inject methods that take a screen, view,
 * presenter, adapter or service the caller has already created and fill in its dependencies, and
 * getters that hand out shared services. InjectionComponentImpl holds one AppComponent2 as its
 * parent and reads these getters while it wires reader objects. There, every getter result passes
 * through Preconditions.checkNotNull. A null from any getter that class calls therefore stops
 * injection of that reader object. Further members, including getters the reader side also reads,
 * come from BaseComponent.
 */
package app.di;

import com.ralsavia.folioreader.FolioReader;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOLoginFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragment;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.reader.activity.BaseActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import paywall.IssueAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.FreePassSticky;
import app.presenter.BelriMexView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewLabelTextView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLoggedUser;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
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
import com.ralsavia.paperlitsp.presentation.view.adapter.FeedListAdapter.FeedViewHolder;
import com.ralsavia.reader.util.ImageLoader;
import app.view.IssuePresenter;
import app.config.IssueDownloader;
import audio.AudioPlayer;
import app.navigation.IssueListener;
import app.navigation.Navigator;
import app.api.ApiClient;
import app.toc.PanelListener;
import platform.BaseComponent;
import presenters.DigiContentPresenter;
import app.presenter.FeedPresenter;
import home.HomePresenter;
import app.presenter.LoginPresenter;
import app.presenter.ZalnoLorPresenter;
import app.presenter.PaywallPresenter;
import app.presenter.SearchPresenter;
import app.presenter.SignInPresenter;
import image.SearchResultCallback;
import app.content.IssueStore;
import app.billing.SubscriptionManager;
import app.toc.TocAdapter;
import app.config.PageViewer;

public interface AppComponent2 extends BaseComponent {
    /**
     * Presenters are passed in after they are built, so their dependencies arrive on the existing
     * instance rather than through a constructor. The return type is void, so the caller keeps
     * using the reference it passed.
     */
    void injectHomePresenter(HomePresenter homePresenter);

    /**
     * Takes the base type, so any BaseActivity subclass can be passed through this one entry.
     */
    void injectBaseActivity(BaseActivity baseActivity);

    void injectCustomToolbar(CustomToolbar customToolbar);

    void injectFeedFragment(FeedFragment feedFragment);

    void injectSearchNewsstandDialog(SearchNewsstandDialogFragment searchNewsstandDialogFragment);

    void injectSplashActivity(SPSplashScreenActivity splashScreenActivity);

    void injectPurchaseRestoreFragment(PurchaseRestoreFragment purchaseRestoreFragment);

    void injectWebContentLiveFragment(WebContentLiveFragment webContentLiveFragment);

    void injectApplication(SPApplication application);

    void injectDigiContentFragment(DigiContentFragment digiContentFragment);

    /**
     * Like injectBaseActivity, this takes the base type, so fragment subclasses without their own
     * entry here can share it.
     */
    void injectBaseFragment(BaseFragment baseFragment);

    /**
     * Supplies the SearchResultCallback that InjectionComponentImpl sets as a SearchFragment's
     * search controller.
     */
    SearchResultCallback getSessionManager();

    IssueStore getIssueStore();

    void injectOnboardingFragment(OnboardingFragment onboardingFragment);

    FolioReader getFolioReader();

    void injectSSOFragment(SSOFragment ssoFragment);

    void injectFeedPresenter(FeedPresenter feedPresenter);

    void injectSSOLoginFragment(SSOLoginFragment ssoLoginFragment);

    void injectIssueAdapter(IssueAdapter issueAdapter);

    void injectCachedUrlImageView(CachedUrlImageView cachedUrlImageView);

    void injectZalnoLorFragment(ZalnoLorFragment zalnoLorFragment);

    void injectSlidingTabLayout(SlidingTabLayout slidingTabLayout);

    void injectLoginPresenter(LoginPresenter loginPresenter);

    void injectPublicationSelectionFragment(PublicationSelectionFragment publicationSelectionFragment);

    void injectCouponFragment(CouponFragment couponFragment);

    void injectIssuePreviewLabelTextView(IssuePreviewLabelTextView issuePreviewLabelTextView);

    /**
     * Supplies the WebAssetResolver that InjectionComponentImpl sets as the resource interceptor
     * of a ReaderWebViewClient.
     */
    WebAssetResolver getClock();

    void injectValmeVoBadPathEndDialog(ValmeVoBadPathEndDialog valmeVoBadPathEndDialog);

    ApiClient getApiClient();

    void injectIssueDetailsFragment(IssueDetailsFragment issueDetailsFragment);

    void injectPaywallDialogFragment(PaywallDialogFragment paywallDialogFragment);

    /**
     * Supplies the PanelListener that InjectionComponentImpl hands to a ReaderPanelController, the
     * only value that controller receives there.
     */
    PanelListener getBillingClient();

    void injectSSOProfileFragment(SSOProfileFragment ssoProfileFragment);

    void injectZalnoLorPresenter(ZalnoLorPresenter zalnoLorPresenter);

    void injectSearchPresenter(SearchPresenter searchPresenter);

    /**
     * The most shared getter on the reader side: the IssuePresenter becomes the annotation store
     * of selection fragments, the bookmark writer of BookmarkAdapter, the content provider of
     * ReaderActivity and the search history of SearchFragment. Changing its return type touches
     * all four setters.
     */
    IssuePresenter getConfig();

    /**
     * Supplies the ColorApplier that InjectionComponentImpl sets as the view themer of both
     * BookmarksFragment and BookmarkAdapter.
     */
    ColorApplier getRemoteConfig();

    /**
     * Supplies the Navigator used as URL handler in ReaderWebViewClient and as link handler in
     * ReaderActivity, so both kinds of link go to one object.
     */
    Navigator getClientEnv();

    void injectCreditsDialogFragment(CreditsDialogFragment creditsDialogFragment);

    void injectPaywallPresenter(PaywallPresenter paywallPresenter);

    void injectCachedApiUrlImageView(CachedApiUrlImageView cachedApiUrlImageView);

    void injectSPLoginFragment(SPLoginFragment loginFragment);

    IssueFetcher getPrefsStore();

    void injectValmeVoDialog(ValmeVoDialog valmeVoDialog);

    /**
     * Supplies the PageViewer used as reader for selection fragments and as settings for
     * ReaderActivity. In both inject paths it is the first value fetched, so a null here fails
     * before any other getter is called.
     */
    PageViewer getUserSession();

    void injectTableOfContentsDialog(SPTableOfContentsDialogFragment tableOfContentsDialogFragment);

    void injectNativeHomeSelectionBar(NativeHomeSelectionBar nativeHomeSelectionBar);

    void injectPPDialog(PPDialog ppDialog);

    void injectSPAppListFragment(SPAppListFragment appListFragment);

    void injectSignInPresenter(SignInPresenter signInPresenter);

    void injectTocAdapter(TocAdapter tocAdapter);

    void injectValmeVoBadPathDialog(ValmeVoBadPathDialog valmeVoBadPathDialog);

    void injectNewsstandBottomBar(NewsstandBottomBar newsstandBottomBar);

    void injectProductPriceTextView(ProductPriceTextView productPriceTextView);

    void injectBelriMexView(BelriMexView belriMexView);

    ImageLoader getImageLoader();

    void injectPPNativeHomeActivity(PPNativeHomeActivity nativeHomeActivity);

    void injectMenuAccountFragment(MenuAccountFragment menuAccountFragment);

    void injectModuleViewLoggedUser(ModuleViewLoggedUser moduleViewLoggedUser);

    void injectFreePassSticky(FreePassSticky freePassSticky);

    void injectContainerFragment(MainPublicationIssueSelectionFragment mainPublicationIssueSelectionFragment);

    void injectDigiContentPresenter(DigiContentPresenter digiContentPresenter);

    /**
     * Supplies the IssueListener that InjectionComponentImpl sets as issue opener on both
     * BookmarkAdapter and ReaderActivity.
     */
    IssueListener getServerEnv();

    void injectContactUsDialogFragment(ContactUsDialogFragment contactUsDialogFragment);

    void injectAudioPlayer(AudioPlayer audioPlayer);

    /**
     * Supplies the AppConfiguration that InjectionComponentImpl sets as configuration on both
     * BookmarksFragment and BookmarkAdapter.
     */
    AppConfiguration getDatabase();

    SubscriptionManager getSubscriptionManager();

    void injectSettingsFragment(SettingsFragment settingsFragment);

    void injectNewstandTabbedContainerFragment(NewstandTabbedContainerFragment newstandTabbedContainerFragment);

    void injectIssuePreviewTextView(IssuePreviewTextView issuePreviewTextView);

    void injectIssueDownloader(IssueDownloader issueDownloader);

    void injectFeedDetailsFragment(FeedDetailsFragment feedDetailsFragment);

    void injectSPSignInActivity(SPSignInActivity signInActivity);

    void injectFeedViewHolder(FeedViewHolder feedViewHolder);
}
