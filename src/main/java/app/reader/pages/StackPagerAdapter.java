/*
 * Feeds the reader's ViewPager with one inflated page per content stack from the provider and
 * keeps the primary page's ContentStackView in the active rendering mode. A page is bound at
 * instantiateItem with the zoom level, double-page flag, shared bitmap cache, audio player and
 * touch detector current at that moment. applyPageMode recomputes those settings, saves the
 * current page as a pending position and calls notifyDataSetChanged; because getItemPosition
 * returns POSITION_NONE, every page is then rebuilt. setPrimaryItem then activates the new page
 * and restores any pending scroll after the page's layout. It also may show an interstitial ad,
 * throttled by a timer.
 */
package app.reader.pages;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.reader4.ReaderApplication;
import app.viewer.BitmapCache;
import com.ralsavia.folioreader.ContentStack;
import com.ralsavia.folioreader.FolioTypes;
import com.ralsavia.folioreader.view.ContentStackView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.view.StackHorScrollView;
import com.ralsavia.folioreader.view.StackVertScrollView;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import app.config2.AppConfiguration;
import com.ralsavia.reader.util.PageController;
import app.text.EventBus;

import com.ralsavia.android.weinmagazinde.R;
import gesture.GestureDetectorHolder;
import audio.AudioPlayer;
import com.ralsavia.folioreader.view.PageProvider;
import app.reader3.ReaderView;
import app.reader.TouchDetector;
import app.batch.XmlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This class manages the pages in StackView, using a custom container and ViewPagerAdapter.
 */
public class StackPagerAdapter extends PagerAdapter {
    private final PPFolioViewPager viewPager;
    private final ReaderView readerView;
    /**
     * The page view the pager last made primary; the three scroll and stack getters return null
     * until it is first set.
     */
    private View currentView;
    private FolioTypes pageProvider;
    private float zoomLevel;
    /**
     * Passed by reference to each page at instantiateItem, so replacing it through
     * setGestureDetector or setTouchListener reaches only pages created afterwards.
     */
    private TouchDetector gestureDetector;
    /**
     * Assigned from outside by PagerAdapterBinder and handed to each new PageController; pages
     * instantiated while it is still null receive null.
     */
    AppConfiguration readerCallback;
    /**
     * -1 means no pending page; otherwise a vertical page index that applyPendingScroll scrolls
     * to, together with pendingPageOffset.
     */
    private int pendingPage = -1;
    private float pendingPageOffset = 0f;
    /**
     * -1 means no pending target; used only when no pending page is set.
     */
    private int pendingScrollTarget = -1;
    private final BitmapCache bitmapCache;
    private Handler handler;
    /**
     * Cleared while an ad attempt is in progress and set again only by the delayed runnable in
     * scheduleInterstitialAd.
     */
    private boolean interstitialAllowed;
    private AudioPlayer audioPlayer;
    private boolean doublePage;
    /**
     * Set by applyPageMode and consumed (cleared) by resetRenderingMode on the next primary-item
     * change.
     */
    private boolean needsReset;
    // Keys are page modes & values tell whether the mode shows double pages.
    private final Map<Integer, Boolean> pageModes = new HashMap<Integer, Boolean>() {{
        put(2, true);
        put(1, false);
        put(0, true);
        put(3, true);
    }};

