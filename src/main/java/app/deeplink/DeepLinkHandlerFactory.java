/*
 * Provider that builds a new DeepLinkHandler on each get, with a Navigator freshly taken from the
 * wrapped provider, so the handlers it creates do not share pending links.
 */
package app.deeplink;

import app.navigation.Navigator;

public final class DeepLinkHandlerFactory implements javax.inject.Provider<DeepLinkHandler> {

    private final javax.inject.Provider<Navigator> provider;

    public DeepLinkHandlerFactory(javax.inject.Provider<Navigator> provider) {
        this.provider = provider;
    }

    public static DeepLinkHandlerFactory create(javax.inject.Provider<Navigator> provider) {
        return new DeepLinkHandlerFactory(provider);
    }

    @Override
    public DeepLinkHandler get() {
        return new DeepLinkHandler(provider.get());
    }
}
