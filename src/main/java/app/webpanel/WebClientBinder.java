/*
 * Fills the two package-private dependencies of a FeaturedArticleWebClient, which must be set
 * before its pages finish loading.
 */
package app.webpanel;

import app.remote.AuthSession;

import app.executor.ThreadExecutor;

public final class WebClientBinder {

    public static void setRepository(FeaturedArticleWebClient client, AuthSession repository) {
        client.auth_session = repository;
    }

    public static void setExecutor(FeaturedArticleWebClient client, ThreadExecutor executor) {
        client.executor = executor;
    }
}
