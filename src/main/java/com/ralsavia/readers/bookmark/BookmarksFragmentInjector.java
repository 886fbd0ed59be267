/*
 * Static setters fill a BookmarksFragment's two collaborators; configuration must be set before
 * onCreateView reads it.
 */
package com.ralsavia.readers.bookmark;

import app.config2.AppConfiguration;
import app.config2.ColorApplier;

public final class BookmarksFragmentInjector {

	public static void setConfiguration(BookmarksFragment injected, AppConfiguration value) {
		injected.configuration = value;
	}

	public static void setViewThemer(BookmarksFragment injected, ColorApplier value) {
		injected.viewThemer = value;
	}

}
