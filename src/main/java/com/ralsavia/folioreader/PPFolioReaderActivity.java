/*
 * Shows a folio issue as a pager of content stacks and serves page data, titles and images to the
 * reader panel and thumbnail list. onCreate reads the IssueModel from the extras, builds the
 * ReaderPanelController, view pager and StackPagerAdapter, then hands loading to panelController
 * through initContent. setIssue later stores the loaded FolioTypes in issue2, and onContentLoaded
 * wires the pager and the banner. Most page methods read issue2 without a null check, so they are
 * valid only after setIssue. Positions are either among all pages or only among visible pages,
 * depending on the method. A connectivity receiver, live between onResume and onPause, retries the
 * download when the network returns.
 */
package com.ralsavia.folioreader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.reader.pages.StackPagerAdapter;
import app.reader.pages.ThumbnailListAdapter;
import app.advertising2.AdvertisingController;
import app.advertising.AdBannerConfig;
import app.advertising.AdBannerFactory;
import app.viewer.BitmapCache;
import app.config.AppConfiguration;
import config.PageCapture;
import app.config.PageViewer;
import app.config.IssueDownloader;
import app.exceptions.ConfigException;
import app.log.DebugAssertions;
import folio.ContentItem;
import com.ralsavia.android.weinmagazinde.R;

import folio.ReaderDownloader;
import folio.ReaderTheme;
import issue.IssueInjector;
import app.reader5.HeaderPosition;
import listeners.PageChangeListener;
import app.layout.MediaItem;
import app.layout.ItemSpec;
import overlay.OverlayListener;
import app.reader4.PageIndex;
import app.reader4.ReaderApplication;
import app.reader4.ReaderHost;
import reader2.LinkClickListener;
import reader2.ReaderActivity;
import app.reader.ReaderPanelController;
import app.reader.ReaderTouchListener;
import readerpanel.TouchListenerHost;
import app.reader3.IssueData;
import app.reader3.ReaderView;
import app.text.StringUtils;
import app.batch.XmlUtils;

import com.ralsavia.folioreader.view.ContentStackView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.ReaderTask;

import java.util.ArrayList;
import java.util.List;

public class PPFolioReaderActivity extends ReaderActivity implements OverlayListener, TouchListenerHost, IssueData, LinkClickListener {
    /**
     * Null until setIssue supplies a folio; openIssueAt sets it back to null before loading
     * another issue.
     */
    private FolioTypes issue2 = null;

    private final ReaderHost readerSettings = ReaderApplication.getApp ();
    /**
     * Zero-based indices of pages shown, in order; showPage never appends the same index twice in
     * a row.
     */
    private final ArrayList<Integer> pageHistory = new ArrayList <> ();
    /**
     * Index passed to the last showPage call, used to close tracking for the old page and to tell
     * forward moves from backward ones.
     */
    private int currentPageIndex;
    PageViewer pageViewer;
    FolioReader panelController;
    private PPFolioViewPager pageViewPager;
    private Uri issueUri;
    private int screenHeight;
    private StackPagerAdapter pagerAdapter;
    private ThumbnailListAdapter pageAdapterView;
    private ReaderView readerController;
    private ReaderTouchListener touchListener;
    private boolean resumed;
    private IssueModel issueModel;

