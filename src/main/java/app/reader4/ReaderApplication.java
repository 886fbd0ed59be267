/*
 * Gives the whole process one place for reader state and services. Activities report their resume,
 * pause and destroy through the static hooks, which track the current activity weakly and forward
 * to attachActivity and detachActivity; attaching records the orientation, calls the subclass's
 * configureActivity and hands the activity to the advertising service, binding it on first need.
 * Links go out as local broadcasts, screen metrics are read once by density, and most ReaderHost
 * getters simply delegate to the abstract hooks a subclass implements.
 */
package app.reader4;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.advertising.AdBinder;
import app.advertising2.AdvertisingController;
import app.advertising2.AdvertisingService;
import app.archive2.ArchiveRepository;
import app.bratera.PageBrateRaList;
import app.callback.reload.ReloadCallback;
import app.config.AppConfiguration;
import app.config.User;
import app.model.AppAccount;
import app.model.AppAccountList;
import bookmarks.BookmarkList;
import annotations.NoteRepository;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.ProgressNotifier;
import com.ralsavia.reader.util.ResultListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The reader's application class. It keeps the process-wide state that screens reach through its
 * statics (the application instance, screen density and display type, the resumed activity, the
 * home activity, the notification icon) and implements the ReaderHost services on top of the
 * hooks the concrete application supplies.
 */
public abstract class ReaderApplication extends Application implements ReaderHost, reader.ReaderContext {

    /**
     * Phone or tablet, chosen from the smallest screen width (600dp and up is a tablet).
     */
    public enum DisplayType {
        DISPLAY_PHONE,
        DISPLAY_TABLET
    }

    /**
     * Action of the local broadcast that openUrl sends; the receiver listening for it opens the
     * URL.
     */
    private static final String BROWSER_URL_ACTION = "com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver";
    /**
     * Finds a ppbt parameter after ?, & or #; group 1 holds its letters only, so in
     * page?x=1&ppbt=browser&y=2 it is browser.
     */
    private static final Pattern PPBT_PATTERN = Pattern.compile("[?&#]ppbt=([A-Za-z]+)");

    /**
     * The running application; set by setAppInstance from the application's onCreate.
     */
    public static ReaderApplication app;

    /**
     * Overlay debug drawing in the folio reader, toggled from its debug menu.
     */
    public static boolean enabled;

    private static Class<? extends Activity> homeActivityClass;
    private static int splashDrawable;
    private static int notificationIcon;
    /**
     * Stays 1 until density runs, so dpToPx then returns the dp value rounded.
     */
    private static float density = 1f;
    private static int smallestScreenPixels;
    /**
     * Phone until density has run.
     */
    private static DisplayType displayType = DisplayType.DISPLAY_PHONE;
    /**
     * A weak reference, so the static does not keep a finished activity alive; it starts empty, so
     * getCurrentActivity returns null rather than failing.
     */
    private static WeakReference<FragmentActivity> currentActivity = new WeakReference<>(null);
    private static Handler mainHandler;

    /**
     * Cache by font name, holding the fallback too, so a missing asset is looked up only once;
     * clearCache empties it.
     */
    private final Map<String, Typeface> namedTypefaces = new HashMap<>();
    /**
     * Iteration reads a snapshot, so observers added or removed during refreshReader do not
     * disturb the loop.
     */
    private final List<ReloadCallback> observers = new CopyOnWriteArrayList<>();
    /**
     * Undefined until setupActivity or setOrientation stores a value.
     */
    private int screenOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Null until the advertising service connects and again after it disconnects; while null,
     * attaching activities queue.
     */
    private AdvertisingController advertising;
    /**
     * Set as soon as a bind starts, so activities attaching before the connection only queue and
     * no second bind is made.
     */
    private boolean advertisingBound;
    /**
     * Activities attached before the service connected; drained and cleared in onServiceConnected.
     */
    private final List<Activity> waitingForAdvertising = new ArrayList<>();

    // ---- statics -------------------------------------------------------------------------

    public static ReaderApplication getApp() {
        // Null until setAppInstance runs; getInstance returns the same instance.
        return app;
    }

    public static ReaderApplication getInstance() {
        return app;
    }