    public StackPagerAdapter(ReaderView readerView, FolioTypes pageProvider, int maxCacheSize, PPFolioViewPager viewPager) {
        // The default detector consumes no touch (onTouch returns false) until a real listener is
        // installed.
        this.gestureDetector = new TouchDetector(ReaderApplication.getApp().getApplicationContext(), null) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        };
        // Sizes the cache to a quarter of the heap limit expressed in units of 1024 bytes; for
        // example, a 256 MB limit gives 262144 / 4 = 65536.
        this.bitmapCache = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 1024L) / 4);
        this.handler = new Handler();
        this.interstitialAllowed = true;
        // Registers this adapter for bus events, e.g. the stack events that lead to reload.
        EventBus.register(this);
        this.readerView = readerView;
        this.viewPager = viewPager;
        this.pageProvider = pageProvider;
        this.audioPlayer = new AudioPlayer();
    }

    /**
     * Setup the current page specific UI elements, such as the scrollviews and the double page mode
     *
     * @param pageView the current visible page
     */
    private void setupPageLayout(View pageView) {
        // Must be set first, because the three getters below read their views from currentView.
        currentView = pageView;
        final ContentStackView contentStack = getContentStackView();
        final StackHorScrollView horScroll = getHorScrollView();
        final StackVertScrollView vertScroll = getVertScrollView();
        contentStack.setDoublePage(doublePage);
        final ViewTreeObserver vto = contentStack.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Snapping waits for a global layout so the scroll views know their final sizes; the
            // listener removes itself so it snaps only once per page switch.
            // removeOnGlobalLayoutListener exists only from API 16, and older devices use the
            // deprecated name.
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16)
                    contentStack.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    contentStack.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                horScroll.snapToCurrentPosition();
                vertScroll.snapToCurrentPage();
            }
        });
        activatePageView(pageView, doublePage);
    }

    /**
     * Cycles the current stack through the invisible, visible and active rendering modes.
     */
    private void resetRenderingMode() {
        final ContentStackView contentStack = getContentStackView();
        FolioTypes.ZoomMode mode = contentStack.getmRenderingMode();
        // A stack that is invisible is left invisible; any other stack is stepped through all
        // three modes so it redraws with the current doublePage flag. The reset flag is cleared in
        // both cases.
        if (mode != FolioTypes.ZoomMode.ContentInvisible) {
            contentStack.setRenderingMode(FolioTypes.ZoomMode.ContentInvisible, doublePage);
            contentStack.setRenderingMode(FolioTypes.ZoomMode.ContentVisible, doublePage);
            contentStack.setRenderingMode(FolioTypes.ZoomMode.ContentActive, doublePage);
        }
        needsReset = false;
    }

    /**
     * Marks the content stack as the active one inside a ViewPager item.
     */
    private void activatePageView(final View pageView, final boolean doublePage) {
        final ContentStackView contentStack = (ContentStackView) pageView.findViewById(R.id.content_stack);
        contentStack.setRenderingMode(FolioTypes.ZoomMode.ContentActive, doublePage);
        currentView = pageView;
    }

    private void scheduleInterstitialAd() {
        interstitialAllowed = false;
        // The flag is cleared before the checks, so a second setPrimaryItem call cannot start
        // another attempt meanwhile. The re-enabling timer is scheduled only when the device is
        // connected and tryShowAd reports success.
        if (ReaderApplication.getApp().isConnected() && viewPager != null) {
            if (!PPInterstitialAdActivity.tryShowAd(viewPager.getContext(), true)) {
                return;
            }
            // The configured value must parse as an integer number of seconds, otherwise parseInt
            // throws; "30" re-enables ads after 30 * 1000 = 30000 ms.
            String itv = app.config.AppConfiguration.getInstance().getConfiguration("advertising-interstitial-refresh");
            int waitTime = Integer.parseInt(itv);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAllowed = true;
                }
            }, waitTime * 1000);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final View pageItem = (View) object;
        final ContentStackView contentStack = (ContentStackView) pageItem.findViewById(R.id.content_stack);
        // Dropping to mode None before removal also makes reload skip this page if it is still
        // among the pager's children.
        contentStack.setRenderingMode(FolioTypes.ZoomMode.None, doublePage);
        container.removeView(pageItem);
    }

    @Override
    public int getCount() {
        // One pager page per content stack, so positions are indexes into getStacks().
        return pageProvider.getStacks().size();
    }

    public BitmapCache getBitmapCache() {
        return bitmapCache;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final Context context = container.getContext();
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent; the pager adds it to the container below and returns the view
        // itself as the item key that isViewFromObject compares.
        final View pageItem = inflater.inflate(R.layout.page_item, null);
        final ContentStack stack = (ContentStack) pageProvider.getStacks().get(position);

        // A download still running for this stack is cancelled before the stack is bound to a
        // fresh view.
        stack.cancelDownload();

        final StackHorScrollView horScroll = (StackHorScrollView) pageItem.findViewById(R.id.hor_scroll);
        final StackVertScrollView vertScroll = (StackVertScrollView) pageItem.findViewById(R.id.vert_scroll);
        final ContentStackView contentStackView = (ContentStackView) pageItem.findViewById(R.id.content_stack);
        final RelativeLayout placeholders = (RelativeLayout) pageItem.findViewById(R.id.placeholders);
        // Each page gets its own controller and gesture holder, while the cache, audio player and
        // touch detector are shared by all pages.
        final PageController pageController = new PageController(readerCallback, readerView, this);
        final GestureDetectorHolder gestureDetectorHolder = new GestureDetectorHolder(ReaderApplication.getApp().getApplicationContext(), pageController);
        contentStackView.bind(
                stack, zoomLevel, bitmapCache, viewPager, audioPlayer,
                placeholders, doublePage, horScroll, vertScroll, gestureDetector, gestureDetectorHolder);
        container.addView(pageItem);
        return pageItem;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    /**
     * After a stack event (a stack loaded or downloading), each page in the pager that is shown
     * takes up its rendering mode again, so a stack loaded meanwhile starts its overlays in it;
     * its pages it loads itself (ContentStackView.onDownloadEvent).
     */
    public void reload() {
        // Walks the pager's child views rather than adapter positions, so only pages currently
        // attached are refreshed.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            ContentStackView view = (ContentStackView) viewPager.getChildAt(i).findViewById(R.id.content_stack);
            if (view != null && view.getmRenderingMode() != FolioTypes.ZoomMode.None) {
                view.setRenderingMode(view.getmRenderingMode(), doublePage);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every item as changed so that notifyDataSetChanged destroys and re-instantiates
        // all pages with the new mode and zoom.
        return POSITION_NONE;
    }

    /**
     * Gets the #ContentStackView instance of the currently active view
     *
     * @return the current visible #ContentStackView
     */
    public ContentStackView getContentStackView() {
        return currentView != null ? (ContentStackView) currentView.findViewById(R.id.content_stack) : null;
    }

    public StackHorScrollView getHorScrollView() {
        return currentView != null ? (StackHorScrollView) currentView
                .findViewById(R.id.hor_scroll) : null;
    }

    public StackVertScrollView getVertScrollView() {
        return currentView != null ? (StackVertScrollView) currentView
                .findViewById(R.id.vert_scroll) : null;
    }

    /**
     * Applies the given zoom mode to the #ContentStackView of the pager child at the given index
     *
     * @param position the child index inside the pager
     * @param mode     the zoom mode to set
     */
    public void applyPageZoom(int position, int mode) {
        // The index is a child index of the pager's view group, not an adapter position; a missing
        // child is ignored.
        View pageView = viewPager.getChildAt(position);
        if (pageView != null) {
            ContentStackView zoomView = (ContentStackView) pageView
                    .findViewById(R.id.content_stack);
            zoomView.applyZoom(mode);
        }
    }

    public void applyPendingScroll() {
        ContentStackView contentStack = getContentStackView();
        StackVertScrollView vertScroll = getVertScrollView();
        // When the primary page is not yet known, the pending values stay set for a later call.
        if (vertScroll == null || contentStack == null)
            return;

        // A pending page takes precedence over a pending scroll target; both are cleared
        // afterwards, so each request is applied at most once.
        if (pendingPage != -1)
            vertScroll.scrollToPage(pendingPage, pendingPageOffset);
        else if (pendingScrollTarget != -1)
            vertScroll.scrollToAndSettle(pendingScrollTarget);

        pendingPage = -1;
        pendingPageOffset = 0f;
        pendingScrollTarget = -1;
    }

    public void updatePageProvider(FolioTypes pageProvider, int mode, boolean reset) {
        this.pageProvider = pageProvider;
        applyPageMode(mode, reset);
    }

    public void setGestureDetector(TouchDetector detector) {
        gestureDetector = detector;
    }

    /**
     * The pages' touches go to the listener (the reader's tap listener).
     */
    public void setTouchListener(final View.OnTouchListener listener) {
        // Wraps the listener so that a null listener consumes nothing; pages already instantiated
        // keep the detector they were bound with.
        gestureDetector = new TouchDetector(ReaderApplication.getApp().getApplicationContext(), null) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return listener != null && listener.onTouch(v, event);
            }
        };
    }

    /**
     * The download progress, in percent, of the page at the position (its stack tells its views).
     */
    public void setProgress(int position, float progress) {
        // Positions outside the stack list are ignored; progress is truncated to whole percent out
        // of 100, e.g. 42.7 becomes 42.
        if (position >= 0 && position < pageProvider.getStacks().size()) {
            pageProvider.getStacks().get(position).onProgress((int) progress, 100);
        }
    }

    public void setPendingScrollTarget(int pendingScrollTarget) {
        this.pendingScrollTarget = pendingScrollTarget;
    }

    public void setPendingPosition(int pendingPage, float pendingPageOffset) {
        this.pendingPage = pendingPage;
        this.pendingPageOffset = pendingPageOffset;
    }

    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
        super.setPrimaryItem(container, position, object);
        // On the first call there is no previous page to compare, so the page is only activated
        // and no snapping or reset happens.
        if (currentView == null)
            activatePageView((View) object, doublePage);
        else {
            if (!currentView.equals(object))
                setupPageLayout((View) object);
            if (needsReset)
                resetRenderingMode();
        }

        // Apply pending scroll position
        ((View) object).post(new Runnable() {

            @Override
            public void run() {
                applyPendingScroll();
            }
        });

        if (interstitialAllowed)
            scheduleInterstitialAd();
    }

    /**
     * Sets double page mode for the current pager adapter instance.
     *
     * @param mode to indicate single page or double page mode.
     */
    public void applyPageMode(final int mode, final boolean isTilet) {
        // The mode must be one of the map's keys 0 to 3; any other key yields null, which throws
        // when unboxed to boolean. For example, mode 1 gives single pages and modes 0, 2 and 3
        // give double pages.
        doublePage = pageModes.get(mode);
        this.needsReset = isTilet;

        final int width = pageProvider.getWidth();
        final int height = pageProvider.getHeight();

        // The zoom for new pages comes from the provider's page width and height and the
        // double-page flag, so a page pair gets its own scale.
        zoomLevel = XmlUtils.computeScale(viewPager.getContext(), doublePage, width, height);

        final StackVertScrollView verScroll = getVertScrollView();
        // The current vertical page is remembered so that the rebuilt primary page scrolls back to
        // it through applyPendingScroll.
        if (verScroll != null)
            pendingPage = verScroll.getCurrPage();
        notifyDataSetChanged();
    }
}
