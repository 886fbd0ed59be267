/*
 * Declares every remote request the app makes (content listings, purchases and transactions,
 * configuration, messages, analytics, sign-in) as abstract methods, most of them returning a model
 * object directly. The sign-in requests report through the nested AuthCallback or SessionCallback
 * instead. Each default method adds no logic: it passes its arguments in order to one abstract
 * request and returns that request's result, so an implementation writes only the abstract methods
 * and every alias follows it. Several aliases overload abstract names (getIssues, login, logout,
 * fetchIssueList), so the argument types decide which request runs.
 */
package app.remote;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import analytics2.ArticleInteractionKind;
import app.error.ErrorBundle;
import app.model.AppAccountList;
import app.model.AppBundleContainer;
import app.model.ArticleList;
import app.model.Asset;
import app.model.BillingInfo;
import app.model.CategoriesList;
import app.model.FeedList;
import app.model.IssueList;
import app.model.JsonDataEditor;
import app.model.Modal;
import app.model.ProductBundleList;
import app.model.PublicationList;
import app.model.SearchHitList;
import app.model.SubscriptionList;
import app.model.TransactionList;
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentList;
import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

/**
 * The API session of the app: every request to the server and the sign-in state. RalsaviaApiClient
 * implements it. Callers use some requests under other names; those names are the default methods
 * at the end, each handing over to the request it stands for.
 */
public interface AuthSession {

    SubscriptionList getItemsFromIndex(int index);

    boolean isUniqueIdAvailable(String uniqueId);

    void sendAnalyticsEvent(Context context, Map<String, String> postParameters);

    PurchasedTransactionList getPurchases(Context context, int startIndex);

    ArticleList getChannel(int channelId);

    PurchasedTransactionList fetchPurchaseList(JSONObject purchases, int startIndex);

    void sendPendingLogs();

    TransactionList searchPublications(ArticleInteractionKind type, String publicationId, String category, String searchValue);

    /**
     * The one-argument getIssues further down is not this request with a default flag; it runs
     * getIssuesNoCache.
     */
    AppBundleContainer getIssues(String uniqueId, boolean useCache);

    RalsaviaFeeds getFeeds(String uniqueId);

    ArticleList getChannelData(String urlPath, boolean useCache);

    IssueList getSubscriptions();

    /**
     * finish() ends up here, while the logout overload that takes an AuthCallback deletes the
     * account instead.
     */
    void logout();

    IssueList getPublicationPage(String publicationId, String uniqueId);

    /**
     * fetchSsoSession calls this with a null Context, and syncAppAccount calls it with the
     * caller's Context.
     */
    void syncSso(Context context, AuthCallback authCallback);

    /**
     * Besides checkSession, this is the only sign-in request that reports through SessionCallback.
     * The three-argument login that takes a Context is a different request, authenticate.
     */
    void login(String userName, String password, String company, SessionCallback callback);

    void deleteAccount(AuthCallback callback);

    ArticleList getChannelPage(int channelId, boolean isBundle);

    void sendPendingRequest();

    void authenticate(Context context, JSONObject credentials, AuthCallback callback);

    void logoutAccount(AuthCallback callback);

    /**
     * ignoreCache is a boxed Boolean, so null can be passed; storeConfiguration forwards its own
     * Boolean unchanged.
     */
    boolean checkPurchaseStatus(String deviceId, String bundleId, Boolean ignoreCache);

    /**
     * fetchAssets and getAssets both end here, handing their int over as variantId and their
     * boolean as doNotUseCache.
     */
    List<Asset> getAllPages(String uniqueId, int variantId, boolean doNotUseCache);

    JsonDataEditor loadConfiguration(String uniqueId);

    Modal getSettings();

    IssueList getLatestIssues(String uniqueId);

    PurchasedTransactionList redeemCoupon(Context context, String coupon);

    void sendMessage(String message);

    /**
     * Overloaded by the default fetchIssueList(String, String), which runs getPageFromStore; only
     * a boolean second argument reaches this request.
     */
    AppBundleContainer fetchIssueList(String url, boolean fromCache);

    boolean submitForm(JSONObject formContent);

    JsonDataEditor getConfiguration();

    void forceAuthToken(String authToken);

    IssueList getArticles(String urlPath, boolean fromCache);

    BillingInfo getStartupData();

    PurchasedTransactionList getStoreTransactions(Context context, String query, String search);

    /**
     * Reached from both getIssues(String) and getNotCachedIssues.
     */
    IssueList getIssuesNoCache(String text);

    ProductBundleList getProduct(int productId);

    FeaturedArticleContentList getFeaturedArticles(String tags);

