/*
 * Abstract base of the issue reader. Subclasses supply the page view, the adapter, the issue
 * identifiers and the panel openers, while this class wires the toolbar, analytics, interstitial
 * ads, download prompts and activity results around them. Collaborators such as settings,
 * preferences, toolbarFactory, issueOpener and linkHandler are assigned from outside through
 * ReaderInjector. onCreate uses toolbarFactory and onCreateOptionsMenu uses settings, so both must
 * be set before those callbacks run. onCreate restores the issue before anything else and
 * registers with ReaderDispatcher and the application; onResume and onPause register and
 * unregister the archive broadcast receiver.
 */
package reader2;

import com.ralsavia.android.weinmagazinde.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.Session;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CurrentPageDbHelper;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.IssueController;
import com.ralsavia.reader.util.MenuAction;
import com.ralsavia.reader.util.MergedJsonLoader;
import com.ralsavia.reader.util.ResultListener;

import app.advertising.AdListener;
import app.advertising2.AdvertisingController;
import app.archive2.ArchiveRepository;
import app.config.AppConfiguration;
import app.config.PageViewer;
import app.fragment.NotifyDialog;
import app.log.DebugAssertions;
import app.navigation.IssueListener;
import app.navigation.Navigator;
import app.binding.ConfigCallback;
import app.binding.ConfigLoader;
import app.pdfcache.IssueFiles;
import bookmarks.Bookmark;
import app.reader3.IssueData;
import app.reader3.ReaderView;
import app.reader4.ActivityIssueHost;
import app.reader4.ActivityResultListener;
import app.reader4.ActivityResultRegistry;
import app.reader4.ApplicationState;
import app.reader4.PageContainer;
import app.reader4.ReaderApplication;
import app.reader4.ReaderHost;
import app.reader5.HeaderPosition;
import receiver.IssueArchiveReceiver;
import app.callback.reload.ReloadCallback;
import search.SearchEngine;
import app.text.StringUtils;
import toolbar.ReaderToolbar;
import toolbar.ToolbarFactory;
import tracking.ActivityTracker;
import app.view.IssuePresenter;
import app.webpanel.WebPanelFragment;

import java.io.File;
import java.util.ArrayList;

public abstract class ReaderActivity extends AppCompatActivity implements ActivityIssueHost, com.ralsavia.reader.util.ReaderHost, ReloadCallback, AdListener, ResultListener, ActivityResultRegistry {
    private ReaderHost app; ///< a reference to the reader application
    /**
     * Created once in the constructor and used in onCreate to load the merged JSON configuration
     * against this activity.
     */
    private final MergedJsonLoader configurator;
    private boolean interstitialShown; ///< true if an interstitial was shown
    private boolean fullscreen; ///< page is in fullscreen
    protected PageContainer pageContainer; ///< pages container
    private ReaderToolbar toolbar;
    /**
     * Maps menu item ids to their actions. onCreateOptionsMenu fills it and onOptionsItemSelected
     * reads it, so it is null until the menu has been built once.
     */
    private SparseArray<MenuAction> menuActions; ///< toolbar configuration
    protected int pageCount;
    protected int menuLimit;
    private IssueArchiveReceiver issueArchiveReceiver; ///< broadcast receiver
    /**
     * Started in onCreateOptionsMenu and stopped in onDestroy.
     */
    private ConfigLoader tintManager; ///< toolbar tint
    private ApplicationState analytics; ///< delegate for analytics
    /**
     * Non-null while a download prompt is on screen. Either button or a cancel clears it, which
     * allows the next prompt to appear.
     */
    private Dialog pendingDialog; ///< pending dialog created for download
    /**
     * Set through onResult. While it is null, setFullscreen shows no interstitial.
     */
    private AdvertisingController listener; ///< controller for advertising
    /**
     * Start page taken from the saved state or the intent, 0 when absent. onNewIntent resets it to
     * 0 when the same issue is opened again.
     */
    protected Integer pageNumber;
    protected IssueModel issue; ///< issue to be opened
    private ArrayList<ActivityResultListener> listeners; ///< activity result listeners
    private final ArrayList<plugins.ReaderPlugin> readerPlugins = new ArrayList<>(); ///< plugins added to the reader
    protected SearchEngine searchEngine;
    public IssueFiles appState = IssueFiles.getInstance();
    /**
     * This class never assigns these collaborators itself; ReaderInjector sets each of them on the
     * activity.
     */
    public IssueController preferences;
    public PageViewer settings;
    public IssuePresenter contentProvider;
    /**
     * Current page of the subclass's viewer. onSaveInstanceState stores it under pageNumber, and
     * restoreIssue reads it back on recreation.
     */
    protected abstract int getPageNumber();
    IssueListener issueOpener;
    Navigator linkHandler;
    ToolbarFactory toolbarFactory;

