/*
 * Implements the app's remote API over HTTP. Each public method builds an endpoint URL from
 * AppConfiguration templates, or a JSON body. It then either runs the request through
 * executeRequest with an ApiRequest or JsonPostRequest, or posts it directly with HttpClient and
 * parses the reply with ErrorCodes.parseInto. API requests pass authConnector, which adds a Bearer
 * header from the shared AuthInfo store whenever a token is held. Before each executeRequest
 * attempt, an empty or expired session is renewed by posting the current credentials supplier's
 * output, and a SESSION_EXPIRED error forces one renewal and retry. The account field is replaced
 * by the sign-in and sync calls and read wherever a body needs a ralsaviaId.
 */
package app.remote;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;

import app.cache.BitmapCache;
import app.cache.ConnectionFactory;
import app.cache.ImageCache;
import app.config.CoverLoader;
import app.config2.AppConfiguration;
import app.deviceid.DeviceInfo;
import app.jsbridge.BooleanResult;
import app.jsbridge.KeyedBooleanResult;
import app.log.Logger;
import app.model.AppAccount;
import app.model.AppAccountList;
import app.model.AppBundle;
import app.model.AppBundleContainer;
import app.model.ArticleList;
import app.model.Asset;
import app.model.AssetList;
import app.model.AuthInfo;
import app.model.BillingInfo;
import app.model.CategoriesList;
import app.model.DeviceWhitelist;
import app.model.FeedList;
import app.model.Gallery2;
import app.model.GalleryList;
import app.model.IssueList;
import app.model.JsonDataEditor;
import app.model.Modal;
import app.model.ProductBundleList;
import app.model.PublicationList;
import app.model.SearchHitList;
import app.model.SubscriptionList;
import app.model.TransactionList;
import app.reader4.ApplicationState;
import app.reader4.ReaderApplication;
import analytics2.ArticleInteractionKind;
import app.text.StringUtils;
import app.error.ErrorBundle;
import app.errormapping.ErrorMapper;
import app.executor.ThreadExecutor;

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentList;
import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.HttpConnectionFactory;
import com.ralsavia.reader.util.ImageUrlFormatter;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.obf.ObfUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds both the session state and all the endpoint calls, so every caller of
 * AuthSession, CoverLoader and ApiClient shares the same token, account and credentials supplier.
 */
public class RalsaviaApiClient implements AuthSession, CoverLoader, app.api.ApiClient {

    /**
     * Opens the raw connections that authConnector then decorates with the Authorization header.
     */
    private final HttpConnectionFactory connectionHelper = new HttpConnectionFactory();

    /**
     * Image cache handed to most ApiRequest calls; getChannel, searchPublications, getIssues,
     * fetchIssueList, searchArticles and silentLogin pass null in its place.
     */
    private final ImageCache httpClient;
    private final AppConfiguration endpoints;
    private final ThreadExecutor taskExecutor;
    /**
     * Holds the auth token and its expiry. It is read by authConnector and both checkSession
     * methods, and written by validateCredentials, saveSession and resetSessionExpiry.
     */
    private final AuthInfo sessionStore;
    /**
     * Not final: syncSso, authenticate and silentLogin replace it with the parsed reply, and it is
     * reset to its default when the server reports an invalid ralsaviaId.
     */
    private AppAccountList account;
    private final DeviceInfo deviceInfo = DeviceInfo.getInstance();
    /**
     * Supplies the details text sent by sendContactMessage, built from the ApplicationState given
     * to the constructor.
     */
    private final DetailsProvider detailsProvider;

    /**
     * Default body used to renew the session. A successful login replaces this field, so later
     * renewals send the user's credentials instead.
     */
    private AuthSession.CredentialsSupplier credentialsSupplier = new AuthSession.CredentialsSupplier() {
        @Override
        public String getCredentials() throws IOException {
            // When the platform is not free, the body comes from the configured behaviours name.
            // That value is Base64-decoded with default flags and split into two streams by
            // ImageUrlFormatter.readStreams. The two streams go to ObfUtility's e, and its result
            // is turned into a string as UTF-8.
            if (!endpoints.isPlatformFree()) {

                final byte[] decodedBase64 = Base64.decode(endpoints.getBehavioursName(), 0);

                final InputStream[] streams = ImageUrlFormatter.readStreams(new ByteArrayInputStream(decodedBase64));

                final String decoded = new ObfUtility().e(streams[0], streams[1]);

                return ImageUrlFormatter.decodeToString(decoded, "UTF-8");

            } else {
                // A free platform sends the literal four-letter text NULL as the body, not a Java
                // null.
                return "NULL";
            }
        }
    };

    /**
     * The bearer header is added only when a token is stored. A credential post made while the
     * token is empty therefore goes out without an Authorization header, and only requests that
     * carry the header are logged.
     */
    private ConnectionFactory authConnector = new ConnectionFactory() {
        @Override
        public HttpURLConnection openConnection(String url) throws IOException {

            HttpURLConnection conn = connectionHelper.openConnection2(url);

            if (!StringUtils.isEmpty(sessionStore.getAuthToken())) {
                Logger.debug("Api request: " + url);
                conn.setRequestProperty("Authorization", "Bearer " + sessionStore.getAuthToken());
            }

            return conn;
        }
    };

    /**
     * Only stores the collaborators and builds the DetailsProvider; no session check or network
     * call happens until a method is used.
     */
    @SuppressWarnings("CyclomaticComplexity")
    public RalsaviaApiClient(AppAccountList account, AuthInfo sessionInfo, AppConfiguration configuration, ImageCache imageCache, ApplicationState applicationState, ThreadExecutor executor) {

        this.account = account;
        this.sessionStore = sessionInfo;
        this.endpoints = configuration;
        this.httpClient = imageCache;
        this.taskExecutor = executor;
        this.detailsProvider = new DetailsProvider(applicationState);

    }

    @SneakyThrows
    private JsonDataObject executeRequest(ApiRequestBase apiRequest) {

        apiRequest.prepare();
        final String url = apiRequest.getUrl();
        JsonDataObject response;

        try {

            Logger.debug("Executing API request: " + url);
            response = executeWithSessionCheck(apiRequest);
            Logger.debug("API request success. Result: " + response.toString());

        } catch (ApiException e) {

            final String errorCode = e.getErrorCode();

            if (errorCode.equals(ErrorCodes.SESSION_EXPIRED)) {

                resetSessionExpiry();

                Logger.warning("Error executing API request: " + url + ". Retrying");
                response = executeWithSessionCheck(apiRequest);

            } else {
                throw e;
            }
        }

        return response;
    }

    /**
     * Writes the expiry before the token. logout passes an empty token with 0 seconds, and
     * forceAuthToken passes Integer.MAX_VALUE seconds.
     */
    private void saveSession(String authToken, int expirationTimeInSeconds) {
        sessionStore.setExpirationInSeconds(expirationTimeInSeconds);
        sessionStore.saveAuthToken(authToken);
    }

