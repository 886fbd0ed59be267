/*
 * Static setters that each write one dependency field of a ZalnoLorFragment directly, with no
 * checks. setStore sets configuration, setPreferences sets coverUrlRetriever, setUser sets
 * settingsStore, setHistory sets listSettings, setSubscriptions sets trackingManager, setAnalytics
 * sets tableOfContentsFragment and setLocalizer sets templateManager.
 */
package app.feeds;

import com.ralsavia.paperlitsp.presentation.view.fragment.ZalnoLorFragment;
import com.ralsavia.reader.util.CoverUrlRetriever;

import app.toc.PanelListener;

import app.nav.ItemStyleProvider;

import app.config2.AppConfiguration;

import app.config2.ColorApplier;

import app.presenter.IssuePaywallPresenter;

import app.presenter.ZalnoLorPresenter;

import app.purchases.PurchaseCache;

/**
 * Fills ZalnoLorFragment's fields from outside; setter names often differ from the field they
 * assign.
 */
public final class ZalnoLorFieldSetters {

	/**
	 * Nothing here requires a call order or that every setter be called. A field that is never set
	 * keeps whatever value the fragment gave it, and passing null clears it.
	 */
	public static void setStore(ZalnoLorFragment zalnoLorFragment, AppConfiguration appConfiguration) {
		zalnoLorFragment.configuration = appConfiguration;
	}

	public static void setPreferences(ZalnoLorFragment zalnoLorFragment, CoverUrlRetriever coverUrlRetriever) {
		zalnoLorFragment.coverUrlRetriever = coverUrlRetriever;
	}

	public static void setUser(ZalnoLorFragment zalnoLorFragment, ColorApplier settingsStore) {
		zalnoLorFragment.settingsStore = settingsStore;
	}

	/**
	 * Assigns zalnoLorPresenter.
	 */
	public static void setDownloads(ZalnoLorFragment zalnoLorFragment, ZalnoLorPresenter zalnoLorPresenter) {
		zalnoLorFragment.zalnoLorPresenter = zalnoLorPresenter;
	}

	public static void setHistory(ZalnoLorFragment zalnoLorFragment, IssuePaywallPresenter listSettings) {
		zalnoLorFragment.listSettings = listSettings;
	}

	public static void setSubscriptions(ZalnoLorFragment zalnoLorFragment, PurchaseCache trackingManager) {
		zalnoLorFragment.trackingManager = trackingManager;
	}

	public static void setAnalytics(ZalnoLorFragment zalnoLorFragment, PanelListener tableOfContentsFragment) {
		zalnoLorFragment.tableOfContentsFragment = tableOfContentsFragment;
	}

	public static void setLocalizer(ZalnoLorFragment zalnoLorFragment, ItemStyleProvider templateManager) {
		zalnoLorFragment.templateManager = templateManager;
	}

}
