/*
 * Holds the catalogue's app configuration, set through field injection instead of a constructor.
 */
package app.feeds;

import javax.inject.Inject;

import app.config2.AppConfiguration;

/**
 * The catalogue screen's state: the app configuration it is set up from, filled in by
 * {@link CatalogFieldInjector}.
 */
public class Catalog {

    @Inject
    AppConfiguration configuration;
}
