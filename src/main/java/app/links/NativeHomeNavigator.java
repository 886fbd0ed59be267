/*
 * Routes the app's navigation requests from the native home screen. A request either selects a
 * first-level section through HomeNavigator, opens a dialog fragment, calls into
 * PPNativeHomeActivity, or starts a reader activity. Several of these then report a screen name
 * and route string to the IssuePresenter. Opening an issue goes from openIssue to
 * openIssueWithAccess, then through an optional AuthorizeTask purchase check, then to openReader.
 * openReader picks the reader by type, resolves the page, saves the last issue, updates purchase
 * or download state and starts the activity. The constructor sets some fields and
 * NativeHomeNavigatorInjector sets the rest afterwards, so the injected fields are null until
 * then.
 */
package app.links;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.Unit;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.OnboardingFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PurchaseRestoreFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SearchNewsstandDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebContentLiveDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebContentLiveFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.ZalnoLorFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.digicontent.DigiContentFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount.MenuAccountFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallModel;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.util.CurrentPageDbHelper;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.ViewUtils;

import com.ralsavia.reader.activity.ReaderActivity;

import app.bootstrap.HomeNavigator;
import app.config2.AppConfiguration;
import app.config2.MenuConfig;
import app.feeds.BookmarksFragment2;
import app.feeds.MagazineFlowFragment;
import app.feeds.RalsaviaFeedsWebFragment;
import app.injection.DialogFactory;
import app.issue.cache.IssuePurchaseType;
import app.model.AppAccountList;
import app.nav.ChannelShareInfo;
import app.nav.CommandShareInfo;
import app.navigation.IssueListener;
import app.purchases.PurchaseCache;
import app.receiver.BrowserUrlReceiver;
import app.receiver.DownloadStateUpdater;
import app.receiver.PurchaseStateUpdater;
import app.remote.AuthSession;
import app.text.StringUtils;
import app.view.IssuePresenter;
import app.wifi.WifiSettingsDialog;
import app.reader4.ReaderApplication;
import billing.AuthorizeCallback;
import billing.AuthorizeTask;
import onboarding.OnboardingDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class NativeHomeNavigator implements IssueListener {
    /**
     * Set by the constructor and again by NativeHomeNavigatorInjector. Like the other unqualified
     * fields, it is package-private so the injector in this package can assign it.
     */
    SPApplication application;
    /**
     * Passed to AuthorizeTask when an issue's purchase has to be checked. Set by the constructor
     * and again by the injector.
     */
    AuthSession issueRepository;
    /**
     * Injected after construction, not by the constructor. It is read by openReader, showMagazine
     * and openIssueWithAccess. The factory fills it from the same provider as appSettings.
     */
    AppConfiguration readerSettings;
    /**
     * Receives a screen name and a route string after navigation, such as "bookmarks" or
     * "channel/Sport". Because it is injected after construction, every method that reports a
     * route needs injection to have run first.
     */
    IssuePresenter router;
    /**
     * Supplies the transactions for a PurchaseStateUpdater in openReader when the billing store is
     * disabled.
     */
    PurchaseCache purchaseManager;
    /**
     * Updates the issue's state before the reader starts. It is used in place of a
     * PurchaseStateUpdater when the billing store is enabled.
     */
    DownloadStateUpdater readerOpener;
    /**
     * Builds the OK-only dialog in showMessageDialog.
     */
    DialogFactory sessionManager;

    /**
     * Set by the constructor. It holds the billing, newsstand and last-issue settings this class
     * reads.
     */
    private AppConfiguration appSettings;

    /**
     * Shows sections, fragments and dialogs, and answers whether a fragment with a given tag is
     * present. Most show methods check that first, so a repeated call does not add a second copy.
     */
    private HomeNavigator fragmentNavigator;
    /**
     * Read only through AppAccountList.isGuest in isBillingUnavailable.
     */
    private AppAccountList billingClient;

    /**
     * Sets five of the fields. router, readerSettings, readerOpener, purchaseManager and
     * sessionManager stay null until NativeHomeNavigatorInjector assigns them.
     */
    public NativeHomeNavigator(
            HomeNavigator navigator,
            AppConfiguration settings,
            AuthSession repository,
            SPApplication application,
            AppAccountList billingClient) {

        fragmentNavigator = navigator;
        appSettings = settings;
        issueRepository = repository;
        this.application = application;
        this.billingClient = billingClient;
    }

    /**
     * Builds a stand-alone toolbar item from a resource id, title and drawable for the lists
     * handed to showFirstLevel. Group, order and category are all 0, and the item is not
     * checkable.
     */
    private MenuItem createMenuItem(FragmentActivity activity, int id, String title, int icon) {
        MenuItem menuItem = new ActionMenuItem(activity, 0, id, 0, 0, title);
        menuItem.setCheckable(false);
        menuItem.setIcon(ViewUtils.getDrawable(activity, icon));
        return menuItem;
    }

    /**
     * Reuses the fragment already added under "archive.fragment", in which case issueIds is
     * ignored. A new fragment is built from issueIds only when none exists.
     */
    private ArchiveIssueSelectionFragmentTablet findOrCreateArchiveFragment(FragmentActivity activity, List<String> issueIds) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment existing = fm.findFragmentByTag("archive.fragment");
        return (ArchiveIssueSelectionFragmentTablet) (existing != null ? existing : ArchiveIssueSelectionFragmentTablet.newInstance(activity, issueIds));
    }

    /**
     * Builds an intent carrying the url and a "ppbt" extra. The extra is "browser" when
     * isSafariExternalURL is true and "header" otherwise. openBrowserUrl hands this intent
     * straight to a BrowserUrlReceiver instead of broadcasting it.
     */
    public static Intent createBrowserUrlIntent(Context ctx, String url, boolean isSafariExternalURL) {
        Intent intent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
        intent.putExtra("url", url);
        intent.putExtra("ppbt", isSafariExternalURL ? "browser" : "header");
        return intent;
    }

    /**
     * Maps the reader type to an activity class. "folio" and "hpub" get their own readers; any
     * other value goes to PPPdfReaderActivity. A switch on a null String throws, so openReader
     * passes the type through readerTypeOf first.
     */
    private Intent createReaderIntent(FragmentActivity activity, String issueType) {

        switch (issueType) {
            case "folio":
                return new Intent(activity, PPFolioReaderActivity.class);
            case "hpub":
                return new Intent(activity, HpubReaderActivity.class);
            default:
                // "pdf", "none" and unknown types open in the PDF reader
                return new Intent(activity, PPPdfReaderActivity.class);
        }

    }

    /**
     * A requested page of -1 means no explicit page, and the saved page for this publication and
     * issue is loaded instead, except for "hpub" issues, which keep -1. For example, (-1, "pdf")
     * returns the stored page, (-1, "hpub") returns -1, and (5, "pdf") returns 5.
     */
    private int resolvePageNumber(int requestedPage, String issueType, String publicationId, String issueId) {
        boolean isDefaultPage = requestedPage == -1;

        boolean shouldUseStoredPage =
                isDefaultPage && !issueType.equals("hpub");

        return shouldUseStoredPage
                ? new CurrentPageDbHelper().getSavedPageNumber(publicationId, issueId)
                : requestedPage;
    }

    /**
     * A missing reader type becomes "none", which both createReaderIntent and shouldFinishActivity
     * handle as the PDF reader.
     */
    private String readerTypeOf(IssueModel issueModel) {
        String raw = issueModel.getReaderType();
        return (raw != null) ? raw : "none";
    }

    /**
     * Returns true when AppAccountList.isGuest reports false for billingClient. The negated call
     * in showCoupon therefore selects the guest case.
     */
    private boolean isBillingUnavailable() {
        return !AppAccountList.isGuest(billingClient);
    }

    /**
     * Adapts showSsoLogin to the Unit-returning callback that OnboardingDialogFragment takes in
     * showCoupon.
     */
    private Unit showSsoLoginCallback() {
        showSsoLogin();
        return null;
    }

    /**
     * Handles the purchase result from checkPurchaseAndOpen. A purchased issue opens in the reader
     * with the same page and indices. Otherwise a long toast with the generic error message
     * appears and nothing opens.
     */
    private void openReaderOrShowError(
            FragmentActivity activity,
            IssueModel issueModel,
            int pageNumber,
            int[] mediaIndices,
            boolean isPurchased) {


        if (isPurchased) {
            openReader(activity, issueModel, pageNumber, mediaIndices);
        } else {
            Toast.makeText(activity, R.string.sp_error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Decides whether the running activity is closed after the new reader starts. Only
     * reader2.ReaderActivity or ReaderActivity instances are ever closed, and one is kept when it
     * already is the class the type maps to. For example, with a ReaderActivity running, an "hpub"
     * issue returns false, while a "pdf" issue returns true unless that activity is also a
     * PPPdfReaderActivity.
     */
    private boolean shouldFinishActivity(
            String issueType,
            @NonNull Activity currentActivity) {
        boolean supportedActivity =
                currentActivity instanceof reader2.ReaderActivity ||
                        currentActivity instanceof ReaderActivity;

        if (!supportedActivity) {
            return false;
        }

        switch (issueType) {
            case "folio":
                return !(currentActivity instanceof PPFolioReaderActivity);
            case "hpub":
                return !(currentActivity instanceof ReaderActivity);
            default:
                // "pdf", "none" and unknown types are shown by the PDF reader
                return !(currentActivity instanceof PPPdfReaderActivity);
        }

    }

    /**
     * Shows at most one paywall at a time: when a fragment with the paywall tag exists, the call
     * does nothing, logging included. showType is 0 from showPaywallModel and 1 from
     * showSubscriptions.
     */
    private void showPaywall(FragmentActivity activity, PaywallModel paywallModel, int showType) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        if (fragmentManager != null && fragmentManager.findFragmentByTag("com.ralsavia.PaywallDialogFragment.TAG") == null) {
            PaywallDialogFragment paywallDialogFragment = PaywallDialogFragment.newInstance(paywallModel, showType);
            paywallDialogFragment.show(fragmentManager, "com.ralsavia.PaywallDialogFragment.TAG");
            logPaywallView(paywallModel, activity);
        }
    }


    /**
     * Starts an AuthorizeTask for the issue's folder name with issueRepository. Its callback hands
     * the purchase result, together with the page and indices, to openReaderOrShowError.
     */
    private void checkPurchaseAndOpen(
            FragmentActivity activity,
            IssueModel issueModel,
            int pageNumber,
            int[] mediaIndices) {

        AuthorizeCallback callback = isPurchased -> openReaderOrShowError(
                activity, issueModel, pageNumber, mediaIndices, isPurchased
        );

        new AuthorizeTask(
                activity,
                issueRepository,
                callback,
                issueModel.getFolderName()
        ).execute();

    }

    /**
     * Logging is skipped unless the model has both an issue id and a publication id (held in its
     * currency and title places, see showIssueModelPaywall). A model from new PaywallModel() is
     * therefore shown without being logged.
     */
    private void logPaywallView(PaywallModel paywallModel, FragmentActivity activity) {
        if (paywallModel != null && paywallModel.getCurrency() != null && paywallModel.getTitle() != null) {
            String destination = "paywall/{publicationId}/{issueId}";
            // The issue id is substituted first, then the publication id. A model with currency
            // "42" and title "7" yields "paywall/7/42".
            String result = destination
                    .replace("{issueId}", paywallModel.getCurrency())
                    .replace("{publicationId}", paywallModel.getTitle());
            router.showFragment("paywall", result, activity);
        }
    }


    /**
     * Opens at the given position with the model's own page indices, through the same access check
     * as openIssueWithAccess.
     */
    @Override
    public void openIssue(FragmentActivity activity, IssueModel issueModel, int pos) {
        openIssueWithAccess(activity, issueModel, pos, issueModel.getPageIndices());
    }

    /**
     * Does nothing when the issue has no table of contents. With a null activity, the fragment is
     * built and given the issue but never shown.
     */
    @Override
    public void showTableOfContents(FragmentActivity activity, IssueModel issueModel) {
        if (!StringUtils.isEmpty(issueModel.getTableOfContents())) {
            SPTableOfContentsDialogFragment fragment = new SPTableOfContentsDialogFragment();
            fragment.onIssueChanged(true, issueModel);
            if (activity != null) {
                fragment.show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.tocFragment");
            }
        }
    }

    /**
     * Only PPNativeHomeActivity has a header to configure, and other activities are ignored.
     * refreshHeader does the same.
     */
    @Override
    public void updateHeader(FragmentActivity activity) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).configureHeader();
        }
    }

    /**
     * Shows SSO login as a dialog through fragmentNavigator unless one with its tag is present.
     * showSsoDialog instead shows it through the activity's fragment manager, without this check.
     */
    @Override
    public void showSsoLogin() {
        if (!fragmentNavigator.hasFragment("SSOFragment.FragmentContainer")) {
            SSOFragment fragment = SSOFragment.newInstance();
            fragmentNavigator.showDialog(fragment, "SSOFragment.FragmentContainer");
        }
    }

    /**
     * Starts the reader for an issue. State is updated through readerOpener when the billing store
     * is enabled, or otherwise through a PurchaseStateUpdater built from purchaseManager's current
     * transactions. The intent is started from ReaderApplication's current activity, not from the
     * activity argument. If there is no current activity, nothing starts, but the last issue is
     * still saved and the route still reported.
     */
    @Override
    public void openReader(FragmentActivity activity, IssueModel issueModel, int pos, int[] issueIndices) {
        Activity runningActivity = ReaderApplication.getCurrentActivity();
        String type = readerTypeOf(issueModel);
        Intent intent = createReaderIntent(activity, type);
        intent.putExtra("paperlitsp.issuemodel", issueModel);
        String publicationId = issueModel.getPublicationId();
        String issueId = issueModel.getIssueId();
        // Must follow readerTypeOf, because an "hpub" type keeps -1 instead of loading the saved
        // page.
        pos = resolvePageNumber(pos, type, publicationId, issueId);


        intent.putExtra("READER_INTENT_PAGE_NUMBER", pos);

        // The issue is stored as the last one opened before the reader activity starts.
        appSettings.saveLastIssue(
                publicationId,
                issueId,
                application.getDisplayMetrics2(),
                FileUtils.getDisplayType(application.getApplicationContext())
        );

        (readerSettings.isBillingStoreEnabled() ?
                readerOpener :
                new PurchaseStateUpdater(readerSettings, new PurchasedTransactionList(purchaseManager.getTransactions())))
                .update(issueModel);

        // Progress is hidden only when the running activity is the home screen.
        if (runningActivity != null) {
            if (runningActivity instanceof PPNativeHomeActivity) {

                ((PPNativeHomeActivity) runningActivity).hideProgress();
            }
            runningActivity.startActivity(intent);
            // Finishing after startActivity replaces an open reader of another kind with the new
            // one; see shouldFinishActivity.
            if (shouldFinishActivity(type, runningActivity)) {
                runningActivity.finish();
            }
        }
        // The template has no placeholders, so the reported route is "reader" for every issue.
        String destination = "reader";

        String result = destination
                .replace("{publicationId}", publicationId)
                .replace("{issueId}", issueId);

        router.showFragment("reader", result, activity);


    }

    /**
     * The web content section is selected even when the page opens in a dialog. showInDialog is
     * unboxed, so it must not be null.
     */
    @Override
    public void showWebContent(FragmentActivity activity, String title, String url, Boolean showInDialog) {
        fragmentNavigator.showFirstLevel(HomeNavigator.FirstLevelType.WEBCONTENT, title, null);
        if (!showInDialog) {
            // If the received fragment is not on the view, it is created.
            if (!fragmentNavigator.hasFragment("WebContentLiveFragment.TAG")) {
                WebContentLiveFragment fragment = WebContentLiveFragment.newInstance(url);
                fragmentNavigator.showFragment(fragment);
            } else {
                // If the fragment already exists, the new url is passed to it.
                CommandShareInfo shareInfo = new CommandShareInfo(url);
                fragmentNavigator.withCurrentFragment(shareInfo);
            }
        } else {
            // The dialog is created
            WebContentLiveDialogFragment fragment = new WebContentLiveDialogFragment(url);
            fragment.show(activity.getSupportFragmentManager(), "WebContentLiveDialogFragment.Fragment");
        }

        // The url is inserted as it is, without encoding.
        String destination = "webContent/{url}";

        String result = destination
                .replace("{url}", url);

        router.showFragment("webContent", result, activity);
    }

    /**
     * Shows onboarding once. showDigiContent uses the same tag for both its check and its dialog,
     * so either one present blocks the other.
     */
    @Override
    public void showOnboarding(FragmentActivity activity) {
        if (!fragmentNavigator.hasFragment("OnboardingFragment.Fragment")) {
            OnboardingFragment onboardingDialog = new OnboardingFragment();
            fragmentNavigator.showDialog(onboardingDialog, "OnboardingFragment.Fragment");
        }

    }

    @Override
    public void refreshHeader(FragmentActivity activity) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).configureHeader();
        }
    }

    /**
     * Sets the caller's model to preview with source "unknow" before opening. It opens at page -1,
     * so the saved page is used unless the type is "hpub", and it passes no indices. Two routes
     * are reported: "reader" from openReader, then "readerPreview/{publicationId}/{issueId}".
     */
    @Override
    public void openIssuePreview(IssueModel issueModel, FragmentActivity activity) {
        String destination = "readerPreview/{publicationId}/{issueId}";
        String publicationId = issueModel.getPublicationId();
        String issueId = issueModel.getIssueId();
        issueModel.setSource("unknow");
        issueModel.setPreview(true);
        openReader(activity, issueModel, -1, null);
        String result = destination
                .replace("{publicationId}", publicationId)
                .replace("{issueId}", issueId);

        router.showFragment("readerPreview", result, activity);
    }

    /**
     * With billing restore enabled and a guest account (isBillingUnavailable false), an onboarding
     * dialog appears whose action opens SSO login. In every other case the coupon form opens and
     * "couponForm" is reported. Nothing happens while a coupon fragment is present.
     */
    @Override
    public void showCoupon(FragmentActivity activity) {
        final String TAG_FRAGMENT = "SSOCouponFragment.Fragment";
        if (!fragmentNavigator.hasFragment(TAG_FRAGMENT)) {
            if (appSettings.isBillingRestoreEnabled() && !isBillingUnavailable()) {

                new OnboardingDialogFragment(appSettings.getBillingSettings(),
                        () -> showSsoLoginCallback()
                ).show(activity.getSupportFragmentManager(), "PPDialogOnboarding");
            } else {

                CouponFragment couponFragment = CouponFragment.newInstance();
                fragmentNavigator.showDialog(couponFragment, TAG_FRAGMENT);

                String destination = "couponForm";
                String result = destination;
                router.showFragment("couponForm", result, activity);

            }
        }
    }

    @Override
    public void showIssuePaywall(FragmentActivity activity, PPIssue issue) {
        // In the places IssueDetailsFragment.openIssueStore gives an IssueModel's values (cover,
        // issue id, name, publication id and name, description, pages, cover URL, store product
        // id), from the PPIssue fields PPIssue(IssueModel) takes them into.
        showPaywallModel(
                activity,
                issue.getImageUrl(),
                issue.getGalleryId(),
                issue.getIssueCode(),
                issue.getPublicationId(),
                issue.getPublicationName(),
                issue.getCoverPath(),
                issue.getRevision(),
                issue.getImageUrl(),
                issue.getCategory(),
                issue.getPublishedDate(),
                issue.getTitle()
        );
    }

    /**
     * Packs the values into a PaywallModel in the constructor's order and shows it with show type
     * 0. Callers such as showIssuePaywall and showIssueModelPaywall put other values into these
     * places.
     */
    public void showPaywallModel(
            FragmentActivity activity,
            String productIdentifier,
            String regularPrice,
            String regularPriceLocale,
            String localizedTitle,
            String localizedDescription,
            String publicationId,
            int lastIssueTrialCount,
            String trialDescription,
            String termsUrl,
            String subscribe,
            String unsubscribe) {

        PaywallModel paywallModel = new PaywallModel(
                productIdentifier,
                regularPrice,
                regularPriceLocale,
                localizedTitle,
                localizedDescription,
                publicationId,
                lastIssueTrialCount,
                trialDescription,
                termsUrl,
                subscribe,
                unsubscribe);

        showPaywall(activity, paywallModel, 0);
    }


    /**
     * Shown on every call, with no check for an existing credits dialog, then reported as
     * "credits".
     */
    @Override
    public void showCredits(FragmentActivity activity) {
        CreditsDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.creditsFragment");
        String result = "credits";
        router.showFragment("credits", result, activity);
    }

    /**
     * Puts the issue into the fragment's arguments under "IssueModel". A freshly constructed
     * fragment has null arguments, so a new Bundle is made.
     */
    @Override
    public void showDigiContent(FragmentActivity activity, IssueModel issueModel) {
        if (!fragmentNavigator.hasFragment("OnboardingFragment.Fragment")) {
            DigiContentFragment fragment = new DigiContentFragment();
            Bundle args = fragment.getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.putParcelable("IssueModel", issueModel);
            fragment.setArguments(args);

            fragmentNavigator.showDialog(fragment, "OnboardingFragment.Fragment");
        }

    }

    /**
     * The toolbar gets the archive item first, but only for the tab bar style with a visible
     * toolbar, and then the search item. A visible tab bar layout therefore gets two items and any
     * other layout gets one. The flow fragment is added only when it is not present.
     */
    @Override
    public void showMagazine(FragmentActivity activity) {
        ArrayList<MenuItem> topActionMenu = new ArrayList<>();
        if (readerSettings.getUiStyle() == MenuConfig.MenuType.TABBAR && !readerSettings.getToolbarConfiguration().isHidden()) {
            topActionMenu.add(createMenuItem(activity, R.id.native_home_activity_menu_archive_on_top, activity.getString(R.string.sp_archive), R.drawable.ic_archive));
        }
        topActionMenu.add(createMenuItem(activity, R.id.native_home_activity_menu_search, activity.getString(R.string.sp_search), R.drawable.toolbar_search));
        fragmentNavigator.showFirstLevel(HomeNavigator.FirstLevelType.MAGAZINE, null, topActionMenu);
        if (!fragmentNavigator.hasFragment("MagazineFlowFragment")) {

            MagazineFlowFragment magazineFlowFragment = MagazineFlowFragment.Companion.newInstance();
            fragmentNavigator.showFragment(magazineFlowFragment);
        }

    }

    /**
     * Builds an OK-only dialog through sessionManager. It is skipped while fragmentNavigator
     * reports a "PPDialog" fragment, although the dialog itself is shown through the activity's
     * fragment manager.
     */
    @Override
    public void showMessageDialog(FragmentActivity activity, String message) {
        if (!fragmentNavigator.hasFragment("PPDialog")) {
            sessionManager.createDialog(message, null, activity.getString(R.string.sp_ok), null, false)
                    .show(activity.getSupportFragmentManager(), "PPDialog");
        }

    }

    /**
     * Shows the archive in the full-screen overlay, sliding in from the right, with
     * "ArchiveIsOnTop" set to true. A reused fragment keeps its existing arguments plus this flag.
     * replace uses the same tag that findOrCreateArchiveFragment looks up.
     */
    @Override
    public void showArchiveOnTop(FragmentActivity activity, List<String> issueIds) {
        ArchiveIssueSelectionFragmentTablet fragment = findOrCreateArchiveFragment(activity, issueIds);
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean("ArchiveIsOnTop", true);
        fragment.setArguments(args);
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, 0)
                .replace(R.id.native_home_activity_fullscreen_overlay_content, fragment, "archive.fragment")
                .commit();
    }

    /**
     * Selects the account section and adds its fragment only once.
     */
    @Override
    public void showMenuAccount(FragmentActivity activity) {
        fragmentNavigator.showFirstLevel(HomeNavigator.FirstLevelType.MENUACCOUNT, null, null);
        if (!fragmentNavigator.hasFragment("MenuAccountFragment")) {
            MenuAccountFragment menuAccountFragment = MenuAccountFragment.Companion.newInstance();
            fragmentNavigator.showFragment(menuAccountFragment);
        }

    }

    @Override
    public void requestPaywall(FragmentActivity activity, String productIdentifier, String regularPrice, String regularPriceLocale,
                  String localizedTitle, String localizedDescription, String publicationId, int lastIssueTrialCount,
                  String trialDescription, String termsUrl, String subscribe, String unsubscribe) {
        // The paywall shows when billing is enabled or the account is signed in.
        // Otherwise SSO login is offered only if billing is restorable; if not, nothing happens.
        if (appSettings.hasBillingEnabled() ||
                AppAccountList.getInstance(activity.getApplicationContext()).getAppAccount().isLoggedIn()
        ) {
            showPaywallModel(activity, productIdentifier, regularPrice, regularPriceLocale,
                    localizedTitle, localizedDescription, publicationId, lastIssueTrialCount, trialDescription, termsUrl, subscribe, unsubscribe);
        } else if (appSettings.isBillingRestorable()) {
            showSsoLogin();
        }
    }

    /**
     * The check goes through fragmentNavigator, while the dialog is shown through the activity's
     * fragment manager under the same tag.
     */
    @Override
    public void showValmeVo(FragmentActivity activity) {
        if (!fragmentNavigator.hasFragment("ValmeVoFragment.Fragment")) {
            ValmeVoDialog valmeVoDialog = new ValmeVoDialog();
            valmeVoDialog.show(activity.getSupportFragmentManager(), "ValmeVoFragment.Fragment");
        }

    }

    /**
     * A feed fragment that is already present receives the new channel through a ChannelShareInfo
     * instead of being replaced. channelTitle must not be null because toString is called on it. A
     * title "Sport" gives the route "channel/Sport".
     */
    @Override
    public void showFeed(FragmentActivity activity, int channelId, CharSequence channelTitle) {
        fragmentNavigator.showFirstLevel(HomeNavigator.FirstLevelType.FEED, null, null);
        FeedFragment feedFragment;
        if (!fragmentNavigator.hasFragment("FeedFragment.FragmentContainer")) {
            feedFragment = (FeedFragment) FeedFragment.newInstance(channelId, channelTitle.toString());
            fragmentNavigator.showFragment(feedFragment);
        } else {
            ChannelShareInfo channelShareInfo = new ChannelShareInfo(channelId, channelTitle.toString());
            fragmentNavigator.withCurrentFragment(channelShareInfo);
        }

        String destination = "channel/{channelName}";

        String result = destination
                .replace("{channelName}", channelTitle);

        router.showFragment("channel", result, activity);
    }

    /**
     * Like openMenu, this is ignored unless the activity is the home screen.
     */
    @Override
    public void toggleMenu(FragmentActivity activity) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).toggleMenu();
        }
    }

    @Override
    public void openMenu(FragmentActivity activity) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).openMenu();
        }
    }

    /**
     * Shows a new Wi-Fi settings dialog on every call, without checking for one already shown.
     */
    @Override
    public void showOfflineDialog(FragmentActivity activity) {
        new WifiSettingsDialog().show(activity.getSupportFragmentManager(), "OfflineDialog");
    }

    @Override
    public void showIssueModelPaywall(FragmentActivity activity, IssueModel issueModel) {
        // The arguments are passed by position and do not match the parameter names: the issue id
        // goes into regularPrice, the publication id into localizedTitle, and the publication name
        // into publicationId. The paywall reads the product id (the model's page count, as
        // IssueModel(Issue) stores it), the store product id (its section) and the published date
        // (which the subscription filter checks) from their places.
        showPaywallModel(activity, String.valueOf(issueModel.getPageCount()), issueModel.getIssueId(),
                issueModel.getName(), issueModel.getPublicationId(), issueModel.getDescription(), issueModel.getPublicationName(),
                issueModel.getPageCount(), "", issueModel.getSection(),
                FileUtils.formatDate(issueModel.getDate()), issueModel.getTitle());
    }

    /**
     * Shows the restore dialog only once, through fragmentNavigator.
     */
    @Override
    public void showPurchaseRestore() {
        if (!fragmentNavigator.hasFragment("PurchaseRestoreFragment.FragmentContainer")) {
            PurchaseRestoreFragment purchaseRestoreFragment = PurchaseRestoreFragment.newInstance();
            fragmentNavigator.showDialog(purchaseRestoreFragment, "PurchaseRestoreFragment.FragmentContainer");
        }

    }

    /**
     * Passes the url to a BrowserUrlReceiver directly, with "ppbt" set to "header".
     */
    @Override
    public void openBrowserUrl(FragmentActivity activity, String url) {
        new BrowserUrlReceiver().onReceive(activity, createBrowserUrlIntent(activity, url, false));
    }

    @Override
    public void showHeaderFeed(FragmentActivity activity, int position) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).showHeaderFeed(position);
        }
    }

    /**
     * Selects the bookmarks section and adds the fragment only once. The activity is then cast to
     * PPNativeHomeActivity without a check, so it must be one. After that the progress is hidden
     * and "bookmarks" is reported.
     */
    @Override
    public void showBookmarks(FragmentActivity activity, List<String> issueIds) {
        fragmentNavigator.showFirstLevel(HomeNavigator.FirstLevelType.BOOKMARKS, null, null);
        if (!fragmentNavigator.hasFragment("BookmarksIssueSelectionFragment.FragmentContainer")) {
            BookmarksFragment2 bookmarksFragment = BookmarksFragment2.newInstance(activity, issueIds, 1);
            fragmentNavigator.showFragment(bookmarksFragment);
        }
        ((PPNativeHomeActivity) activity).hideProgress();

        String destination = "bookmarks";

        String result = destination;
        router.showFragment("bookmarks", result, activity);
    }

    /**
     * Opens the paywall with an empty PaywallModel and show type 1, which the paywall logging
     * skips. It then hides the progress and reports "subscriptions".
     */
    @Override
    public void showSubscriptions(FragmentActivity activity) {
        showPaywall(activity, new PaywallModel(), 1);
        hideLoading(activity);
        String result = "subscriptions";
        router.showFragment("subscriptions", result, activity);
    }

    @Override
    public void showSearch(FragmentActivity activity) {
        if (!fragmentNavigator.hasFragment("SearchNewsstandDialogFragment.TAG")) {
            SearchNewsstandDialogFragment searchNewsstandDialogFragment = SearchNewsstandDialogFragment.newInstance();
            fragmentNavigator.showDialog(searchNewsstandDialogFragment, "SearchNewsstandDialogFragment.TAG");
        }

    }

    /**
     * Shows the SSO fragment on every call, under the tag that showSsoLogin checks.
     */
    @Override
    public void showSsoDialog(FragmentActivity activity) {
        SSOFragment.newInstance().show(activity.getSupportFragmentManager(), "SSOFragment.FragmentContainer");
    }

    /**
     * Opens the side menu, then refreshes the home pager; other activities are ignored.
     */
    @Override
    public void openMenuAndRefresh(FragmentActivity activity) {
        if (activity instanceof PPNativeHomeActivity) {
            PPNativeHomeActivity homeActivity = (PPNativeHomeActivity) activity;
            homeActivity.openMenu();
            homeActivity.refreshHomePager();
        }
    }

    /**
     * ActionMenuItem is a restricted AndroidX API, hence the lint suppression. The toolbar gets
     * one untitled item with the dots icon. The archive fragment, new or reused, is shown after
     * the section is selected.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void showArchive(FragmentActivity activity, List<String> issueIds) {
        ActionMenuItem menuItem = new ActionMenuItem(activity, 0, R.id.archive_options, 0, 0, "");
        menuItem.setIcon(ViewUtils.getDrawable(activity, R.drawable.dots));
        ArrayList<MenuItem> actionMenu = new ArrayList<>();
        actionMenu.add(menuItem);

        ArchiveIssueSelectionFragmentTablet fragment = findOrCreateArchiveFragment(activity, issueIds);

        fragmentNavigator.showFirstLevel(HomeNavigator.FirstLevelType.ARCHIVE, null, actionMenu);

        fragmentNavigator.showFragment(fragment);
    }

    @Override
    public void showContactUs(FragmentActivity activity) {
        ContactUsDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.contactUsFragment");

        String result = "contactUs";
        router.showFragment("contactUs", result, activity);

    }

    @Override
    public void showSettings(FragmentActivity activity) {
        if (!fragmentNavigator.hasFragment("SettingsFragment.TAG")) {
            SettingsFragment settingsFragment = SettingsFragment.newInstance();
            fragmentNavigator.showDialog(settingsFragment, "SettingsFragment.TAG");
        }

    }

    /**
     * When newsstand issues are enabled and the configuration has not changed, owned or favourite
     * issues open at once and all others go through the purchase check. If either condition fails,
     * the reader opens without any check. For example, a non-owned, non-favourite issue with
     * newsstand enabled opens only if AuthorizeTask reports it purchased.
     */
    @Override
    public void openIssueWithAccess(FragmentActivity activity, IssueModel issueModel, int pos, int[] issueIndices) {
        IssuePurchaseType issuePurchaseType = issueModel.getPurchaseType();
        boolean isFavorite = issueModel.isFavorite();
        if (appSettings.isNewsstandIssuesEnabled() && !readerSettings.isConfigurationChanged()) {
            if (issuePurchaseType.isOwned() || isFavorite) {
                openReader(activity, issueModel, pos, issueIndices);
            } else {
                checkPurchaseAndOpen(activity, issueModel, pos, issueIndices);
            }
        } else {
            openReader(activity, issueModel, pos, issueIndices);
        }

    }

    /**
     * Adds the web fragment for the given position only once. A later call with another position
     * leaves the existing fragment in place.
     */
    @Override
    public void showRalsaviaFeeds(FragmentActivity activity, int position, RalsaviaFeeds ralsaviaFeeds) {
        fragmentNavigator.showFirstLevel(HomeNavigator.FirstLevelType.RALSAVIA_FEEDS, null, null);
        if (!fragmentNavigator.hasFragment("RalsaviaFeedsWebFragment_TAG")) {
            RalsaviaFeedsWebFragment ralsaviaFeedsWebFragment = RalsaviaFeedsWebFragment.Companion.newInstance(position, ralsaviaFeeds);
            fragmentNavigator.showFragment(ralsaviaFeedsWebFragment);
        }
    }

    /**
     * showLoading and hideLoading act only on the home screen.
     */
    @Override
    public void showLoading(FragmentActivity activity) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).showProgress();
        }
    }

    @Override
    public void hideLoading(FragmentActivity activity) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).hideProgress();
        }
    }

    /**
     * A null list keeps whatever pending ids the home screen already holds, and the selection is
     * shown in either case.
     */
    @Override
    public void showPublications(FragmentActivity activity, List<String> publicationIds) {
        if (activity instanceof PPNativeHomeActivity) {
            PPNativeHomeActivity homeActivity = (PPNativeHomeActivity) activity;
            if (publicationIds != null) {
                homeActivity.setPendingIds(publicationIds);
            }
            homeActivity.showPublicationSelection();
        }
    }

    /**
     * Selects the section and adds the fragment only if none with its tag is present.
     */
    @Override
    public void showZalnoLor(FragmentActivity activity) {
        fragmentNavigator.showFirstLevel(HomeNavigator.FirstLevelType.ZALNOLOR, null, null);
        if (!fragmentNavigator.hasFragment("ZalnoLorFragment")) {
            fragmentNavigator.showFragment(ZalnoLorFragment.Companion.newInstance(1));
        }
    }

}
