/*
 * Declares every navigation target as an abstract method and adds default methods that forward
 * other names to those targets, so an implementation only writes the abstract ones. Most defaults
 * pass their arguments through unchanged. A few also call hideLoading after opening their screen,
 * one looks the issue up in the archive first, and openHomeWeb starts an activity itself. The
 * target a default forwards to is not always the screen its name suggests, so check the body
 * before relying on one.
 */
package app.navigation;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;

import app.config.AppConfiguration;
import app.reader4.ReaderApplication;
import app.reader5.BaseWebViewActivity;

/**
 * Navigation from the home screen, the deep-link commands, the menus and the readers to issues,
 * paywalls, dialogs and first-level screens. NativeHomeNavigator implements it (AppModule provides
 * it). Callers use several names for the same screen; the default methods below hand those names
 * over to the implemented ones.
 */
public interface IssueListener {

    void openIssue(FragmentActivity activity, IssueModel issueModel, int pos);

    void showTableOfContents(FragmentActivity activity, IssueModel issueModel);

    void updateHeader(FragmentActivity activity);

    void showSsoLogin();

    void openReader(FragmentActivity activity, IssueModel issueModel, int pos, int[] issueIndices);

    void showWebContent(FragmentActivity activity, String title, String url, Boolean showInDialog);

    void showOnboarding(FragmentActivity activity);

    void refreshHeader(FragmentActivity activity);

    void openIssuePreview(IssueModel issueModel, FragmentActivity activity);

    void showCoupon(FragmentActivity activity);

    void showIssuePaywall(FragmentActivity activity, PPIssue issue);

    void showCredits(FragmentActivity activity);

    void showDigiContent(FragmentActivity activity, IssueModel issueModel);

    void showMagazine(FragmentActivity activity);

    void showMessageDialog(FragmentActivity activity, String message);

    void showArchiveOnTop(FragmentActivity activity, List<String> issueIds);

    void showMenuAccount(FragmentActivity activity);

    void requestPaywall(FragmentActivity activity, String productIdentifier, String regularPrice, String regularPriceLocale,
                        String localizedTitle, String localizedDescription, String publicationId, int lastIssueTrialCount,
                        String trialDescription, String termsUrl, String subscribe, String unsubscribe);

    void showValmeVo(FragmentActivity activity);

    void showFeed(FragmentActivity activity, int channelId, CharSequence channelTitle);

    void toggleMenu(FragmentActivity activity);

    void openMenu(FragmentActivity activity);

    void showOfflineDialog(FragmentActivity activity);

    void showIssueModelPaywall(FragmentActivity activity, IssueModel issueModel);

    void showPurchaseRestore();

    void openBrowserUrl(FragmentActivity activity, String url);

    void showHeaderFeed(FragmentActivity activity, int position);

    void showBookmarks(FragmentActivity activity, List<String> issueIds);

    void showSubscriptions(FragmentActivity activity);

    void showSearch(FragmentActivity activity);

    void showSsoDialog(FragmentActivity activity);

    void openMenuAndRefresh(FragmentActivity activity);

    void showArchive(FragmentActivity activity, List<String> issueIds);

    void showContactUs(FragmentActivity activity);

    void showSettings(FragmentActivity activity);

    /** ralsavia://opensso (ShowSettingsCommand), the menu's sign-in command. */
    default void showSettings() {
        // Despite its name, this no-argument form calls showSsoLogin; the settings screen is only
        // reached through showSettings(activity).
        showSsoLogin();
    }

    void openIssueWithAccess(FragmentActivity activity, IssueModel issueModel, int pos, int[] issueIndices);

    void showRalsaviaFeeds(FragmentActivity activity, int position, RalsaviaFeeds ralsaviaFeeds);

    /** Shows the home screen's loading indicator. */
    void showLoading(FragmentActivity activity);

    /** Hides the home screen's loading indicator. */
    void hideLoading(FragmentActivity activity);

    /** Shows the publication picker, limited to the given publications when ids is not null. */
    void showPublications(FragmentActivity activity, List<String> publicationIds);

    /** Shows the "my issues" screen. */
    void showZalnoLor(FragmentActivity activity);

    // Names the callers use for the screens above. Those that a link's command calls after
    // showLoading take the indicator down once their screen shows.

    default void prepareNavigation(FragmentActivity activity) {
        // Does nothing but hide the loading indicator, so a command that called showLoading can
        // end it when it opens nothing else.
        hideLoading(activity);
    }

    default void prepare(FragmentActivity activity) {
        // Behaves exactly like prepareNavigation.
        hideLoading(activity);
    }

    /**
     * This overload takes an issue and shows that issue's paywall; unlike the one-argument
     * showLoading, it leaves the loading indicator untouched.
     */
    default void showLoading(FragmentActivity activity, PPIssue issue) {
        showIssuePaywall(activity, issue);
    }

    default void showChannel(FragmentActivity activity, int channelId, CharSequence channelTitle) {
        showFeed(activity, channelId, channelTitle);
    }

