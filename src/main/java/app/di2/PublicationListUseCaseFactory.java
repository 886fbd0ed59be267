package app.di2;

import javax.inject.Provider;
import app.content.PublicationListUseCase;
import app.content.PublicationListUseCaseImpl;
import app.di.scoped.Preconditions;

/**
 * Builds a PublicationListUseCase from a PublicationListUseCaseImpl; the request is resolved through its provider
 * each time get() runs, so no instance is kept here.
 */
public final class PublicationListUseCaseFactory implements Provider<PublicationListUseCase> {
    private final AppModule component;

    private final Provider<PublicationListUseCaseImpl> provider;

    public PublicationListUseCaseFactory(AppModule component, Provider<PublicationListUseCaseImpl> provider) {
        this.component = component;
        this.provider = provider;
    }

    public static PublicationListUseCaseFactory create(AppModule component, Provider<PublicationListUseCaseImpl> provider) {
        return new PublicationListUseCaseFactory(component, provider);
    }

    public static PublicationListUseCase providePublicationListUseCase(AppModule component, PublicationListUseCaseImpl useCaseImpl) {
        // The module must return non-null; a null throws here with this message.
        return Preconditions.checkNotNullWithMessage(component.createUserHelper(useCaseImpl), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PublicationListUseCase get() {
        // Fetches the PublicationListUseCaseImpl first, then builds.
        return providePublicationListUseCase(component, provider.get());
    }
}
