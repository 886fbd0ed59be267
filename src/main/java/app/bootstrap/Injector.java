/*
 * Static entry point for dependency injection. setComponent stores one AppComponent2 in a static
 * field and hands it to the parent class through setDelegate. Every other method passes its
 * argument to one member-injection method on that component. The field is private and is changed
 * only by setComponent, so all injections share the most recently set component. Every method
 * except injectRestorePurchasesCommand dereferences the field without a check, so calling one
 * before setComponent throws NullPointerException. The inject overloads are chosen at compile time
 * from the argument's declared type.
 */
package app.bootstrap;

import androidx.annotation.NonNull;

import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOLoginFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragment;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.paperlitsp.presentation.view.activity.ConfigAwareActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.MenuBaseActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.CoverFlowIssueAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueViewHolder;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocPageViewHolder;
import com.ralsavia.paperlitsp.presentation.view.component.AbstractLogoImageView;
import com.ralsavia.paperlitsp.presentation.view.component.ArticleMediaFragment;
import com.ralsavia.paperlitsp.presentation.view.component.BestInterviewsAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.BillingButton;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.FeaturedArticlePagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.FreePassSticky;
import com.ralsavia.paperlitsp.presentation.view.component.InterviewListFragment;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewLabelTextView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.LastIssuesAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLoggedUser;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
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
import com.ralsavia.paperlitsp.presentation.view.fragment.RalsaviaBaseFragment;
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

import banner.view.BannerWebView;
import app.nav.BillingServiceConnector;
import app.binding.DrawableDownloader;
import app.binding.SetSyncer;
import app.binding.ToggleBinder;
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
import app.deeplink2.OpenZalnoLorCommand;
import app.deeplink2.OpenSectionCommand;
import app.deeplink2.OpenUrlCommand;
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
import app.di.AppComponent2;
import app.injection.DialogFactory;
import app.feeds.BookmarksFragment2;
import app.feeds.MagazineFlowFragment;
import app.issues2.IssuePagerAdapter;
import app.deeplink.ReceiverLifecycleCallbacks;
import app.nativehome.NewsstandFragment;
import app.presenter.DelegatingPresenter;
import app.presenter.DeleteAccountPresenter;
import app.presenter.FeedbackPresenter;
import app.presenter.IssuePaywallPresenter;
import app.presenter.ZalnoLorPresenter;
import app.presenter.ProductBundlesPresenter;
import app.subscription.SubscriptionPresenter;
import app.receiver.ArchiveIssueReceiver;
import app.receiver.ConnectivityReceiver;
import app.receiver.DownloadStateUpdater;
import app.presenter.SearchPresenter2;
import app.deeplink2.OpenMagazineCommand;
import app.deeplink2.OpenMenuAccountCommand;
import app.purchase.SinglePurchasePaywallElement;
import app.viewmodel.CreditsViewModel;
import com.ralsavia.paperlitsp.presentation.view.component.LoginLabelView;
import home.HomePresenter;

public class Injector extends com.ralsavia.reader.util.Injector {

    /**
     * Null until setComponent runs. Each inject method reads it at call time, so a later
     * setComponent redirects all following injections.
     */
    private static AppComponent2 component;

    /**
     * Registers the component with the parent class before storing it here. Pass a non-null
     * component, because the methods below call it without checking.
     */
    public static void setComponent(AppComponent2 comp) {
        setDelegate(comp);
        component = comp;
    }

    /**
     * Straight pass-through to the component method of the same name.
     */
    public static void injectValmeVoBadPathDialog(ValmeVoBadPathDialog dialog) {
        component.injectValmeVoBadPathDialog(dialog);
    }

    /**
     * Same pattern as the dialog above, for the end-of-path dialog.
     */
    public static void injectValmeVoBadPathEndDialog(ValmeVoBadPathEndDialog dialog) {
        component.injectValmeVoBadPathEndDialog(dialog);
    }

    /**
     * The component method that receives the FeedbackPresenter is injectCacheManager, so search
     * the component for that name rather than one matching this method.
     */
    public static void injectFeedbackPresenter(FeedbackPresenter cacheManager) {
        component.injectCacheManager(cacheManager);
    }

    /**
     * Passes the dialog on unchanged to the identically named component method.
     */
    public static void injectValmeVoDialog(ValmeVoDialog dialog) {
        component.injectValmeVoDialog(dialog);
    }

