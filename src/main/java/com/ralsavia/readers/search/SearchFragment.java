/*
 * Runs a text search over the current issue and lists the hits in a panel over the reader. On
 * Wi-Fi the query goes to the injected SearchResultCallback, and the public addResults,
 * onSearchDone and showError let outside code fill and end the panel. Otherwise each downloaded
 * part file is streamed to SearchEngine one after another, starting with the parts around the
 * current page. searchId tags the running local search: each engine callback compares it, so a new
 * search or stopSearch, which sets it to 0, turns the callbacks of the old one into no-ops.
 */
package com.ralsavia.readers.search;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.log.Logger;

import app.pdfcache.IssueFiles;
import app.pdfcache.StreamListener;

import app.reader4.PageContainer;
import app.reader4.ReaderApplication;
import app.reader4.ReaderScreen;

import app.view.IssuePresenter;

import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AlertDialogHelper;
import com.ralsavia.reader.util.ColorHelper;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.view.PPTextView;

import image.SearchResultCallback;
import image.SearchResultsAdapter;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import textsearch.SearchCallback;
import search.SearchEngine;
import search.SearchResult;




import reader2.ReaderActivity;
import reader2.ReaderDispatcher;

import com.ralsavia.android.weinmagazinde.R;

public class SearchFragment extends Fragment {

	/**
	 * onCreate calls this right after ReaderDispatcher.dispatchSearch, which must have set it;
	 * SearchFragmentInjector holds the setter.
	 */
	SearchResultCallback searchController;
	IssuePresenter searchHistory;

	private static final Integer RESULT_BATCH_SIZE = 100;

	private LinearLayout rootLayout;
	private SearchResultsAdapter resultsAdapter;
	private PPTextView emptyText;

	private final ColorHelper darkener = new ColorHelper();