    /**
     * Set when a download reports 100 percent, so onResume resets the reader after returning to
     * the activity.
     */
    private boolean issueDownloadedFlag = false;
    /**
     * Restarts the issue download on a connectivity broadcast when an issue is loaded and a
     * network is up; exceptions are printed, not thrown, so the receiver never fails.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver () {
        private boolean isNetworkAvailable (Context context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService (Context.CONNECTIVITY_SERVICE);
            NetworkInfo         activeNetworkInfo   = connectivityManager.getActiveNetworkInfo ();
            return (activeNetworkInfo != null) && activeNetworkInfo.isConnectedOrConnecting ();
        }

        @Override
        public void onReceive (Context context, Intent intent) {
            // Download if connected
            if (issue2 != null) {
                if (isNetworkAvailable (context)) {
                    try {
                        new ReaderDownloader ().download (issue2.getIssue ()).execute ();
                    } catch (Exception ex) {
                        ex.printStackTrace ();
                    }
                }
            }
        }
    };

    /**
     * Needs issue2 set. resolveOrientation runs first because it may lock the screen orientation
     * the adapter is then built for.
     */
    private void setupPager () {

        int orientation = resolveOrientation ();
        pagerAdapter.updatePageProvider (issue2, orientation, false);
        pagerAdapter.notifyDataSetChanged ();
        readerController.showMessage (issue2.getTitle ());
        pageViewPager.setAdapter (pagerAdapter);
        pageViewPager.addOnPageChangeListener (new PageChangeListener (this));

        int index = 0;
        try {
            // Converts the 1-based pageNumber to a pager index, so page 1 becomes index 0.
            index = pageNumber - 1;
        } catch (Exception e) {
        }

        // Here a view is tracked only when opening on the first page; trackPageView takes a
        // 1-based number, hence index + 1.
        if (index == 0) {
            String title = getPageTitle (issue2.getPages ().get (index));
            contentProvider.trackPageView (issue2.getIssue (), index + 1, title);
        }

        pageViewPager.setCurrentItem (index, false);
    }

    private void reloadContent () {
        initContent (false);
    }

    /**
     * Evicts the thumbnail bitmap of every asset of every page from the adapter's cache, keyed by
     * thumbnail path; pagerAdapter must exist even when issue2 is null.
     */
    private void releaseCachedPages () {
        BitmapCache imageCache = pagerAdapter.getBitmapCache ();
        if (issue2 == null) return;

        List<ContentStack> pages = issue2.getPages ();
        for (ContentStack contentStack : pages) {
            List<StackAsset> rendition = contentStack.getAssets ();
            for (int i = 0; i < rendition.size (); i++) {
                ItemSpec thumbnail = rendition.get (i).getThumbnail ();
                if (thumbnail != null) {
                    imageCache.removeBitmap (thumbnail.getPath ());
                }
            }
        }
    }

    /**
     * Takes the display height in pixels for the current orientation and rebuilds the thumbnail
     * adapter with it; with no issue loaded the rebuild does nothing.
     */
    private void updateScreenSize () {
        WindowManager wm      = (WindowManager) getSystemService (WINDOW_SERVICE);
        Display       display = wm.getDefaultDisplay ();
        Point         size    = new Point ();
        display.getSize (size);
        screenHeight = size.y;
        rebuildPagerAdapter ();
    }

    /**
     * Needs a configured banner URL whose AdBannerConfig is valid; the URL scheme picks which
     * banner the factory creates inside the tablet panel.
     */
    private void showAdvertisingBanner () {

        String url = getAdBannerUrl ();
        if (url == null) return;

        AdBannerConfig config = new AdBannerConfig (url);
        if (config.isInvalid ()) return;

        String             scheme  = Uri.parse (url).getScheme ();
        AdBannerFactory    factory = new AdBannerFactory ();
        RelativeLayout     layout  = findViewById (R.id.tablet_panel);
        factory.createBanner (scheme).show (this, layout, url, 5, config);
    }

    /**
     * A page is visible only if it has regions and its first region is not hidden. For pages [A
     * first region hidden, B no regions, C] the result is [C]; a null folio gives an empty list.
     */
    @NonNull
    private List <ContentStack> getVisiblePages (FolioTypes folio) {

        final List <ContentStack> visiblePages = new ArrayList <> ();

        List <ContentStack> pages;
        if (folio != null) pages = folio.getPages ();
        else               pages = new ArrayList <>();

        for (int i = 0; i < pages.size (); i++) {

            ContentStack       page     = pages.get (i);
            List <ContentItem> contents = page.getRegions ();
            if ((contents == null) || contents.isEmpty ()) continue;

            boolean hide = contents.get (0).isHidden ();
            if (!hide) visiblePages.add (page);
        }
        return visiblePages;
    }

