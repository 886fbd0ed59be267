package app.feeds;

import config.AppConfiguration;

/**
 * Sets the catalog's configuration field from outside its constructor.
 */
public final class CatalogFieldInjector {

	public static void setCatalog(Catalog cataloguePresenter, AppConfiguration appConfiguration) {
		cataloguePresenter.configuration = appConfiguration;
	}
	
}
