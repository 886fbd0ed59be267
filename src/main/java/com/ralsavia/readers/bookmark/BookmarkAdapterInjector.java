/*
 * Static setters write each of the four package-private collaborators of a BookmarkAdapter without
 * checks; configuration must be set during the adapter's ReaderDispatcher call, before the
 * constructor reads it.
 */
package com.ralsavia.readers.bookmark;

import app.config2.AppConfiguration;
import app.config2.ColorApplier;

import app.view.IssuePresenter;

import app.navigation.IssueListener;

public final class BookmarkAdapterInjector {

	public static void setConfiguration(BookmarkAdapter injected, AppConfiguration value) {
		injected.configuration = value;
	}

	public static void setViewThemer(BookmarkAdapter injected, ColorApplier value) {
		injected.viewThemer = value;
	}

	public static void setIssueOpener(BookmarkAdapter injected, IssueListener value) {
		injected.issueOpener = value;
	}

	public static void setBookmarkWriter(BookmarkAdapter injected, IssuePresenter value) {
		injected.bookmarkWriter = value;
	}

}