    /** ralsavia://openbookmarks (DownloadListCommand). */
    default void showDownloads(FragmentActivity activity, List<String> issueIds) {
        // Downloads and bookmarks share one screen, and the ids pass through unchanged.
        showBookmarks(activity, issueIds);
    }

    default void openArchive(FragmentActivity activity, List<String> issueIds) {
        showArchive(activity, issueIds);
    }

    /**
     * The web page is shown first and the indicator is hidden after it; the primitive boolean is
     * boxed into showWebContent's Boolean, so null never reaches it from here.
     */
    default void openFallbackIssue(FragmentActivity activity, String title, String url, boolean showInDialog) {
        showWebContent(activity, title, url, showInDialog);
        hideLoading(activity);
    }

    /**
     * This overload and the two below take the twelve store-product values in the same order and
     * forward them unchanged to requestPaywall, so none of them opens the reader.
     */
    default void openIssue(FragmentActivity activity, String productIdentifier, String regularPrice, String regularPriceLocale,
                           String localizedTitle, String localizedDescription, String publicationId, int lastIssueTrialCount,
                           String trialDescription, String termsUrl, String subscribe, String unsubscribe) {
        requestPaywall(activity, productIdentifier, regularPrice, regularPriceLocale, localizedTitle, localizedDescription,
                publicationId, lastIssueTrialCount, trialDescription, termsUrl, subscribe, unsubscribe);
    }

    default void openStoreIssue(FragmentActivity activity, String productIdentifier, String regularPrice, String regularPriceLocale,
                                String localizedTitle, String localizedDescription, String publicationId, int lastIssueTrialCount,
                                String trialDescription, String termsUrl, String subscribe, String unsubscribe) {
        requestPaywall(activity, productIdentifier, regularPrice, regularPriceLocale, localizedTitle, localizedDescription,
                publicationId, lastIssueTrialCount, trialDescription, termsUrl, subscribe, unsubscribe);
    }

    default void openIssueDetails(FragmentActivity activity, String productIdentifier, String regularPrice, String regularPriceLocale,
                                  String localizedTitle, String localizedDescription, String publicationId, int lastIssueTrialCount,
                                  String trialDescription, String termsUrl, String subscribe, String unsubscribe) {
        requestPaywall(activity, productIdentifier, regularPrice, regularPriceLocale, localizedTitle, localizedDescription,
                publicationId, lastIssueTrialCount, trialDescription, termsUrl, subscribe, unsubscribe);
    }

    /**
     * Same as the three-argument openIssue, with pos passed as given.
     */
    default void openIssueAtPage(FragmentActivity activity, IssueModel issueModel, int pos) {
        openIssue(activity, issueModel, pos);
    }

    /** A downloaded issue (a bookmark's) opens as the archive holds it, at the page. */
    default void openDownloadedIssueAt(FragmentActivity activity, IssueModel issueModel, int pos) {
        // Looks up the archived copy by publication id and issue id. When it is found, a new
        // IssueModel built from it is opened, so the reader sees the archive's data. When it is
        // not found, the given model is opened as is. Either way pos is unchanged.
        PPArchivedIssue archived = ReaderApplication.getApp().getArchive()
                .findIssue(issueModel.getPublicationId(), issueModel.getIssueId());
        openIssue(activity, archived != null ? new IssueModel(archived) : issueModel, pos);
    }

    /**
     * Only opens the issue; any buying is left to the openIssue implementation.
     */
    default void purchaseIssue(FragmentActivity activity, IssueModel issueModel, int pos) {
        openIssue(activity, issueModel, pos);
    }

    /**
     * With page indices, the issue goes to openIssueWithAccess rather than to the three-argument
     * openIssue.
     */
    default void openIssue(FragmentActivity activity, IssueModel issueModel, int pos, int[] issueIndices) {
        openIssueWithAccess(activity, issueModel, pos, issueIndices);
    }

    /** Opens an issue whose purchase was confirmed by the transaction with the given issue id. */
    default void open(FragmentActivity activity, IssueModel issueModel, int pos, String transactionIssueId) {
        // Opens the reader at pos, using the model's own page indices as the index list.
        openReader(activity, issueModel, pos, issueModel.getPageIndices());
    }

    /**
     * Without indices, the reader name falls back to the three-argument openIssue, not to the
     * four-argument openReader.
     */
    default void openReader(FragmentActivity activity, IssueModel issueModel, int pos) {
        openIssue(activity, issueModel, pos);
    }

    /**
     * Both PPIssue overloads open the issue's paywall, not the reader.
     */
    default void openIssue(FragmentActivity activity, PPIssue issue) {
        showIssuePaywall(activity, issue);
    }

    default void openPPIssue(FragmentActivity activity, PPIssue issue) {
        showIssuePaywall(activity, issue);
    }

    /**
     * Takes the issue before the activity and swaps the two for showDigiContent.
     */
    default void openExtraIssue(IssueModel issueModel, FragmentActivity activity) {
        showDigiContent(activity, issueModel);
    }

    /**
     * previewIssue and openCover both end in openIssuePreview, which takes the model first.
     */
    default void previewIssue(FragmentActivity activity, IssueModel issueModel) {
        openIssuePreview(issueModel, activity);
    }

