/*
 * Assigns an AppConfiguration directly to a Catalog's configuration field, from outside that
 * class.
 */
package app.feeds;

import app.config2.AppConfiguration;

public final class CatalogFieldInjector {

	public static void setCatalog(Catalog cataloguePresenter, AppConfiguration appConfiguration) {
		cataloguePresenter.configuration = appConfiguration;
	}
	
}
