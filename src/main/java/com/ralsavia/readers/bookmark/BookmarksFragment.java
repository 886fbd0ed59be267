/*
 * Shows a panel with the bookmark list and a button that bookmarks the page open in the host
 * activity, which is cast to IssueContainer and so must implement it. A bookmark for the current
 * page is rebuilt from the activity's IssueData whenever it is needed, both to add it and to
 * decide the hint: the hint is hidden once the list contains an equal bookmark. onCreateView wires
 * the list, the button and the theme in that order, showPanel and hidePanel fade the root in and
 * out, and reload refreshes the panel after outside changes.
 */
package com.ralsavia.readers.bookmark;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.util.ColorHelper;
import com.ralsavia.reader.util.ViewUtils;

import app.config2.AppConfiguration;
import app.config2.ColorApplier;

import app.log.DebugAssertions;

import app.reader3.IssueData;

import app.reader4.IssueContainer;

import bookmarks.Bookmark;




import reader2.ReaderDispatcher;

import com.ralsavia.android.weinmagazinde.R;

public class BookmarksFragment extends Fragment {

	//region Dependencies
	ColorApplier viewThemer;
	/**
	 * Read in onCreateView, so the ReaderDispatcher call there must have set it;
	 * BookmarksFragmentInjector holds the setter.
	 */
	AppConfiguration configuration;

	//region View references
    private LinearLayout rootLayout;
    /**
     * Found in initButtons and asserted by updateHintVisibility, so it is used only after
     * onCreateView.
     */
    private LinearLayout hintView;

    //region Helpers
    private BookmarkAdapter adapter;
    private final ColorHelper darkener = new ColorHelper();

    //region Private methods

    private void addCurrentBookmark() {
        Activity activity = getActivity();
        if (activity == null) return;
        // The page is the value getPageCount2 returns, the same value updateHintVisibility uses,
        // so both build equal bookmarks for one page.
        Bookmark bookmark = createBookmark(((IssueContainer) activity).getPageCount2());
        if (bookmark == null) return;
        adapter.addBookmark(bookmark);
        // addBookmark does not refresh the rows, so this step does; the hint hides because the
        // current page is now bookmarked.
        adapter.notifyDataSetChanged();
        hintView.setVisibility(View.GONE);
        activity.invalidateOptionsMenu();
    }

