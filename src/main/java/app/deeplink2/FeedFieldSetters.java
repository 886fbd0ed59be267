/*
 * Static setters that write collaborators straight into the package-visible fields of an
 * OpenFeaturedArticleCommand: the auth session into api, then configuration, navigator and the
 * publication-list use case. Each call overwrites only its own field on the given instance.
 */
package app.deeplink2;

import app.config2.AppConfiguration;
import app.content.PublicationListUseCase;
import app.navigation.IssueListener;
import app.remote.AuthSession;

// 注入字段
public final class FeedFieldSetters {

    public static void injectAuthSession(OpenFeaturedArticleCommand instance, AuthSession sessionHelperApp) {
        instance.api = sessionHelperApp;
    }

    public static void injectConfiguration(OpenFeaturedArticleCommand instance, AppConfiguration appConfiguration) {
        instance.configuration = appConfiguration;
    }

    public static void injectNavigator(OpenFeaturedArticleCommand instance, IssueListener viewController) {
        instance.navigator = viewController;
    }

    public static void injectPublicationListUseCase(OpenFeaturedArticleCommand instance, PublicationListUseCase publicationListUseCase) {
        instance.publicationListUseCase = publicationListUseCase;
    }

}
