package com.ralsavia.reader.view;

import app.view.IssuePresenter;

/**
 * Gives code outside this package access to the
 * package-private ad tracker of a {@link PPAdView}.
 */
public final class PPAdViewAccessor {

	/**
	 * Lets code outside the package set the package-private adTracker field.
	 */
	public static void setAdDelegate(PPAdView view, IssuePresenter pTrk) {
		view.adTracker = pTrk;
	}
}