    private Bookmark createBookmark(int page) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        IssueContainer container = (IssueContainer) activity;
        IssueData issueData = container.getSearchResults();
        Uri uri = issueData.getPageImageUri(page);
        String image = "";
        if (uri != null) {
            image = uri.getSchemeSpecificPart();
        } else {
            Log.i("Ralsavia", "PPFolioreaderActivity.updateSearchButton - image for bookmark button not found");
        }
        // "publicationId/issueId/page", the path BookmarkAdapter opens the bookmark from
        String url = issueData.getIssueUrl() + "/" + issueData.getIssueId() + "/" + page;
        String publicationId = issueData.getIssueId();
        String title = issueData.getPageTitle(page);
        String excerpt = issueData.getPageNote(page);
        String subtitle = issueData.getPageText(page);
        String description = issueData.getIssueTitle();
        boolean landscape = container.isLandscape();
        return new Bookmark(url, publicationId, page, title, excerpt, image, subtitle, description, landscape);
    }

    //endregion

    //region View callbacks

    private void onBookmarkButtonClick(View view) {
    	addCurrentBookmark();
    }
	//endregion

    //region Initialization
    private void initButtons() {
        hintView = rootLayout.findViewById(R.id.HINT_LAYOUT);
        ImageView bookmarkButton = rootLayout.findViewById(R.id.BOOKMARK_BUTTON);
        bookmarkButton.setOnClickListener(this::onBookmarkButtonClick);
    }

	private void setupList(ViewGroup view) {
		ListView list = rootLayout.findViewById(R.id.BOOKMARKS_LIST);
        // The adapter reads getActivity in its constructor, and this runs inside onCreateView,
        // where the fragment is attached.
        adapter = new BookmarkAdapter(this);
		list.setAdapter(adapter);
		View emptyView = view.findViewById(R.id.EMPTY_VIEW);
		// ListView shows this view in place of rows whenever the adapter count is zero.
		list.setEmptyView(emptyView);
	}


    /**
     * Registers the same four views that onDestroy removes from viewThemer.
     */
    private void applyThemeColors() {
		View header = rootLayout;
	    viewThemer.registerText(R.string.THEME_TEXT_KEY, (TextView) header.findViewById(R.id.HEADER_TITLE));
	    viewThemer.registerText(R.string.THEME_TEXT_KEY, (TextView) header.findViewById(R.id.HEADER_TEXT));
	    viewThemer.registerText(R.string.THEME_TEXT_KEY, (TextView) header.findViewById(R.id.EMPTY_VIEW));
	    viewThemer.registerIcon(R.string.THEME_TEXT_KEY, (ImageView) header.findViewById(R.id.BOOKMARK_BUTTON));
    }
    //endregion

	//region Public methods
	public void hidePanel() {
        View view = rootLayout;
        View panel = view.findViewById(R.id.PANEL);
		if (panel == null) {
			panel = view;
		}
		// A panel that is already gone is left alone; otherwise the root fades out over 250 ms and
		// is set GONE only when the animation ends.
		if (panel.getVisibility() != View.GONE) {
			final View root = view;
			Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.FADE_OUT);
			fadeOut.setDuration(250);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					root.setVisibility(View.GONE);
				}
			});
			rootLayout.startAnimation(fadeOut);
		}
	}

	public boolean isPanelVisible() {
        View view = rootLayout;
        View panel = view.findViewById(R.id.PANEL);
		if (panel == null) {
			panel = view;
		}
		return panel.getVisibility() == View.VISIBLE;
	}

	public void showPanel() {
		DebugAssertions.assertNotNull(rootLayout);
		updateHintVisibility();
		Animation fade = AnimationUtils.loadAnimation(getActivity(), R.anim.FADE_IN);
		fade.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The background is transparent while the panel fades in; the panel colour is set
				// at the end, and this is skipped if the fragment is detached by then.
				rootLayout.setBackgroundColor(Color.TRANSPARENT);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Context context = getContext();
				if (context != null) {
					rootLayout.setBackgroundColor(ViewUtils.getColor(context, R.color.PANEL_BACKGROUND));
				}
			}
		});
		fade.setDuration(250);
		// Made visible before the animation starts, because a GONE view draws nothing.
		rootLayout.setVisibility(View.VISIBLE);
		rootLayout.startAnimation(fade);
	}

    /**
     * Needs rootLayout and hintView from onCreateView; with no activity it leaves the hint as it
     * is.
     */
    public void updateHintVisibility() {
        DebugAssertions.assertNotNull(rootLayout);
		DebugAssertions.assertNotNull(hintView);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
		// Create a bookmark and check if the bookmark list contains it
		Bookmark bookmark = createBookmark(((IssueContainer) activity).getPageCount2());
		if (bookmark == null) return;
		// The hint shows only while the current page is not bookmarked.
		int visibility = adapter.containsBookmark(bookmark) ? View.GONE : View.VISIBLE;
		hintView.setVisibility(visibility);
	}
    //endregion

    /**
     * The bookmarks changed: the list and the hint show them again.
     */
    public void reload() {
        // Either step may be skipped before onCreateView, since each checks the fields it needs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (rootLayout != null && hintView != null) {
            updateHintVisibility();
        }
    }

    //region Fragment's lifetime
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    ReaderDispatcher.dispatchBookmarks(this);
	    rootLayout = (LinearLayout) inflater.inflate(R.layout.BOOKMARKS_PANEL, container, false);
        // Swallowing every touch keeps taps on the panel from reaching the views beneath it.
        rootLayout.setOnTouchListener(BookmarksFragment::consumeTouch);
        darkener.setViewColor(getResources(), "ui-panels-darkening-layer", R.color.DARKENING_LAYER, rootLayout);
        ReaderDispatcher.dispatchBookmarks(this);
        setupList(rootLayout);
        initButtons();
        // Theme colours are registered only when the configuration is platform free.
        if (configuration.isPlatformFree()) {
			applyThemeColors();
		}
        return rootLayout;
    }

    private static boolean consumeTouch(View v, MotionEvent event) {
        // Block events from reaching the layers below
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        View view = getView();
        if (view != null) {
			viewThemer.remove(view.findViewById(R.id.HEADER_TITLE));
			viewThemer.remove(view.findViewById(R.id.HEADER_TEXT));
			viewThemer.remove(view.findViewById(R.id.EMPTY_VIEW));
			viewThemer.remove(view.findViewById(R.id.BOOKMARK_BUTTON));
		}
    }
    //endregion
}