    /**
     * Hands the nested ArticleMediaFragment.DependencyHolder to the component's injectSlideView.
     */
    public static void injectDependencyHolder(ArticleMediaFragment.DependencyHolder holder) {
        component.injectSlideView(holder);
    }

    /**
     * The receiver goes to the component method injectWalletHelper, not to one named after
     * ArchiveIssueReceiver.
     */
    public static void injectArchiveIssueReceiver(ArchiveIssueReceiver archiveIssueReceiver) {
        component.injectWalletHelper(archiveIssueReceiver);
    }

    /**
     * inject overload for BillingServiceConnector; on the component side it is received by
     * injectEventHelper.
     */
    public static void inject(BillingServiceConnector connector) {
        component.injectEventHelper(connector);
    }

    /**
     * The presenter is received by the component's injectZoomHelper.
     */
    public static void injectDeleteAccountPresenter(DeleteAccountPresenter presenter) {
        component.injectZoomHelper(presenter);
    }

    /**
     * Takes a ZalnoLorPresenter and forwards to injectZalnoLorPresenter; the name does not match
     * the type.
     */
    public static void injectZalnoLorPresenter(ZalnoLorPresenter presenter) {
        component.injectZalnoLorPresenter(presenter);
    }

    /**
     * Like the other SSO fragments, it needs setComponent to have run first.
     */
    public static void injectSSOProfileFragment(SSOProfileFragment fragment) {
        component.injectSSOProfileFragment(fragment);
    }

    /**
     * Takes the BookmarksFragment2 type, although this method and the component method both drop
     * the 2.
     */
    public static void injectBookmarksFragment(BookmarksFragment2 fragment) {
        component.injectBookmarksFragment(fragment);
    }

    /**
     * Pass-through to the same-named component method.
     */
    public static void injectProductBundlesPresenter(ProductBundlesPresenter presenter) {
        component.injectProductBundlesPresenter(presenter);
    }

    /**
     * Callers use the name mBInject; the DrawableDownloader reaches the component's
     * injectDrawableDownloader.
     */
    public static void mBInject(DrawableDownloader drawableDownloader) {
        component.injectDrawableDownloader(drawableDownloader);
    }

    public static void injectNativeHomeSelectionBar(@NonNull NativeHomeSelectionBar bar) {
        component.injectNativeHomeSelectionBar(bar);
    }

    /**
     * BannerWebView comes from the banner.view package, outside the presentation packages of the
     * other views.
     */
    public static void injectBannerWebView(BannerWebView webView) {
        component.injectBannerWebView(webView);
    }

    /**
     * Pass-through; the component method carries the same name.
     */
    public static void injectPurchaseHandler(PurchaseHandler purchaseHandler) {
        component.injectPurchaseHandler(purchaseHandler);
    }

    /**
     * Pass-through; the component method carries the same name.
     */
    public static void injectBillingServiceManager(BillingServiceManager billingServiceManager) {
        component.injectBillingServiceManager(billingServiceManager);
    }

    /**
     * Injects an activity; the component method shares this method's name.
     */
    public static void injectConfigAwareActivity(ConfigAwareActivity configAwareActivity) {
        component.injectConfigAwareActivity(configAwareActivity);
    }

    /**
     * inject overload for MagazineFlowFragment. A variable typed as one of its supertypes would
     * not select this overload.
     */
    public static void inject(MagazineFlowFragment fragment) {
        component.injectMagazineFlowFragment(fragment);
    }

    /**
     * The adapter comes from app.issues2 and goes to injectIssuePagerAdapter.
     */
    public static void injectIssuePagerAdapter(IssuePagerAdapter adapter) {
        component.injectIssuePagerAdapter(adapter);
    }

    /**
     * Injects the native home activity through the same-named component method.
     */
    public static void injectPPNativeHomeActivity(PPNativeHomeActivity activity) {
        component.injectPPNativeHomeActivity(activity);
    }

    /**
     * The fragment is from the menuaccount package; the component method name matches.
     */
    public static void injectMenuAccountFragment(MenuAccountFragment fragment) {
        component.injectMenuAccountFragment(fragment);
    }

