package app.di2;

import javax.inject.Provider;
import app.content.PublicationListUseCase;
import app.content.UserRequest;
import app.di.scoped.Preconditions;

/**
 * Builds a PublicationListUseCase from a UserRequest; the request is resolved through its provider
 * each time get() runs, so no instance is kept here.
 */
public final class PublicationListUseCaseFactory implements Provider<PublicationListUseCase> {
    private final AppModule component;

    private final Provider<UserRequest> provider;

    public PublicationListUseCaseFactory(AppModule component, Provider<UserRequest> provider) {
        this.component = component;
        this.provider = provider;
    }

    public static PublicationListUseCaseFactory create(AppModule component, Provider<UserRequest> provider) {
        return new PublicationListUseCaseFactory(component, provider);
    }

    public static PublicationListUseCase providePublicationListUseCase(AppModule component, UserRequest userRequest) {
        // The module must return non-null; a null throws here with this message.
        return Preconditions.checkNotNullWithMessage(component.bindUserHelper(userRequest), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PublicationListUseCase get() {
        // Fetches the UserRequest first, then builds.
        return providePublicationListUseCase(component, provider.get());
    }
}
