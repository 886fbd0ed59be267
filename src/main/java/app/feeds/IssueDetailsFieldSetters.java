/*
 * Static setters that each write one dependency field of a MagazineFlowFragment from outside the
 * class. The method names do not follow the fields: setReader sets api, setHeader sets
 * billingHelper, setIssueSource sets configuration, setAnalytics sets navigator, setYearFilter
 * sets publicationIssueListPresenter, setPaywall sets purchasedTransactions, setPaginator sets
 * cacheManager and setTracker sets dispatchers.
 */
package app.feeds;

import app.remote.AuthSession;

import app.purchases.PurchaseCache;

import app.config2.AppConfiguration;

import app.model.AppAccountList;

import app.presenter.IssuePaywallPresenter;

import app.navigation.IssueListener;

import app.executor.ThreadExecutor;

import app.publication.PublicationCache;

public final class IssueDetailsFieldSetters {

	/**
	 * Each setter assigns the field as given, with no null check, so passing null clears that
	 * dependency; nothing here enforces an order between calls.
	 */
	public static void setReader(MagazineFlowFragment detailsFragment, AuthSession valueHolder) {
		detailsFragment.api = valueHolder;
	}

	public static void setHeader(MagazineFlowFragment detailsFragment, AppAccountList billingHelper) {
		detailsFragment.billingHelper = billingHelper;
	}

	public static void setIssueSource(MagazineFlowFragment detailsFragment, AppConfiguration appConfiguration) {
		detailsFragment.configuration = appConfiguration;
	}

	public static void setAnalytics(MagazineFlowFragment detailsFragment, IssueListener tableOfContentsNavigator) {
		detailsFragment.navigator = tableOfContentsNavigator;
	}

	public static void setYearFilter(MagazineFlowFragment detailsFragment, IssuePaywallPresenter issueListPresenter) {
		detailsFragment.publicationIssueListPresenter = issueListPresenter;
	}

	public static void setPaywall(MagazineFlowFragment detailsFragment, PurchaseCache purchasedTransactions) {
		detailsFragment.purchasedTransactions = purchasedTransactions;
	}

	public static void setPaginator(MagazineFlowFragment detailsFragment, PublicationCache cacheManager) {
		detailsFragment.cacheManager = cacheManager;
	}

	public static void setTracker(MagazineFlowFragment detailsFragment, ThreadExecutor dispatchers) {
		detailsFragment.dispatchers = dispatchers;
	}

}