    /**
     * Injects the base menu activity; the component method name matches.
     */
    public static void injectMenuBaseActivity(MenuBaseActivity menuBaseActivity) {
        component.injectMenuBaseActivity(menuBaseActivity);
    }

    /**
     * Injects the paywall dialog fragment; the component method name matches.
     */
    public static void injectPaywallDialogFragment(PaywallDialogFragment paywallDialogFragment) {
        component.injectPaywallDialogFragment(paywallDialogFragment);
    }

    /**
     * PaywallPresenter is written with its full package name because it has no import.
     */
    public static void injectPaywallPresenter(app.presenter.PaywallPresenter presenter) {
        component.injectPaywallPresenter(presenter);
    }

    /**
     * Sign-in activity; pass-through.
     */
    public static void injectSPSignInActivity(SPSignInActivity activity) {
        component.injectSPSignInActivity(activity);
    }

    /**
     * DialogFactory comes from app.injection and is injected like any other target.
     */
    public static void injectDialogFactory(DialogFactory dialogFactory) {
        component.injectDialogFactory(dialogFactory);
    }

    /**
     * The component method for the splash activity is injectSplashActivity.
     */
    public static void injectSPSplashScreenActivity(SPSplashScreenActivity splashActivity) {
        component.injectSplashActivity(splashActivity);
    }

    /**
     * inject overload for SubscriptionPresenter from app.subscription; it is received by
     * injectSubscriptionPresenter.
     */
    public static void inject(SubscriptionPresenter presenter) {
        component.injectSubscriptionPresenter(presenter);
    }

    /**
     * Pass-through for the delegating presenter.
     */
    public static void injectDelegatingPresenter(DelegatingPresenter presenter) {
        component.injectDelegatingPresenter(presenter);
    }

    /**
     * inject overload for IssuePaywallPresenter; it is received by injectIssuePaywallPresenter.
     */
    public static void inject(IssuePaywallPresenter presenter) {
        component.injectIssuePaywallPresenter(presenter);
    }

    /**
     * Image view that goes to the same-named component method.
     */
    public static void injectCachedApiUrlImageView(CachedApiUrlImageView view) {
        component.injectCachedApiUrlImageView(view);
    }

    /**
     * Image view; it has a separate component method from the API variant above.
     */
    public static void injectCachedUrlImageView(CachedUrlImageView view) {
        component.injectCachedUrlImageView(view);
    }

    /**
     * Toolbar view; pass-through.
     */
    public static void injectCustomToolbar(CustomToolbar customToolbar) {
        component.injectCustomToolbar(customToolbar);
    }

    /**
     * Pass-through for the sticky view.
     */
    public static void injectFreePassSticky(FreePassSticky freePassSticky) {
        component.injectFreePassSticky(freePassSticky);
    }

    /**
     * Label view; pass-through.
     */
    public static void injectIssuePreviewLabelTextView(IssuePreviewLabelTextView issuePreviewLabelTextView) {
        component.injectIssuePreviewLabelTextView(issuePreviewLabelTextView);
    }

    public static void inject(@NonNull NewsstandFragment fragment) {
        component.injectNewsstandFragment(fragment);
    }

    /**
     * Text view; pass-through.
     */
    public static void injectIssuePreviewTextView(IssuePreviewTextView issuePreviewTextView) {
        component.injectIssuePreviewTextView(issuePreviewTextView);
    }

    public static void injectRequireBillingCommand(@NonNull RequireBillingCommand command) {
        component.injectRequireBillingCommand(command);
    }

