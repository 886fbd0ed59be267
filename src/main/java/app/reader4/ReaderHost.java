/*
 * Gathers the app-wide services the reader needs behind one interface. These cover fonts, caching,
 * toasts and alerts, analytics, activity lifecycle hooks, reload observers, settings, billing and
 * purchases, library and catalog, display metrics and orientation, and connectivity. They also
 * cover Android's context, package manager, resources and shared preferences. Only getScreenWidth
 * has a body here; the implementer supplies every other method.
 */
package app.reader4;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import app.article2.AnalyticsTracker;
import app.archive2.ArchiveRepository;
import app.billing.PurchaseListener;
import bookmarks.BookmarkList;
import app.callback.reload.ReloadCallback;
import app.config.ReaderSettings;
import app.config.User;
import app.purchases.PurchaseCache;
import app.bratera.PageBrateRaList;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.ProgressNotifier;

import java.util.List;

public interface ReaderHost {
    public Typeface getTypefaceByName(String name);

    public Typeface getTypeface(int style);

    public void clearCache();

    public void showToast(Context context, int messageResId);

    public void trackScreen(String issuePage);

    public void logIssueEvent(PPIssue issue, String issuePage, String action, String params);

    public AnalyticsTracker getAnalytics();
    public void reset();

    public String getAppVersion();

    public void refreshReader();

    public void detachActivity(Activity activity);

    public void destroyActivity(Activity activity);

    public void registerActivity(Activity activity);

    public void attachActivity(Activity activity);

    public void addObserver(ReloadCallback observer);

    public void removeObserver(ReloadCallback observer);

    public int getCurrentPage();

    public ReaderSettings getReaderSettings();

    public boolean isDownloading();

    public PPIssue getCurrentIssue();

    public PageBrateRaList getBillingManager();

    public void setPurchaseListener(PurchaseListener listener);

    public Bitmap loadBitmap(String path);

    public boolean isLoading();

    public boolean isPortrait();

    public DisplayMetrics getDisplayMetrics2();

    /**
     * The screen width in pixels now.
     */
    default int getScreenWidth() {
        // Reads widthPixels from a new getDisplayMetrics2 call each time, so the value is only as
        // current as the metrics that method returns.
        return getDisplayMetrics2().widthPixels;
    }

    public int getOrientation();

    public void openIssue(PPIssue issue);

    public void showAlert(String canNotOpenIssueMessage);

    public void setOrientation(int newOrientation);

    /**
     * The shorter and the longer side of the screen, in pixels.
     */
    public int getNarrowScreenSize();

    /**
     * The counterpart of getNarrowScreenSize: it gives the longer screen side in pixels, as the
     * comment above that method describes.
     */
    public int getWideScreenSize();

    public void setupActivity(Activity activity);

    public User getCatalog();

    public boolean isConnected();

    public BookmarkList getNavigator();

    public PurchaseCache getPurchaseManager();

    public BookmarkList createFilter(List<String> authors, List<String> countries);

    public ArchiveRepository getLibrary();

    public ProgressNotifier getSettingsManager();

    public Context getApplicationContext();

    public PackageManager getPackageManager();

    public Resources getResources();

    public SharedPreferences getSharedPreferences(String name, int mode);
}