    public static void setAppInstance(ReaderApplication application) {
        app = application;
    }

    /**
     * The activity the app returns to, e.g. when a notification is opened with no activity shown.
     */
    public static void setHomeActivityClass(Class<? extends Activity> activityClass) {
        homeActivityClass = activityClass;
    }

    public static Class<? extends Activity> getPanelActivityClass() {
        // Returns the class set by setHomeActivityClass, or null if none was set.
        return homeActivityClass;
    }

    /**
     * The drawable shown while the app starts.
     */
    public static void setDisplayLock(int drawableRes) {
        splashDrawable = drawableRes;
    }

    public static int getDisplayLock() {
        return splashDrawable;
    }

    /**
     * The icon used by the app's notifications.
     */
    public static void setNotificationIcon(int iconRes) {
        notificationIcon = iconRes;
    }

    public static int getNotificationIcon() {
        return notificationIcon;
    }

    /**
     * Reads the screen metrics once; dpToPx, getDisplayType and getDeviceType use them.
     */
    public static void density(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a 1080 x 1920 screen at density 3 with smallestScreenWidthDp 360 stores density
        // 3, 1080 pixels and phone.
        density = metrics.density;
        smallestScreenPixels = Math.min(metrics.widthPixels, metrics.heightPixels);
        // The type comes from the configuration's smallest width in dp, which does not change on
        // rotation; all three values change only when density is called again.
        int smallestWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        displayType = smallestWidthDp >= 600 ? DisplayType.DISPLAY_TABLET : DisplayType.DISPLAY_PHONE;
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, giving 26.
        return Math.round(dp * density);
    }

    public static DisplayType getDisplayType() {
        return displayType;
    }

    /**
     * The smaller screen side in pixels.
     */
    public static int getDeviceType() {
        return smallestScreenPixels;
    }

    public static void postToMainThread(Runnable runnable) {
        // Created on first post and bound to the main looper, so posted runnables run on the main
        // thread whatever thread posts them.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    public static FragmentActivity getCurrentActivity() {
        return currentActivity.get();
    }

    /**
     * Called from each activity's onResume; the activity becomes the current one.
     */
    public static void onActivityResumed(Activity activity) {
        // Only a FragmentActivity becomes current; any other activity leaves the previous one
        // current but is still attached.
        if (activity instanceof FragmentActivity) {
            currentActivity = new WeakReference<>((FragmentActivity) activity);
        }
        if (app != null) {
            app.attachActivity(activity);
        }
    }

    /**
     * Called from each activity's onPause; the current activity is cleared if it is this one.
     */
    public static void onActivityPaused(Activity activity) {
        // Compared by identity, so a pause arriving after another activity has resumed leaves the
        // newer one current.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
        if (app != null) {
            app.detachActivity(activity);
        }
    }

    /**
     * Transition codes: 0 fade, 1 slide at the right edge, 2 none, 3 slide at the bottom edge.
     */
    public static void applyPendingTransition(Activity activity, int enterCode, int exitCode) {
        // Code 2 and unknown codes map to 0, which overridePendingTransition treats as no
        // animation for that side.
        activity.overridePendingTransition(enterAnimation(enterCode), exitAnimation(exitCode));
    }

    private static int enterAnimation(int code) {
        switch (code) {
            case 0: return R.anim.fade_in;
            case 1: return R.anim.slide_in_from_right;
            case 3: return R.anim.slide_in_from_bottom;
            default: return 0;
        }
    }

    private static int exitAnimation(int code) {
        switch (code) {
            case 0: return R.anim.fade_out;
            case 1: return R.anim.slide_out_to_right;
            case 3: return R.anim.slide_out_to_bottom;
            default: return 0;
        }
    }

    /**
     * Starts from a context that may not be an activity; such starts need a new task.
     */
    public static void startActivityFrom(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity
            // context such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts for a result from the current activity, or plainly when none is shown.
     */
    public static void startActivityForResultCurrent(Intent intent, int requestCode) {
        FragmentActivity activity = getCurrentActivity();
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            startActivityFrom(app, intent);
        }
    }

