/*
 * Drives the reader screen's chrome: the constructor turns the activity's toolbar into the action
 * bar, and setupPanels then adds or looks up the panel fragments and builds the four-button popup
 * menu. Most toggle methods follow one pattern: hide every other panel, then close the target if
 * it is visible or open it otherwise. Opening a panel also shows the action bar and cancels the
 * timer. Each fragment reference may be null and every use checks for it, so a panel that was
 * never bound just does nothing. Showing and hiding the action bar only acts in TOPAUTOHIDE header
 * mode, and setupPanels must run before the popup-based actions.
 */
package app.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.view.PPToolbar;
import com.ralsavia.readers.HighlightFragment;
import com.ralsavia.readers.NoteFragment;
import com.ralsavia.readers.SelectionFragment;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.search.SearchFragment;
import com.ralsavia.readers.ui.scrubber.ScrubberFragment;
import com.ralsavia.readers.ui.scrubber.ScrubberPanelFragment;

import app.config.AppConfiguration;
import app.config.PageViewer;
import app.loader.DrawableLoader;
import app.reader3.IssueData;
import app.reader3.ReaderView;
import app.reader4.ReaderApplication;
import app.reader4.ReaderScreen;
import app.reader5.HeaderPosition;
import app.scrubber.ScrubberState;
import app.binding.ConfigChangeListener;
import app.binding.ConfigLoader;
import app.text.StringUtils;
import app.toc.PanelListener;
import app.toc.TocFragment;
import app.di.scoped.Preconditions;
import panel.GalleryPanelFragment;
import panel.GridPanelFragment;
import panel.PanelHost;
import panel.ThumbPanelFragment;
import reader2.DownloadPanelFragment;

import com.ralsavia.android.weinmagazinde.R;

import reader2.ReaderActivity;
import reader2.ReaderDispatcher;


import java.util.Timer;

/**
 * Manages the reader's action bar, popup menu and side panels.
 */
public class ReaderPanelController implements ReaderView {

    /**
     * The drawable resource for the back button in the header.
     */
    private static BitmapDrawable backIcon;

    /**
     * cancelTimer cancels this Timer; once cancelled, a java.util.Timer accepts no further tasks.
     */
    private final Timer timer = new Timer();
    private final IssueType readerType;
    private final HeaderPosition toolbarMode;
    private final ReaderActivity activity;
    private final PanelHost callback;
    private final IssueData issueProvider;
    private final ActionBar actionBar;
    private PageViewer theme;
    private ConfigLoader navBackgroundBinding;
    private ConfigLoader navTintBinding;
    private PopupWindow popup;
    /**
     * Set by disableDownloadPanelRestore; while true, onConfigurationChanged leaves the download
     * panel alone instead of rebuilding it.
     */
    private boolean restoreDisabled;
    private DownloadPanelFragment downloadPanel;
    private ThumbPanelFragment bottomPanel;
    private BookmarksFragment bookmarks;
    /**
     * Package-private and filled by setupReader; it is a TocFragment when the issue's cover URI
     * string is empty.
     */
    PanelListener readerFragment;
    private SearchFragment search;
    private SelectionFragment selection;
    private HighlightFragment highlight;
    private NoteFragment note;
    private ScrubberPanelFragment scrubberPanel;
    private ScrubberFragment scrubber;
    private ScrubberState scrubberState;

    /**
     * The activity's content view must already contain R.id.toolbar, because createActionBar reads
     * the toolbar's overflow icon straight away.
     */
    public ReaderPanelController(IssueType readerType, HeaderPosition toolbarMode, ReaderActivity activity, PanelHost callback, IssueData issueProvider, PageViewer theme) {
        this.readerType = readerType;
        this.toolbarMode = toolbarMode;
        this.activity = activity;
        this.callback = callback;
        this.issueProvider = issueProvider;
        this.theme = theme;
        // The action bar is created before ReaderDispatcher gets this controller, so the actionBar
        // field is set by the time the dispatcher has it.
        this.actionBar = createActionBar(activity, readerType, toolbarMode, theme);
        ReaderDispatcher.dispatchCollection(this);
    }

    /**
     * Hides the host's loading view, but only when the activity also implements ReaderScreen.
     */
    private void dismissActivityPanel() {
        if (isHostActivity()) {
            ((ReaderScreen) activity).hideLoading();
        }
    }

    private static void setStatusBarTint(AppCompatActivity activity, int statusBarColor) {
        // The flag that lets the window draw the system bar background has to be set, or
        // setStatusBarColor has no visible effect.
        if (FileUtils.supportsStatusBarColor()) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }

    private void openBookmarks() {
        if (!isActionBarShowing()) {
            showActionBar();
        }

        cancelTimer();
        if (bookmarks != null) {
            bookmarks.showPanel();
        }
    }