    default void openCover(IssueModel issueModel, FragmentActivity activity) {
        openIssuePreview(issueModel, activity);
    }

    /**
     * Shows the paywall for the model rather than opening it.
     */
    default void showIssue(FragmentActivity activity, IssueModel issueModel) {
        showIssueModelPaywall(activity, issueModel);
    }

    default void openFeed(FragmentActivity activity, int position, RalsaviaFeeds feeds) {
        showRalsaviaFeeds(activity, position, feeds);
    }

    /**
     * Home and magazine are the same screen here.
     */
    default void openHome(FragmentActivity activity) {
        showMagazine(activity);
    }

    /**
     * ralsavia://openhomeweb (OpenHomeCommand): the home web view, at the first panel of the
     * configured web newsstand.
     */
    default void openHomeWeb(FragmentActivity activity) {
        // Builds an explicit intent to BaseWebViewActivity, whose data URI is the configured value
        // of newsstand-panel-1-url, read afresh each time this runs.
        Intent intent = new Intent(activity, BaseWebViewActivity.class);
        intent.setData(Uri.parse(AppConfiguration.getInstance().getConfiguration("newsstand-panel-1-url")));
        activity.startActivity(intent);
    }

    default void openNewsstand(FragmentActivity activity) {
        // null means no limit, so the picker lists every publication.
        showPublications(activity, null);
    }

    /** ralsavia://openaccount (OpenSectionCommand). */
    default void openSection(FragmentActivity activity) {
        showMenuAccount(activity);
    }

    /** ralsavia://openarchive (PublicationListCommand). */
    default void openPublications(FragmentActivity activity, List<String> publicationIds) {
        // The ids arrive as publication ids but are passed on as they are to showArchive's
        // issue-id parameter.
        showArchive(activity, publicationIds);
    }

    default void openMagazine(FragmentActivity activity) {
        showMagazine(activity);
    }

    /**
     * openMenuAccount and openAccount, like openSection, all show the account menu.
     */
    default void openMenuAccount(FragmentActivity activity) {
        showMenuAccount(activity);
    }

    default void openAccount(FragmentActivity activity) {
        showMenuAccount(activity);
    }

    /** ralsavia://opensettings (ShowAccountCommand). */
    default void showAccount(FragmentActivity activity) {
        // Despite its name, this shows the settings screen, not the account menu, and hideLoading
        // follows.
        showSettings(activity);
        hideLoading(activity);
    }

    default void openBookmarks(FragmentActivity activity, List<String> issueIds) {
        showBookmarks(activity, issueIds);
    }

    /**
     * Forwards the URL unchanged to openBrowserUrl.
     */
    default void openLink(FragmentActivity activity, String url) {
        openBrowserUrl(activity, url);
    }

    default void openZalnoLor(FragmentActivity activity) {
        showZalnoLor(activity);
    }

    /** ralsavia://opennewsstandsearch (ReloadHomeCommand), the toolbar's search command. */
    default void reloadHome(FragmentActivity activity) {
        // Shows the search screen rather than reloading home, and hideLoading follows.
        showSearch(activity);
        hideLoading(activity);
    }

    default void showDialog(FragmentActivity activity, String message) {
        showMessageDialog(activity, message);
    }

    /** ralsavia://opencredits (ShowHelpCommand). */
    default void showHelp(FragmentActivity activity) {
        // Opens the credits, then hides the loading indicator.
        showCredits(activity);
        hideLoading(activity);
    }

    default void openOnboarding(FragmentActivity activity) {
        showOnboarding(activity);
    }

    /** ralsavia://opencontactus (ShowStoreCommand). */
    default void showStore(FragmentActivity activity) {
        // Opens contact-us rather than a store, then hides the indicator.
        showContactUs(activity);
        hideLoading(activity);
    }

    /**
     * openSubscription, openSubscriptions and openPaywall all show the subscriptions screen.
     */
    default void openSubscription(FragmentActivity activity) {
        showSubscriptions(activity);
    }

    default void openSubscriptions(FragmentActivity activity) {
        showSubscriptions(activity);
    }

    default void openPaywall(FragmentActivity activity) {
        showSubscriptions(activity);
    }

    default void openCoupons(FragmentActivity activity) {
        showCoupon(activity);
    }

    default void openSearch(FragmentActivity activity) {
        showSearch(activity);
    }

    default void openContactUs(FragmentActivity activity) {
        showContactUs(activity);
    }

    default void openValmeVo(FragmentActivity activity) {
        showValmeVo(activity);
    }

    default void openOffline(FragmentActivity activity) {
        showOfflineDialog(activity);
    }

    /**
     * Needs an activity and opens the SSO dialog, whereas openSso and openProfile below call
     * showSsoLogin without one.
     */
    default void showLogin(FragmentActivity activity) {
        showSsoDialog(activity);
    }

    default void openSso() {
        showSsoLogin();
    }

    default void openProfile() {
        showSsoLogin();
    }

    /** First-install sync: restores the store purchases. */
    default void syncIssues() {
        showPurchaseRestore();
    }
}