    /**
     * Posts the supplier's body to the encoded platform version URL and parses the reply into the
     * session store, which is where a new token and expiry come from. It returns false, with a log
     * line, on I/O or API errors; other runtime exceptions propagate. checkSession ignores the
     * result, while login uses it to decide whether to keep the new supplier.
     */
    private boolean validateCredentials(AuthSession.CredentialsSupplier credentialsSupplier) {

        boolean result;

        try {

            final String credentials = credentialsSupplier.getCredentials();
            String apiUrl = encodeUrl(endpoints.getPlatformVersion());

            final HttpClient httpClient = new HttpClient();
            final String response = httpClient.postString(apiUrl, credentials, authConnector);
            ErrorCodes.parseInto(sessionStore, response);

            result = true;

        } catch (IOException | ApiException e) {
            Logger.error("Exception trying to validate credentials: " + e.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * Writes deviceId and bundleId into the given object, replacing any values already stored
     * under those keys.
     */
    private void addDeviceInfo(JSONObject requestJson) throws JSONException {
        requestJson.put("deviceId", deviceInfo.getDeviceId());
        requestJson.put("bundleId", ImageUrlFormatter.getBundleId());
    }

    /**
     * Reads the current account, so a null AppAccount makes this throw NullPointerException.
     */
    private void addRalsaviaId(JSONObject requestJson) throws JSONException {
        requestJson.put("ralsaviaId", account.getAppAccount().getRalsaviaId());
    }

    /**
     * Joins the params with & after a new ? or, if the URL already has a ?, after &. Each param is
     * appended as given, with no URL encoding. Example: /issues plus itemsPerPage=20 gives
     * /issues?itemsPerPage=20, and /issues?a=1 plus startIndex=40 and x=y gives
     * /issues?a=1&startIndex=40&x=y. A null or empty params array returns the URL unchanged.
     */
    @SuppressWarnings("CyclomaticComplexity")
    private String appendQueryParams(String url, Object... params) {

        if (params == null || params.length == 0) {
            return url;
        }

        final boolean questionMark = url.contains("?");
        final StringBuilder result = new StringBuilder(url + (questionMark ? "&" : "?") + params[0]);
        for (int index = 1; index < params.length; index++) {
            result.append("&");
            result.append(params[index]);
        }
        return result.toString();
    }

    /**
     * Adds status=published only while the configuration reports no change; with a changed
     * configuration the URL passes through as is.
     */
    private String addStatusFilter(String apiUrl) {
        return endpoints.isConfigurationChanged() ? apiUrl : appendQueryParams(apiUrl, "status=published");
    }

    /**
     * A missing result key counts the same as result false: both lead to onError with the message
     * Error. If result cannot be read as a boolean, getBoolean throws JSONException, which
     * logoutAccount catches.
     */
    private void handleLogoutResult(AuthSession.AuthCallback callback, String jsonString) throws JSONException {

        Logger.debug("appAccountLogout - ssoLogoutResult " + jsonString);
        final JSONObject jsonResult = new JSONObject(jsonString);

        boolean successResult = false;
        if (jsonResult.has("result")) {
            successResult = jsonResult.getBoolean("result");
        }

        if (successResult) {
            callback.onSuccess(account);
        } else {
            callback.onError(new Exception("Error"));
        }
    }

    /**
     * Renews when the current time has reached the stored expiry or the token is empty. A failed
     * renewal is only logged inside validateCredentials, so the request then runs with whatever
     * token is stored.
     */
    @SuppressWarnings("CyclomaticComplexity")
    private void checkSession() {

        Logger.debug("Checking session");

        boolean validSession = true;

        if (System.currentTimeMillis() >= sessionStore.getExpirationTime() || StringUtils.isEmpty(sessionStore.getAuthToken())) {
            validSession = false;
        }

        AuthSession.CredentialsSupplier renewCredentials = credentialsSupplier;
        if (!validSession) {
            validateCredentials(renewCredentials);
        }
    }

    /**
     * Every executeRequest attempt, the retry included, passes through here, so each one checks
     * the session first.
     */
    private JsonDataObject executeWithSessionCheck(ApiRequestBase apiRequest) {
        checkSession();
        return apiRequest.execute();
    }

    /**
     * Stores an expiry of -1 seconds. executeRequest calls this before its retry, and
     * refreshSession exposes it to callers.
     */
    private void resetSessionExpiry() {
        sessionStore.setExpirationInSeconds(-1L);
    }

    @Override
    public void refreshSession() {
        resetSessionExpiry();
    }

    /**
     * An empty platform name returns the bundle identifier URL unchanged. Otherwise spaces become
     * %20 and the result fills the settings URL through String.format; for example, My Mag becomes
     * My%20Mag.
     */
    private String buildIssueListUrl(String platformName) {
        if (StringUtils.isEmpty(platformName)) {
            return endpoints.getBundleIdentifier();
        } else {
            final String validParam = platformName.replace(" ", "%20");
            return String.format(endpoints.getSettingsUrl(), validParam);
        }
    }

    /**
     * Appends uniqueId2 as a path segment of the newsstand publication URL, then fills
     * {publicationId} with uniqueId. The IssueList is created with the current display metrics and
     * display type before the request fills it.
     */
    private IssueList requestPageResource(String uniqueId, String uniqueId2, boolean useCache) {

        DisplayMetrics displayMetrics = ReaderApplication.getApp().getDisplayMetrics2();
        ReaderApplication.DisplayType displayType = ReaderApplication.getDisplayType();

        IssueList issueList = new IssueList(displayMetrics, displayType);

        final Uri baseUri = Uri.parse(endpoints.getNewsstandPublicationKey());
        Uri.Builder builder = baseUri.buildUpon();
        builder.appendPath(uniqueId2);

        String url = String.valueOf(builder.build());
        url = ParamsReplacer.replaceIn(url, "{publicationId}", uniqueId, true);
        return (IssueList) executeRequest(new ApiRequest(issueList, url, httpClient, useCache, authConnector));
    }

    /**
     * Fills {publicationId}, then adds itemsPerPage=20 and, unless the configuration changed,
     * status=published. For a template without a query this gives
     * ...?itemsPerPage=20&status=published. The page size is fixed at 20.
     */
    private IssueList requestPublicationIssues(String publicationId, boolean useCache) {

        DisplayMetrics displayMetrics = ReaderApplication.getApp().getDisplayMetrics2();
        ReaderApplication.DisplayType displayType = ReaderApplication.getDisplayType();

        IssueList issueList = new IssueList(displayMetrics, displayType);

        final String url = ParamsReplacer.replaceIn(endpoints.getNewsstandPublicationKey(), "{publicationId}", publicationId, true);
        final String apiUrl = addStatusFilter(appendQueryParams(url, "itemsPerPage=" + 20));
        return (IssueList) executeRequest(new ApiRequest(issueList, apiUrl, httpClient, useCache, authConnector));
    }

    /**
     * Uses the billing URL as is, with no placeholder or query added; getSubscriptions calls it
     * with caching off.
     */
    private IssueList requestHomePage(boolean useCache) {

        DisplayMetrics displayMetrics = ReaderApplication.getApp().getDisplayMetrics2();
        ReaderApplication.DisplayType displayType = ReaderApplication.getDisplayType();

        IssueList issueList = new IssueList(displayMetrics, displayType);

        final String url = endpoints.getBillingUrl();
        return (IssueList) executeRequest(new ApiRequest(issueList, url, httpClient, useCache, authConnector));
    }

    /**
     * Always ends with onCoverLoaded. Any failure, including an empty gallery list where get(0)
     * throws, leaves both the URL and the name null. It runs on the executor thread through
     * loadCover, so the callback does too.
     */
    private void loadGalleryCover(final String galleryId, final CoverLoader.CoverCallback coverCallback) {

        String url = endpoints.getGalleryUrl();
        url = ParamsReplacer.replaceIn(url, "{galleryId}", galleryId, true);
        String galleryUrl = null;
        String galleryName = null;
        try {
            GalleryList gallery = new GalleryList();
            gallery = (GalleryList) executeRequest(new ApiRequest(gallery, url, httpClient, true, authConnector));
            final List<Gallery2> galleries = gallery.getGalleries();
            final Gallery2 gallery1 = galleries.get(0);
            if (gallery1 != null) {
                galleryUrl = gallery1.getGalleryUrl();
                galleryName = gallery1.getGalleryName();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        coverCallback.onCoverLoaded(galleryUrl, galleryName);
    }

    /**
     * Fills the four placeholders and appends the token as accessToken after &, so the template
     * has to carry a query already. Exactly one callback fires: onSuccess for a non-null bitmap,
     * or onError for an empty template, a null bitmap or an IOException.
     */
    private void downloadPageBitmap(String publicationId, String issueId, int pageNumber, CoverLoader.PageImageCallback coverLoaderCallback) {

        String url = endpoints.getNewsstandIssuesKey();
        if (!StringUtils.isEmpty(url)) {
            url = ParamsReplacer.replaceIn(url, "{publicationId}", publicationId, true);
            url = ParamsReplacer.replaceIn(url, "{issueId}", issueId, true);
            url = ParamsReplacer.replaceIn(url, "{pageNumber}", pageNumber + "", true);
            url = ParamsReplacer.replaceIn(url, "{size}", "large", false);
            url += "&accessToken=" + sessionStore.getAuthToken();

            final BitmapCache bitmapCache = new BitmapCache();

            try {
                Bitmap bitmap = bitmapCache.getBitmap(url, true, true);
                if (bitmap != null) {
                    coverLoaderCallback.onSuccess(bitmap);
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        coverLoaderCallback.onError();
    }

    /**
     * JSONObject.quote wraps each value in quotes and escapes it, so a password containing a quote
     * or backslash still yields valid JSON. Example: company x, user u and password p give {
     * "company":"x", "email":"u", "password":"p"}.
     */
    private static String buildCredentialsJson(String company, String username, String password) {
        return "{ \"company\":" + JSONObject.quote(company) + ", \"email\":" + JSONObject.quote(username) + ", \"password\":" + JSONObject.quote(password) + "}";
    }

    /**
     * Starts a file request with a fresh BitmapCache and a null callback for each non-empty poster
     * URL; bundles without a poster are skipped.
     */
    private void prefetchImages(AppBundleContainer bundleContainer) {
        for (AppBundle bundle : bundleContainer.getBundleList().getBundles()) {
            final String posterUrl = bundle.getPosterUrl();
            if (!StringUtils.isEmpty(posterUrl)) {
                final BitmapCache bitmapCache = new BitmapCache();
                bitmapCache.requestFile(posterUrl, null);
            }
        }
    }

    /**
     * Produces {payload: {deviceId, bundleId}, deviceId}, so the device id is written both inside
     * payload and at the top level.
     */
    private void addPayloadInfo(JSONObject json) throws JSONException {
        JSONObject payload = new JSONObject();
        addDeviceInfo(payload);
        json.put("payload", payload);
        json.put("deviceId", deviceInfo.getDeviceId());
    }

    /**
     * Base body shared by most POST and PUT calls; callers add their own keys after it is built.
     */
    private JSONObject createBaseRequest() throws JSONException {
        JSONObject json = new JSONObject();
        addPayloadInfo(json);
        return json;
    }

    /**
     * Unlike addPayloadInfo, writes platform, ralsaviaId, deviceId and bundleId flat at the top
     * level, and it needs a current AppAccount.
     */
    private void addPlatformInfo(JSONObject requestJson) throws JSONException {
        requestJson.put("platform", "android");
        addRalsaviaId(requestJson);
        addDeviceInfo(requestJson);
    }

    /**
     * queryParameterName holds the URL and query holds the name to drop. The query is rebuilt from
     * the remaining names, each with its first value, so a repeated name keeps one value and
     * Uri.Builder re-encodes the values. Example: /search?publicationIds=0&q=x with publicationIds
     * gives /search?q=x.
     */
    @SuppressWarnings("CyclomaticComplexity")
    private String removeQueryParameter(String queryParameterName, String query) {
        final Uri query1 = Uri.parse(queryParameterName);
        final Set<String> queryParams = query1.getQueryParameterNames();
        final Uri.Builder uriBuilder = query1.buildUpon().clearQuery();
        for (String param : queryParams) {
            if (!(param.equals(query))) {
                uriBuilder.appendQueryParameter(param, query1.getQueryParameter(param));
            }
        }
        return uriBuilder.build().toString();
    }

    /**
     * Wraps the one-argument ParamsReplacer.replaceIn, which most posted and put endpoints pass
     * through before use.
     */
    private String encodeUrl(String url) {
        return ParamsReplacer.replaceIn(url);
    }

    /**
     * Fetches one page of the billing secret list, appending startIndex with the given index.
     */
    @Override
    public SubscriptionList getItemsFromIndex(int index) {
        SubscriptionList bundleContainer = new SubscriptionList();
        String urlIssue = appendQueryParams(endpoints.getBillingSecret(), "startIndex=" + index);
        bundleContainer = (SubscriptionList) executeRequest(new ApiRequest(bundleContainer, urlIssue, httpClient, false, authConnector));
        return bundleContainer;
    }

    /**
     * Fills {uniqueId} and then applies the one-argument replaceIn. An ApiException counts as
     * available and returns true; other exceptions propagate.
     */
    @Override
    public boolean isUniqueIdAvailable(String uniqueId) {

        String url = endpoints.getNewsstandIssueKey();
        url = ParamsReplacer.replaceIn(url, "{uniqueId}", uniqueId, false);
        url = ParamsReplacer.replaceIn(url);

        boolean result;
        try {
            final BooleanResult booleanResult = new BooleanResult();
            result = ((BooleanResult) executeRequest(new ApiRequest(booleanResult, url, httpClient, false, authConnector, false))).getValue();
        } catch (ApiException e) {
            e.printStackTrace();
            result = true;
        }

        return result;
    }

    @Override
    @SneakyThrows
    public void sendAnalyticsEvent(Context context, Map<String, String> postParameters) {

        JSONObject params = null;
        try {
            params = createBaseRequest();

            for (String key : postParameters.keySet()) {
                params.put(key, postParameters.get(key));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String destUrl = encodeUrl(endpoints.getFeedUrl());

        if (params != null) {
            final HttpClient httpClient = new HttpClient();
            httpClient.putString(destUrl, params.toString(), authConnector);
        }
    }

    /**
     * Appends startIndex to the billing locale key; an ApiException leaves the empty list to be
     * returned.
     */
    @Override
    public PurchasedTransactionList getPurchases(Context context, int startIndex) {

        PurchasedTransactionList bundleContainer = new PurchasedTransactionList();

        String safeUrl = appendQueryParams(endpoints.getBillingLocaleKey(), "startIndex=" + startIndex);
        try {
            bundleContainer = (PurchasedTransactionList) executeRequest(new ApiRequest(bundleContainer, safeUrl, httpClient, true, authConnector, true));
        } catch (ApiException e) {
            e.printStackTrace();
        }

        return bundleContainer;
    }

    /**
     * Fills {channelId} and requests without the image cache, unlike getChannelPage, which passes
     * the cache for the same URL.
     */
    @Override
    public ArticleList getChannel(int channelId) {

        ArticleList feed = new ArticleList();
        String url = ParamsReplacer.replaceIn(endpoints.getFeedKey(), "{channelId}", String.valueOf(channelId), true);
        feed = (ArticleList) executeRequest(new ApiRequest(feed, url, null, false, authConnector));

        return feed;
    }

    @Override
    @SneakyThrows
    public PurchasedTransactionList fetchPurchaseList(JSONObject purchases, int startIndex) {

        PurchasedTransactionList bundleContainer = new PurchasedTransactionList();
        final AppAccount appAccount = account.getAppAccount();

        try {
            addDeviceInfo(purchases);
            purchases.put("ralsaviaId", appAccount.getRalsaviaId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String startIndex1 = "startIndex=" + startIndex;
        String url = appendQueryParams(endpoints.getBillingNameKey(), startIndex1);
        url = encodeUrl(url);

        final HttpClient httpClient = new HttpClient();
        ErrorCodes.parseInto(bundleContainer, httpClient.postString(url, purchases.toString(), authConnector));

        return bundleContainer;
    }

    /**
     * Posts an empty body to the behaviours key. It is skipped when that key is empty, and I/O
     * errors are only printed.
     */
    @Override
    public void sendPendingLogs() {

        String url = endpoints.getBehavioursKey();
        if (!StringUtils.isEmpty(url)) {

            url = ParamsReplacer.replaceIn(url);

            try {
                final HttpClient httpClient = new HttpClient();
                httpClient.post(url, "", authConnector);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A category takes precedence over a publication id. With a category, publicationIds is filled
     * with 0, removed and replaced by categories; with only an id, the id fills {publicationIds};
     * with neither, the parameter is removed. The trimmed search text fills {search}, and every +
     * in the URL becomes %20, including any already present. TITLE searches add
     * onlyIssueNames=true. A null searchValue throws on trim.
     */
    @Override
    public TransactionList searchPublications(ArticleInteractionKind type, String publicationId, String category, final String searchValue) {

        TransactionList currentFeed;
        final String url = endpoints.getNewsstandSearchUrl();
        String url2;

        if (!StringUtils.isEmpty(category)) {

            url2 = ParamsReplacer.replaceIn(url, "{publicationIds}", "" + '0', true);
            url2 = removeQueryParameter(url2, "publicationIds");
            url2 = appendQueryParams(url2, "categories=" + category);

        } else if (!StringUtils.isEmpty(publicationId)) {

            url2 = ParamsReplacer.replaceIn(url, "{publicationIds}", "" + publicationId, true);

        } else {

            url2 = ParamsReplacer.replaceIn(url, "{publicationIds}", "" + '0', true);
            url2 = removeQueryParameter(url2, "publicationIds");
        }

        url2 = ParamsReplacer.replaceIn(url2, "{search}", searchValue.trim(), true);
        url2 = url2.replaceAll("\\+", "%20");

        if (type == ArticleInteractionKind.TITLE) {
            url2 = appendQueryParams(url2, "onlyIssueNames=true");
        }

        currentFeed = new TransactionList();

        currentFeed = (TransactionList) executeRequest(new ApiRequest(currentFeed, url2, null, false, authConnector));

        return currentFeed;
    }

    /**
     * Builds the URL from the platform name, fetches the bundle list, then queues each poster
     * image for prefetch before returning.
     */
    @Override
    public AppBundleContainer getIssues(String uniqueId, boolean useCache) {

        AppBundleContainer bundleContainer = new AppBundleContainer();

        final String url = buildIssueListUrl(uniqueId);
        bundleContainer = (AppBundleContainer) executeRequest(new ApiRequest(bundleContainer, url, null, false, authConnector));
        prefetchImages(bundleContainer);
        return bundleContainer;
    }

    /**
     * Returns an empty RalsaviaFeeds when no feed URL is configured or the request fails with
     * ApiException. The one-argument replaceIn runs before {feedId} is filled.
     */
    @Override
    public RalsaviaFeeds getFeeds(String uniqueId) {

        RalsaviaFeeds ralsaviaFeeds = new RalsaviaFeeds();

        String url = endpoints.getRalsaviaFeedUrl();

        if (!StringUtils.isEmpty(url)) {

            url = ParamsReplacer.replaceIn(url);
            url = ParamsReplacer.replaceIn(url, "{feedId}", uniqueId, false);

            try {
                ralsaviaFeeds = (RalsaviaFeeds) executeRequest(new ApiRequest(ralsaviaFeeds, url, httpClient, false, authConnector, false));
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }

        return ralsaviaFeeds;
    }

    /**
     * urlPath is used as the full URL with no placeholder filling; useCache is passed as the last
     * ApiRequest argument.
     */
    @Override
    public ArticleList getChannelData(String urlPath, boolean useCache) {

        ArticleList feed = new ArticleList();
        feed = (ArticleList) executeRequest(new ApiRequest(feed, urlPath, httpClient, true, authConnector, useCache));
        return feed;
    }

    @Override
    public IssueList getSubscriptions() {
        return requestHomePage(false);
    }

    /**
     * Sends a GET to the configured URL without encodeUrl, then always clears the local session by
     * storing an empty token with 0 seconds, even if the server call failed. With the token empty,
     * authConnector stops adding the header, and the next checkSession renews.
     */
    @Override
    public void logout() {

        Logger.debug("Closing session");

        try {

            final String url = endpoints.getPlatformName();
            final HttpClient httpClient = new HttpClient();
            httpClient.get(url, authConnector);

        } catch (IOException e) {
            Logger.error("Exception trying to send logout info to server: " + e.getMessage());
        }

        saveSession("", 0);
    }

    @Override
    public IssueList getPublicationPage(String publicationId, String uniqueId) {
        return requestPageResource(publicationId, uniqueId, true);
    }

    /**
     * Posts the base request to the billing locale URL and, on a non-null reply, replaces account
     * with the parsed result. A null URL skips the request but still reports success with the
     * current account. JSON, API, I/O and IllegalStateException failures go to onError; other
     * exceptions propagate.
     */
    @Override
    public void syncSso(Context context, AuthSession.AuthCallback authCallback) {

        AuthCallback currentCallback = authCallback;

        try {

            JSONObject requestJson = createBaseRequest();

            String url = endpoints.getBillingLocale();

            if (url != null) {

                url = encodeUrl(url);
                final HttpClient httpClient = new HttpClient();
                final String jsonString = httpClient.postString(url, requestJson.toString(), authConnector);

                if (jsonString != null) {

                    AppAccountList appAccounts = account;
                    account = (AppAccountList) ErrorCodes.parseInto(appAccounts, jsonString);
                }
            }

            if (currentCallback != null) {
                currentCallback.onSuccess(account);
            }

        } catch (JSONException | ApiException | IOException | IllegalStateException e) {

            final Exception e2 = e;

            Logger.debug("SyncSSo - Problems syncing: " + e.getMessage());
            e.printStackTrace();

            // An invalid ralsaviaId error resets the stored account to its default before the
            // error is reported.
            if (Objects.equals(ErrorMapper.map(e), ErrorCodes.INVALID_RALSAVIA_ID)) {
                account.resetToDefault();
            }

            if (currentCallback != null) {
                currentCallback.onError(e2);
            }
        }
    }

    /**
     * The supplier rebuilds the credentials JSON on each call. Only a successful validation makes
     * it the new credentialsSupplier, so later renewals in checkSession reuse these credentials. A
     * failed login keeps the previous supplier and reports Invalid Credentials.
     */
    @Override
    public void login(final String userName, final String password, final String company, SessionCallback callback) {

        CredentialsSupplier supplier = () -> RalsaviaApiClient.buildCredentialsJson(company, userName, password);

        if (validateCredentials(supplier)) {
            credentialsSupplier = supplier;
            callback.onSessionStarted();
        } else {
            callback.onError(new ErrorBundle() {
                @Override
                public String getMessage() {
                    return "Invalid Credentials";
                }
            });
        }
    }

    /**
     * Reports Null account without making any request when no AppAccount is set. The reply is read
     * through KeyedBooleanResult, and a false value goes to onError with that result's string form
     * as the message.
     */
    @Override
    public void deleteAccount(final AuthSession.AuthCallback callback) {

        final AuthCallback currentCallback = callback;

        try {

            final JSONObject requestJson = createBaseRequest();

            if (account.getAppAccount() == null) {
                final String errorJson = "appAccountLogout - Problems trying to  delete account request: Null account";
                Logger.debug(errorJson);

                if (currentCallback != null) {
                    currentCallback.onError(new Exception("Null account"));
                }
                return;
            }

            String url = encodeUrl(endpoints.getPlatformIdentifier());

            final HttpClient httpClient = new HttpClient();

            final String jsonString = httpClient.postString(url, requestJson.toString(), authConnector);
            final KeyedBooleanResult booleanResult = new KeyedBooleanResult();
            booleanResult.setData(jsonString);

            if (currentCallback != null) {
                if (booleanResult.getValue()) {
                    currentCallback.onSuccess(account);
                } else {
                    currentCallback.onError(new Exception(booleanResult.toString()));
                }
            }

        } catch (JSONException | IOException e) {
            // Failures here are logged and reported to the callback.
            Logger.debug("appAccountLogout - Problems trying to delete account request: " + e.getMessage());
            e.printStackTrace();
            if (currentCallback != null) {
                currentCallback.onError(e);
            }
        }
    }

    /**
     * Same URL as getChannel, but with the image cache, the flag true, and isBundle as the last
     * ApiRequest argument.
     */
    @Override
    public ArticleList getChannelPage(int channelId, boolean isBundle) {

        ArticleList feed = new ArticleList();

        String url = ParamsReplacer.replaceIn(endpoints.getFeedKey(), "{channelId}", String.valueOf(channelId), true);
        feed = (ArticleList) executeRequest(new ApiRequest(feed, url, httpClient, true, authConnector, isBundle));

        return feed;
    }

    /**
     * Runs the billing flag request and discards its BooleanResult. It is skipped when the URL is
     * empty, and an ApiException is only printed.
     */
    @Override
    public void sendPendingRequest() {
        String url = endpoints.getBillingFlag();
        if (!StringUtils.isEmpty(url)) {
            url = encodeUrl(url);
            final BooleanResult booleanResult = new BooleanResult();
            try {
                executeRequest(new ApiRequest(booleanResult, url, httpClient, false, authConnector, false));
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds payload and deviceId to the caller's credentials object, posts it, and replaces account
     * with the parsed reply. callback is used without a null check, so it must be non-null. Both
     * catch blocks log only the text after the last colon of the message; for example, A: B: C
     * logs " C".
     */
    @Override
    public void authenticate(Context context, JSONObject credentials, final AuthSession.AuthCallback callback) {

        final AuthCallback currentCallback = callback;

        try {

            addPayloadInfo(credentials);
            String url = endpoints.getBillingKeyValue();
            url = encodeUrl(url);

            final HttpClient httpClient = new HttpClient();
            final String jsonString = httpClient.postString(url, credentials.toString(), authConnector);
            account = (AppAccountList) ErrorCodes.parseInto(account, jsonString);
            currentCallback.onSuccess(account);

        } catch (JSONException e) {

            final String message = e.getMessage();
            String[] splitMessage = null;
            if (message != null) {
                splitMessage = message.split(":");
            }

            Logger.error("Exception trying to authenticate user: "
                    + (splitMessage != null ? splitMessage[splitMessage.length - 1] : ""));

            currentCallback.onError(e);

        } catch (Exception e) {

            final String message = e.getMessage();
            String[] splitMessage = null;
            if (message != null) {
                splitMessage = message.split(":");
            }

            Logger.error("Exception trying to authenticate user: "
                    + (splitMessage != null ? splitMessage[splitMessage.length - 1] : ""));

            currentCallback.onError(e);
        }
    }

    @Override
    public void logoutAccount(final AuthSession.AuthCallback callback) {

        final AuthCallback currentCallback = callback;

        try {

            JSONObject requestJson = createBaseRequest();

            if (account.getAppAccount() == null) {
                final String errorMessage = "appAccountLogout - Problems trying to logout: Null account";
                Logger.debug(errorMessage);

                if (currentCallback != null) {
                    currentCallback.onError(new Exception("Null account"));
                }

                return;
            }

            String url = encodeUrl(endpoints.getLogoutUrl());

            String response;
            final HttpClient httpClient = new HttpClient();
            response = httpClient.postString(url, requestJson.toString(), authConnector);

            // An empty server response is reported as an error, as are I/O and JSON failures.
            if (currentCallback != null && !StringUtils.isEmpty(response)) {

                handleLogoutResult(currentCallback, response);
            } else if (currentCallback != null) {
                currentCallback.onError(new Exception("Empty response"));
            }

        } catch (JSONException | IOException e) {
            Logger.debug("appAccountLogout - Problems trying to logout: " + e.getMessage());
            e.printStackTrace();
            if (currentCallback != null) {
                currentCallback.onError(e);
            }
        }
    }

    /**
     * Fetches the whole whitelist and answers locally through isWhitelisted for the given device
     * and bundle; ignoreCache is passed where other calls pass their cache flag.
     */
    @Override
    public boolean checkPurchaseStatus(String deviceId, String bundleId, Boolean ignoreCache) {

        String url = endpoints.getWhitelistKey();

        DeviceWhitelist deviceWhitelist = new DeviceWhitelist();
        deviceWhitelist = (DeviceWhitelist) executeRequest(new ApiRequest(deviceWhitelist, url, httpClient, ignoreCache, authConnector, true));

        return deviceWhitelist.isWhitelisted(deviceId, bundleId);
    }

    /**
     * Fills {uniqueId}, {variantId} and {numberOfKeys} in the newsstand key URL, the last from
     * ObfUtility.getStorageBufferIndex. Each page request is that template plus startIndex, and
     * the assets of all pages are collected into one list.
     */
    @Override
    public List<Asset> getAllPages(String uniqueId, int variantId, boolean doNotUseCache) {

        List<Asset> pageList = new ArrayList<>();

        String url = endpoints.getNewsstandKey();

        url = ParamsReplacer.replaceIn(url, "{uniqueId}", uniqueId, false);
        url = ParamsReplacer.replaceIn(url, "{variantId}", String.valueOf(variantId), false);

        final ObfUtility obfUtility = new ObfUtility();
        final int storageIndex = obfUtility.getStorageBufferIndex();

        String numberOfKeys = String.valueOf(storageIndex);
        url = ParamsReplacer.replaceIn(url, "{numberOfKeys}", numberOfKeys, false);

        // Pages through the assets. The first reply's totalItems (or, if absent, the page size)
        // fixes the total, and each page advances by itemsCount (or the page size). Example:
        // totalItems 45 with pages of 20 fetches start 0, 20 and 40, then stops at 60. The loop
        // ends when startIndex reaches totalItems. An empty page that reports itemsCount 0 would
        // keep requesting the same page while startIndex stays below totalItems.
        int startIndex = 0;
        int totalItems = -1;

        do {

            final String startIndex1 = "startIndex=" + startIndex;
            final String safePaginatedUrl = appendQueryParams(url, startIndex1);

            AssetList responsePageList = new AssetList();
            responsePageList = (AssetList) executeRequest(new ApiRequest(responsePageList, safePaginatedUrl, httpClient, !doNotUseCache, authConnector, doNotUseCache));

            final List<Asset> contents = responsePageList.getAssets();

            pageList.addAll(contents);

            final int contentsSize = contents.size();

            if (totalItems == -1) {
                totalItems = responsePageList.getIntForKey("totalItems", contentsSize);
            }

            startIndex += responsePageList.getIntForKey("itemsCount", contentsSize);

        } while (startIndex < totalItems);

        return pageList;
    }

    /**
     * Checks the session before building the request, then again inside executeRequest. Any
     * exception, API or runtime, returns the default JsonDataEditor.
     */
    @Override
    public JsonDataEditor loadConfiguration(String uniqueId) {

        checkSession();

        String url = endpoints.getNewsstandUrl();

        JsonDataEditor configuration = new JsonDataEditor();

        try {
            configuration = (JsonDataEditor) executeRequest(new ApiRequest(configuration, url, httpClient, false, authConnector, true));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return configuration;
    }

    /**
     * Fetches the startup key URL as is into a Modal; errors from executeRequest propagate.
     */
    @Override
    public Modal getSettings() {

        Modal modal = new Modal();

        String url = endpoints.getStartupKey();

        modal = (Modal) executeRequest(new ApiRequest(modal, url, httpClient, true, authConnector, true));

        return modal;
    }

    @Override
    public IssueList getLatestIssues(String uniqueId) {
        return requestPublicationIssues(uniqueId, true);
    }

    /**
     * Returns at once; the download and its callback run on the executor thread. Note the argument
     * order: issueId comes first here but second in downloadPageBitmap.
     */
    @Override
    public void loadPageImage(final String issueId, final String publicationId, final int pageNumber, final PageImageCallback coverLoaderCallback) {
        final RalsaviaApiClient currentHandler = this;
        taskExecutor.execute(() -> currentHandler.downloadPageBitmap(publicationId, issueId, pageNumber, coverLoaderCallback));
    }

    /**
     * PUTs the coupon code and ralsaviaId on top of the base request and parses the reply into the
     * returned list. If the body cannot be built, nothing is sent and an empty list returns.
     */
    @Override
    @SneakyThrows
    public PurchasedTransactionList redeemCoupon(Context context, String coupon) {
        PurchasedTransactionList coupons = new PurchasedTransactionList();
        final AppAccount appAccount = account.getAppAccount();

        JSONObject params = null;
        try {

            params = createBaseRequest();
            params.put("couponCode", coupon);
            params.put("ralsaviaId", appAccount.getRalsaviaId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String url = encodeUrl(endpoints.getBillingPurchaseKey());
        final HttpClient httpClient = new HttpClient();

        if (params != null) {
            final String jsonString = httpClient.putString(url, params.toString(), authConnector);
            ErrorCodes.parseInto(coupons, jsonString);
        }

        return coupons;
    }

    /**
     * {platform} is filled after encodeUrl runs. The message is sent as a JSON field through
     * executeRequest, so it gets the session check and one retry on expiry.
     */
    @Override
    public void sendMessage(String message) {

        String url = endpoints.getBehavioursUrl();
        url = encodeUrl(url);
        url = ParamsReplacer.replaceIn(url, "{platform}", "android", true);

        final JsonPostRequest jsonPostRequest = new JsonPostRequest(url, authConnector);
        jsonPostRequest.put("message", message);

        executeRequest(jsonPostRequest);
    }

    /**
     * Returns at once; the gallery lookup and onCoverLoaded run on the executor thread.
     */
    @Override
    public void loadCover(final String galleryId, final CoverLoader.CoverCallback coverCallback) {

        final RalsaviaApiClient coverHandler = this;
        taskExecutor.execute(() -> coverHandler.loadGalleryCover(galleryId, coverCallback));
    }

    /**
     * Requests the given URL as is, without the image cache, then prefetches the posters as
     * getIssues does.
     */
    @Override
    public AppBundleContainer fetchIssueList(String url, final boolean fromCache) {

        AppBundleContainer bundleContainer = new AppBundleContainer();
        bundleContainer = (AppBundleContainer) executeRequest(new ApiRequest(bundleContainer, url, null, false, authConnector));
        prefetchImages(bundleContainer);
        return bundleContainer;

    }

    /**
     * Adds the platform, ralsaviaId and device fields to the caller's form, posts it to the
     * configured URL, and returns the parsed boolean. JSON or I/O errors only print; the
     * KeyedBooleanResult then holds no reply data, and its getValue is still returned.
     */
    @Override
    public boolean submitForm(JSONObject formContent) {

        final KeyedBooleanResult sendFormResult = new KeyedBooleanResult();

        try {

            addPlatformInfo(formContent);
            String url = endpoints.getStartupKeyValue();

            final HttpClient httpClient = new HttpClient();
            sendFormResult.setData(httpClient.postString(url, formContent.toString(), authConnector));

        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }

        return sendFormResult.getValue();
    }

    /**
     * Delegates to loadConfiguration, which fetches the newsstand URL whatever id it is given.
     */
    @Override
    public JsonDataEditor getConfiguration() {
        return loadConfiguration(endpoints.getConfigurationUrl());
    }

    /**
     * Stores an externally supplied token with Integer.MAX_VALUE seconds as its lifetime, the
     * largest an int allows.
     */
    @Override
    public void forceAuthToken(String authToken) {
        Logger.debug("Forcing auth token");
        saveSession(authToken, Integer.MAX_VALUE);
    }

    /**
     * Adds the status filter to the given path, then fills an IssueList built with the current
     * display metrics and type.
     */
    @Override
    public IssueList getArticles(String urlPath, boolean fromCache) {

        IssueList issueList = null;

        final String safeUrl = addStatusFilter(urlPath);

        DisplayMetrics displayMetrics = ReaderApplication.getApp().getDisplayMetrics2();
        ReaderApplication.DisplayType displayType = ReaderApplication.getDisplayType();

        issueList = new IssueList(displayMetrics, displayType);

        issueList = (IssueList) executeRequest(new ApiRequest(issueList, safeUrl, httpClient, fromCache, authConnector, true));

        return issueList;
    }

    @Override
    @SneakyThrows
    public BillingInfo getStartupData() {

        BillingInfo data = new BillingInfo();

        final JSONObject params = new JSONObject();

        String url;

        try {

            addPayloadInfo(params);
            url = endpoints.getStartupValue();
            url = encodeUrl(url);

            final HttpClient httpClient = new HttpClient();
            data = (BillingInfo) ErrorCodes.parseInto(data, httpClient.postString(url, params.toString(), authConnector));

        } catch (JSONException e) {

            final String message = e.getMessage();
            String[] splitMessage = null;
            if (message != null) {
                splitMessage = message.split(":");
            }

            Logger.error("Exception trying to get startup setup data: "
                    + (splitMessage != null ? splitMessage[splitMessage.length - 1] : ""));
        }

        return data;
    }

    /**
     * query fills {storeTransactionId} in the URL, and search is sent in the body as
     * issueUniqueId. If the body cannot be built, no request is made.
     */
    @Override
    @SneakyThrows
    public PurchasedTransactionList getStoreTransactions(Context context, String query, String search) {

        PurchasedTransactionList transactions = new PurchasedTransactionList();

        JSONObject params = null;
        try {

            params = createBaseRequest();
            params.put("issueUniqueId", search);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = endpoints.getBillingRestoreKey();
        url = ParamsReplacer.replaceIn(url, "{storeTransactionId}", query, true);
        url = encodeUrl(url);

        final HttpClient httpClient = new HttpClient();
        if (params != null) {
            final String jsonResult = httpClient.postString(url, params.toString(), authConnector);
            ErrorCodes.parseInto(transactions, jsonResult);
        }

        return transactions;
    }

    @Override
    public IssueList getIssuesNoCache(String text) {
        return requestPublicationIssues(text, false);
    }

    /**
     * Fills {productId} in the billing key URL; errors from executeRequest propagate.
     */
    @Override
    public ProductBundleList getProduct(int productId) {

        ProductBundleList productList = new ProductBundleList();

        String url = endpoints.getBillingKey();
        url = ParamsReplacer.replaceIn(url, "{productId}", String.valueOf(productId), true);

        productList = (ProductBundleList) executeRequest(new ApiRequest(productList, url, httpClient, true, authConnector));
        return productList;
    }

    /**
     * Fetches the configured featured articles list URL. An ApiException returns the empty list.
     */
    @Override
    public FeaturedArticleContentList getFeaturedArticles(String tags) {

        String url = endpoints.getFeaturedArticles().getArticlesListUrl();

        FeaturedArticleContentList featuredArticleContentList = new FeaturedArticleContentList();

        try {
            // merge additional tags
            if (tags != null) {
                url = appendQueryParams(url, "uniqueId=" + tags);
            }

            featuredArticleContentList = (FeaturedArticleContentList) executeRequest(new ApiRequest(featuredArticleContentList, url, httpClient, true, authConnector, false));

        } catch (ApiException e) {
            e.printStackTrace();
        }

        return featuredArticleContentList;
    }

    /**
     * Appends startIndex to the billing merchant URL and returns the parsed list.
     */
    @Override
    public PurchasedTransactionList getPurchasedIssues(Activity context, final int startIndex) throws ApiException {

        PurchasedTransactionList transactions = new PurchasedTransactionList();

        final String startIndex1 = "startIndex=" + startIndex;
        String url = appendQueryParams(endpoints.getBillingMerchant(), startIndex1);

        try {
            transactions = (PurchasedTransactionList) executeRequest(new ApiRequest(transactions, url, httpClient, false, authConnector, true));
        } catch (ApiException e) {

            final String errorCode = e.getErrorCode();

            // An invalid ralsaviaId resets the account and returns the empty list. Other errors
            // are rethrown.
            if (errorCode.equals(ErrorCodes.INVALID_RALSAVIA_ID)) {

                Logger.warning("Error executing API request: " + url + ". The ralsaviaId is not valid");
                account.resetToDefault();

            } else {
                throw e;
            }
        }

        return transactions;
    }

    /**
     * Only reports and never renews. The session is valid when the current time is before the
     * stored expiry and a token is present. The error message is computed when read: null while no
     * token is stored, Session Expired otherwise.
     */
    @SuppressWarnings("CyclomaticComplexity")
    @Override
    public void checkSession(final SessionCallback callback) {

        Logger.debug("Checking session");

        if (System.currentTimeMillis() < sessionStore.getExpirationTime() && !StringUtils.isEmpty(sessionStore.getAuthToken())) {

            callback.onSessionStarted();

        } else {

            callback.onError(new ErrorBundle() {
                @Override
                public String getMessage() {

                    if (StringUtils.isEmpty(sessionStore.getAuthToken())) {
                        return null;
                    }

                    return "Session Expired";
                }
            });
        }

    }

    /**
     * With no silent login URL configured, nothing happens and neither callback fires. The current
     * account is given to the request to fill, and the result replaces the field; non-API
     * exceptions propagate.
     */
    @Override
    public void silentLogin(Context context, final AuthSession.AuthCallback currentCallback) {

        try {

            String url = endpoints.getSilentLoginUrl();

            if (url != null) {

                account = (AppAccountList) executeRequest(new ApiRequest(account, url, null, false, authConnector));

                if (currentCallback != null) {
                    currentCallback.onSuccess(account);
                }
            }

        } catch (ApiException e) {
            final Exception e1 = e;

            Logger.debug("silentLogin - Problem: " + e.getMessage());
            e.printStackTrace();

            if (currentCallback != null) {
                currentCallback.onError(e1);
            }
        }
    }

    /**
     * Fills {articleId} with recordId in the featured article URL; an ApiException returns the
     * empty list.
     */
    @Override
    public FeaturedArticleContentList getFeaturedArticle(String recordId) {
        String url = endpoints.getFeaturedArticles().getArticleUrl();

        FeaturedArticleContentList featuredArticleContentList = new FeaturedArticleContentList();

        try {
            url = ParamsReplacer.replaceIn(url, "{articleId}", recordId, true);
            featuredArticleContentList = (FeaturedArticleContentList) executeRequest(new ApiRequest(featuredArticleContentList, url, httpClient, true, authConnector, false));
        } catch (ApiException e) {
            e.printStackTrace();
        }

        return featuredArticleContentList;
    }

    /**
     * Fetches the feed name URL with the image cache, passing useCache as the last ApiRequest
     * argument.
     */
    @Override
    public FeedList getPublications(boolean useCache) {

        FeedList feeds = new FeedList();

        String url = endpoints.getFeedName();

        feeds = (FeedList) executeRequest(new ApiRequest(feeds, url, httpClient, true, authConnector, useCache));

        return feeds;
    }

    /**
     * Fields follow argument positions: receipt is sent as storeTransactionId, id as userEmail and
     * issueId2 as username. The reply is ignored, and JSON or I/O errors are only printed.
     */
    @Override
    public void reportPurchase(Context context, String publicationId, String issueId, String receipt, String id, final String issueId2) {

        final String ralsaviaFeedKey = endpoints.getRalsaviaFeedKey();

        try {

            final JSONObject params = createBaseRequest();
            params.put("publicationId", publicationId);
            params.put("issueId", issueId);
            params.put("storeTransactionId", receipt);
            params.put("userEmail", id);
            params.put("username", issueId2);

            String url = encodeUrl(ralsaviaFeedKey);

            final HttpClient httpClient = new HttpClient();
            httpClient.postString(url, params.toString(), authConnector);

        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends startIndex to the newsstand search key and fetches one page of publications.
     */
    @Override
    public PublicationList getFeedItems(int startIndex) {

        String url = endpoints.getNewsstandSearchKey();

        final String startIndex1 = "startIndex=" + startIndex;
        url = appendQueryParams(url, startIndex1);

        PublicationList placeholder = new PublicationList();
        placeholder = (PublicationList) executeRequest(new ApiRequest(placeholder, url, httpClient, true, authConnector, true));

        return placeholder;
    }

    /**
     * Same lookup as getPublicationPage, but with false passed as the cache flag.
     */
    @Override
    public IssueList getPageFromStore(String publicationId, String uniqueId) {
        return requestPageResource(publicationId, uniqueId, false);
    }

    /**
     * Fields follow argument positions: message is sent as subject, aboutApp as body and
     * connectionTestResults as privacy, together with the DetailsProvider details.
     */
    @Override
    public void sendContactMessage(String email, String name, String message, final String aboutApp, boolean connectionTestResults) {

        String url = encodeUrl(endpoints.getSupportUrl());
        final JsonPostRequest request = new JsonPostRequest(url, authConnector);

        request.put("from", email);
        request.put("userName", name);
        request.put("subject", message);
        request.put("body", aboutApp);
        request.put("details", detailsProvider.getDetails());
        request.put("privacy", connectionTestResults);

        executeRequest(request);
    }

    /**
     * The query text is appended raw before {uniqueId} is filled with projectId, so it is not
     * URL-encoded here.
     */
    @Override
    public SearchHitList searchArticles(final int projectId, final String anyText) {

        final String url1 = appendQueryParams(endpoints.getReaderKey(), "query=" + anyText);
        String url = ParamsReplacer.replaceIn(url1, "{uniqueId}", String.valueOf(projectId), true);

        SearchHitList searchHitList = new SearchHitList();
        searchHitList = (SearchHitList) executeRequest(new ApiRequest(searchHitList, url, null, false, authConnector));

        return searchHitList;
    }

    /**
     * PUTs the modal id on top of the base request to the encoded startup URL; the reply is
     * ignored and errors are only printed.
     */
    @Override
    public void trackModalView(Context context, String connectionUniqueID) {

        try {

            JSONObject params = createBaseRequest();
            params.put("modalId", connectionUniqueID);

            String url = endpoints.getStartupUrl();
            url = encodeUrl(url);

            final HttpClient httpClient = new HttpClient();
            httpClient.putString(url, params.toString(), authConnector);

        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends startIndex to the newsstand label URL and fetches one page of categories.
     */
    @Override
    public CategoriesList getUserLibrary(int startIndex) {

        final String url1 = endpoints.getNewsstandLabel();
        final String startIndex1 = "startIndex=" + startIndex;
        String url = appendQueryParams(url1, startIndex1);

        CategoriesList categoryList = new CategoriesList();
        categoryList = (CategoriesList) executeRequest(new ApiRequest(categoryList, url, httpClient, true, authConnector, true));

        return categoryList;
    }
}