    /**
     * Shows the highlight overlay in ADD mode. The same HighlightFragment serves
     * openHighlightRemove, so setMode is what tells the two apart.
     */
    private void openHighlightAdd() {
        if (!isActionBarShowing()) {
            showActionBar();
        }
        cancelTimer();
            if (highlight != null) {
                highlight.showOverlayButton();
                highlight.setMode(HighlightFragment.HighlightAction.ADD);
            }
        notifyHostOpened();
    }

    private void openNote() {
        if (!isActionBarShowing())
            showActionBar();

        cancelTimer();
        if (note != null) {
            note.showOverlayButton();
        }

        notifyHostOpened();
    }

    private void openHighlightRemove() {
        if (!isActionBarShowing()) {
            showActionBar();
        }
        cancelTimer();
            if (highlight != null) {
                highlight.showOverlayButton();
                highlight.setMode(HighlightFragment.HighlightAction.REMOVE);
            }
        notifyHostOpened();
    }

    private boolean isHostActivity() {
        return activity != null && activity instanceof ReaderScreen;
    }
    /**
     * Clearing the click listener means this view gets only the touch listener, and no separate
     * click handling runs.
     */
    private void bindTouch(View.OnTouchListener listener, int id) {
        final View view = activity.findViewById(id);
        if (view != null) {
            view.setOnTouchListener(listener);
            view.setOnClickListener(null);
        }
    }

    private void openSearch() {
        if (!isActionBarShowing()) {
            showActionBar();
        }
        cancelTimer();
        if (search != null) {
            search.showSearchPanel();
        }
    }

    private void openSelection() {
        if (!isActionBarShowing()) {
            showActionBar();
        }

        cancelTimer();
        if (selection != null) {
            selection.showOverlayButton();
        }

        notifyHostOpened();
    }

    /**
     * Releasing the previous ConfigLoader before making a new one stops repeated setupPanels
     * calls, which updateSubtitle triggers, from leaving old listeners bound. dispose releases the
     * last pair.
     */
    private void bindColors() {
        if (navBackgroundBinding != null) {
            navBackgroundBinding.release();
        }
        navBackgroundBinding = new ConfigLoader("ui-reader-navigation-background-color", activity, new ConfigChangeListener() {
            @Override
            public void onValueChanged(Object value) {

                if (value != null) {
                    // Color.parseColor throws IllegalArgumentException on a string it cannot
                    // parse, so the normalized string must be a valid color.
                    String colorStr = FileUtils.normalizeColor(value.toString(), "#FF000000");
                    int color = Color.parseColor(colorStr);
                    ColorDrawable bg = new ColorDrawable(color);
                    actionBar.setBackgroundDrawable(bg);

                    // The title flag is switched on and then off, so after the new background is
                    // applied the title still ends up hidden, as createActionBar leaves it.
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setDisplayShowTitleEnabled(false);
                }
            }
        });
        navBackgroundBinding.load();

        if (navTintBinding != null) {
            navTintBinding.release();
        }
        navTintBinding = new ConfigLoader("ui-reader-navigation-tint-color", activity, new ConfigChangeListener() {
            @Override
            public void onValueChanged(Object value) {
                // no back icon exists when a header logo is shown
                if (value != null && backIcon != null) {
                    String colorStr = FileUtils.normalizeColor(value.toString(), "#FFFFFFFF");
                    int color = Color.parseColor(colorStr);
                    // backIcon is static, so this tint changes the drawable that
                    // onConfigurationChanged puts back on the toolbar.
                    backIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            }
        });
        navTintBinding.load();
    }

    /**
     * Chooses the panel type by device and issue type. A phone with a non-folio issue gets a
     * GridPanelFragment. A tablet, or any folio issue, gets a GalleryPanelFragment.
     */
    private ThumbPanelFragment createBottomPanel(boolean visible) {
        boolean isPhone = FileUtils.getDisplayType(activity) == ReaderApplication.DisplayType.DISPLAY_PHONE;
        boolean isFolio = isFolio();
        if (isPhone && !isFolio) {
            return GridPanelFragment.newInstance(visible);
        }
        return GalleryPanelFragment.newInstance(visible);
    }

    /**
     * Sets the toolbar as the activity's action bar and applies the theme colors.
     */
    private static ActionBar createActionBar(AppCompatActivity activity, IssueType readerType, HeaderPosition toolbarMode, PageViewer theme) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        // The value from theme.getHeight() serves as the action-bar background color, and
        // theme.getPosition() is the foreground color used to tint the overflow and back icons.
        int color = theme.getHeight();
        int textColor = theme.getPosition();

        ColorDrawable bg = new ColorDrawable(color);
        actionBar.setBackgroundDrawable(bg);
        Drawable overFlow = toolbar.getOverflowIcon();
        // getOverflowIcon can return null, so this call depends on the toolbar having an overflow
        // icon.
        overFlow.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);