    /**
     * Hands the URL to the browser receiver; a "ppbt" parameter in the URL picks how it opens,
     * else it opens in the header browser.
     */
    public static void openUrlSimple(Context context, String url) {
        Matcher matcher = PPBT_PATTERN.matcher(url);
        // With no ppbt parameter, find fails and the link opens in the header browser.
        openUrl(context, url, matcher.find() ? matcher.group(1) : "header");
    }

    /**
     * With external true the URL opens in the browser outside the app, else in the header browser.
     */
    public static void openUrlWithFlag(Context context, String url, boolean external) {
        openUrl(context, url, external ? "browser" : "header");
    }

    public static void openExternalViewer(Context context, String url) {
        openUrlWithFlag(context, url, true);
    }

    private static void openUrl(Context context, String url, String openType) {
        // The concrete application sees every link first; the broadcast is sent whether or not app
        // is set.
        if (app != null) {
            app.handleLink(url);
        }
        Intent intent = new Intent(BROWSER_URL_ACTION);
        intent.putExtra("url", url);
        intent.putExtra("ppbt", openType);
        // LocalBroadcastManager delivers only to receivers registered inside this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Base for relative page URLs: the app's private "Home" folder, where home content is unzipped.
     */
    public static String getFileBaseUrl() {
        if (app == null) {
            return null;
        }
        // getDir creates the folder when it is missing; the trailing slash lets relative page URLs
        // resolve inside it rather than beside it.
        return Uri.fromFile(app.getDir("Home", Context.MODE_PRIVATE)).toString() + "/";
    }

    /**
     * Audio in the readers is played by their own dialogs and overlays, which release their
     * players when they are detached; the application holds no player of its own to release.
     */
    public static void releaseAudioPlayer() {
    }

    public static String resolveUrl(String baseUrl, String url) {
        return Uri.parse(baseUrl).buildUpon().appendEncodedPath(url.startsWith("/") ? url.substring(1) : url).build().toString();
    }

    // ---- hooks the concrete application supplies -------------------------------------------

    public abstract void onAppReady();

    /**
     * Called when an activity becomes the current one, and when it stops being it.
     */
    public abstract void configureActivity(Activity activity);

    /**
     * Called from detachActivity, so on every pause reported through onActivityPaused.
     */
    public abstract void unconfigureActivity(Activity activity);

    /**
     * @return whether the app is free
     */
    public abstract boolean isFeatureEnabled();

    /**
     * The readers' notes.
     */
    public abstract NoteRepository getProvider();

    public abstract ProgressNotifier getSettings();

    public abstract BookmarkList getNetworkClient();

    /**
     * Backs createFilter and findBookmarks, which pass their two lists straight through.
     */
    public abstract BookmarkList createRequest(List<String> assetUrls, List<String> contentTypes);

    public abstract ArchiveRepository getPreferences();

    public abstract void openIssue(PPIssue issue, String toEditionFront, String toSection, String toArticle);

    /**
     * Receives every URL opened through openUrl before the broadcast goes out.
     */
    public abstract void handleLink(String link);

    public abstract void setCurrentIssue(PPIssue issue);

    public abstract PageBrateRaList getDataSource();

    // ---- ReaderHost ----------------------------------------------------------------------

    /**
     * A font file of that name from the app's "fonts" assets, else the regular app font.
     */
    @Override
    public Typeface getTypefaceByName(String name) {
        Typeface typeface = namedTypefaces.get(name);
        if (typeface == null) {
            try {
                // createFromAsset throws a RuntimeException when no such font asset exists; the
                // regular app font is used instead.
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + name);
            } catch (RuntimeException e) {
                typeface = getTypeface(Typeface.NORMAL);
            }
            // Both a loaded font and the fallback are cached under the name, so the asset is tried
            // once per name until clearCache.
            namedTypefaces.put(name, typeface);
        }
        return typeface;
    }

    /**
     * The bold app font; the key names the configuration entry of the element asking for it.
     */
    public Typeface getBoldFont(String configKey) {
        return getTypeface(Typeface.BOLD);
    }

    @Override
    public void clearCache() {
        namedTypefaces.clear();
        // The cache directory itself is kept; only its contents go.
        deleteContents(getCacheDir());
    }

