/*
 * Runs keyword searches over issues and writes the results into a SearchViewModel for an
 * IssueDetailView. The constructor hands the instance to Injector to fill the package-visible
 * dependencies, and attachView must follow before load, submitSearch or attach. load picks the
 * search scope from the data source, and selectCategory and selectPublication narrow it.
 * submitSearch checks the keyword and the network before search sends the request. The callback
 * builds result models, stores them with a count and finishes the view.
 */
package app.presenter;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationCategory;
import com.ralsavia.paperlitsp.model.SearchIssueModel;
import com.ralsavia.reader.util.HttpClient;

import analytics2.ArticleInteractionKind;
import app.bootstrap.Injector;
import app.content.ItemRequest;
import app.model.CategoriesList;
import app.model.PublicationList;
import app.model.TransactionList;
import app.nav.IssueDetailView;
import app.purchases.PurchaseCache;
import app.text.StringUtils;
import app.view.IssuePresenter;
import home.HomeContract;
import issuelist.SearchIssueListBuilder;
import app.error.ErrorBundle;
import app.viewmodel.SearchViewModel;
import app.account.AccountManager;

import java.util.Collections;
import java.util.List;

/**
 * Presents search service data.
 */
public class SearchPresenter2 implements BasePresenter {
	/**
	 * Package-visible so SearchPresenterInjector can set them.
	 */
	HomeContract dataSource;
	PurchaseCache billing;
	AccountManager sessionManager;
	IssuePresenter loginManager;
	ItemRequest searchRepository;
	SearchIssueListBuilder searchService;

	private IssueDetailView view;
	private SearchViewModel resultsCounter;

	private PublicationList issueList;
	private Publication publication;
	private CategoriesList issues;
	private PublicationCategory category;
	private boolean loaded;
	private ArticleInteractionKind searchMode = ArticleInteractionKind.CONTENT;

	private ItemRequest.Callback callback = new ItemRequest.Callback() {

		@Override
		public void onError(ErrorBundle error) {
			// Errors are only shown; this path does not call finishLoading.
			reportError(error);
		}

		@Override
		public void onTransactionsLoaded(TransactionList receipts) {
			// Models are built from the returned transactions with an empty query string and a
			// null third argument.
			List<SearchIssueModel> items = searchService.buildAll("", receipts, null);
			showResults(items);
			finishLoading();
		}
	};

	public SearchPresenter2() {
		Injector.injectSearchPresenter(this);
	}

	private boolean hasMultipleIssues() {
		return issueList.size() > 1;
	}

	private void search(String keyword) {
		String publicationId = null;
		if (publication != null) {
			publicationId = publication.getPublicationId();
		}

		String categoryId = null;
		if (category != null) {
			categoryId = category.getCategoryId();
		}

		// Without a publication or category, search in all publications as a comma separated list
		if (categoryId == null && publicationId == null) {
			publicationId = "";
			for (String id : issueList.getPublicationIds()) {
				// Each id is appended with a trailing comma: ids a, b and c give "a,b,c,", and the
				// next step cuts the last comma.
				publicationId = String.format("%s%s,", publicationId, id);
			}

			// An empty id list leaves the empty string, which is sent as it is.
			if (!publicationId.isEmpty()) {
				publicationId = publicationId.substring(0, publicationId.length() - 1);
			}
		}

		// A chosen category is sent together with any chosen publication; the all-publications
		// list is built only when neither is set.
		searchRepository.request(searchMode, publicationId, categoryId, keyword, callback);
	}

	private void showResults(List<SearchIssueModel> items) {
		resultsCounter.setSearchResults(items);

		// The count is the sum of each result's search rank, not the number of results: ranks 2
		// and 3 give 5, and an empty list gives 0.
		int total = countTotal(items);
		resultsCounter.setCount(total);
	}

	/**
	 * Used when offline: stores no results, sets the count to 0 and finishes the view.
	 */
	private void showEmpty() {
		showResults(Collections.emptyList());
		finishLoading();
	}

	private void reportError(ErrorBundle error) {
		if (view != null) {
			view.showError(error.getMessage());
		}
	}

	private void finishLoading() {
		if (view != null) {
			view.showEmptyState();
			view.finish();
		}
	}

	private int countTotal(List<SearchIssueModel> items) {
		int total = 0;
		for (SearchIssueModel item : items) {
			total += item.getSearchRank();
		}
		return total;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void load() {
		issueList = dataSource.getCurrentPublications();
		issues = dataSource.getPendingState();

		// Pending categories take priority: the first one becomes the scope and page 0 is shown.
		// Otherwise a publication list decides the page; with neither, loaded stays false.
		if (issues != null && issues.getSize() > 0) {
			category = issues.getCategory(0);
			view.setCurrentPage(0);
			view.showIssueInfo(issues);
			view.refreshIssue();
			loaded = true;
		} else if (issueList != null) {
			publication = dataSource.getPublication();

			boolean multiple = hasMultipleIssues();
			// More than one publication shows page 0 with the current publication's cover; a
			// single one scrolls to page 8 and shows no cover.
			int page = multiple ? 0 : 8;
			view.scrollToPage(page);

			if (multiple) {
				view.showPublication(issueList, publication);

				int publicationIndex = issueList.indexOfPublication(publication.getPublicationId());
				view.showCoverAt(publicationIndex);
				view.hideIssueList();
			}
			loaded = true;
		}
	}

	public void selectCategory(int position) {
		// Position 0 clears the category; position n selects category n - 1, so position 3 picks
		// index 2.
		if (position > 0) {
			int i = position - 1;
			category = issues.getCategory(i);
		}
		else {
			category = null;
		}
	}

	public void selectPublication(int position) {
		publication = issueList.getPublication(position);
	}

	public void setSearchMode(ArticleInteractionKind mode) {
		this.searchMode = mode;
	}

	public void submitSearch() {
		String keyword = view.getIssueTitle();
		// An empty keyword does nothing at all, not even the title update.
		if (! StringUtils.isEmpty(keyword)) {
			boolean connected = (new HttpClient()).isNetworkAvailable(view.getContext());
			if (connected) {
				view.onBackPressed2();
				view.hideLoading2();
				search(keyword);
			} else {
				// Offline gives an empty result at once instead of sending a request.
				showEmpty();
			}

			loginManager.showTitle(keyword);
		}
	}

	public void attachView(IssueDetailView view, SearchViewModel resultsCounter) {
		this.view = view;
		this.resultsCounter = resultsCounter;
	}

	@Override
	public void attach(Context appContext) {
		// An earlier non-empty result finishes the view again on reattach; resultsCounter must
		// already be set by attachView.
		if (resultsCounter.getCount() > 0) {
			finishLoading();
		}
	}

	@Override
	public void destroy() {
		// Once view is null, later error and finish calls skip the view.
		view = null;
		callback = null;
	}
}