        DrawableLoader loader = new DrawableLoader(
                activity.getResources(),
                activity.getAssets());

        // If a logo is defined, it is shown instead of the navigation icon.
        BitmapDrawable logo = loader.loadDrawable("header-logo", 24);
        if (logo != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setLogo(logo);
        } else {
            // Set the navigation icon from configuration.
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            // The back icon is created only when there is no header logo. It is stored in the
            // static field so that bindColors and onConfigurationChanged can reach it later.
            backIcon = createBackIcon(loader, readerType, textColor);
            if (backIcon != null) {
                toolbar.setNavigationIcon(backIcon);
            }
            actionBar.setDisplayShowHomeEnabled(true);
        }

        actionBar.setDisplayShowTitleEnabled(false);
        // In auto-hide mode the window starts full screen. Newer SDKs hide the status bar with
        // system UI flags, and older ones use the window FULLSCREEN flag.
        if (toolbarMode == HeaderPosition.TOPAUTOHIDE) {
            if (FileUtils.supportsSystemUiVisibility()) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                );
            } else {
                activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            actionBar.hide();
        }
        setStatusBarTint(activity, theme.getWidth());
        return actionBar;
    }

    /**
     * Example: for a PDF issue whose reader-specific icon loads, that icon is returned. For a PDF
     * issue whose icon fails to load, or for any other issue type, the general back icon is loaded
     * instead, tinted with the same color. That one may be null as well.
     */
    private static BitmapDrawable createBackIcon(DrawableLoader loader, IssueType readerType, int color) {
        BitmapDrawable bitmapDrawable = loader.loadTintedDrawable("ui-reader-back-icon", 24, color);
        // Only the PDF reader uses the reader-specific back icon; all others use the general one.
        if (readerType == IssueType.TYPE_PDF && bitmapDrawable != null) {
            return bitmapDrawable;
        }
        return loader.loadTintedDrawable("ui-back-icon", 24, color);
    }

    /**
     * Copies the old panel's label and progress into a new instance, so a configuration change
     * does not reset the download display. With no previous panel it starts at page 0 with a null
     * label.
     */
    private void attachDownloadPanel(FragmentTransaction tran) {
        String path = null;
        int page = 0;
        if (downloadPanel != null) {
            path = downloadPanel.getLabel();
            page = downloadPanel.getProgress();
        }

        downloadPanel = DownloadPanelFragment.newInstanceWithProgress(issueProvider.getIssueModel(), page, path);
        // replace swaps whatever is in the container, so the old download panel is removed within
        // the same transaction the caller commits.
        tran.replace(R.id.downloadPanelContainer, downloadPanel);
    }

    private void attachBottomPanel(FragmentTransaction tran) {
        boolean visible = bottomPanel != null && bottomPanel.isExpanded();
        bottomPanel = createBottomPanel(visible);
        tran.replace(R.id.bottomPanelContainer, bottomPanel);
    }

    /**
     * The lookup by tag keeps a second download panel from being added. An existing one is reused,
     * its progress is reset and it is shown again.
     */
    private void showDownloadFragment(IssueModel issueModel) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("downloadPanel");
        if (fragment == null) {
            FragmentTransaction tran = fragmentManager.beginTransaction();
            downloadPanel = DownloadPanelFragment.newInstance(issueModel);
            tran.add(R.id.downloadPanelContainer,
                    downloadPanel,
                    "downloadPanel");
            tran.commit();
        } else {
            // reuse the download fragment that is already attached
            downloadPanel = (DownloadPanelFragment) fragment;
            downloadPanel.resetProgress();
            downloadPanel.show();
        }

    }

    /**
     * Wires the popup's buttons to the four click handlers. Selection goes to onTopClicked,
     * highlight to onBottomClicked, note to onCenterClicked and erase-highlight to onRightClicked,
     * and each of these ends in the matching toggle.
     */
    private void bindBottomButtons(LinearLayout contentView) {
        tintBackground(contentView);
        tintOverflow(contentView);

        ReaderPanelController controller = this;
        bindButton(contentView, activity, R.drawable.selectionIcon, R.id.selectionButton, view -> controller.onTopClicked(view));
        bindButton(contentView, activity, R.drawable.highlightIcon, R.id.highlightButton, view -> controller.onBottomClicked(view));
        bindButton(contentView, activity, R.drawable.noteIcon, R.id.noteButton, view -> controller.onCenterClicked(view));
        bindButton(contentView, activity, R.drawable.eraseHighlightIcon, R.id.eraseHighlightButton, view -> controller.onRightClicked(view));
    }

    private void tintOverflow(LinearLayout contentView) {
        // The arrow uses theme.getHeight(), the same color as the popup background, so it reads as
        // part of the bubble.
        ImageView o = (ImageView) contentView.findViewById(R.id.popupArrow);
        Drawable it = DrawableCompat.wrap(o.getDrawable());
        DrawableCompat.setTint(it, theme.getHeight());
        o.setImageDrawable(it);
    }

    private void tintBackground(LinearLayout contentView) {
        LinearLayout o = (LinearLayout) contentView.findViewById(R.id.popupBackground);
        Drawable it = DrawableCompat.wrap(ContextCompat.getDrawable(activity, R.drawable.popupBackground));

        DrawableCompat.setTint(it, theme.getHeight());

        // Below Jelly Bean, View.setBackground does not exist, so the deprecated
        // setBackgroundDrawable is used there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            o.setBackgroundDrawable(it);
        } else {
            o.setBackground(it);
        }
    }

    /**
     * Each icon is wrapped with DrawableCompat before tinting so that setTint also works on older
     * platform versions. The tint is theme.getPosition(), the foreground color.
     */
    private void bindButton(LinearLayout contentView, AppCompatActivity activity, int drawableResId, int frameId, View.OnClickListener listener) {
        Drawable it = DrawableCompat.wrap(ContextCompat.getDrawable(activity, drawableResId));
        DrawableCompat.setTint(it, theme.getPosition());
        ImageButton but2 = (ImageButton) contentView.findViewById(frameId);
        but2.setImageDrawable(it);
        but2.setOnClickListener(listener);
    }

    /**
     * The scrubber is bound only if the scrubber panel fragment exists and returns a non-null
     * state. If either is missing, scrubber stays unset and the scrubber show, hide and refresh
     * calls do nothing.
     */
    private void bindScrubber() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        ScrubberPanelFragment panel = (ScrubberPanelFragment) fragmentManager
                .findFragmentById(R.id.scrubberPanel);
        this.scrubberPanel = panel;
        if (panel == null) {
            return;
        }
        ScrubberState state = panel.getState();
        scrubberState = state;
        if (state == null) {
            return;
        }
        scrubber = (ScrubberFragment) fragmentManager.findFragmentById(R.id.scrubber);
        scrubber.setState(scrubberState);
    }

    private void addBottomPanel() {
        // Adds a bottom panel only when none is held and the activity is not finishing.
        // restoreBottomPanel clears the field first for exactly this reason.
        if ((bottomPanel == null) && !activity.isFinishing()) {
            // isDestroyed exists only from API 17, so the destroyed check runs only on those
            // versions.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && activity.isDestroyed()) {
                return;
            }
            bottomPanel = createBottomPanel(false);
            FragmentManager menager = activity.getSupportFragmentManager();
            FragmentTransaction transition = menager.beginTransaction();
            transition.add(R.id.bottomPanelContainer, bottomPanel);
            // commitAllowingStateLoss lets this commit happen after the activity's state has been
            // saved without throwing.
            transition.commitAllowingStateLoss();
        }
    }

    private boolean isHostNotInPreview() {
        // Returns true exactly when activity.isReady() returns false.
        return !activity.isReady();
    }

    /**
     * Includes the scrubber, so closeOpenPanels returns true even when the scrubber is the only
     * panel visible.
     */
    private boolean hasOpenPanel() {
        return (bottomPanel != null && bottomPanel.isPanelVisible())
                || (bookmarks != null && bookmarks.isPanelVisible())
                || (search != null && search.isPanelVisible())
                || (readerFragment != null && readerFragment.isPanelVisible())
                || (scrubber != null && scrubber.isPanelVisible())
                || (selection != null && selection.isPanelVisible())
                || (highlight != null && highlight.isPanelVisible())
                || (note != null && note.isPanelVisible());
    }

    private boolean isFolio() {
        return readerType == IssueType.TYPE_FOLIO;
    }

    private void onTopClicked(View view) {
        runTopAction();
    }

    private void onBottomClicked(View view) {
        runBottomAction();
    }

    private void onCenterClicked(View view) {
        runCenterAction();
    }

    private void onRightClicked(View view) {
        runRightAction();
    }

    private void runTopAction() {
        // The requested action runs when the host is not in a preview; otherwise the unavailable
        // dialog is shown. The popup is dismissed in both cases, and it must already exist from
        // createPopup.
        if (isHostNotInPreview()) {
            toggleSelection();
        } else {
            showUnavailableDialog();
        }
        popup.dismiss();
    }

    private void runBottomAction() {
        if (isHostNotInPreview()) {
            toggleHighlightAdd();
        } else {
            showUnavailableDialog();
        }
        popup.dismiss();
    }

    private void runCenterAction() {
        if (isHostNotInPreview()) {
            toggleNote();
        } else {
            showUnavailableDialog();
        }
        popup.dismiss();
    }

    private void runRightAction() {
        if (isHostNotInPreview()) {
            toggleHighlightRemove();
        } else {
            showUnavailableDialog();
        }
        popup.dismiss();
    }

    private void notifyHostOpened() {
        if (isHostActivity()) {
            ((ReaderScreen) activity).onPanelOpened();
        }
    }

    /**
     * Returns whether any panel was visible before the call. When one was, the panels and the bars
     * are hidden together.
     */
    @Override
    public boolean closeOpenPanels() {
        boolean hasPanel = hasOpenPanel();
        if (hasPanel) {
            hideAllPanels(true);
        }
        return hasPanel;
    }

    @Override
    public void hideAllPanels(boolean hideBars) {
        hideScrubberPanel();
        if (hideBars) {
            hideActionBar();
            hideScrubber();
        }
        hideBottomPanel();
        hideReaderFragment();
        hideBookmarks();
        hideSearch();
        hideSelection();
        hideHighlight();
        hideNote();
    }

    @Override
    public void toggleSearch() {
        hideScrubber();
        hideBottomPanel();
        hideReaderFragment();
        hideBookmarks();
        hideSelection();
        hideHighlight();
        hideNote();

        if (null != search && search.isPanelVisible()) {
            hideSearch();
            showScrubber();
            onPanelsUpdated();
        } else {
            openSearch();
        }
    }

    /**
     * Non-folio issues keep "full" and fall to the default branch. Folio issues read
     * ui-touch-area, defaulting to "bottom". For example, "full-header" binds the top area and
     * also gives the listener to the host. An unrecognised value behaves like "full".
     */
    public void bindTouchAreas() {
        String area = "full";
        if (readerType.equals(IssueType.TYPE_FOLIO)) {
            AppConfiguration config = AppConfiguration.getInstance();
            area = config.getConfigWithDefault("ui-touch-area", "bottom");
        }
        Context context = ReaderApplication.getApp().getApplicationContext();
        // One listener instance is shared by every bound area and the host, so touches anywhere
        // reach the same controller callbacks.
        ReaderTouchListener touchListener = new ReaderTouchListener(context, this);
        bindTouch(touchListener, R.id.overlayTouchArea);
        bindTouch(touchListener, R.id.readerTouchArea);
        bindTouch(touchListener, R.id.pageTouchArea);
        switch (area) {
            case "bottom":
                bindTouch(touchListener, R.id.bottomTouchArea);
                break;
            case "top":
                bindTouch(touchListener, R.id.topTouchArea);
                break;
            case "full-header":
                bindTouch(touchListener, R.id.topTouchArea);
                callback.setTouchListener(touchListener);
                break;
            default:
                callback.setTouchListener(touchListener);
                break;
        }
    }

    public void showActionBar() {
        // The FULLSCREEN flag is dropped and the two layout flags are kept, so the status bar
        // returns while the content keeps its full-screen layout.
        if (actionBar != null && toolbarMode == HeaderPosition.TOPAUTOHIDE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            actionBar.show();
        }
    }

    /**
     * The action bar is shown whenever a scrubber is bound, even when ui-reader-show-scrubber
     * turns the scrubber itself off.
     */
    public void showScrubber() {
        if (null != scrubber) {
            showActionBar();

            AppConfiguration config = AppConfiguration.getInstance();
            final boolean showScrubber = config.getBooleanWithDefault("ui-reader-show-scrubber", "true");
            if (showScrubber) {
                // The state is refreshed before show so that the scrubber opens at the current
                // page from getCurrentPage.
                refreshScrubberState();
                scrubber.show(getCurrentPage());
            }
        }
    }

    public void refreshScrubberState() {
        if (null != scrubberState) {
            scrubberState.refresh();
        }
    }

    public void openReaderFragment() {
        if (!isActionBarShowing())
            showActionBar();

        cancelTimer();
        if (readerFragment != null) {
            readerFragment.showPanel(activity);
        }
    }

    /**
     * Also sets the flag when no download panel exists yet, so a later configuration change still
     * skips rebuilding it.
     */
    public void disableDownloadPanelRestore() {
        if (downloadPanel != null) {
            downloadPanel.disableRestore();
        }

        restoreDisabled = true;
    }

    public void onPanelsUpdated() {

    }

    /**
     * Selection, note and the other panels are hidden first, but highlight is not, because it may
     * be switched to another mode instead of being closed.
     */
    public void toggleHighlightAdd() {
        hideScrubber();
        hideBottomPanel();
        hideReaderFragment();
        hideBookmarks();
        hideSearch();
        hideSelection();
        hideNote();

        // It closes only when highlight is visible in ADD mode. If it is visible in REMOVE mode,
        // openHighlightAdd switches it to ADD and it stays open.
        if (highlight != null && highlight.isPanelVisible() && highlight.getMode() == HighlightFragment.HighlightAction.ADD) {
            hideHighlight();
            onPanelsUpdated();
        } else {
            openHighlightAdd();
        }
    }

    public void toggleNote() {
        hideScrubber();
        hideBottomPanel();
        hideReaderFragment();
        hideBookmarks();
        hideSearch();
        hideSelection();
        hideHighlight();

        if (note != null && note.isPanelVisible()) {
            hideNote();
            onPanelsUpdated();
        } else {
            openNote();
        }
    }

    public void toggleHighlightRemove() {
        hideScrubber();
        hideBottomPanel();
        hideReaderFragment();
        hideBookmarks();
        hideSearch();
        hideSelection();
        hideNote();

        // It closes only when highlight is visible in REMOVE mode. If it is showing in ADD mode,
        // it switches to REMOVE and stays open.
        if (highlight != null && highlight.isPanelVisible() && highlight.getMode() == HighlightFragment.HighlightAction.REMOVE) {
            hideHighlight();
            onPanelsUpdated();
        } else {
            openHighlightRemove();
        }
    }

    public void hideBookmarks() {
        if (bookmarks != null) {
            bookmarks.hidePanel();
        }
    }

    public void toggleSelection() {
        hideScrubber();
        hideBottomPanel();
        hideReaderFragment();
        hideBookmarks();
        hideSearch();
        hideHighlight();
        hideNote();

        if (selection != null && selection.isPanelVisible()) {
            hideSelection();
            onPanelsUpdated();
        } else {
            openSelection();
        }
    }

    public void hideHighlight() {
        if (highlight != null) {
            highlight.hidePanel();
        }
    }

    /**
     * If the existing panel cannot restore itself, the field is cleared so that addBottomPanel,
     * which acts only when bottomPanel is null, adds a new collapsed panel.
     */
    public void restoreBottomPanel() {
        if (!bottomPanel.restore(this, activity)) {
            this.bottomPanel = null;
            addBottomPanel();
        }
    }

    public void hideNote() {
        if (note != null) {
            note.hidePanel();
        }
    }

    public void hideScrubber() {
        if (scrubber != null) {
            scrubber.hide();
        }
    }

    public void hideScrubberPanel() {
        onPanelsUpdated();
        if (scrubberPanel != null) {
            scrubberPanel.collapse();
        }
    }

    public void hideSearch() {
        if (search != null) {
            search.hidePanel();
        }
    }

    public void hideSelection() {
        if (selection != null) {
            selection.hidePanel();
        }
    }

    public void hideReaderFragment() {
        if (readerFragment != null) {
            readerFragment.hidePanel(activity);
        }
    }

    public void hideBottomPanel() {
        if (bottomPanel != null) {
            bottomPanel.hide();
        }
    }

    /**
     * Each bindX method takes its fragment from the activity layout by id and hides it, so every
     * panel starts closed after setupPanels.
     */
    public void bindBookmarks() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        bookmarks = (BookmarksFragment) fragmentManager.findFragmentById(R.id.bookmarks);
        hideBookmarks();
    }

    @Override
    public int getCurrentPage() {
        return activity.getCurrentPage();
    }

    /**
     * The content view is inflated and its buttons are bound before any previous popup is
     * dismissed and replaced. A new call therefore leaves a single popup held in the field.
     */
    public void createPopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        LinearLayout pp = (LinearLayout) layoutInflater.inflate(R.layout.popupMenu, null);
        bindBottomButtons(pp);
        if (popup != null) {
            popup.dismiss();
        }
        popup = new PopupWindow(activity);
        popup.setContentView(pp);
        popup.setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
        popup.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        popup.setTouchable(true);
        // Focusable lets the popup take focus while it is shown. The transparent background
        // drawable keeps the window from adding a visible frame around the layout.
        popup.setFocusable(true);

        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(false);

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup.dismiss();
            }
        });
    }

    @Override
    public void goToPage(int position, boolean animated) {
        callback.goToPage(position, animated);
    }

    /**
     * The highlight starts in ADD mode, so the first toggleHighlightRemove finds a mode mismatch
     * and opens it in REMOVE mode.
     */
    public void bindHighlight() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        highlight = (HighlightFragment) fragmentManager.findFragmentById(R.id.highlight);
        if (highlight != null) {
            highlight.setMode(HighlightFragment.HighlightAction.ADD);
            hideHighlight();
        }
    }
    @Override
    public void dispose() {
        if (navBackgroundBinding != null) {
            navBackgroundBinding.release();
        }

        if (navTintBinding != null) {
            navTintBinding.release();
        }
    }

    @Override
    public void showUnavailableDialog() {

        final ReaderActivity host = this.activity;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.readerDialogTitle);

        builder.setMessage(R.string.readerDialogMessage)
               .setCancelable(false)
               .setPositiveButton(R.string.readerDialogPositive, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       host.showLoading();
                   }
               }).setNegativeButton(R.string.readerDialogNegative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void bindNote() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        note = (NoteFragment) fragmentManager.findFragmentById(R.id.note);
        hideNote();
    }

    @Override
    public void onPagesChanged() {
        callback.onPagesChanged();
    }

    @Override
    public void toggleBars() {
        if (!isDownloading()) {
            if (isScrubberShowing() || isActionBarShowing() || popup != null && popup.isShowing()) {
                hideScrubber();
                hideActionBar();
                if (popup != null) {
                    popup.dismiss();
                }
                dismissActivityPanel();
            } else {
                showActionBar();
                showScrubber();
                onPanelsUpdated();
            }

            hideReaderFragment();
            hideBookmarks();
            hideSearch();
            hideSelection();
            hideHighlight();
            hideNote();
        }
    }

    @Override
    public void expandScrubberPanel() {
        cancelTimer();
        if (scrubberPanel != null) {
            scrubberPanel.expand();
        }
    }

    @Override
    public void updateDownloadProgress(int numberOfPages, float loadingPercentage) {
        try {
            if (downloadPanel != null) {
                downloadPanel.updateProgress(numberOfPages, loadingPercentage);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toggleReaderFragment() {
        hideScrubber();
        hideBookmarks();
        hideBottomPanel();
        hideSearch();
        hideSelection();
        hideHighlight();

        if (readerFragment == null) {
            showScrubber();
            onPanelsUpdated();
        } else if (readerFragment.isPanelVisible()) {
            hideReaderFragment();
            showScrubber();
            onPanelsUpdated();
        } else {
            openReaderFragment();
        }
    }

    public void bindSearch() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        search = (SearchFragment) fragmentManager.findFragmentById(R.id.search);
        hideSearch();
    }

    @Override
    public void showPopupMenu() {
        boolean isNoteShowing = ((selection != null) && selection.isPanelVisible())
                || ((highlight != null) && highlight.isPanelVisible())
                || ((note != null) && note.isPanelVisible());
        if (!isNoteShowing) {
            // show the popup menu below the toolbar, with its arrow under the menu anchor
            View menu = activity.findViewById(R.id.toolbar);
            Preconditions.checkNotNull(menu);
            View contentView = popup.getContentView();
            View arrow = contentView.findViewById(R.id.popupArrow);
            Preconditions.checkNotNull(contentView);
            Preconditions.checkNotNull(arrow);
            View androidMenu = activity.findViewById(R.id.menuAnchor);
            if (androidMenu != null) {
                int[] coordsAndroidOverflow = new int[2];
                androidMenu.getLocationInWindow(coordsAndroidOverflow);
                int contentWidth = activity.findViewById(android.R.id.content).getWidth();
                // Moves the arrow so that it lines up with the menu anchor. Example at density 3
                // with a 1080 px content width and the anchor at x = 900: 117 dp is 351 px and 28
                // dp is 84 px, so rightPx = 1080 − 351 − 900 − 84 = −255.
                int displacedRightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 117.0F, activity.getResources().getDisplayMetrics());
                int rightMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28.0F, activity.getResources().getDisplayMetrics());
                int rightPx = contentWidth - displacedRightPx - coordsAndroidOverflow[0] - rightMarginPx;

                arrow.setScrollX(rightPx);
            } else {
                // With no menu anchor there is nothing to point at, so the arrow is removed from
                // the layout entirely.
                arrow.setVisibility(View.GONE);
            }

            final int topMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.0F, activity.getResources().getDisplayMetrics());
            // The popup is anchored at the top-end of the window, just below the toolbar. For
            // example, a 168 px toolbar plus 25 dp (75 px at density 3) gives y = 243.
            popup.showAtLocation(menu, Gravity.TOP | Gravity.END, 0, menu.getHeight() + topMarginPx);
        }

        hideScrubber();
        hideBottomPanel();
        hideReaderFragment();
        hideBookmarks();
        hideSearch();
        hideSelection();
        hideHighlight();
        hideNote();
    }

    public void bindSelection() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        selection = (SelectionFragment) fragmentManager.findFragmentById(R.id.selection);
        hideSelection();
    }

    @Override
    public void setupPanels() {
        hideActionBar();
        hideScrubber();
        addBottomPanel();
        bindScrubber();
        setupReader();

        bindBookmarks();
        bindSearch();
        createPopup();
        bindSelection();
        bindHighlight();
        bindNote();
        bindTouchAreas();
        // This sets restoreDisabled on every setupPanels call, so configuration changes after
        // setup never rebuild the download panel.
        disableDownloadPanelRestore();
        bindColors();
        // the reader has its issue: the download panel's buttons can act now
        if (downloadPanel != null) {
            downloadPanel.onReady();
        }
    }

    public void setupReader() {
        // An empty cover URI string selects the TOC fragment. In every case readerFragment must be
        // non-null by the time it is used below.
        if (StringUtils.isEmpty(issueProvider.getCoverUri().toString())) {
            readerFragment = new TocFragment();
        }
        // Only a non-dialog reader fragment is placed in the container. It is added only when it
        // is not already attached and the activity is neither finishing nor destroyed, and
        // isDestroyed is checked only from API 17.
        if (!(readerFragment instanceof DialogFragment)) {
            FragmentTransaction tran = activity.getSupportFragmentManager().beginTransaction();
            if (!readerFragment.isAdded()
                    && !activity.isFinishing()
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !activity.isDestroyed() : true)) {
                tran.replace(R.id.readerFragmentContainer, (Fragment) readerFragment);
                tran.commitAllowingStateLoss();
            }
        }
        IssueModel issueModel = issueProvider.getIssueModel();
        // The issue model is passed after the fragment transaction is committed.
        // commitAllowingStateLoss runs asynchronously, so the fragment may not be attached yet
        // when this call happens.
        readerFragment.onIssueChanged(false, issueModel);
    }

    @Override
    public void invalidatePages() {
        callback.invalidatePages();
    }

    @Override
    public boolean isDownloading() {
        return downloadPanel != null && downloadPanel.isDownloading();
    }

    @Override
    public void hideActionBar() {
        if (actionBar != null && toolbarMode == HeaderPosition.TOPAUTOHIDE) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                );
            }

            actionBar.hide();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (backIcon != null) {
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(backIcon);
        }

        FragmentManager fman = activity.getSupportFragmentManager();
        FragmentTransaction tran = fman.beginTransaction();
        // attachBottomPanel reads isExpanded from the old panel before replacing it. An expanded
        // panel therefore comes back as a new instance created as visible.
        attachBottomPanel(tran);

        if (!restoreDisabled) {
            attachDownloadPanel(tran);
        }

        tran.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        PPToolbar toolbar = (PPToolbar)activity.findViewById(R.id.toolbar);
        toolbar.refresh();
    }

    @Override
    public void cancelTimer() {
        this.timer.cancel();
    }

    public boolean isScrubberShowing() {
        return scrubber != null && scrubber.isPanelVisible();
    }

    @Override
    public void updateDownloadedPage(int page) {
        if (downloadPanel != null) {
            downloadPanel.updatePage(page);
        }
    }

    @Override
    public void showDownloadPanel(IssueModel issueModel) {
        showDownloadFragment(issueModel);
    }

    @Override
    public void updateToolbar(int position) {
        PPToolbar toolbar = (PPToolbar)activity.findViewById(R.id.toolbar);
        toolbar.update(position);
    }

    @Override
    public void toggleBookmarks() {
        hideScrubber();
        hideBottomPanel();
        hideReaderFragment();
        hideSearch();
        hideSelection();
        hideHighlight();
        hideNote();
        if (bookmarks != null && bookmarks.isPanelVisible()) {
            hideBookmarks();
            hideActionBar();
            onPanelsUpdated();
        } else {
            openBookmarks();
        }
    }

    @Override
    public void toggleBottomPanel() {
        hideReaderFragment();
        hideBookmarks();
        hideSearch();
        hideSelection();
        hideHighlight();
        if (bottomPanel != null) {
            if (bottomPanel.isExpanded()) {
                bottomPanel.hide();
                showScrubber();
            } else {
                if (!isActionBarShowing()) {
                    showActionBar();
                }
                restoreBottomPanel();
            }
        }
    }

    @Override
    public void updateSubtitle(String numPages) {
        if (actionBar != null) {
            actionBar.setSubtitle(numPages);
        }
        setupPanels();
    }

    @Override
    public void hideDownloadPanel() {
        if (downloadPanel != null) {
            downloadPanel.hide();
        }
    }

    @Override
    public boolean isActionBarShowing() {
        return actionBar != null && actionBar.isShowing();
    }

    @Override
    public void onBookmarkChanged(int position) {
        if (bookmarks != null) {
            bookmarks.reload();
        }
    }

    @Override
    public void refreshPanels() {
        if (bottomPanel != null) {
            bottomPanel.refresh();
        }

        if (scrubber != null) {
            scrubber.refresh();
        }

        if (readerFragment != null) {
            readerFragment.notifyDataSetChanged();
        }
    }
}