	//region Searching
	private List<SearchResult> results = new ArrayList<>();
	/**
	 * 0 means no local search is running; startSearch sets it to the current time in milliseconds.
	 */
	private Long searchId = 0L;
	private SearchEngine searchEngine = SearchEngine.getInstance(getContext());
	/**
	 * A queue of parts still to search; the head is taken when a part finishes or when its stream
	 * cannot be read.
	 */
	private ArrayList<PPPart> pendingParts;
	private int totalPages;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Result page numbers are one-based while scrollToPage takes an index, so page 13
			// scrolls to index 12. The footer is not selectable, so clicked positions match
			// results.
			SearchResult result = results.get(position);
			((ReaderActivity) getActivity()).getSearchIndex().scrollToPage(result.getPageNumber() - 1, true);
		}
	};
	//endregion

	//region Animations, views, etc.
	private ProgressBar progressBar;
	private ListView resultsList;
	private EditText queryInput;

	//region Helper methods
	private void highlightMatches(SearchResult result) {
		ReaderActivity activity = (ReaderActivity) getActivity();
		for (Rect rect : result.getRects()) {
			activity.getIssue().getPage(result.getPageNumber()).highlight(rect);
		}
	}

	/**
	 * An issue with no parts counts as fully downloaded.
	 */
	private boolean allPartsDownloaded(PPIssue issue) {
		for (PPPart part : issue.getParts()) {
			if (!IssueFiles.getInstance().fileFor(part.getFileName()).exists()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Walks running page totals: with parts of 10, 8 and 12 pages, page 15 lands in index 1
	 * because 15 > 10 but 15 <= 18. A page past the last part, such as 31, falls back to index 0.
	 */
	private int findPartIndexForPage(ArrayList<PPPart> parts, int page) {
		int lastPageRead = 0;
		for (int i = 0; i < parts.size(); i++) {
			PPPart part = parts.get(i);
			lastPageRead += part.getPageCount();
			if (page <= lastPageRead) {
				return i;
			}
		}
		return 0;
	}
	//endregion

	private int currentPageNumber() {
		// Returns 0 when the activity is not a ReaderScreen or has no page container, and
		// prioritizePartsNearCurrentPage then keeps the part order.
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof ReaderScreen) {
			ReaderScreen reader = (ReaderScreen) activity;
			PageContainer pageContainer = reader.getPageContainer();
			if (pageContainer != null) {
				return pageContainer.getPageNumber();
			}
		}
		return 0;
	}

	private void ensurePagesLoaded() {
		// Loads every page from 1 through getPageCount, the same one-based numbering that
		// highlightMatches passes to getPage.
		PPIssue issue =  ((ReaderActivity) getActivity()).getIssue();
		for (int i = 1; i <= issue.getPageCount(); i++) {
			issue.getPage(i).load();
		}
	}

	private void searchPart(PPPart part, String query) {
		IssueFiles files = IssueFiles.getInstance();
		Handler handler = new Handler(getActivity().getMainLooper());
		File file = files.fileFor(part.getFileName());

		Logger.debug("SearchFragment.searchInPart - checking for " + file.getAbsolutePath());

		// A missing file returns without taking the next queued part, so the chain of parts stops
		// here.
		if (!file.exists()) {
			return;
		}

		files.readStream(part, new StreamListener() {
			@Override
			public void onStreamReady(InputStream in, String error) {
				if (in == null) {
					Log.d("Ralsavia", "SearchFragment.searchInPart - IOException");
					// An unreadable part is passed over: the search goes on with the next part, or ends.
					if (pendingParts.size() > 0) {
						searchPart(pendingParts.remove(0), query);
					} else if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					return;
				}
				// The part's start page plus the engine's in-part page gives the issue-wide page
				// index used in onResult.
				int offset = part.getStartPage();
				runSearch(query, searchEngine, in, handler, offset);
			}
		});
	}

	private void runSearch(String query, SearchEngine searchEngine, InputStream in, Handler handler, int offset) {
		searchEngine.search(handler, searchId, in, query, new SearchCallback() {
			@Override
			public void onProgress(Long searchId, int progress) {
				// The parameter shadows the field, so the field is reached through
				// SearchFragment.this; a mismatch means the callback belongs to a stopped or
				// replaced search.
				if (searchId.longValue() != SearchFragment.this.searchId.longValue()) {
					return;
				}
				int pageNumber = progress + offset + 1;
				Logger.debug("SearchFragment.searchInPart - Page searched " + pageNumber + " of " + totalPages);
			}

			@Override
			public void onPartFinished(Long searchId) {
				if (searchId.longValue() != SearchFragment.this.searchId.longValue()) {
					return;
				}
				// Parts run one at a time, and the next starts only when this one finishes. With
				// none left, the spinner hides and the empty text shows if nothing matched.
				if (pendingParts.size() > 0) {
					PPPart part = pendingParts.remove(0);
					searchPart(part, query);
				} else {
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					if (results.size() == 0) {
						emptyText.setVisibility(View.VISIBLE);
						resultsList.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onResult(SearchResult result, Long searchId, int pageOffset) {
				if (searchId.longValue() != SearchFragment.this.searchId.longValue()) {
					return;
				}
				ReaderActivity activity = (ReaderActivity) getActivity();
				Uri uri = activity.getSearchResults().getThumbnailUri(offset + pageOffset);
				// An offset of 10 and an in-part page of 2 give index 12 for the thumbnail and
				// note, and page number 13.
				result.setPageNumber(offset + pageOffset + 1);
				result.setImageUri(uri);
				result.setSubtitle(activity.getSearchResults().getPageNote(offset + pageOffset));
				addResult(result);
				highlightMatches(result);
				// The menu is refreshed only when the hit lies on the page the reader is showing.
				if (activity.getSearchIndex().getCurrentPageIndex() == (offset + pageOffset)) {
					activity.refreshMenu();
				}
			}
		});
	}

	/**
	 * Reorders the queue to the current part, then the next, then the previous, then the rest in
	 * their order. Each removal and front insert shifts the indices, yet nextIndex ends on the
	 * current part in each case. Example: [A,B,C,D,E] with the page in C becomes [C,D,B,A,E], and
	 * with the page in E it becomes [E,D,A,B,C].
	 */
	private void prioritizePartsNearCurrentPage() {
		int size = pendingParts.size();
		if (size == 1) {
			return; // only one part, nothing to do
		}

		int currentPageNumber = currentPageNumber();
		if (currentPageNumber <= 1) {
			return; // at the first page, leave the order as is
		}

		int index = findPartIndexForPage(pendingParts, currentPageNumber);

		int previousIndex = index - 1;
		if (previousIndex > -1 && previousIndex < size) {
			PPPart previous = pendingParts.remove(previousIndex);
			pendingParts.add(0, previous);
		}

		int nextIndex = index + 1;
		if (nextIndex > -1 && nextIndex < size) {
			PPPart next = pendingParts.remove(nextIndex);
			pendingParts.add(0, next);
		} else {
			nextIndex = index;
		}

		if (nextIndex > -1 && nextIndex < size) {
			PPPart current = pendingParts.remove(nextIndex);
			pendingParts.add(0, current);
		}

	}

	private void startSearch(String query) {
		FileUtils.hideKeyboard(getContext(), (ViewGroup) getView());
		results.clear();
		resultsAdapter.notifyDataSetChanged();
		emptyText.setVisibility(View.GONE);
		resultsList.setVisibility(View.VISIBLE);
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		ensurePagesLoaded();
		PPIssue issue = ((ReaderActivity) getActivity()).getIssue();
		// An exact, case-sensitive match on "wifi" picks the remote path.
		boolean isWifi = ReaderApplication.getApp().getNetworkType().compareTo("wifi") == 0;
		if (isWifi) {
			searchController.onResultSelected(issue.getStatus(), query);
		} else {
			// A fresh id makes the callbacks of any earlier local search stale.
			searchId = System.currentTimeMillis();
			// Nothing is searched unless every part file is on disk; otherwise an alert is shown
			// and the query is not logged.
			if (!allPartsDownloaded(issue)) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				new AlertDialogHelper(getActivity(), null, getActivity().getString(R.string.SEARCH_ERROR_MESSAGE), true, getActivity().getString(R.string.POSITIVE_LABEL), null, null).show();
				return;
			}
			pendingParts = new ArrayList<>();
			pendingParts.addAll(issue.getParts());
			totalPages = issue.getPageCount();
			// An issue with no parts starts no search, and the spinner stays visible.
			if (pendingParts.size() > 0) {
				prioritizePartsNearCurrentPage();
				PPPart part = pendingParts.remove(0);
				searchPart(part, query);
			}
		}
		// Logged for the remote path and for each local search that passed the download check.
		searchHistory.logEvent(issue.getPublicationId(), issue.getGalleryId(), query);
	}

	/**
	 * Setting the id to 0 drops every later callback of the running search, so no further parts
	 * are taken. Exceptions, such as those from views not yet created, are swallowed.
	 */
	private void stopSearch(boolean clear) {
        try {
			searchId = 0L;
			if (progressBar != null) {
				progressBar.setVisibility(View.INVISIBLE);
			}
			if (clear) {
				queryInput.setText("");
			}
        } catch (Exception ignored) {
        }
    }
    //endregion

    //region Visible methods
	private void addResult(SearchResult result) {
		results.add(result);
		resultsAdapter.notifyDataSetChanged();
		// Once the batch size is reached the search stops, the hits found so far stay listed, and
		// the spinner is only made invisible.
		if (results.size() >= RESULT_BATCH_SIZE) {
			stopSearch(false);
		}
	}

	/** A failed search ends like a search without results, with the error shown briefly. */
	public void showError(String message) {
		onSearchDone(null);
		if (getActivity() != null && message != null) {
			android.widget.Toast.makeText(getActivity(), message, android.widget.Toast.LENGTH_SHORT).show();
		}
	}

	public void onSearchDone(String query) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		// The empty text replaces the list only when nothing was found.
		if (results.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
			resultsList.setVisibility(View.GONE);
		}
	}

    public void hideSearchPanel() {
        View searchPanel = rootLayout.findViewById(R.id.SEARCH_PANEL);
		if (searchPanel == null) {
			searchPanel = rootLayout;
		}
		// The fade-out runs on SEARCH_CONTENT, but the panel is set GONE when it ends; the
		// keyboard is hidden either way.
		if (searchPanel.getVisibility() != View.GONE) {
			View searchBox = rootLayout.findViewById(R.id.SEARCH_CONTENT);
			Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.FADE_OUT);
			final View panel = searchPanel;
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					panel.setVisibility(View.GONE);
				}
			});
			searchBox.startAnimation(fadeOut);
		}
		FileUtils.hideKeyboard(getContext(), (ViewGroup) getView());
    }

	public boolean isPanelVisible() {
		// Checks for a null root before onCreateView, which isSearchPanelVisible does not do.
		return rootLayout != null && isSearchPanelVisible();
	}

	public void hidePanel() {
		hideSearchPanel();
	}

	public boolean isSearchPanelVisible() {
		View searchPanel = rootLayout.findViewById(R.id.SEARCH_PANEL);
		if (searchPanel == null) {
			searchPanel = rootLayout;
		}
		return searchPanel.getVisibility() == View.VISIBLE;
	}

	public void addResults(List<SearchResult> newResults) {
		results.addAll(newResults);
		resultsAdapter.notifyDataSetChanged();
		for (SearchResult result : newResults) {
			highlightMatches(result);
		}
		// A batch is treated as the whole answer: the spinner hides, and an empty batch shows the
		// empty text.
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (newResults.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
			resultsList.setVisibility(View.GONE);
		}
	}

	public void showSearchPanel() {
        View searchPanel = rootLayout.findViewById(R.id.SEARCH_PANEL);
		if (searchPanel == null) {
			searchPanel = rootLayout;
		}
		View searchBox = rootLayout.findViewById(R.id.SEARCH_CONTENT);
		// The panel is made visible first so that the fade-in of its content can be seen.
		searchPanel.setVisibility(View.VISIBLE);
		Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.FADE_IN);
		searchBox.startAnimation(fadeIn);
	}
    //endregion

	//region Fragment's lifecycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		ReaderDispatcher.dispatchSearch(this);
		searchController.onSearchAttached(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (LinearLayout) inflater.inflate(R.layout.SEARCH_PANEL, container, false);
		darkener.setViewColor(getResources(), "ui-panels-darkening-layer", R.color.DARKENING_LAYER, rootLayout);
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Block events from reaching the layers below
                return true;
            }
        });
        rootLayout.findViewById(R.id.SEARCH_CLOSE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchPanel();
            }
        });
        queryInput = rootLayout.findViewById(R.id.SEARCH_INPUT);
        queryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves other
                // actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch(queryInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        ImageView clearButton = rootLayout.findViewById(R.id.SEARCH_CLEAR);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSearch(true);
            }
        });
        resultsList = rootLayout.findViewById(R.id.RESULTS_LIST);
        resultsAdapter = new SearchResultsAdapter(getContext(), results);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A footer is added before setAdapter, which ListView has required on older platform
        // releases. It is not selectable, so a tap on it is no result's click.
        View footerView = layoutInflater.inflate(R.layout.SEARCH_FOOTER, null, false);
        resultsList.addFooterView(footerView, null, false);
        progressBar = rootLayout.findViewById(R.id.PROGRESS);
        resultsList.setAdapter(resultsAdapter);
        emptyText = rootLayout.findViewById(R.id.EMPTY_TEXT);
        resultsList.setOnItemClickListener(itemClickListener);
		return rootLayout;
    }

    @Override
    public void onDestroy() {
		// The controller is destroyed first, then the local search is stopped and the input is
		// cleared.
		searchController.destroy();
        stopSearch(true);
        super.onDestroy();
    }
    //endregion
}
