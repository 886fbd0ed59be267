/*
 * Lists one member-injection method per target type, each taking the object to fill and returning
 * nothing. Because it extends CoreComponent and InjectorDelegate, an implementation must also
 * provide their members. Callers reach a target only through the method declared for its exact
 * parameter type. Many names follow the target's class, but some do not, so the parameter type,
 * not the name, tells which method fits an object. The interface holds no state and requires no
 * order among its calls.
 */
package platform;

import app.binding.DrawableDownloader;
import app.binding.SetSyncer;
import app.binding.ToggleBinder;
import app.bootstrap.PurchaseHandler;
import app.deeplink.ReceiverLifecycleCallbacks;
import app.deeplink2.BaseSsoLoginCommand;
import app.deeplink2.ChannelCommand;
import app.deeplink2.DownloadListCommand;
import app.deeplink2.ExecuteActionCommand;
import app.deeplink2.FeedNewsstandCommand;
import app.deeplink2.IssueLookupCommand;
import app.deeplink2.IssueOpenCommand;
import app.deeplink2.LatestIssueCommand;
import app.deeplink2.OpenFeaturedArticleCommand;
import app.deeplink2.OpenFeedCommand;
import app.deeplink2.OpenHomeCommand;
import app.deeplink2.OpenMagazineCommand;
import app.deeplink2.OpenMenuAccountCommand;
import app.deeplink2.OpenSectionCommand;
import app.deeplink2.OpenUrlCommand;
import app.deeplink2.OpenZalnoLorCommand;
import app.deeplink2.PublicationListCommand;
import app.deeplink2.ReadIssueCommand;
import app.deeplink2.RedeemCouponCommand;
import app.deeplink2.ReloadHomeCommand;
import app.deeplink2.RequireBillingCommand;
import app.deeplink2.RestorePurchasesCommand;
import app.deeplink2.ShowAccountCommand;
import app.deeplink2.ShowDialogCommand;
import app.deeplink2.ShowHelpCommand;
import app.deeplink2.ShowHomeCommand;
import app.deeplink2.ShowSearchCommand;
import app.deeplink2.ShowSettingsCommand;
import app.deeplink2.ShowStoreCommand;
import app.deeplink2.TrackEventCommand;
import app.di.CoreComponent;
import app.feeds.BookmarksFragment2;
import app.feeds.MagazineFlowFragment;
import app.inject.InjectorDelegate;
import app.injection.DialogFactory;
import app.issues2.IssuePagerAdapter;
import app.nativehome.NewsstandFragment;
import app.nav.BillingServiceConnector;
import app.presenter.DelegatingPresenter;
import app.presenter.DeleteAccountPresenter;
import app.presenter.FeedbackPresenter;
import app.presenter.IssuePaywallPresenter;
import app.presenter.ProductBundlesPresenter;
import app.presenter.SearchPresenter2;
import app.purchase.SinglePurchasePaywallElement;
import app.receiver.ArchiveIssueReceiver;
import app.receiver.ConnectivityReceiver;
import app.receiver.DownloadStateUpdater;
import app.subscription.SubscriptionPresenter;
import app.viewmodel.CreditsViewModel;
import banner.view.BannerWebView;
import com.ralsavia.paperlitsp.presentation.view.activity.ConfigAwareActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.MenuBaseActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.CoverFlowIssueAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueViewHolder;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocPageViewHolder;
import com.ralsavia.paperlitsp.presentation.view.component.AbstractLogoImageView;
import com.ralsavia.paperlitsp.presentation.view.component.ArticleMediaFragment;
import com.ralsavia.paperlitsp.presentation.view.component.BestInterviewsAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.BillingButton;
import com.ralsavia.paperlitsp.presentation.view.component.FeaturedArticlePagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.InterviewListFragment;
import com.ralsavia.paperlitsp.presentation.view.component.LastIssuesAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.LoginLabelView;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.paperlitsp.presentation.view.fragment.RalsaviaBaseFragment;
import com.ralsavia.reader.util.WebAssetResolver;

/**
 * The injection methods of the application component beyond those AppComponent2 declares: the
 * ones app.bootstrap.Injector forwards to, the reader-side registrations of InjectorDelegate and
 * the getters the sub-components use.
 */
public interface BaseComponent extends CoreComponent, InjectorDelegate {
    /**
     * Fills the module's asset resolver once the graph is built.
     */
    void injectLoaderHelper(WebAssetResolver loaderHelper);

    /**
     * Takes a FeedbackPresenter, whatever the name says; this method and the four after it are
     * named apart from their parameter types.
     */
    void injectCacheManager(FeedbackPresenter target);

    /**
     * The target is the nested DependencyHolder, not ArticleMediaFragment itself; passing the
     * fragment does not compile.
     */
    void injectSlideView(ArticleMediaFragment.DependencyHolder target);

    /**
     * Takes an ArchiveIssueReceiver.
     */
    void injectWalletHelper(ArchiveIssueReceiver target);

    /**
     * Takes a BillingServiceConnector.
     */
    void injectEventHelper(BillingServiceConnector target);

    /**
     * Takes a DeleteAccountPresenter.
     */
    void injectZoomHelper(DeleteAccountPresenter target);

