package app.deeplink;

import app.navigation.Navigator;

/**
 * Builds a new handler on every get(), each with its own pending set.
 */
public final class DeepLinkHandlerFactory implements af.a_2<DeepLinkHandler> {

    private final af.a_2<Navigator> provider;

    public DeepLinkHandlerFactory(af.a_2<Navigator> provider) {
        this.provider = provider;
    }

    public static DeepLinkHandlerFactory create(af.a_2<Navigator> provider) {
        return new DeepLinkHandlerFactory(provider);
    }

    @Override
    public DeepLinkHandler get() {
        return new DeepLinkHandler(provider.get());
    }
}