    /**
     * The only abstract request that declares ApiException, so its callers, fetchTransactionPage
     * included, must handle it.
     */
    PurchasedTransactionList getPurchasedIssues(Activity context, int startIndex) throws ApiException;

    void checkSession(SessionCallback callback);

    void silentLogin(Context context, AuthCallback currentCallback);

    FeaturedArticleContentList getFeaturedArticle(String recordId);

    FeedList getPublications(boolean useCache);

    void reportPurchase(Context context, String publicationId, String issueId, String receipt, String id, String issueId2);

    PublicationList getFeedItems(int startIndex);

    IssueList getPageFromStore(String publicationId, String uniqueId);

    void sendContactMessage(String email, String name, String message, String aboutApp, boolean connectionTestResults);

    SearchHitList searchArticles(int projectId, String anyText);

    void trackModalView(Context context, String connectionUniqueID);

    CategoriesList getUserLibrary(int startIndex);

    // The same requests under the names their callers use.

    default SubscriptionList loadSubscriptionList(int page) {
        return getItemsFromIndex(page);
    }

    /**
     * The boolean result is autoboxed, so the Boolean returned is never null.
     */
    default Boolean isAuthorized(String id) {
        return isUniqueIdAvailable(id);
    }

    default void performAction(Context context, Map<String, String> parameters) {
        sendAnalyticsEvent(context, parameters);
    }

    default PurchasedTransactionList fetchRestoreTransactions(Context context, int page) {
        return getPurchases(context, page);
    }

    /**
     * An ApiException from getPurchasedIssues reaches the caller unchanged.
     */
    default PurchasedTransactionList fetchTransactionPage(Activity activity, int page) throws ApiException {
        return getPurchasedIssues(activity, page);
    }

    /**
     * Declares IOException although searchPublications declares no checked exception, so callers
     * must still handle IOException. The other aliases that declare IOException work the same way.
     */
    default TransactionList getTransactions(ArticleInteractionKind type, String publicationId, String category, String searchValue) throws IOException {
        return searchPublications(type, publicationId, category, searchValue);
    }

    default AppBundleContainer fetchIssue(String issueId, boolean useCache) throws IOException {
        return getIssues(issueId, useCache);
    }

    /**
     * Overloads the abstract getIssues(String, boolean) but runs getIssuesNoCache, the same
     * request as getNotCachedIssues.
     */
    default IssueList getIssues(String publicationId) throws IOException {
        return getIssuesNoCache(publicationId);
    }

    default RalsaviaFeeds getFeed(String feedId) {
        return getFeeds(feedId);
    }

    /**
     * getIssueSetCached and loadIssueList make the same call (getPublicationPage), and getIssueSet
     * and fetchIssueList(String, String) both make getPageFromStore.
     */
    default IssueList getIssueSetCached(String publicationId, String issueId) {
        return getPublicationPage(publicationId, issueId);
    }

    default IssueList getIssueSet(String publicationId, String issueId) {
        return getPageFromStore(publicationId, issueId);
    }

    default IssueList loadIssueList(String publicationId, String galleryId) {
        return getPublicationPage(publicationId, galleryId);
    }

    /**
     * A String second argument selects this overload: fetchIssueList("p", "g") runs
     * getPageFromStore, while fetchIssueList(url, true) runs the abstract request.
     */
    default IssueList fetchIssueList(String publicationId, String galleryId) {
        return getPageFromStore(publicationId, galleryId);
    }

    default void syncAppAccount(Context context, AuthCallback callback) {
        syncSso(context, callback);
    }

    /**
     * Passes null as the Context, unlike syncAppAccount.
     */
    default void fetchSsoSession(AuthCallback callback) {
        syncSso(null, callback);
    }

    default void fetchLoginAccount(Context context, AuthCallback callback) {
        silentLogin(context, callback);
    }

    /**
     * Shares its name with the abstract login(String, String, String, SessionCallback); a Context
     * as first argument selects this overload, which runs authenticate.
     */
    default void login(Context context, JSONObject credentials, AuthCallback callback) {
        authenticate(context, credentials, callback);
    }

    /** The account deletion request. */
    default void logout(AuthCallback callback) throws IOException {
        deleteAccount(callback);
    }

    /** The SSO logout request. */
    default void fetchAccountList(AuthCallback callback) throws IOException {
        logoutAccount(callback);
    }

    /** Closes the session on the server and clears it locally. */
    default void finish() {
        // Calls the no-argument logout, not the AuthCallback overload that deletes the account.
        logout();
    }