    void injectBookmarksFragment(BookmarksFragment2 target);

    void injectProductBundlesPresenter(ProductBundlesPresenter target);

    void injectDrawableDownloader(DrawableDownloader target);

    void injectBannerWebView(BannerWebView target);

    void injectPurchaseHandler(PurchaseHandler target);

    /**
     * Written fully qualified because this type is not imported above.
     */
    void injectBillingServiceManager(app.bootstrap.BillingServiceManager target);

    void injectConfigAwareActivity(ConfigAwareActivity target);

    void injectMagazineFlowFragment(MagazineFlowFragment target);

    void injectIssuePagerAdapter(IssuePagerAdapter target);

    void injectMenuBaseActivity(MenuBaseActivity target);

    void injectDialogFactory(DialogFactory target);

    void injectSubscriptionPresenter(SubscriptionPresenter target);

    void injectDelegatingPresenter(DelegatingPresenter target);

    void injectIssuePaywallPresenter(IssuePaywallPresenter target);

    void injectNewsstandFragment(NewsstandFragment target);

    /**
     * From here on the app.deeplink2 commands each get their own method, mixed with views,
     * adapters and fragments; every signature takes the concrete command type, so a new command
     * needs a new method.
     */
    void injectRequireBillingCommand(RequireBillingCommand target);

    void injectLatestIssueCommand(LatestIssueCommand target);

    void injectReadIssueCommand(ReadIssueCommand target);

    void injectOpenSectionCommand(OpenSectionCommand target);

    void injectPublicationListCommand(PublicationListCommand target);

    void injectDownloadListCommand(DownloadListCommand target);

    void injectShowStoreCommand(ShowStoreCommand target);

    void injectShowHelpCommand(ShowHelpCommand target);

    void injectOpenFeaturedArticleCommand(OpenFeaturedArticleCommand target);

    void injectIssueOpenCommand(IssueOpenCommand target);

    /**
     * A view, not a command, though it sits among the command methods.
     */
    void injectBillingButton(BillingButton target);

    void injectOpenUrlCommand(OpenUrlCommand target);

    void injectInterviewListFragment(InterviewListFragment target);

    void injectOpenHomeCommand(OpenHomeCommand target);

    void injectOpenZalnoLorCommand(OpenZalnoLorCommand target);

    /**
     * Spelled "Newstand", while the parameter type is FeedNewsstandCommand; callers must use the
     * method name exactly as written.
     */
    void injectFeedNewstandCommand(FeedNewsstandCommand target);

    void injectReloadHomeCommand(ReloadHomeCommand target);

    void injectArchiveIssueSelectionFragmentTablet(ArchiveIssueSelectionFragmentTablet target);

    void injectOpenFeedCommand(OpenFeedCommand target);

    /**
     * The parameter is the base fragment type, so any of its subclasses can be passed here.
     */
    void injectRalsaviaBaseFragment(RalsaviaBaseFragment target);

    void injectShowHomeCommand(ShowHomeCommand target);

    void injectShowSettingsCommand(ShowSettingsCommand target);

    void injectShowAccountCommand(ShowAccountCommand target);

    void injectShowSearchCommand(ShowSearchCommand target);

    void injectChannelCommand(ChannelCommand target);

    void injectBaseSsoLoginCommand(BaseSsoLoginCommand target);

    void injectShowDialogCommand(ShowDialogCommand target);

    void injectTrackEventCommand(TrackEventCommand target);

    void injectExecuteActionCommand(ExecuteActionCommand target);

    void injectIssueLookupCommand(IssueLookupCommand target);

    void injectRedeemCouponCommand(RedeemCouponCommand target);

    void injectRestorePurchasesCommand(RestorePurchasesCommand target);

    /**
     * The next two methods take broadcast-side classes from app.receiver; the two after them take
     * the binding helpers from app.binding.
     */
    void injectDownloadStateUpdater(DownloadStateUpdater target);

    void injectConnectivityReceiver(ConnectivityReceiver target);

    void injectToggleBinder(ToggleBinder target);

    void injectSetSyncer(SetSyncer target);

    void injectBestInterviewsAdapter(BestInterviewsAdapter target);

    void injectCoverFlowIssueAdapter(CoverFlowIssueAdapter target);

    void injectSearchPresenter(SearchPresenter2 target);

    void injectAbstractLogoImageView(AbstractLogoImageView target);

    void injectLastIssuesAdapter(LastIssuesAdapter target);

    void injectIssueViewHolder(IssueViewHolder target);

    void injectTocPageViewHolder(TocPageViewHolder target);

    void injectFeaturedArticlePagerAdapter(FeaturedArticlePagerAdapter target);

    /**
     * The target is the lifecycle-callbacks object from app.deeplink, not an activity.
     */
    void injectReceiverLifecycleCallbacks(ReceiverLifecycleCallbacks target);

    void injectOpenMagazineCommand(OpenMagazineCommand target);

    void injectOpenMenuAccountCommand(OpenMenuAccountCommand target);

    void injectCreditsViewModel(CreditsViewModel target);

    void injectSinglePurchasePaywallElement(SinglePurchasePaywallElement target);

    void injectLoginLabelView(LoginLabelView target);
}