    public abstract BaseAdapter createAdapter();

    /**
     * The ReaderView the subclass displays. InfoDialogFragment also reads it to decide whether to
     * stay open.
     */
    @Override
    public abstract ReaderView getSearchIndex();

    @Override
    public abstract IssueData getSearchResults();

    /**
     * Creates a new ReaderActivity
     */
    public ReaderActivity() {
        this.trackingHelper = new CurrentPageDbHelper();
        this.configurator = new MergedJsonLoader();
        // Stays at MAX_VALUE until onCreateOptionsMenu replaces it with the position from
        // settings.
        this.pageCount = Integer.MAX_VALUE;
        // Passed as the item limit to the toolbar's populate call; subclasses may change it before
        // the menu is built.
        this.menuLimit = 24;
        this.listeners = new ArrayList();
    }

    public void showToast() {
        Toast toast = Toast.makeText(this, this.getResources().getString(R.string.readerToast), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Sets the fullscreen mode
     *
     * @param value true if fullscreen mode is enabled
     */
    public void setFullscreen(boolean value) {
        // Any change, whether on or off, asks the ad controller for an interstitial. The flag
        // itself is read only in onAdClosed, where it selects the fullscreen entry animation.
        this.fullscreen = value;
        AdvertisingController controller = this.listener;
        if (controller != null) {
            controller.showInterstitial(this);
        }
    }

    /**
     * Returns information about the issue
     *
     * @return the reader configuration
     */
    public PageViewer getIssueInfo() {
        return this.settings;
    }

    /**
     * Returns the id of the issue
     *
     * @return the issueId
     */
    protected abstract String getIssueId();

    protected abstract String getIssueTitle();

    /**
     * onNewIntent uses this to decide whether to reset the view position and start from page 0.
     */
    protected abstract boolean isSameIssue(PPIssue current);

    @Override
    public SearchEngine getNotes(){
        return this.searchEngine;
    }

    /**
     * Returns the id of the selected publication
     *
     * @return the publicationId
     */
    protected abstract String getIssueUrl();

    protected boolean isNavigationEnabled() {
        return false;
    }

    /**
     * Refreshes the subclass state and then opens the issue at page 0, whatever page was open
     * before.
     */
    private void reloadIssue(PPIssue issue) {
        this.refreshIssue();
        this.openIssueAt(issue, 0);
    }

    @Override
    public abstract PPIssue getIssue();

    /**
     * Posts the reload to the main thread, where view work must run. The issue that was queued for
     * download is the one reopened.
     */
    private void openIssueInternal(PPIssue issue, PPIssue current) {
        final ReaderActivity context = this;
        ReaderApplication.postToMainThread(() -> {
            context.reloadIssue(issue);
        });
    }

    /**
     * app is assigned in onCreate, so this depends on onCreate having run.
     */
    protected void clearCache() {
        this.app.getSettingsManager().clear();
    }

    protected void resetReader() {
        this.preferences.start();
    }

    @Override
    public void removeActivityResultListener(ActivityResultListener listener) {
        // Removes only the first matching entry, because duplicates are allowed on add. A listener
        // that is not registered is ignored.
        int index = this.listeners.indexOf(listener);
        if (index >= 0) {
            this.listeners.remove(index);
        }
    }

    @Override
    public void addActivityResultListener(ActivityResultListener listener) {
        // There is no duplicate check, so a listener added twice receives each result twice.
        this.listeners.add(listener);
    }

    /**
     * Adds a plugin to the reader's plugins.
     */
    public void addPlugin(plugins.ReaderPlugin plugin) {
        // Membership is tested with equals, so a plugin equal to one already added is skipped.
        if (!this.readerPlugins.contains(plugin)) {
            this.readerPlugins.add(plugin);
        }
    }

    /**
     * Builds the key from the menu file name; for example, pdf gives ui-toolbar-style-pdf. The
     * string found, or topautohide as the default, is mapped through HeaderPosition.fromValue.
     */
    protected HeaderPosition getToolbarStyle(String menuFile) {
        AppConfiguration config = AppConfiguration.getInstance();
        return HeaderPosition.fromValue(config.getConfigWithDefault("ui-toolbar-style-" + menuFile, "topautohide"));
    }

    /**
     * Opens the configured help URL on the first call only. An empty or missing reader-help entry
     * skips everything, and once the preference flag is true later calls do nothing.
     */
    public void showHelpOnce() {
        String help = AppConfiguration.getInstance().getConfiguration("reader-help");
        if (!StringUtils.isEmpty(help)) {
            SharedPreferences settings = getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
            boolean showed = settings.getBoolean("reader-help-showed", false);
            if (!showed) {
                ReaderApplication.openUrlSimple(this, help);
                // We need to save the flag
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("reader-help-showed", true);
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.apply();
            }
        }
    }

    protected void dismissLoadingDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // The dialog is found by its tag. dismissAllowingStateLoss avoids the exception that a
        // plain dismiss throws once the state has been saved.
        DialogFragment loadingDialog = (DialogFragment) fm.findFragmentByTag("loading_dialog");
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Created in the constructor. setPage stores each position through it, keyed by issue URL and
     * issue id.
     */
    private final CurrentPageDbHelper trackingHelper;

    public void setPage(int position) {
        trackingHelper.savePageNumber(position, this.getIssueUrl(), this.getIssueId());
    }

    /**
     * forward follows the fling direction: a rightward fling passes true and a leftward one false.
     * Nothing happens unless both the interstitial layout and the INTERSTITIAL fragment exist.
     */
    public void hideInterstitial(final boolean forward) {
        int in = R.anim.hideInterstitialForward;
        int out = R.anim.hideInterstitialBackward;

        final FrameLayout layout = (FrameLayout) this.findViewById(R.id.interstitialLayout);
        final FragmentManager manager = this.getSupportFragmentManager();
        final Fragment adFragment = manager.findFragmentByTag("INTERSTITIAL");
        if (layout != null && adFragment != null) {
            // Cleared before the animation starts, so isInterstitialShown already reports false
            // during the 250 ms exit.
            this.interstitialShown = false;
            Animation animation;
            if (forward) {
                animation = AnimationUtils.loadAnimation(this, in);
            } else {
                animation = AnimationUtils.loadAnimation(this, out);
            }
            animation.setDuration(250L);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the exit animation the layout is hidden, its overlay stops taking
                    // touches, and the ad fragment is removed from the manager.
                    layout.setVisibility(View.INVISIBLE);
                    layout.findViewById(R.id.interstitialOverlay).setOnTouchListener(null);
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.remove(adFragment);
                    transaction.commit();
                }
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            layout.startAnimation(animation);
        }
    }

    public boolean isInterstitialShown() {
        return this.interstitialShown;
    }

    /**
     * Saved state takes precedence over the intent. On recreation, the issue and page come from
     * the bundle written by onSaveInstanceState; on a first start they come from the intent, with
     * page 0 when the extra is missing.
     */
    private void restoreIssue(Bundle savedInstanceState) {
        Intent intent;
        if (savedInstanceState != null) {
            this.issue = savedInstanceState.getParcelable("paperlitsp.issuemodel");
            this.pageNumber = savedInstanceState.getInt("pageNumber");
        } else {
            intent = getIntent();
            this.issue = intent.getParcelableExtra("paperlitsp.issuemodel");
            this.pageNumber = intent.getIntExtra("READER_INTENT_PAGE_NUMBER", 0);
        }
        DebugAssertions.assertNotNull(this.issue);
    }

    /**
     * The pageId sent is one less than global_page_number, so page 1 is reported as 0. The
     * publication id is also stored in the preferences under the widget provider's key.
     */
    protected void trackIssueView(int global_page_number, float aspectRatio) {
        analytics.putSafe("publicationId", issue.getPublicationId());
        analytics.putSafe("issueId", issue.getIssueNumber());
        analytics.putSafe("tags", issue.getPageNumbers());
        analytics.putSafe("pageId", String.valueOf(global_page_number - 1));
        analytics.putSafe("publicationName", issue.getTitle());
        analytics.putSafe("issueName", issue.getName());
        analytics.putSafe("aspectRatio", aspectRatio);
        SharedPreferences settings = getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        settings.edit().putString("com.ralsavia.reader.widget.PPAppWidgetProvider.publicationId", issue.getPublicationId()).apply();
    }

    protected void trackPageView(int global_page_number) {
        // Uses the same offset as trackIssueView: global page 12 is sent as pageId 11.
        analytics.putSafe("pageId", String.valueOf(global_page_number - 1));
    }

    /**
     * Yes removes key from the preferences and starts the download. No stores the issue's archive
     * URL under key. Both buttons apply the editor and clear pendingDialog.
     */
    @Override
    public void showDownloadPrompt(final String key, String url, final SharedPreferences prefs, final PPIssue issue) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = prefs.edit();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        editor.remove(key);
                        ReaderActivity.this.downloadIssue(issue);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        editor.putString(key, issue.getArchiveUrl());
                        break;
                }
                editor.apply();
                ReaderActivity.this.pendingDialog = null;
            }
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.downloadPromptTitle));
        builder.setOnCancelListener(dialog -> ReaderActivity.this.pendingDialog = null);
        // A prompt requested while another is open is dropped, not queued.
        if (this.pendingDialog == null) {
            this.pendingDialog = builder.setMessage(this.getString(R.string.downloadPromptMessage))
                    .setPositiveButton(this.getString(R.string.downloadPromptPositive), listener)
                    .setNegativeButton(this.getString(R.string.downloadPromptNegative), listener).show();
        }
    }

    /**
     * The issue is first handed to the controller's download call and then queued in the archive
     * by publication id, gallery id and free flag. When the archive calls the listener, the queued
     * issue reopens from page 0 on the main thread.
     */
    private void downloadIssue(PPIssue issue) {
        final ArchiveRepository manager = ReaderApplication.getInstance().getArchive();
        com.ralsavia.reader.util.IssueListener listener = retrieved -> ReaderActivity.this.openIssueInternal(issue, retrieved);
        preferences.download(issue);
        manager.queueDownload(issue.getPublicationId(), issue.getGalleryId(), issue.isFree(), listener, true);
    }

    protected void setFullscreenFlags() {
        int version = Build.VERSION.SDK_INT;
        // From API 16, the system UI flags hide the status bar and lay the content out behind it
        // at a stable size; older versions fall back to the window fullscreen flag.
        if (version >= Build.VERSION_CODES.JELLY_BEAN) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void launchIssue(PPIssue issue, String indexUrl) {
        preferences.open(this, issue, this);
    }

    public abstract void openIssueAt(PPIssue issue, int targetPage);

    /**
     * Events 1 and 2 select the two timer messages; any other value shows an empty message. The
     * options menu is invalidated first, so it gets rebuilt.
     */
    public void showTimerInfo(int event) {
        supportInvalidateOptionsMenu();
        Resources res = this.getResources();
        NotifyDialog dlg = new NotifyDialog();
        Bundle args = new Bundle();
        String msg = "";
        switch (event) {
            case 1:
                msg = res.getString(R.string.timerInfoFirst);
                break;
            case 2:
                msg = res.getString(R.string.timerInfoSecond);
                break;
        }
        args.putString("msg", msg);
        // Places the dialog below the action bar and the status bar. With both fallbacks the
        // offset is 55 + 30 + 30 = 115 px from the top, and 20 px from the right.
        int actionBarHeight = 55;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBarHeight = actionBar.getHeight();
        }
        // actionbar height + statusbar height + top padding
        int statusBarHeight = 30;
        // getIdentifier returns 0 when the platform has no such dimen, which keeps the 30 px
        // fallback.
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusBarId);
        }
        args.putInt("top_position", actionBarHeight + statusBarHeight + 30);
        args.putInt("right_position", 20);
        dlg.setArguments(args);
        // No dialog is shown while the activity is finishing.
        if (!isFinishing()) {
            dlg.show(this.getSupportFragmentManager(), "timer_info_dialog_fragment");
        }
    }

    public void showLoading() {
        // Does nothing until ReaderInjector has set issueOpener.
        if (this.issueOpener != null) {
            this.issueOpener.showLoading(this, this.getIssue());
        }
    }

    @Override
    public PageContainer getPageContainer() {
        return pageContainer;
    }

    @Override
    public android.app.Activity getActivity() {
        return this;
    }

    @Override
    public void saveAnnotations() {
        // Saving annotations here means refreshing the page container. Before the container
        // exists, the call does nothing.
        if (this.pageContainer != null) {
            this.pageContainer.refresh();
        }
    }

    @Override
    public View getContentView() {
        return this.findViewById(android.R.id.content);
    }

    private void showShare() {
        ShareHelper dialog = new ShareHelper();
        dialog.share(this);
    }

    public IssueModel getIssueModel() {
        return this.issue;
    }

    protected String getIssueKey() {
        PPIssue current = this.getIssue();
        // Returns null when the subclass has no current issue.
        return current != null ? current.getIssueKey() : null;
    }

    protected boolean isIssuePreview() {
        return this.issue != null && this.issue.isPreview();
    }

    /**
     * True while the reader shows a preview of the issue: its page tools are not available then.
     */
    public boolean isReady() {
        return this.isIssuePreview();
    }

    protected abstract void openBookmarks();

    protected abstract void openSearch();

    protected abstract void openToc();

    protected abstract void openThumbnails();

    protected abstract void openEdit();

    /**
     * Matches by substring in a fixed order, so the first match wins: a target containing both
     * thumbnails and toc opens thumbnails. Targets that match nothing are ignored.
     */
    @Override
    public void navigateTo(String target) {
        if (target.contains("thumbnails")) {
            this.openThumbnails();
        } else if (target.contains("toc")) {
            this.openToc();
        } else if (target.contains("bookmarks")) {
            this.openBookmarks();
        } else if (target.contains("search")) {
            this.openSearch();
        } else if (target.contains("edit")){
            this.openEdit();
        } else if (target.contains("share")) {
            this.showShare();
        }
    }

    protected abstract void refreshIssue();

    protected abstract void resetPosition();

    @Override
    public abstract void refreshMenu();

    public void showNext() {
        // Only hides the view's controls; the page does not change here.
        if (this.getSearchIndex() != null) {
            this.getSearchIndex().hideControls();
        }
    }

    /**
     * Installs the ad panel under the INTERSTITIAL tag while the layout stays invisible.
     * onAdClosed animates it in later, and hideInterstitial removes it.
     */
    @Override
    public void onAdReady(WebPanelFragment panel) {
        final FrameLayout layout = (FrameLayout) this.findViewById(R.id.interstitialLayout);
        if (layout != null) {
            layout.setVisibility(View.INVISIBLE);
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.interstitialContainer, panel, "INTERSTITIAL");
            transaction.commit();
        }
    }

    @Override
    public void onAdClosed() {
        int in = R.anim.showInterstitial;
        // The fullscreen flag set in setFullscreen chooses between the two entry animations.
        if (this.fullscreen) {
            in = R.anim.showInterstitialFullscreen;
        }
        final FrameLayout layout = (FrameLayout) this.findViewById(R.id.interstitialLayout);
        final Fragment adFragment = this.getSupportFragmentManager().findFragmentByTag("INTERSTITIAL");
        // Nothing is animated unless both the layout and the ad fragment placed by onAdReady are
        // present.
        if (layout != null && adFragment != null) {
            Animation animation = AnimationUtils.loadAnimation(this, in);
            animation.setDuration(250L);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The layout becomes visible, and interstitialShown true, only after the 250
                    // ms entry animation has finished.
                    layout.setVisibility(View.VISIBLE);
                    ReaderActivity.this.interstitialShown = true;
                    // Taps and down events are passed on to the ad container, so the ad still
                    // receives them while this detector watches for swipes.
                    GestureDetectorCompat gestureDetector = new GestureDetectorCompat(ReaderActivity.this, new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            layout.findViewById(R.id.interstitialContainer).onTouchEvent(e);
                            return false;
                        }

                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            layout.findViewById(R.id.interstitialContainer).onTouchEvent(e);
                            return false;
                        }

                        @Override
                        public boolean onDown(MotionEvent e) {
                            layout.findViewById(R.id.interstitialContainer).onTouchEvent(e);
                            return true;
                        }

                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, float velocityY) {
                            // Horizontal flings faster than 300 px per second dismiss the ad. A
                            // velocity of 450 hides it forward and -450 backward; a fling at 200
                            // returns false.
                            if (velocityX > 300.0f) {
                                ReaderActivity.this.hideInterstitial(true);
                                return true;
                            } else if (velocityX < -300.0f) {
                                ReaderActivity.this.hideInterstitial(false);
                                return true;
                            }
                            return false;
                        }
                    });
                    // Only a WebPanelFragment can take the detector; with any other fragment there
                    // is no swipe dismissal.
                    if (adFragment instanceof WebPanelFragment) {
                        ((WebPanelFragment) adFragment).setGestureDetector(gestureDetector);
                    }
                }
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            layout.startAnimation(animation);
        }
    }

    @Override
    public void onResult(AdvertisingController listener) {
        this.listener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook session gets the result first, then the registered listeners; a non-null
        // result is then rebroadcast locally with both codes for in-app receivers.
        final Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(this, requestCode,
                    resultCode, data);
        }
        for (ActivityResultListener resultListener : this.listeners) {
            resultListener.onActivityResult(requestCode, resultCode, data);
        }
        if (data != null) {
            // Copying data keeps its extras. The action and both codes are added so that receivers
            // can filter by action and match the request.
            Intent intent = new Intent(data);
            intent.setAction("PPReaderActivity.Result.Intent");
            intent.putExtra("Activity.Result.reqcode", requestCode);
            intent.putExtra("Activity.Result.rescode", resultCode);

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Deletes the reader's infoReader.json helper file before leaving; the Home item in
     * onOptionsItemSelected does the same.
     */
    @Override
    public void onBackPressed() {
        FileHelper fileHelper = new FileHelper((Context) ReaderApplication.getInstance());
        File file = fileHelper.getDirFile("Reader", "infoReader.json");
        file.delete();
        super.onBackPressed();
    }

    /**
     * Create the activity
     *
     * @param savedInstanceState .
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, which recreates saved fragments, so the issue is already set
        // when they start.
        this.restoreIssue(savedInstanceState);
        this.app = (ReaderHost) this.getApplication();
        this.analytics = ApplicationState.getInstance();
        // ReaderDispatcher.setNavigator must have been called first, or this registration hits a
        // null navigator.
        ReaderDispatcher.registerReader(this);
        super.onCreate(savedInstanceState);
        AppConfiguration config = AppConfiguration.getInstance();
        configurator.loadMergedJson(config, this);
        // toolbarFactory must already be injected at this point; the toolbar is built for the
        // ui-toolbar key with the pdf menu.
        this.toolbar = this.toolbarFactory.create("ui-toolbar", "pdf");
        this.app.attachActivity(this);
        // Tracking attaches only while the application reports loading; onResume and onDestroy
        // apply the same check.
        if (this.app.isLoading()) {
            ActivityTracker.with(this).attach(this);
        }
        // The receiver is created here but registered only in onResume and unregistered in
        // onPause.
        this.issueArchiveReceiver = new IssueArchiveReceiver(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        AppConfiguration config = AppConfiguration.getInstance();
        // Reads the position from the injected settings each time the menu is built.
        this.pageCount = this.settings.getPosition();
        String search =  "";
        if (this.getIssue() != null) {
            // With no current issue, the toolbar receives an empty search query.
            search = Bookmark.buildQuery(this.getIssueUrl(), this.getIssueId(), this.getIssueKey(), this.getIssueTitle(), this.isIssuePreview());
        }
        this.menuActions = this.toolbar.populate(menu, config, this, search, this.pageCount, 11, this.menuLimit, this.isNavigationEnabled());

        // Each non-null value recolours every menu icon, with #FFFFFFFF as the default given to
        // valueOrDefault. A null value leaves the icons unchanged, and a string Color.parseColor
        // cannot read makes it throw.
        ConfigLoader delegate = new ConfigLoader("ui-reader-navigation-tint-color", this, new ConfigCallback() {
            @Override
            public void onValue(Object data) {
                if (data != null) {
                    String value = FileUtils.valueOrDefault(data.toString(), "#FFFFFFFF");
                    int color = Color.parseColor(value);

                    for (int i = 0; i < menu.size(); ++i) {
                        MenuItem item = menu.getItem(i);
                        item.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        });
        // Kept in a field so onDestroy can stop it.
        this.tintManager = delegate;
        this.tintManager.start();

        boolean result = super.onCreateOptionsMenu(menu);
        // The page is shown only when the superclass reports that the menu should be displayed.
        if (result) {
            this.getSearchIndex().showPage(this.pageCount);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // The tint loader is stopped and the page view disposed before the superclass teardown.
        // Observer removal and the tracker detach follow it.
        if (this.tintManager != null) {
            this.tintManager.stop();
        }

        if (this.getSearchIndex() != null) {
            this.getSearchIndex().dispose();
        }

        super.onDestroy();
        ReaderApplication.getInstance().removeObserver(this);
        if (this.app.isLoading()) {
            ActivityTracker.with(this).detach(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the current issue. If it is the same issue, the view position
        // resets and it reopens at page 0; otherwise it opens at the intent's page. For example,
        // the same issue sent with page 5 still opens at 0.
        this.issue = intent.getParcelableExtra("paperlitsp.issuemodel");
        DebugAssertions.assertNotNull(this.issue);

        // convert the model
        PPIssue issue = new PPIssue(this.issue);
        // update the page number
        this.pageNumber = intent.getIntExtra("READER_INTENT_PAGE_NUMBER", 0);

        boolean isSame = this.isSameIssue(issue);
        if (isSame) {
            this.resetPosition();
            this.pageNumber = 0;
        }
        this.openIssueAt(issue, this.pageNumber);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem selectedItem) {
        boolean result = false;
        int itemId = selectedItem.getItemId();
        // Home deletes the helper file and asks the application to destroy this activity. Any
        // other item whose action is missing or whose url is empty returns false.
        if (android.R.id.home == itemId) {
            // delete helper file
            FileHelper fileHelper = new FileHelper((Context) ReaderApplication.getInstance());
            File file = fileHelper.getDirFile("Reader", "infoReader.json");
            file.delete();
            this.app.destroyActivity(this);
            result = true;
        } else {
            String url = null;
            // menuActions is filled by onCreateOptionsMenu; an id missing from it leaves url null.
            MenuAction action = this.menuActions.get(itemId);
            if (action != null) {
                url = action.url;
            }
            if (!StringUtils.isEmpty(url)) {
                Log.d("Ralsavia", "PPPdfReaderActivity.onOptionsItemSelected - itemId: " + itemId + ", url: " + url);
                // A name without a scheme is one of the reader's own panels (navigateTo); a link
                // inside the same product closes this reader; any other link opens as a URL.
                if (!url.contains(":")) {
                    this.navigateTo(url);
                } else if (this.linkHandler.navigate(this, url)) {
                    this.finish();
                } else {
                    ReaderApplication.openUrlSimple(this, url);
                }
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Archive-state broadcasts are received only between onResume and onPause.
        if (issueArchiveReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.issueArchiveReceiver);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The observer is added on every resume but removed only in onDestroy.
        ReaderApplication.getInstance().addObserver(this);
        if (this.app.isLoading()) {
            ActivityTracker.with(this).resume(this);
        }

        ReaderView view = this.getSearchIndex();
        if (view != null) {
            view.onResume();
        }

        if (issueArchiveReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(this.issueArchiveReceiver, new IntentFilter("issue_archive_state_changed"));
        }
        // Any loading dialog left from opening the reader is closed once the activity is in the
        // foreground.
        this.dismissLoadingDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // restoreIssue reads back only the issue model and pageNumber; the other three values are
        // written to the bundle without being read in this class.
        outState.putParcelable("paperlitsp.issuemodel", new IssueModel(this.getIssue()));
        outState.putInt("pageNumber", this.getPageNumber());
        outState.putString("publicationId", this.getIssueUrl());
        outState.putString("isseuId", this.getIssueId());
        outState.putBoolean("issuePreview", this.isIssuePreview());
        super.onSaveInstanceState(outState);
    }
}