    private static void deleteContents(File dir) {
        // listFiles returns null when dir is not a directory or cannot be read; then nothing is
        // deleted.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A directory is emptied first because File.delete removes only empty directories.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    @Override
    public void showToast(Context context, int messageResId) {
        Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAlert(String message) {
        // The analytics provider's debug tags ("[session]", ...): shown only with its debug UI on.
        if (!AppConfiguration.getInstance().getBooleanWithDefault("analytics-ralsavia-debug-ui", "false")) {
            return;
        }
        // Callers may be on any thread (the analytics session timer); a toast needs the main looper.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> Toast.makeText(this, message, Toast.LENGTH_LONG).show());
    }

    @Override
    public String getAppVersion() {
        // An empty string when the package manager cannot find this package.
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void registerActivity(Activity activity) {
        // Registration only records the activity's orientation.
        setupActivity(activity);
    }

    @Override
    public void setupActivity(Activity activity) {
        // Records the orientation of the activity's own configuration, which getOrientation then
        // returns.
        screenOrientation = activity.getResources().getConfiguration().orientation;
    }

    @Override
    public void attachActivity(Activity activity) {
        // Runs on every resume through onActivityResumed: orientation is recorded first, then the
        // subclass configures the activity, then it joins advertising.
        setupActivity(activity);
        configureActivity(activity);
        handOnAdvertising(activity);
    }

    /**
     * The advertising service is bound with the first activity that attaches; each attaching
     * activity is attached to it, and a ResultListener gets it, those that came first once bound.
     */
    private void handOnAdvertising(Activity activity) {
        if (advertising != null) {
            advertising.attachActivity(activity);
            // An activity implementing ResultListener receives the controller itself.
            if (activity instanceof ResultListener) {
                ((ResultListener) activity).onResult(advertising);
            }
            return;
        }
        waitingForAdvertising.add(activity);
        if (!advertisingBound) {
            advertisingBound = true;
            // BIND_AUTO_CREATE creates the service if it is not running.
            bindService(new Intent(this, AdvertisingService.class), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    advertising = ((AdBinder) binder).getAdService();
                    // Initialized with the activity whose attach started the bind, captured from
                    // that first call.
                    advertising.initialize(ReaderApplication.this, activity, AppConfiguration.getInstance());
                    for (Activity waiting : waitingForAdvertising) {
                        // Activities that finished while waiting are skipped; they are still
                        // removed by the clear below.
                        if (!waiting.isFinishing()) {
                            // advertising is set now, so this call takes the first branch and
                            // never adds to the list being iterated.
                            handOnAdvertising(waiting);
                        }
                    }
                    waitingForAdvertising.clear();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Both reset, so the next attaching activity queues and starts a new bind.
                    advertising = null;
                    advertisingBound = false;
                }
            }, BIND_AUTO_CREATE);
        }
    }

    @Override
    public void detachActivity(Activity activity) {
        // Only the subclass hook runs; the advertising attachment and the current activity are
        // left as they are.
        unconfigureActivity(activity);
    }

    @Override
    public void destroyActivity(Activity activity) {
        // Same identity check as onActivityPaused, for a destroy that comes while the activity is
        // still current.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void addObserver(ReloadCallback observer) {
        // The contains check keeps an observer from being registered twice and so recreated twice
        // per refresh.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(ReloadCallback observer) {
        observers.remove(observer);
    }

    /**
     * Rebuilds the reader screens that observe the host, so they show the current settings.
     */
    @Override
    public void refreshReader() {
        for (ReloadCallback observer : observers) {
            // Only observers that are activities are recreated; other observers are skipped.
            if (observer instanceof Activity) {
                ((Activity) observer).recreate();
            }
        }
    }

    /**
     * The one-based page of the reader screen shown now, or 0 when no issue is shown.
     */
    @Override
    public int getCurrentPage() {
        FragmentActivity activity = getCurrentActivity();
        // No current activity, one that is not an IssueContainer, or one without state all give 0.
        if (!(activity instanceof IssueContainer) || ((IssueContainer) activity).getState() == null) {
            return 0;
        }
        // The state converts its position to one-based numbering itself.
        return ((IssueContainer) activity).getState().indexIn(PageIndex.PageBase.ONE_BASED);
    }

    @Override
    public boolean isPortrait() {
        // Anything but landscape counts as portrait, including an undefined orientation.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The orientation the readers were last set to (or found in when set up).
     */
    @Override
    public int getOrientation() {
        return screenOrientation;
    }

    @Override
    public void setOrientation(int newOrientation) {
        screenOrientation = newOrientation;
    }

    @Override
    public int getNarrowScreenSize() {
        DisplayMetrics metrics = getDisplayMetrics2();
        // Taken from the current metrics, so it names the same side in either orientation: 1080 x
        // 1920 gives 1080 here and 1920 for the wide size.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public int getWideScreenSize() {
        DisplayMetrics metrics = getDisplayMetrics2();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Activities held back until the app was ready are let through now.
     */
    public void resumePendingActivities() {
        // Only calls onAppReady; letting held-back activities through is up to that hook.
        onAppReady();
    }

    @Override
    public DisplayMetrics getDisplayMetrics2() {
        return getResources().getDisplayMetrics();
    }

    /**
     * The reader opened the issue: it becomes the current issue its article, gallery and video
     * screens read (getCurrentIssue).
     */
    @Override
    public void openIssue(PPIssue issue) {
        // The current issue is set before the four-argument openIssue runs, so the screens it
        // opens can already read it.
        setCurrentIssue(issue);
        // Passes no edition front, section or article.
        openIssue(issue, null, null, null);
    }

    /**
     * The signed-in account as a user, or null for a guest.
     */
    @Override
    public User getCatalog() {
        AppAccountList accounts = AppAccountList.getInstance(this);
        // A guest has no user, so null is returned.
        if (AppAccountList.isGuest(accounts)) {
            return null;
        }
        AppAccount account = accounts.getAppAccount();
        try {
            // The user is built from a JSON string holding userId and userEmail; a JSONException
            // from put gives null.
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("userId", account.getLoginUserId());
            json.put("userEmail", account.getEmail());
            return new User(json.toString());
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public User getCurrentUser() {
        return getCatalog();
    }

    @Override
    public boolean isConnected() {
        NetworkInfo info = activeNetwork();
        // No connectivity service or no active network counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network other than Wi-Fi, such as Ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * True in a debuggable build; the readers then show their debug overlays.
     */
    @Override
    public boolean isLoading() {
        // Reads the FLAG_DEBUGGABLE bit of the installed application's flags; isDebugMode and
        // isCrashReportingEnabled report the same value.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isDebugMode() {
        return isLoading();
    }

    public boolean isCrashReportingEnabled() {
        return isLoading();
    }

    @Override
    public BookmarkList getNavigator() {
        // getNavigator, getBookmarks and getBookmarkList all return the subclass's
        // getNetworkClient result.
        return getNetworkClient();
    }

    public BookmarkList getBookmarks() {
        return getNetworkClient();
    }

    public BookmarkList getBookmarkList() {
        return getNetworkClient();
    }

    @Override
    public BookmarkList createFilter(List<String> authors, List<String> countries) {
        return createRequest(authors, countries);
    }

    public BookmarkList findBookmarks(List<String> assetUrls, List<String> contentTypes) {
        return createRequest(assetUrls, contentTypes);
    }

    @Override
    public ArchiveRepository getLibrary() {
        // getLibrary and getArchive both return getPreferences.
        return getPreferences();
    }

    public ArchiveRepository getArchive() {
        return getPreferences();
    }

    @Override
    public ProgressNotifier getSettingsManager() {
        return getSettings();
    }

    @Override
    public PageBrateRaList getBillingManager() {
        // getBillingManager, getHighlightRepository and createAnalytics all return getDataSource.
        return getDataSource();
    }

    public PageBrateRaList getHighlightRepository() {
        return getDataSource();
    }

    public PageBrateRaList createAnalytics() {
        return getDataSource();
    }

    public NoteRepository getNoteRepository() {
        // getNoteRepository and createSearchIndex both return getProvider.
        return getProvider();
    }

    public NoteRepository createSearchIndex() {
        return getProvider();
    }
}
