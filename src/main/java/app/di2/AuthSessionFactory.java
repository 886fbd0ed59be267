/*
 * Wraps module.bindPagerHelper so that each get() yields an AuthSession; the factory keeps no
 * instance of its own between calls.
 */
package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import app.remote.AuthSession;
import app.remote.RalsaviaApiClient;

/**
 * Hands out an AuthSession that the module builds from a RalsaviaApiClient, which is resolved only
 * when get() is called.
 */
public final class AuthSessionFactory implements Provider<AuthSession> {
    private final AppModule module;

    /**
     * Supplies the RalsaviaApiClient; it is asked once per get(), so its own binding decides
     * whether the same client is reused.
     */
    private final Provider<RalsaviaApiClient> provider;

    public AuthSessionFactory(AppModule module, Provider<RalsaviaApiClient> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static AuthSessionFactory create(AppModule module, Provider<RalsaviaApiClient> provider) {
        return new AuthSessionFactory(module, provider);
    }

    /**
     * The result of bindPagerHelper is passed to Preconditions.checkNotNullWithMessage and that
     * call's return is handed back.
     */
    public static AuthSession provideAuthSession(AppModule module, RalsaviaApiClient ralsaviaApiClient) {
        return Preconditions.checkNotNullWithMessage(module.bindPagerHelper(ralsaviaApiClient), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AuthSession get() {
        return provideAuthSession(module, provider.get());
    }
}