    default void addListener(SessionCallback callback) {
        // Makes one checkSession call, and the callback hears only the outcome of that call.
        checkSession(callback);
    }

    /** Lets the stored session expire, so the next request renews it. */
    void refreshSession();

    default void refresh() {
        refreshSession();
    }

    default void requireBillingProcess() {
        sendPendingRequest();
    }

    default ArticleList fetchArticles(int pageId, boolean hasFilter) throws IOException {
        return getChannelPage(pageId, hasFilter);
    }

    /**
     * Returns the purchase check result; udid goes in as deviceId, and ignoreCache passes through
     * boxed, null included.
     */
    default boolean storeConfiguration(String udid, String bundleId, Boolean ignoreCache) {
        return checkPurchaseStatus(udid, bundleId, ignoreCache);
    }

    default List<Asset> fetchAssets(String uniqueId, int pageCount, boolean fetchRemote) {
        return getAllPages(uniqueId, pageCount, fetchRemote);
    }

    default List<Asset> getAssets(String uniqueId, int assetId, boolean doNotUseCache) throws IOException {
        return getAllPages(uniqueId, assetId, doNotUseCache);
    }

    default JsonDataEditor getProjectConfiguration(String projectId) {
        return loadConfiguration(projectId);
    }

    default Modal getModal() throws IOException {
        return getSettings();
    }

    default IssueList getCachedIssues(String publicationId) {
        return getLatestIssues(publicationId);
    }

    default IssueList getNotCachedIssues(String publicationId) {
        return getIssuesNoCache(publicationId);
    }

    default PurchasedTransactionList fetchCheckTransactions(Context context, String coupon) {
        return redeemCoupon(context, coupon);
    }

    default void sendFeedback(String feedback) {
        sendMessage(feedback);
    }

    default boolean sendTransactions(JSONObject data) {
        return submitForm(data);
    }

    /**
     * The string passed in becomes forceAuthToken's authToken.
     */
    default void setProject(String token) {
        forceAuthToken(token);
    }

    default IssueList getMoreIssues(String nextPageUrl, boolean fromCache) {
        return getArticles(nextPageUrl, fromCache);
    }

    default BillingInfo getBillingInfo() throws IOException {
        return getStartupData();
    }

    /**
     * issueId goes in as query and magazineId as search.
     */
    default PurchasedTransactionList fetchIssueConsumptionTransactions(Context context, String issueId, String magazineId) {
        return getStoreTransactions(context, issueId, magazineId);
    }

    /**
     * page goes in as the productId of getProduct.
     */
    default ProductBundleList getProductBundles(int page) {
        return getProduct(page);
    }

    default FeaturedArticleContentList getFeaturedArticleList(String featuredArticleId) {
        return getFeaturedArticle(featuredArticleId);
    }

    default FeedList loadFeeds(boolean forceReload) throws IOException {
        return getPublications(forceReload);
    }

    /**
     * Arguments pass by position: number becomes issueId, title becomes receipt, userEmail becomes
     * id and appUserId becomes issueId2.
     */
    default void trackDownload(Context context, String publicationId, String number, String title, String userEmail, String appUserId) {
        reportPurchase(context, publicationId, number, title, userEmail, appUserId);
    }

    default PublicationList fetchPage(int page) {
        // page goes in as the startIndex of getFeedItems.
        return getFeedItems(page);
    }

    default void fetchContent(String email, String name, String message, String aboutApp, boolean connectionTestResults) throws IOException {
        sendContactMessage(email, name, message, aboutApp, connectionTestResults);
    }

    /**
     * page goes in as projectId and query as anyText.
     */
    default SearchHitList search(int page, String query) throws IOException {
        return searchArticles(page, query);
    }

    /**
     * storageName goes in as connectionUniqueID.
     */
    default void storeData(Context context, String storageName) {
        trackModalView(context, storageName);
    }

    default CategoriesList loadCategories(int page) {
        // page goes in as the startIndex of getUserLibrary.
        return getUserLibrary(page);
    }

    /**
     * Outcome of the requests that take an AuthCallback: onSuccess carries the account list and
     * onError the failure.
     */
    interface AuthCallback {

        void onSuccess(AppAccountList accountList);

        void onError(Exception error);
    }

    /**
     * Outcome of login and checkSession: onSessionStarted carries no data, and onError receives an
     * ErrorBundle rather than an exception.
     */
    interface SessionCallback {

        void onSessionStarted();

        void onError(ErrorBundle error);
    }

    interface CredentialsSupplier {

        /**
         * Declares IOException, so obtaining the credentials may fail with it.
         */
        String getCredentials() throws IOException;
    }
}
