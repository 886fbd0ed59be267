/*
 * Builds the app's configuration from a JSON asset chosen by device type, layers on a
 * configuration saved in preferences and later ones fetched at run time, and serves values from
 * parsed sections. The constructor must keep its order: read and fill the asset, open preferences,
 * load the saved configuration, merge it, parse sections, then copy billing and advertising values
 * into the legacy app.config.AppConfiguration singleton. parseSections turns top-level keys into
 * section objects held in fields, and most getters delegate to one of them. mergeConfiguration and
 * applyRemoteConfiguration merge new JSON and reparse; only mergeConfiguration saves the result to
 * preferences.
 */
package app.config2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import app.log.Logger;
import app.model.Issue;
import app.model.JsonDataEditor;
import app.reader4.ReaderApplication;
import com.ralsavia.android.weinmagazinde.R;
import app.text.StringUtils;

import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.JsonDataObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfiguration extends JsonDataObject<AppConfiguration> {
    private Context mContext;
    /**
     * Section objects built by parseSections from the top-level key of the same name, except
     * newsstandBehaviour (a LastIssueStore created when "newsstand" exists) and toolbar (read from
     * "tabbar" or "menu"). A keyed section stays null until its key is seen, and getters without a
     * null check then throw NullPointerException; platform, reports, paywall and customBehaviours
     * are built on the first parse even without their key.
     */
    private ChannelsConfiguration headers;
    private IssueConfiguration newsstand;
    private LastIssueStore newsstandBehaviour;
    private BillingConfiguration billing;
    private FeedConfiguration ralsaviaFeeds;
    private BehavioursConfiguration behaviours;
    private PrivacyConfig support;
    private UrlHolder whitelist;
    private ChannelsConfig feed;
    private SearchConfig reader;
    private StartupConfiguration startup;
    private AnalyticsConfiguration analytics;
    private NotifyConfig reports;
    private PaywallConfig paywall;
    private DpmConfig customBehaviours;
    private AdvertisingConfiguration advertising;
    private MenuConfig ui;
    private ToolbarConfiguration toolbar;
    private AppConfig platform;
    private EnabledItemsConfig webContents;
    private UrlConfig gallery;
    private ArticleConfiguration featuredArticles;

    /**
     * Set and cleared only by pauseUpdates and resumeUpdates; this class only reports it through
     * isUpdatesPaused.
     */
    private boolean paused;
    /**
     * Result of the last remote store call, set by ConfigurationManager through
     * setConfigurationChanged; false until then.
     */
    private boolean configurationChanged;
    private SharedPreferences prefs;
    /**
     * The filled APP_NAME string resource; it is returned by getBundleIdentifier, not by
     * getAppName.
     */
    private String appName;
    /**
     * The APP_IDENTIFIER string resource, returned by getSettingsUrl.
     */
    private String appIdentifier;

    public AppConfiguration(Context context, ReaderApplication.DisplayType deviceType) {
        mContext = context;
        // An unreadable asset gives an empty string here, which is still passed to
        // ServerAddress.fill and setData.
        String data = loadSettings(mContext.getAssets(), deviceType);
        setData(ServerAddress.fill(mContext, data));
        appName = ServerAddress.fill(context, context.getString(R.string.APP_NAME));
        appIdentifier = context.getString(R.string.APP_IDENTIFIER);
        // Preferences must be open before the saved configuration and the stored app version are
        // read below.
        prefs = mContext.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);

        // The saved data is merged before parseSections so that the sections reflect it.
        String savedConfiguration = loadSavedConfiguration();
        applySavedConfiguration(savedConfiguration);

        parseSections();
        // Runs last because it reads the billing and advertising sections parsed just above.
        loadLegacyConfiguration(mContext);
    }

    /**
     * An empty string means nothing was saved or it was discarded for a version change. If
     * mergeAll rejects the saved text with IllegalArgumentException, the stored copy is deleted so
     * the next start does not hit the same text again.
     */
    private void applySavedConfiguration(String savedConfiguration) {
        try {
            if (!StringUtils.isEmpty(savedConfiguration)) {
                mergeAll(savedConfiguration);
            }
        } catch (IllegalArgumentException e) {
            Logger.warning("Exception applying the saved configuration. Removing it for safety");
            prefs.edit().remove("SPConfiguration.savedConfiguration").apply();
        }
    }

    /**
     * Keeps the saved configuration only while the installed version code matches the one stored
     * with it. A missing stored version reads as -1 and a failed package lookup leaves the current
     * version at 0, so a first start with nothing stored counts as a change. Example: stored 41,
     * installed 42 → 42 is stored, the saved configuration is deleted and "" is returned; the next
     * start finds 42 and 42 and returns the saved text.
     */
    private String loadSavedConfiguration() {
        String savedConfiguration = prefs.getString("SPConfiguration.savedConfiguration", "");
        int savedVersion = getSavedAppVersion();
        int currentVersion = 0;
        try {
            currentVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (currentVersion != savedVersion) {
            saveAppVersion(currentVersion);
            prefs.edit().remove("SPConfiguration.savedConfiguration").apply();
            savedConfiguration = "";
        }
        return savedConfiguration;
    }

    /**
     * Copies billing and advertising URLs from the parsed sections into merged.json and hands the
     * result to the legacy app.config.AppConfiguration singleton. Any failure is only logged,
     * including a missing asset, bad JSON, or a null billing or advertising section. In that case
     * the legacy singleton is left unloaded.
     */
    private void loadLegacyConfiguration(Context context) {
        AssetManager assetManager = context.getAssets();
        try {
            String legacyData = ServerAddress.fill(context, FileUtils.readStream(assetManager.open("merged.json"), "UTF-8"));
            JSONObject defaultJson = new JSONObject(legacyData);
            defaultJson.put("billing-inapp-transactions-url", billing.getInAppTransactionsUrl());
            defaultJson.put("billing-restore-transactions-url", billing.getRestoreTransactionsUrl());
            // The banner URL is added only when the advertising section has a banner; both
            // interstitial keys depend on hasAdvertisingSettings instead. Keys not added keep
            // whatever merged.json already holds.
            putIfEnabled(defaultJson, hasAdvertisingBanner(), "advertising-banner-url", getAdvertisingUrl());
            putIfEnabled(defaultJson, hasAdvertisingSettings(), "advertising-interstitial-url", getAdvertisingInterstitialUrl());
            putIfEnabled(defaultJson, hasAdvertisingSettings(), "advertising-interstitial-refresh", getAdvertisingRefreshUrl());
            app.config.AppConfiguration.getInstance().loadFromJson(defaultJson.toString());
        } catch (Exception e) {
            Logger.warning("Failed to load the legacy configuration file: " + e.getMessage());
        }
    }

    /**
     * Null-safe, so callers may use it whether or not an analytics section was parsed.
     */
    private boolean hasAnalyticsSettings() {
        return analytics != null && analytics.hasSettings();
    }

    /**
     * Unlike the analytics check, this one needs the advertising section to have been parsed.
     */
    private boolean hasAdvertisingSettings() {
        return advertising.hasSettings();
    }

    /**
     * Any device type other than DISPLAY_PHONE, including null, loads the tablet asset. A read
     * failure is logged and yields an empty string.
     */
    private String loadSettings(AssetManager assetManager, ReaderApplication.DisplayType deviceType) {
        String configName = deviceType == ReaderApplication.DisplayType.DISPLAY_PHONE ? "settings.phone" : "settings.tablet";
        String data;
        try {
            data = FileUtils.readStream(assetManager.open(configName), "UTF-8");
        } catch (IOException e) {
            Logger.error("Failed to load settings from assets");
            data = "";
        }
        return data;
    }

    /**
     * Delegates to the LastIssueStore that parseSections creates when a "newsstand" key exists.
     */
    public Issue getDisplayConfig(DisplayMetrics metrics, ReaderApplication.DisplayType deviceType) {
        return newsstandBehaviour.getLastIssue(metrics, deviceType);
    }

    /**
     * The ui section's home value, which getAdvertisingBannerUrl appends to its link prefix.
     */
    public String getUiKey() {
        return ui.getHome();
    }

    /**
     * The app link of the configured home page (ui "home"), which the home screen opens first,
     * e.g. "ralsavia://opennewsstand".
     */
    public String getAdvertisingBannerUrl() {
        return "ralsavia://open" + getUiKey();
    }

    public String getAppVersion() {
        return platform.getBundleVersion();
    }

    private int getSavedAppVersion() {
        return prefs.getInt("SPConfiguration.appVersion", -1);
    }

    /**
     * Returns the platform session token request URL, the same value getPlatformVersion returns.
     */
    public String getAppName() {
        return platform.getSessionTokenRequestUrl();
    }

    @NonNull
    public String getStartupValue() {
        return startup.getSetupUrl();
    }

    public String getStartupKeyValue() {
        return startup.getUploadStoreTransactionsUrl();
    }

    @NonNull
    public String getStartupKey() {
        return startup.getShouldShowModalUrl();
    }

    public String getStartupUrl() {
        return startup.getModalDismissUrl();
    }

    /**
     * Null when either the startup section or its onboarding entry is missing.
     */
    public OnboardingConfiguration getStartupDefault() {
        return startup != null && startup.getOnboarding() != null ? startup.getOnboarding() : null;
    }

    public boolean isCustomFlagSet() {
        return analytics != null && analytics.isActive();
    }

    public String getRalsaviaFeedUrl() {
        return ralsaviaFeeds != null ? ralsaviaFeeds.getFeedUrl() : null;
    }

    public ArticleConfiguration getFeaturedArticles() {
        return featuredArticles;
    }

    public boolean isUpdatesPaused() {
        return paused;
    }

    public boolean isReaderEnabled() {
        return reader.isAnnotationsToolEnabled();
    }

    public boolean isBillingStoreEnabled() {
        return billing.isStoreEnabled();
    }

    /**
     * Empty list when the feed section has no data; a feed section that was never parsed throws
     * NullPointerException in buildCommands.
     */
    public List<ToolbarCommand> getFeedCommands() {
        return buildCommands(feed);
    }

    /**
     * Commands built from the webContents section through buildCommands, not a URL.
     */
    @NonNull
    public List<ToolbarCommand> getBillingRestoreUrl() {
        return buildCommands(webContents);
    }

    public boolean isAdvertisingAvailable() {
        return advertising.isAvailable();
    }

    public boolean isBillingSupported() {
        return billing.isSupported();
    }

    public boolean hasBillingEnabled() {
        return billing.isInAppEnabled();
    }

    /**
     * A previewer platform never offers restore, whatever the billing section says.
     */
    public boolean isBillingRestorable() { return !isPlatformFree() && billing.isRestorable(); }

    /**
     * Follows the newsstand issuePreviewEnabled flag, which is true when the flag is absent or not
     * a boolean.
     */
    public boolean isNewsstandEnabled() {
        return newsstand.isIssuePreviewEnabled();
    }

    public boolean isFeedEnabled() {
        return headers != null && headers.isEnabled();
    }

    /**
     * Whether the feed screens tint their inner toolbar with the theme's primary background colour:
     * the "toolbarColorEnabled" flag of the feed section, off when absent.
     */
    public boolean isToolbarColorEnabled() {
        return feed != null && feed.getBooleanForKey("toolbarColorEnabled");
    }

    /**
     * True when in-app billing is on, or when restore is allowed on a non-previewer platform.
     */
    public boolean isBillingOrRestore() {
        return hasBillingEnabled() || isBillingRestorable();
    }

    public boolean isSupportEnabled() {
        return support.hasPrivacyPolicyUrl();
    }

    /** The newsstand lists publications to choose from when it has a publications address. */
    public boolean isPublicationSelectionEnabled() {
        return newsstand != null && !StringUtils.isEmpty(newsstand.getPublicationsUrl());
    }

    /**
     * Null-safe; true only when issueDownloadAuthorization is present and non-empty.
     */
    public boolean isNewsstandIssuesEnabled() {
        return newsstand != null && newsstand.hasIssueDownloadAuthorization();
    }

    public PromoType getBillingSettings() {
        return billing.getPromoType();
    }

    @NonNull
    public List<ToolbarCommand> getToolbarCommands() {
        // Toolbar commands come from the reader section.
        return buildCommands(reader);
    }

    @NonNull
    public List<ToolbarCommand> getNewsstandCommandsList() {
        return buildCommands(newsstand);
    }

    public MenuConfig.MenuType getUiStyle() {
        return ui.getMenuType();
    }

    /**
     * Returns the shared immutable empty list when the section holds no data, so callers must not
     * add to the result; the section itself must not be null.
     */
    private List<ToolbarCommand> buildCommands(JsonDataObject section) {
        return !section.hasData() ?
                Collections.<ToolbarCommand>emptyList()
                : ToolbarCommands.getToolbarCommands(section);
    }

    /**
     * Unlike getNewsstandCommandsList, these are bottom toolbar commands, built with the context
     * and this configuration.
     */
    @NonNull
    public List<ToolbarCommand> getNewsstandCommands() {
        return buildNewsstandCommands(newsstand);
    }

    public ToolbarConfiguration getToolbarConfiguration() {
        return toolbar;
    }

    public boolean isBillingRestoreEnabled() {
        return billing.isRestoreEnabled();
    }

    /**
     * True when hidesIssuePrice is false or absent; e.g. no key → hidesIssuePrice false → true.
     */
    public boolean isNewsstandHidden() {
        return !newsstand.hidesIssuePrice();
    }

    public String getBundleIdentifier() {
        return appName;
    }

    /**
     * Defaults to false when the flag was never stored.
     */
    public Boolean getOnboardingShown() {
        if (prefs != null) {
            return prefs.getBoolean("PREF_KEY_ONBOARDING_SHOWN", false);
        } else {
            return false;
        }
    }

    public void setOnboardingShown(Boolean onboardingShown) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("PREF_KEY_ONBOARDING_SHOWN", onboardingShown);
            editor.apply();
        }
    }

    /**
     * The counter counts calls up to the configured threshold. Each call below the threshold adds
     * one and returns false. The call that finds the counter equal to the threshold returns true.
     * That call does not increment, so the result stays true until resetValmeVoCounter. A
     * threshold of 0 turns the dialog off. Example: with a threshold of 3, calls 1 to 3 return
     * false (the counter goes 0→1→2→3) and call 4 returns true. A counter above the threshold
     * stays false and is not incremented.
     */
    public Boolean shouldShowValmeVoDialog() {
        if (prefs != null) {
            int counter = prefs.getInt("PREF_KEY_IN_APP_RATING_DIALOG_COUNTER", 0);
            if (getValmeVoCount() == 0) {
                return false;
            } else if (counter == getValmeVoCount()) {
                Logger.debug("shouldShowValmeVoDialog - true - counter: " + counter);
                return true;
            } else {
                Logger.debug("shouldShowValmeVoDialog - false - counter: " + counter);
                if (counter < getValmeVoCount()) {
                    increaseValmeVoCounter();
                }
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Flags are stored per product under PREF_KEY_PRODUCT_BUNDLE_ plus the id, e.g. "p1" →
     * "PREF_KEY_PRODUCT_BUNDLE_p1"; no method here clears them.
     */
    public void setProductBundleFlag(String productId) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("PREF_KEY_PRODUCT_BUNDLE_" + productId, true);
            editor.apply();
        }
    }

    public Boolean getProductBundleFlag(String productId) {
        if (prefs != null) {
            return prefs.getBoolean("PREF_KEY_PRODUCT_BUNDLE_" + productId, false);
        } else {
            return false;
        }
    }

    /**
     * Putting 0 back lets shouldShowValmeVoDialog count up to the threshold again.
     */
    public void resetValmeVoCounter() {
        Logger.debug("resetValmeVoCounter");
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("PREF_KEY_IN_APP_RATING_DIALOG_COUNTER", 0);
            editor.apply();
        }
    }

    /**
     * Reads the stored value (0 when missing) and writes it plus one; apply writes the file
     * asynchronously, while later reads see the new value at once.
     */
    public void increaseValmeVoCounter() {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            int counter = prefs.getInt("PREF_KEY_IN_APP_RATING_DIALOG_COUNTER", 0);
            editor.putInt("PREF_KEY_IN_APP_RATING_DIALOG_COUNTER", ++counter);
            editor.apply();
            Logger.debug("increaseValmeVoCounter - new value: " + counter);
        }
    }

    /**
     * True when the startup upload store transactions URL is non-empty; needs the startup section
     * parsed.
     */
    public boolean hasConfigurationKey() {
        return !StringUtils.isEmpty(startup.getUploadStoreTransactionsUrl());
    }

    /**
     * Follows the reader section's forced folio zoom flag.
     */
    public boolean isIssuePreviewEnabled() {
        return reader.isFolioZoomForced();
    }

    /**
     * An immutable empty list when webContents is disabled; the section must have been parsed.
     */
    @NonNull
    public List<LinkItem> getWebContents() {
        return webContents.isEnabled() ? webContents.getItems() : Collections.<LinkItem>emptyList();
    }

    public String getPlatformName() {
        return platform.getSessionTokenRevokeUrl();
    }

    /**
     * Base of the app's own links (the deep-linking default scheme), e.g. "scheme://".
     */
    public String getPlatformUrl() {
        return platform.getDeepLinkingConfig() + "://";
    }

    public String getPlatformBundleId() {
        return platform.getOneSignalAppId();
    }

    public String getBundleId() {
        return platform.getSenderId();
    }

    public String getPlatformKey() {
        return platform.getConfigurationUrl();
    }

    /**
     * Same value as getPlatformKey: the platform configuration URL.
     */
    public String getConfigurationUrl() {
        return getPlatformKey();
    }

    /** The session token request (credentials are posted to it). */
    public String getPlatformVersion() {
        return getAppName();
    }

    /** The account deletion request. */
    public String getPlatformIdentifier() {
        return platform.getStringForKey("deleteAccountUrl");
    }

    public String getLogoutUrl() {
        return platform.getStringForKey("logoutUrl");
    }

    public String getSilentLoginUrl() {
        // Null when the platform section has no silentLoginUrl key, whatever getStringForKey would
        // return for it.
        return platform.hasKey("silentLoginUrl") ? platform.getStringForKey("silentLoginUrl") : null;
    }

    /** The account warning text set in the platform section ("accountTextWarning"), null when not set. */
    public String getAccountTextWarning() {
        return platform.getStringForKey("accountTextWarning");
    }

    /** The feedback/contact message request ({platform}). */
    public String getBehavioursUrl() {
        return behaviours.getFeedbackUrl();
    }

    /** The paged list of subscriptions (startIndex appended). */
    public String getBillingSecret() {
        return billing.getSubscriptionsUrl();
    }

    public String getPlatformKeyValue() {
        return platform.getProjectId();
    }

    public boolean isPlatformFree() {
        return platform.isAppPreviewer();
    }

    public String getFeedUrl() {
        return customBehaviours.getUpdateToken();
    }

    public String getFeedName() {
        return feed.getChannelsUrl();
    }

    public ArrayList<PaywallConfig.PaywallAction> getPaywallPlans() {
        return paywall.getPaywallActions();
    }

    public String getPaywallKey() {
        return paywall.getRegistrationTitle();
    }

    public String getEmptyString() {
        return "";
    }

    public String getFeedKey() {
        return feed.getChannelItemsUrl();
    }

    public String getNewsstandLabel() {
        return newsstand.getPublicationsCategoriesUrl();
    }

    public String getNewsstandKey() {
        return newsstand.getVariantAssetsUrl();
    }

    public String getNewsstandUrl() {
        return newsstand.getWebStoreUrl();
    }

    public String getNewsstandPublicationKey() {
        return newsstand.getIssuesUrl();
    }

    public String getNewsstandIssueKey() {
        return newsstand != null ? newsstand.getIssueDownloadAuthorization() : null;
    }

    public String getNewsstandIssuesKey() {
        return newsstand.getIssuesPagesUrl();
    }

    public String getNewsstandSearchKey() {
        return newsstand.getPublicationsUrl();
    }

    public String getNewsstandSearchUrl() {
        return newsstand.getSearchUrl();
    }

    public String getNewsstandMenuKey() {
        return newsstand.getZalnoLorUrl();
    }

    public String getNewsstandVariant() {
        return newsstand.getIssueVariantPagesUrl();
    }

    public List<String> getNewsstandTemplates() {
        return newsstand.getTemplateNames();
    }

    public String getBillingLocaleKey() {
        return billing.getLocaleKey();
    }

    public String getBillingProductId() {
        return billing.getProductId();
    }

    public String getBillingKey() {
        return billing.getKey();
    }

    public String getReaderKey() {
        return reader.getPdfSearchUrl();
    }

    /**
     * True only when a paywall section exists and does not show subscription expiration dates.
     */
    public boolean isPaywallActive() {
        return paywall != null && !paywall.showsSubscriptionsExpirationDate();
    }

    public String getReaderKeyValue() {
        return paywall.getLoginTitle();
    }

    public String getReaderUrl() {
        return paywall.getLoginDescription();
    }

    public String getReaderPath() {
        return paywall.getRegistrationDescription();
    }

    public String getBillingKeyValue() {
        return billing.getKeyValue();
    }

    public String getBillingNameKey() {
        return billing.getNameKey();
    }

    public String getBillingLocale() {
        return billing.getLocale();
    }

    public String getBillingPurchaseKey() {
        return billing.getPurchaseKey();
    }

    public String getBillingRestoreKey() {
        return billing.getRestoreKey();
    }

    public String getBillingFlag() {
        return billing.getFlag();
    }

    public String getBillingCurrency() { return billing != null ? billing.getCurrency() : null; }

    /**
     * A new empty list when headers is missing, so callers can iterate without a null check;
     * otherwise the section's own list is returned.
     */
    public ArrayList<ChannelConfiguration> getHeaders() {
        return headers != null ? headers.getChannels() : new ArrayList<>();
    }

    public String getSettingsUrl() {
        return appIdentifier;
    }

    public boolean isConfigurationChanged() {
        return configurationChanged;
    }

    public ArrayList<String> getAdvertisingList() {
        return advertising.getList();
    }

    public String getWhitelistKey() {
        return whitelist.getUrl();
    }

    public String getSupportKey() {
        return support.getPrivacyPolicyUrl();
    }

    @NonNull
    public String getBehavioursName() {
        return behaviours.getApiTokens();
    }

    public String getBehavioursKey() {
        return behaviours.getKey();
    }

    public String getReflectionUrl() {
        return behaviours.getReflectionUrl();
    }

    /**
     * Null unless an analytics section exists and has settings.
     */
    public String getAnalyticsUrl() {
        return analytics != null && hasAnalyticsSettings() ? analytics.getUrl() : null;
    }

    public String getSupportUrl() {
        return support.getUrl();
    }

    public String getGalleryUrl() {
        return gallery.getUrl();
    }

    public String getAdvertisingKeyValue() {
        return advertising.getKey();
    }

    public LoginConfig getBillingProduct(String productId) {
        return billing.getProduct(productId);
    }

    public List<String> getBillingProductIds() {
        return billing.getProductIds();
    }

    public String getBillingUrl() {
        return billing.getUrl();
    }

    /**
     * Joins the billing API base and the platform project id with a slash, e.g. "base" and "p1" →
     * "base/p1"; the project id can change at run time through setProjectId.
     */
    public String getProjectKey() {
        return billing.getApiBase() + "/" + getPlatformKeyValue();
    }

    public String getAnalyticsToken() {
        return analytics != null ? analytics.getToken() : null;
    }

    /**
     * Null unless tracking is enabled, even when an analytics key is configured.
     */
    public String getAnalyticsKey() {
        return hasAnalyticsEnabled() ? analytics.getKey() : null;
    }

    public String getBillingMerchant() {
        return billing.getMerchant();
    }

    public String getBillingStoreUrl() { return billing.getStoreUrl(); }

    public String getBillingId() {
        return billing.getId();
    }

    public String getBillingToken() {
        return billing.getToken();
    }

    /**
     * The threshold used by shouldShowValmeVoDialog, taken from the behaviours rating count; 0
     * turns the dialog off.
     */
    public int getValmeVoCount() {
        return behaviours.getRatingCount();
    }

    public String getBillingLabel(String productId) {
        return billing.getLabel(productId);
    }

    public Boolean getBillingEnabled() {
        return billing.getEnabledFlag();
    }

    /**
     * Null when the newsstand section has no multimediaContentsLabels; a new object is built on
     * each call.
     */
    public CategoriesConfiguration getNewsstandConfig() {
        return newsstand.getMultimediaContentsLabels();
    }

    public Boolean getBillingPromo() {
        return billing.getPromo();
    }

    public String getRalsaviaFeedKey() {
        return reports.getNotifyDownloadUrl();
    }

    public boolean hasBillingProducts() {
        return billing != null && billing.hasProducts();
    }

    public boolean isUiTabbar() {
        return ui.isPaywallVisible();
    }

    public boolean isAdvertisingBehaviour() {
        return behaviours.isAdvertising();
    }

    public String getAdvertisingUrl() {
        return advertising.getBannerUrl();
    }

    public boolean isUiMenu() {
        return ui.isPoweredByLogoVisible();
    }

    public boolean hasAnalyticsEnabled() {
        return analytics != null && analytics.isTrackingEnabled();
    }

    public String getAnalyticsProvider() {
        return analytics != null ? analytics.getProvider() : null;
    }

    public boolean isAdvertisingEnabled() {
        return advertising.isAdsEnabled();
    }

    public boolean hasHeaders() {
        return headers != null && headers.hasChannels();
    }

    // True when the headers section is on and at least one channel is enabled
    public boolean hasEnabledHeaders() {
        if (headers != null && headers.hasChannels()) {
            ArrayList<ChannelConfiguration> channels = headers.getChannels();
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).isEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasAdvertisingBanner() {
        return advertising.hasBanner();
    }

    public String getAdvertisingFlag() {
        return advertising.getFlag();
    }

    private String getAdvertisingRefreshUrl() {
        return advertising.getRefreshUrl();
    }

    private String getAdvertisingInterstitialUrl() {
        return advertising.getInterstitialUrl();
    }

    /**
     * Needs a LastIssueStore, which exists only if the last parse saw a "newsstand" key; the
     * updated store is saved right away.
     */
    public void saveLastIssue(String issueId, String publicationId, DisplayMetrics metrics, ReaderApplication.DisplayType deviceType) {
        newsstandBehaviour.setLastIssue(issueId, publicationId, metrics, deviceType).save();
    }

    /**
     * Runs on the executor thread through ConfigurationManager. The order matters: billing is
     * stripped before merging, sections are reparsed from the merged data, and only then is the
     * whole state saved, so a failure in merging or parsing is logged and nothing is saved.
     */
    void mergeConfiguration(JsonDataEditor configuration) {
        try {
            addBillingModule(configuration);
            mergeAll(configuration.toString());
            parseSections();
            saveConfiguration();
        } catch (NullPointerException | IllegalArgumentException e) {
            Logger.error("Error parsing configuration data: " + e.getMessage());
        }
    }

    /**
     * For a previewer platform the incoming billing key is removed, so server billing values are
     * not merged in.
     */
    private void addBillingModule(JsonDataEditor configuration) {
        if (isPlatformFree()) {
            configuration.removeKey("billing");
        }
    }

    /**
     * Stores the whole merged object as text; the constructor reads it back on the next start only
     * if the app version code is unchanged.
     */
    private void saveConfiguration() {
        prefs.edit().putString("SPConfiguration.savedConfiguration", toString()).apply();
    }

    private void saveAppVersion(int version) {
        prefs.edit().putInt("SPConfiguration.appVersion", version).apply();
    }

    void setConfigurationChanged(boolean configurationChanged) {
        this.configurationChanged = configurationChanged;
    }

    /**
     * Changes the parsed platform section in memory only; nothing here saves it.
     */
    public void setProjectId(String projectId) {
        platform.setProjectId(projectId);
    }

    /**
     * Sets the platform sender id, which getBundleId returns.
     */
    void setBundleId(String bundleId) {
        platform.setSenderId(bundleId);
    }

    public void pauseUpdates() {
        paused = true;
    }

    public void resumeUpdates() {
        paused = false;
    }

    /**
     * Invalid JSON only prints a stack trace and merges nothing, but the sections are still
     * reparsed. Valid JSON is first adjusted by ConfigurationPatcher, then merged. Unlike
     * mergeConfiguration, the result is not saved to preferences and an IllegalArgumentException
     * from mergeAll is not caught here.
     */
    void applyRemoteConfiguration(String jsonData) {
        JSONObject serverJson = null;
        try {
            serverJson = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (serverJson != null) {
            new ConfigurationPatcher().patch(serverJson);
            mergeAll(serverJson.toString());
        }
        parseSections();
    }

    /**
     * A JSONException from put propagates to loadLegacyConfiguration, which logs it.
     */
    private void putIfEnabled(JSONObject defaultJson, boolean isEnabled, String key, String value) throws JSONException {
        if (isEnabled) {
            defaultJson.put(key, value);
        }
    }

    /**
     * Each keyed section is rebuilt only when its key is present; an absent key leaves the
     * previous object, or null, in place.
     */
    private void parseSections() {
        if (hasKey("newsstand")) {
            // A fresh LastIssueStore is created on every parse that sees a "newsstand" key.
            newsstandBehaviour = new LastIssueStore(mContext);
        }
        if (hasKey("behaviours")) {
            behaviours = new BehavioursConfiguration().setData(getStringForKey("behaviours"));
        }
        if (hasKey("billing")) {
            billing = new BillingConfiguration().setData(getStringForKey("billing"));
        }
        if (hasKey("advertising")) {
            advertising = new AdvertisingConfiguration().setData(getStringForKey("advertising"));
        }
        if (hasKey("analytics")) {
            analytics = new AnalyticsConfiguration().setData(getStringForKey("analytics"));
        }
        if (hasKey("support")) {
            support = new PrivacyConfig().setData(getStringForKey("support"));
        }
        if (hasKey("whitelist")) {
            whitelist = new UrlHolder().setData(getStringForKey("whitelist"));
        }
        if (hasKey("newsstand")) {
            newsstand = new IssueConfiguration().setData(getStringForKey("newsstand"));
        }
        if (hasKey("ui")) {
            ui = new MenuConfig().setData(getStringForKey("ui"));
            // Example: menu type TABBAR → toolbar read from the "tabbar" key; any other type,
            // including null, → "menu".
            String menu = MenuConfig.MenuType.TABBAR.equals(ui.getMenuType()) ? "tabbar" : "menu";
            toolbar = new ToolbarConfiguration().setData(getStringForKey(menu));
        }
        if (hasKey("feed")) {
            feed = new ChannelsConfig().setData(getStringForKey("feed"));
        }
        if (hasKey("reader")) {
            reader = new SearchConfig().setData(getStringForKey("reader"));
        }
        if (hasKey("webContents")) {
            webContents = new EnabledItemsConfig().setData(getStringForKey("webContents"));
        }
        if (hasKey("gallery")) {
            gallery = new UrlConfig().setData(getStringForKey("gallery"));
        }
        if (hasKey("startup")) {
            startup = new StartupConfiguration().setData(getStringForKey("startup"));
        }
        // Built only while still null, so later parses never replace it and values set through
        // setProjectId and setBundleId survive later merges.
        if (platform == null) {
            platform = new AppConfig().setData(getStringForKey("platform"));
        }
        if (reports == null) {
            reports = new NotifyConfig().setData(getStringForKey("reports"));
        }
        if (paywall == null) {
            paywall = new PaywallConfig().setData(getStringForKey("paywall"));
        }
        if (customBehaviours == null) {
            customBehaviours = new DpmConfig().setData(getStringForKey("customBehaviours"));
        }
        if (hasKey("headers")) {
            headers = new ChannelsConfiguration().setData(getStringForKey("headers"));
        }
        if (hasKey("featuredArticles")) {
            featuredArticles = new ArticleConfiguration().setData(getStringForKey("featuredArticles"));
        }
        if (hasKey("ralsaviaFeeds")) {
            ralsaviaFeeds = new FeedConfiguration().setData(getStringForKey("ralsaviaFeeds"));
        }
    }

    /**
     * Takes the bottom toolbar path with this configuration; a newsstand section without data
     * gives the immutable empty list.
     */
    private List<ToolbarCommand> buildNewsstandCommands(JsonDataObject newsstand) {
        return !newsstand.hasData() ?
                Collections.<ToolbarCommand>emptyList()
                : ToolbarCommands.getBottomToolbarCommands(mContext, this, newsstand);
    }
}