    /**
     * Deep-link command; pass-through to the same-named component method.
     */
    public static void injectLatestIssueCommand(LatestIssueCommand command) {
        component.injectLatestIssueCommand(command);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectReadIssueCommand(ReadIssueCommand command) {
        component.injectReadIssueCommand(command);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectOpenSectionCommand(OpenSectionCommand command) {
        component.injectOpenSectionCommand(command);
    }

    /**
     * Logged-user module view; pass-through.
     */
    public static void injectModuleViewLoggedUser(ModuleViewLoggedUser moduleViewLoggedUser) {
        component.injectModuleViewLoggedUser(moduleViewLoggedUser);
    }

    public static void injectPublicationListCommand(@NonNull PublicationListCommand command) {
        component.injectPublicationListCommand(command);
    }

    /**
     * Bottom bar view; pass-through.
     */
    public static void injectNewsstandBottomBar(NewsstandBottomBar newsstandBottomBar) {
        component.injectNewsstandBottomBar(newsstandBottomBar);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectDownloadListCommand(DownloadListCommand command) {
        component.injectDownloadListCommand(command);
    }

    /**
     * Price text view; pass-through.
     */
    public static void injectProductPriceTextView(ProductPriceTextView productPriceTextView) {
        component.injectProductPriceTextView(productPriceTextView);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectShowStoreCommand(ShowStoreCommand command) {
        component.injectShowStoreCommand(command);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectShowHelpCommand(ShowHelpCommand command) {
        component.injectShowHelpCommand(command);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectOpenFeaturedArticleCommand(OpenFeaturedArticleCommand command) {
        component.injectOpenFeaturedArticleCommand(command);
    }

    /**
     * The parameter spells out the package of SlidingTabLayout; it is the same type the import
     * names.
     */
    public static void injectSlidingTabLayout(com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout layout) {
        component.injectSlidingTabLayout(layout);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectIssueOpenCommand(IssueOpenCommand command) {
        component.injectIssueOpenCommand(command);
    }

    /**
     * Callers use the name injectComponentR; the BillingButton goes to injectBillingButton.
     */
    public static void injectComponentR(BillingButton billingButton) {
        component.injectBillingButton(billingButton);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectOpenUrlCommand(OpenUrlCommand command) {
        component.injectOpenUrlCommand(command);
    }

    /**
     * Fragment; pass-through.
     */
    public static void injectInterviewListFragment(InterviewListFragment fragment) {
        component.injectInterviewListFragment(fragment);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectOpenHomeCommand(OpenHomeCommand command) {
        component.injectOpenHomeCommand(command);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectOpenZalnoLorCommand(OpenZalnoLorCommand command) {
        component.injectOpenZalnoLorCommand(command);
    }

    /**
     * The component method is spelled injectFeedNewstandCommand, with Newstand missing an s.
     */
    public static void injectFeedNewsstandCommand(FeedNewsstandCommand command) {
        component.injectFeedNewstandCommand(command);
    }

    /**
     * Dialog; pass-through.
     */
    public static void injectPPDialog(PPDialog ppDialog) {
        component.injectPPDialog(ppDialog);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectReloadHomeCommand(ReloadHomeCommand command) {
        component.injectReloadHomeCommand(command);
    }

    /**
     * This method's name drops the FragmentTablet suffix; the component method keeps it.
     */
    public static void injectArchiveIssueSelection(ArchiveIssueSelectionFragmentTablet fragment) {
        component.injectArchiveIssueSelectionFragmentTablet(fragment);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectOpenFeedCommand(OpenFeedCommand command) {
        component.injectOpenFeedCommand(command);
    }

    /**
     * Takes RalsaviaBaseFragment; the component method is injectRalsaviaBaseFragment.
     */
    public static void injectBaseFragment(RalsaviaBaseFragment fragment) {
        component.injectRalsaviaBaseFragment(fragment);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectShowHomeCommand(ShowHomeCommand command) {
        component.injectShowHomeCommand(command);
    }

    /**
     * Dialog fragment; pass-through.
     */
    public static void injectContactUsDialogFragment(ContactUsDialogFragment fragment) {
        component.injectContactUsDialogFragment(fragment);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectShowSettingsCommand(ShowSettingsCommand command) {
        component.injectShowSettingsCommand(command);
    }

    /**
     * Fragment; pass-through.
     */
    public static void injectCouponFragment(CouponFragment fragment) {
        component.injectCouponFragment(fragment);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectShowAccountCommand(ShowAccountCommand command) {
        component.injectShowAccountCommand(command);
    }

    /**
     * Dialog fragment; pass-through.
     */
    public static void injectCreditsDialogFragment(CreditsDialogFragment fragment) {
        component.injectCreditsDialogFragment(fragment);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectShowSearchCommand(ShowSearchCommand command) {
        component.injectShowSearchCommand(command);
    }

    /**
     * Fragment; pass-through.
     */
    public static void injectFeedDetailsFragment(FeedDetailsFragment fragment) {
        component.injectFeedDetailsFragment(fragment);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectChannelCommand(ChannelCommand command) {
        component.injectChannelCommand(command);
    }

    /**
     * Fragment; pass-through.
     */
    public static void injectFeedFragment(FeedFragment fragment) {
        component.injectFeedFragment(fragment);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectBaseSsoLoginCommand(BaseSsoLoginCommand command) {
        component.injectBaseSsoLoginCommand(command);
    }

    /**
     * Fragment; pass-through.
     */
    public static void injectIssueDetailsFragment(IssueDetailsFragment fragment) {
        component.injectIssueDetailsFragment(fragment);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectShowDialogCommand(ShowDialogCommand command) {
        component.injectShowDialogCommand(command);
    }

    /**
     * The component method for this fragment is injectContainerFragment.
     */
    public static void injectMainPublicationIssueSelectionFragment(MainPublicationIssueSelectionFragment fragment) {
        component.injectContainerFragment(fragment);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectTrackEventCommand(TrackEventCommand command) {
        component.injectTrackEventCommand(command);
    }

    /**
     * Fragment; pass-through.
     */
    public static void injectZalnoLorFragment(ZalnoLorFragment fragment) {
        component.injectZalnoLorFragment(fragment);
    }

    public static void injectExecuteActionCommand(@NonNull ExecuteActionCommand command) {
        component.injectExecuteActionCommand(command);
    }

    /**
     * Container fragment, with Newstand spelled as in its class name.
     */
    public static void injectNewstandTabbedContainerFragment(NewstandTabbedContainerFragment fragment) {
        component.injectNewstandTabbedContainerFragment(fragment);
    }

    public static void injectIssueLookupCommand(@NonNull IssueLookupCommand command) {
        component.injectIssueLookupCommand(command);
    }

    /**
     * Fragment; pass-through.
     */
    public static void injectOnboardingFragment(OnboardingFragment fragment) {
        component.injectOnboardingFragment(fragment);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectRedeemCouponCommand(RedeemCouponCommand command) {
        component.injectRedeemCouponCommand(command);
    }

    /**
     * Fragment; pass-through.
     */
    public static void injectPublicationSelectionFragment(PublicationSelectionFragment fragment) {
        component.injectPublicationSelectionFragment(fragment);
    }

    /**
     * The only injector that tolerates a missing component. It reads the field once into a local
     * and checks that copy. If setComponent has not run, it skips injection silently and leaves
     * the command without its dependencies.
     */
    public static void injectRestorePurchasesCommand(RestorePurchasesCommand command) {
        AppComponent2 current = component;
        if (current != null) {
            current.injectRestorePurchasesCommand(command);
        }
    }

    /**
     * Fragment; pass-through.
     */
    public static void injectPurchaseRestoreFragment(PurchaseRestoreFragment fragment) {
        component.injectPurchaseRestoreFragment(fragment);
    }

    /**
     * Fragment; pass-through.
     */
    public static void injectSPAppListFragment(SPAppListFragment spAppListFragment) {
        component.injectSPAppListFragment(spAppListFragment);
    }

    /**
     * Fragment; pass-through.
     */
    public static void injectSPLoginFragment(SPLoginFragment spLoginFragment) {
        component.injectSPLoginFragment(spLoginFragment);
    }

    /**
     * Received by the component's injectTableOfContentsDialog.
     */
    public static void injectSPTableOfContentsDialogFragment(SPTableOfContentsDialogFragment fragment) {
        component.injectTableOfContentsDialog(fragment);
    }

    /**
     * Received by the component's injectSearchNewsstandDialog.
     */
    public static void injectSearchNewsstandDialogFragment(SearchNewsstandDialogFragment searchNewsstandDialogFragment) {
        component.injectSearchNewsstandDialog(searchNewsstandDialogFragment);
    }

    /**
     * Fragment; pass-through.
     */
    public static void injectSettingsFragment(SettingsFragment fragment) {
        component.injectSettingsFragment(fragment);
    }

    /**
     * Fragment; pass-through.
     */
    public static void injectSSOFragment(SSOFragment fragment) {
        component.injectSSOFragment(fragment);
    }

    /**
     * Receiver-package helper; pass-through.
     */
    public static void injectDownloadStateUpdater(DownloadStateUpdater updater) {
        component.injectDownloadStateUpdater(updater);
    }

    /**
     * Receiver; pass-through.
     */
    public static void injectConnectivityReceiver(ConnectivityReceiver receiver) {
        component.injectConnectivityReceiver(receiver);
    }

    /**
     * Fragment; pass-through.
     */
    public static void injectWebContentLiveFragment(WebContentLiveFragment fragment) {
        component.injectWebContentLiveFragment(fragment);
    }

    /**
     * Fragment; pass-through.
     */
    public static void injectSSOLoginFragment(SSOLoginFragment fragment) {
        component.injectSSOLoginFragment(fragment);
    }

    /**
     * Fragment from the digicontent package; pass-through.
     */
    public static void injectDigiContentFragment(DigiContentFragment fragment) {
        component.injectDigiContentFragment(fragment);
    }

    /**
     * DigiContentPresenter is written with its package, presenters, because it has no import.
     */
    public static void injectDigiContentPresenter(presenters.DigiContentPresenter presenter) {
        component.injectDigiContentPresenter(presenter);
    }

    /**
     * Binding helper from app.binding; pass-through.
     */
    public static void injectToggleBinder(ToggleBinder toggle) {
        component.injectToggleBinder(toggle);
    }

    /**
     * Binding helper from app.binding; pass-through.
     */
    public static void injectSetSyncer(SetSyncer setSyncer) {
        component.injectSetSyncer(setSyncer);
    }

    /**
     * Callers use the name injectComponentN; the adapter goes to injectBestInterviewsAdapter.
     */
    public static void injectComponentN(BestInterviewsAdapter adapter) {
        component.injectBestInterviewsAdapter(adapter);
    }

    /**
     * Adapter; pass-through.
     */
    public static void injectCoverFlowIssueAdapter(CoverFlowIssueAdapter adapter) {
        component.injectCoverFlowIssueAdapter(adapter);
    }

    /**
     * Takes SearchPresenter2; the component method drops the 2.
     */
    public static void injectSearchPresenter(SearchPresenter2 presenter) {
        component.injectSearchPresenter(presenter);
    }

    /**
     * Callers use the name injectComponentO; the view goes to injectAbstractLogoImageView.
     */
    public static void injectComponentO(AbstractLogoImageView view) {
        component.injectAbstractLogoImageView(view);
    }

    /**
     * Adapter; pass-through.
     */
    public static void injectLastIssuesAdapter(LastIssuesAdapter adapter) {
        component.injectLastIssuesAdapter(adapter);
    }

    /**
     * View holder; pass-through.
     */
    public static void injectIssueViewHolder(IssueViewHolder viewHolder) {
        component.injectIssueViewHolder(viewHolder);
    }

    /**
     * View holder; pass-through.
     */
    public static void injectTocPageViewHolder(TocPageViewHolder viewHolder) {
        component.injectTocPageViewHolder(viewHolder);
    }

    /**
     * Callers use the name injectComponentC; the adapter goes to
     * injectFeaturedArticlePagerAdapter.
     */
    public static void injectComponentC(FeaturedArticlePagerAdapter adapter) {
        component.injectFeaturedArticlePagerAdapter(adapter);
    }

    /**
     * Lifecycle callbacks from app.deeplink; pass-through.
     */
    public static void injectReceiverLifecycleCallbacks(ReceiverLifecycleCallbacks lifecycleCallbacks) {
        component.injectReceiverLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Presenter from the home package; pass-through.
     */
    public static void injectHomePresenter(HomePresenter presenter) {
        component.injectHomePresenter(presenter);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectOpenMagazineCommand(OpenMagazineCommand command) {
        component.injectOpenMagazineCommand(command);
    }

    /**
     * Deep-link command; pass-through.
     */
    public static void injectOpenMenuAccountCommand(OpenMenuAccountCommand command) {
        component.injectOpenMenuAccountCommand(command);
    }

    /**
     * ViewModel; pass-through.
     */
    public static void injectCreditsViewModel(CreditsViewModel viewModel) {
        component.injectCreditsViewModel(viewModel);
    }

    /**
     * inject overload for SinglePurchasePaywallElement; it is received by
     * injectSinglePurchasePaywallElement.
     */
    public static void inject(SinglePurchasePaywallElement element) {
        component.injectSinglePurchasePaywallElement(element);
    }

    /**
     * View; pass-through.
     */
    public static void injectLoginLabelView(LoginLabelView view) {
        component.injectLoginLabelView(view);
    }
}