    /**
     * Matches by page name and returns the first hit; a missing page also returns 0, the same as
     * the first page.
     */
    private int indexOfPage (ContentStack p) {
        List <ContentStack> allPages = issue2.getPages ();
        for (ContentStack page : allPages) {
            if (page.getName ().equals (p.getName ()))
                return allPages.indexOf (page);
        }
        return 0;
    }

    /**
     * Returns the first asset whose landscape flag matches the current screen orientation, or null
     * when none matches.
     */
    private StackAsset findPageForOrientation (List <StackAsset> assets) {

        for (StackAsset asset : assets) {
            boolean landscape = getResources ().getConfiguration ().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (asset.isLandscape () == landscape) return asset;
        }
        return null;
    }

    private String getAdBannerUrl () {

        AppConfiguration appConfig = AppConfiguration.getInstance ();
        DebugAssertions.assertNotNull (appConfig);
        // The assertion only reports; this check still makes a missing configuration yield no
        // banner URL.
        if (appConfig == null) return null;

        return appConfig.getConfiguration ("advertising-banner-url");
    }

    /**
     * An issue fixed to landscape or portrait overrides the device orientation and locks the
     * activity to that sensor orientation; otherwise the current orientation is returned with no
     * lock.
     */
    private int resolveOrientation () {

        int orientation = getResources ().getConfiguration ().orientation;
        if (null != issue2) {
            if (issue2.getOrientation () == FolioTypes.Orientation.LANDSCAPE) {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (issue2.getOrientation () == FolioTypes.Orientation.PORTRAIT) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        return orientation;
    }

    @Override
    public void onLinkClicked (String link, boolean linkInApp, boolean showAddressBar) {
        new LinkHandler (this).handle (link, linkInApp, showAddressBar);
    }

    /**
     * Gives Uri.EMPTY, never null, when the page has no assets, none for this orientation, or no
     * SCRUBBER rendition; pageIndex counts all pages.
     */
    @Override
    public Uri getPageUri (int pageIndex) {

        Uri              contentUri     = Uri.EMPTY;
        ContentStack     page           = issue2.getPages ().get (pageIndex);
        List <StackAsset> assets        = page.getAssets ();
        if ((assets != null) && (assets.size () > 0)) {
            StackAsset    asset         = findPageForOrientation (assets);
            if (asset != null) {
                MediaItem rendition = XmlUtils.findFirstOfType (asset.getRenditions (), FolioTypes.RenditionType.SCRUBBER);
                if (rendition != null) {
                    contentUri = rendition.getSourceUri ();
                }
            }
        }
        return contentUri;
    }

    public boolean isActivityResumed () {
        return resumed;
    }

    /**
     * If the target is already current, the adapter is refreshed instead of moving, so the same
     * page is redrawn.
     */
    public void goToPage (ContentStack targetPage) {

        int targetIndex = issue2.indexOf (targetPage);
        if (targetIndex != currentPageIndex) {
            pageViewPager.setCurrentItem (targetIndex, false);
        } else {
            pagerAdapter.notifyDataSetChanged ();
        }
    }

    /**
     * saveState runs before the thumbnail adapter is rebuilt for the new issue; with showReader
     * the pager is set up at once through onContentLoaded.
     */
    public void setIssue (FolioTypes targetIssue, boolean showReader) {

        if (targetIssue == null) return;
        invalidateOptionsMenu ();
        issue2 = targetIssue;
        issueUri = issue2.getIssue ().getGalleryUri ();

        readerController.saveState ();
        rebuildPagerAdapter ();
        if (showReader) {
            onContentLoaded ();
        }
    }

    /**
     * The adapter reloads on every event; only the two named events update the reader view, and
     * issue2 must be set.
     */
    @Override
    public void onDownloadEvent (String event) {

        if (pagerAdapter != null) {
            pagerAdapter.reload ();
        }

        int progress = issue2.getProgress ();
        switch (event) {
            case "AlreadyDownloaded":
                readerController.setCurrentPage (progress);
                // Only a complete download marks the issue as downloaded, launches it as a folio
                // and resets the reader.
                if (progress == 100) {
                    issueDownloadedFlag = true;
                    launchIssue (issue2.getIssue (), "folio");
                    resetReader ();
                }
                readerController.reset ();
                break;
            case "DownloadProgress":
                // Converts bytes to MiB by dividing by 1024 × 1024; 5242880 bytes gives 5.0.
                float size = issue2.getDownloadSize () / 1048576.0f;
                readerController.onScroll (progress, size);
                readerController.reset ();
                break;
        }
    }

    /**
     * For a free issue, indices past its page-number list show the loading view. With three page
     * numbers, indices 0 to 2 are shown and 3 shows loading. Otherwise the view is tracked, the
     * position and history updated, and a page with a non-zero sub-index moves the pager to that
     * inner position.
     */
    public void showPage (int pageIndex) {

        contentProvider.trackPageClose (issue2.getIssue (), currentPageIndex);
        if (issue2.getIssue ().isFree () && pageIndex > issue2.getIssue ().getPageNumbers ().size () - 1) {
            showLoading ();
        } else {
            ContentStack page = issue2.getPages ().get (pageIndex);
            String title = getPageTitle (page);
            contentProvider.trackPageView (issue2.getIssue (), pageIndex + 1, title);
            // Moving forward asks for fullscreen and moving back clears it, but only when the
            // interstitial setting is on (on by default).
            boolean fullscreen = currentPageIndex < pageIndex;
            AppConfiguration appConf = AppConfiguration.getInstance ();
            if (appConf.getBooleanWithDefault ("advertising-interstitial-fullpage-enable-folio", "true"))
                setFullscreen (fullscreen);

            currentPageIndex = pageIndex;
            setPage (currentPageIndex + 1);
            readerController.setFullscreen (false);
            int subFolioIndex = page.getPageIndex ();
            if (subFolioIndex != 0) {
                pagerAdapter.setPendingPosition (subFolioIndex, 0f);
            }
            readerController.setBrightness (pageIndex);

            // With history [0, 2], showing 2 again adds nothing; showing 5 makes it [0, 2, 5].
            if (pageHistory.size () == 0 ||
                (pageHistory.size () > 0) &&  (pageHistory.get (pageHistory.size () - 1) != currentPageIndex)) {
                pageHistory.add (currentPageIndex);
            }
        }
    }

    /**
     * Maps a position among visible pages to its index among all pages. For pages [A hidden, B,
     * C], position 1 is C, which gives 2.
     */
    @Override
    public int getPageOffset (int position) {
        return indexOfPage (getVisiblePages (issue2).get (position));
    }

    public void initContent (boolean showFeedback) {
        readerController.setIssue (issueModel);
        trackIssueView (getCurrentPage (), 1.4F);
        panelController.initialize (this, issue2, issue, showFeedback);
    }

    /**
     * The position counts visible pages only (via getPageData); the result is the first region's
     * title, or "" when there is none.
     */
    @Override
    public String getPageTitle (int position) {

        String           title = "";
        ContentStack     page  = (ContentStack) getPageData (position);
        if (page != null) {
            List <ContentItem> items = page.getRegions ();
            if ((items != null) && !items.isEmpty ()) {
                title = items.get (0).getTitle ();
            }
        }
        return title;
    }

    public void setPageProgress (int index, float progress) {
        pagerAdapter.setProgress (index, progress);
    }

    /**
     * Rebuilds only the thumbnail list adapter that createAdapter returns, not the pager adapter;
     * with no issue the old one stays.
     */
    public void rebuildPagerAdapter () {

        if (null != issue2) {
            pageAdapterView = new ThumbnailListAdapter (this, screenHeight, issue2.getPages (), getResources ().getConfiguration ().orientation);
        }
    }

    @Override
    public List <PPSection> getSections () {
        return new ArrayList <> ();
    }

    @Override
    protected int getPageNumber () {
        return getCurrentPage ();
    }

    @Override
    public BaseAdapter createAdapter () {
        return pageAdapterView;
    }

    @Override
    public Uri getCoverUri () {
        return issueUri;
    }

    @Override
    public String getIssueTitle () {
        return issue2.getTitle ();
    }

    @Override
    public String getIssueId () {
        return issue.getIssueNumber ();
    }

    @Override
    public int getCurrentPage () {
        return pageViewPager.getCurrentItem ();
    }

    @Override
    public PageIndex getState () {
        return new PageIndex (pageViewPager.getCurrentItem (), PageIndex.PageBase.ZERO_BASED);
    }

    /**
     * The pager always jumps without animation; the animate flag goes to the reader's fullscreen
     * state instead.
     */
    @Override
    public void goToPage (int position, boolean animate) {
        pageViewPager.setCurrentItem (position, false);
        readerController.setFullscreen (animate);
    }

    /**
     * The listener is kept for dispatchTouchEvent and also given to the pager adapter, which must
     * already exist.
     */
    @Override
    public void setTouchListener (ReaderTouchListener touchListener) {
        this.touchListener = touchListener;
        pagerAdapter.setTouchListener (touchListener);
    }

    @Override
    public boolean dispatchKeyEvent (KeyEvent event) {

        int action  = event.getAction ();
        int keyCode = event.getKeyCode ();

        // The volume keys toggle and show the overlay debug flag
        if (ReaderApplication.getApp ().isLoading ()) {

            // Both volume keys are consumed on press and release so the system volume does not
            // change; only the release of volume up flips the static flag and redraws the pages.
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP: {
                    if (action == KeyEvent.ACTION_UP) {
                        ReaderApplication.enabled = !ReaderApplication.enabled;
                        if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged ();
                        Toast.makeText (this, "Overlay debug: " + ReaderApplication.enabled, Toast.LENGTH_SHORT).show ();
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_VOLUME_DOWN: {
                    if (action == KeyEvent.ACTION_UP) {
                        Toast.makeText (this, "Overlay debug: " + ReaderApplication.enabled, Toast.LENGTH_SHORT).show ();
                    }
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent (event);
    }

    /**
     * The touch listener gets the event when no view consumed it, and also on every single-finger
     * down even if consumed; its result then replaces the view's.
     */
    @Override
    public boolean dispatchTouchEvent (MotionEvent event) {

        boolean result = super.dispatchTouchEvent (event);
        if ((result == false) || ((event.getActionMasked () == MotionEvent.ACTION_DOWN) && (event.getPointerCount () == 1))) {
            if (null != touchListener) {
                result = touchListener.onTouch (null, event);
            }
        }
        return result;
    }

    /**
     * The pager is set up before the help screen and banner are shown.
     */
    @Override
    public void onContentLoaded () {
        setupPager ();
        super.showHelpOnce ();
        showAdvertisingBanner ();
    }

    @Override
    public boolean isFavorite () {
        return issue.isFavorite ();
    }

    @Override
    public int getPageCount () {
        return issue2.getPages ().size ();
    }

    @Override
    public PPIssue getIssue () {
        return (null == issue2) ? null : issue2.getIssue ();
    }

    /**
     * The open* overrides each forward to one readerController call.
     */
    @Override
    protected void openBookmarks () {
        readerController.nextPage ();
    }

    @Override
    public String getPageName (int position) {

        String           title = "";
        ContentStack     page  = (ContentStack) getPageData (position);
        if (page != null) {
            List <ContentItem> items = page.getRegions ();
            if ((items != null) && !items.isEmpty ()) {
                title = items.get (0).getName ();
            }
        }
        return title;
    }

    @Override
    protected void openEdit () {
        readerController.hideMenu ();
    }

    @Override
    public String getIssueUrl () {
        return issue.getPublicationId ();
    }

    /**
     * Null with no issue or pages; position must be a valid index among all pages.
     */
    @Override
    public Uri getThumbnailUri (int position) {

        List <ContentStack> pages = null;
        if (null != issue2) pages = issue2.getPages ();
        if (null == pages)  return null;

        return pages.get (position).getTocUri ();
    }

    @Override
    protected void openSearch () {
        readerController.showControls ();
    }

    @Override
    protected void openToc () {
        readerController.showMenu ();
    }

    @Override
    protected void openThumbnails () {
        readerController.previousPage ();
    }

    /**
     * Returns null for an index at or past the page count, not only when no issue is loaded.
     */
    @Override
    public Uri getPageImageUri (int index) {

        if (null == issue2) {
            return null;
        }
        List <ContentStack> pages = issue2.getPages ();
        if ((null != pages) && (pages.size () > index)) {
            return pages.get (index).getTocUri ();
        }
        return null;
    }

    /**
     * Thumbnails are evicted before issue2 is cleared, because releaseCachedPages walks issue2's
     * pages.
     */
    @Override
    public void openIssueAt (PPIssue issue, int position) {
        releaseCachedPages ();
        issue2 = null;
        this.issue = new IssueModel (issue);
        initContent (false);
    }

    @Override
    public String getPageLabel (int position) {

        List <ContentItem> items  = issue2.getPages ().get (position).getRegions ();
        String             result = "";
        if ((items != null) && !items.isEmpty ()) {
            result = items.get (0).getLabel ();
        }
        return result;
    }

    /**
     * Draws the current stack view into a full-size bitmap clipped to its visible bounds, then
     * crops to those bounds. With a 1000×800 view and visible rect (100,50)-(900,750), the result
     * is 800×700 starting at (100,50). Any exception reports onFailure, so each call ends in
     * exactly one callback.
     */
    @Override
    public void captureCover (PageCapture.PageImageCallback imageCallback) {

        try {
            if (pagerAdapter == null) {
                imageCallback.onFailure ();
                return;
            }

            ContentStackView pageView = pagerAdapter.getContentStackView ();
            if (pageView == null) {
                imageCallback.onFailure ();
                return;
            }

            Bitmap bitmap = Bitmap.createBitmap (pageView.getWidth (), pageView.getHeight (), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas (bitmap);
            Rect   rect   = pageView.getVisibleBounds ();
            canvas.clipRect (rect.left, rect.top, rect.right, rect.bottom);
            pageView.draw (canvas);

            int       w        = rect.width ();
            int       h        = rect.height ();
            int       x        = rect.left;
            int       y        = rect.top;
            Bitmap    cropped  = Bitmap.createBitmap (bitmap, x, y, w, h);

            imageCallback.onSuccess (cropped);

        } catch (Exception ex) {
            ex.printStackTrace ();
            imageCallback.onFailure ();
        }
    }

    /**
     * A picture of the page now shown, for the reader tools that ask the issue container.
     */
    @Override
    public void setDownloadListener (final IssueDownloader.PageImageCallback callback) {
        // Adapts the capture callback: a failure is reported as onError.
        captureCover (new PageCapture.PageImageCallback () {
            @Override
            public void onSuccess (Bitmap bitmap) {
                callback.onSuccess (bitmap);
            }

            @Override
            public void onFailure () {
                callback.onError ();
            }
        });
    }

    @Override
    public boolean isLandscape () {
        return getResources ().getConfiguration ().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The zero-based page shown now.
     */
    @Override
    public int getPageCount2 () {
        return getCurrentPage ();
    }

    @Override
    protected boolean isSameIssue (PPIssue newIssue) {
        return false;
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {

        super.onActivityResult (requestCode, resultCode, data);

        // Result code 42 carries an int under "progress", default 0, which is stored as the app
        // orientation; data must be non-null then.
        if (resultCode == 42) {
            int              appOrientation = data.getIntExtra ("progress", 0);
            ReaderHost       readerSettings = ReaderApplication.getApp ();
            readerSettings.setOrientation (appOrientation);
        }
    }

    @Override
    public void onBackPressed () {
        // Back is ignored while the reader is fullscreen.
        if (!readerController.isFullscreen ()) {
            super.onBackPressed ();
        }
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig) {

        super.onConfigurationChanged (newConfig);
        if (issue2 != null) {

            updateScreenSize (); // rebuilds pager adapter
            if (null != pagerAdapter) {
                // The pager adapter is updated with the new orientation after the thumbnail
                // adapter has been rebuilt for the new screen height.
                pagerAdapter.updatePageProvider (issue2, newConfig.orientation, true);
            }
            readerController.onConfigurationChanged (newConfig);
        }
        if (panelController.needsReload ()) {
            readerController.saveState ();
        }
    }

    @Override
    protected void resetPosition () {
    }

    @Override
    protected void refreshIssue () {
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate (savedInstanceState);
        IssueInjector.inject (this);
        ReaderTheme.apply (this);

        HeaderPosition headerPosition = getToolbarStyle ("folio");
        // TOPFIXED uses the phone-style layout; every other header position uses the tablet
        // layout.
        if (headerPosition == HeaderPosition.TOPFIXED) setContentView (R.layout.activity_folio_reader);
        else                                           setContentView (R.layout.tablet_folio_reader);

        Bundle extras = getIntent ().getExtras ();
        DebugAssertions.assertNotNullWithMessage (extras, "Extras in reader onCreate must not be null!");

        if (extras != null) {

            issueModel = (IssueModel) extras.getParcelable ("paperlitsp.issuemodel");
            // The controller must exist before the pager adapter is built from it. issue2 is still
            // null here, so updateScreenSize builds no thumbnail adapter and the pager adapter
            // starts without a folio.
            readerController = new ReaderPanelController (ReaderView.IssueType.TYPE_FOLIO, headerPosition, this, this, this, pageViewer);
            updateScreenSize ();
            pageViewPager = (PPFolioViewPager) findViewById (R.id.pageViewPager);
            pagerAdapter = new StackPagerAdapter (readerController, issue2, resolveOrientation (), pageViewPager);

            AppConfiguration appConf = AppConfiguration.getInstance ();
            try {
                int              color   = appConf.getColor ("ui-background-color");
                pageViewPager.setBackgroundColor (color);
                String LOG_TAG = "Ralsavia";
                Log.d (LOG_TAG, "PPFolioReaderActivity.onCreate - backgroundcolor: " + color);
            } catch (ConfigException | IllegalArgumentException ex) {
                Log.d ("Ralsavia", ex.getMessage ());
            }

            reloadContent ();
        } else {
            // Without extras the reader cannot load an issue, so it closes.
            finish ();
        }
    }

    @Override
    protected void onDestroy () {

        if (null != issue2) {
            issue2.clearListener (this);
        }
        super.onDestroy ();
    }

    @Override
    protected void onPause () {

        super.onPause ();
        resumed = false;
        ReaderApplication.onActivityPaused (this);
        // Paired with the register call in onResume, so each pause unregisters a receiver that is
        // actually registered.
        unregisterReceiver (connectivityReceiver);
    }

    @Override
    protected void onResume () {

        super.onResume ();
        resumed = true;
        ReaderApplication.onActivityResumed (this);
        registerReceiver (connectivityReceiver, new IntentFilter ("android.net.conn.CONNECTIVITY_CHANGE"));
        if (issueDownloadedFlag) {
            resetReader ();
        }
        if (!readerController.isReady ()) {
            setFullscreenFlags ();
        }
    }

    /**
     * Indexes all pages, unlike getPageData, which indexes visible pages only.
     */
    @Override
    public Object getPageItem (int position) {
        return issue2.getPages ().get (position);
    }

    @Nullable
    @Override
    public Object getPageData (int position) {
        // null (as its callers expect) while the stack is not loaded and so not among the visible pages
        List <ContentStack> visiblePages = getVisiblePages (issue2);
        // With three visible pages, position 3 returns null.
        return position < visiblePages.size () ? visiblePages.get (position) : null;
    }

    @Override
    public String getPageText (int position) {

        List <ContentItem> items = issue2.getPages ().get (position).getRegions ();
        String             label = null;
        if ((items != null) && !items.isEmpty ()) {
            label = items.get (0).getText ();
        }
        // Upper-cased first-region text, or null when there are no regions or no text.
        return label != null ? label.toUpperCase () : null;
    }

    @Override
    public String getPageDescription (int position) {

        List <ContentItem> items       = issue2.getPages ().get (position).getRegions ();
        String             description = "";
        if ((items != null) && !items.isEmpty ()) {
            description = items.get (0).getTitle ();
        }
        return description;
    }

    @Override
    public void refreshMenu () {

    }

    @Override
    public IssueData getSearchResults () {
        return this;
    }

    @Override
    public void onReaderClosed () {

        int progress = 0;
        if (issue2 != null) {
            float size   = issue2.getDownloadSize ();
            float factor = issue2.getProgress () / 100.0f;
            progress = (int) (size * factor);
        }

        String readerVersion = readerSettings.getAppVersion ();
        contentProvider.trackProgress (issue2.getIssue (), progress, readerVersion);
        // The activity finishes right away; marking read and clearing the cache run only when
        // panelController runs the task.
        panelController.closeIssue (this, issue2, new ReaderTask () {
            @Override
            public void execute () {
                readerSettings.getLibrary ().markIssueRead (getIssueUrl (), getIssueId ());
                clearCache ();
            }
        });

        finish ();
    }

    @Nullable
    public ContentStack findPageByName (@Nullable String name) {
        return issue2.findPage (name);
    }

    @Override
    public void onResult (AdvertisingController controller) {
    }

    /**
     * Null when the list is missing or pageNo is past its end; pageNo counts all pages.
     */
    public ContentStack getPageAt (int pageNo) {

        ContentStack page         = null;
        List <ContentStack>  allPages     = issue2.getPages ();
        if ((allPages != null) && allPages.size () > pageNo) {
            page = allPages.get(pageNo);
        }
        return page;
    }

    @Override
    public ReaderView getSearchIndex () {
        return readerController;
    }

    @Override
    public int getCurrentPageIndex () {
        // Returns the number of visible pages, not a position.
        return getVisiblePages (issue2).size ();
    }

    /**
     * Uses the first region's name when it is non-empty, otherwise the page's own name.
     */
    public String getPageTitle (ContentStack page) {

        List <ContentItem> items = page.getRegions ();
        String             title = page.getName ();

        if ((items != null) && !items.isEmpty ()) {
            String name = items.get (0).getName ();
            if (!StringUtils.isEmpty (name)) {
                title = name;
            }
        }
        return title;
    }

    @Override
    public String getPageNote (int position) {

        List <ContentItem> items = issue2.getPages ().get (position).getRegions ();
        String             note  = "";
        if ((items != null) && !items.isEmpty ()) {
            note = items.get (0).getName ();
        }
        return note;
    }

    /**
     * Needs at least two entries: it drops the current page and moves to the one before. [0, 2, 5]
     * becomes [0, 2] and shows page 2.
     */
    public void goBackInHistory () {

        int count = pageHistory.size ();
        if (count > 1) {
            pageHistory.remove (count - 1);
            pageViewPager.setCurrentItem (pageHistory.get (count - 2));
        }
    }

    @Override
    public Activity getActivity () {
        return this;
    }
}
