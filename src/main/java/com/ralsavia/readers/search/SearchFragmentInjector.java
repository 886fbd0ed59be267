/*
 * Static setters fill a SearchFragment's two collaborators; onCreate uses searchController right
 * after ReaderDispatcher.dispatchSearch, so it must be set by then.
 */
package com.ralsavia.readers.search;

import image.SearchResultCallback;

import app.view.IssuePresenter;

public final class SearchFragmentInjector {

	public static void setSearchHistory(SearchFragment injected, IssuePresenter value) {
		injected.searchHistory = value;
	}

	public static void setSearchController(SearchFragment injected, SearchResultCallback value) {
		injected.searchController = value;
	}

}
