/*
 * Supplies an ArchiveRepository by asking the held module's createDataMapper for one on each
 * get(), with no other inputs.
 */
package app.di2;

import javax.inject.Provider;
import app.archive2.ArchiveRepository;
import app.di.scoped.Preconditions;

public final class ArchiveRepositoryFactory implements Provider<ArchiveRepository> {
    private final AppModule component;

    public ArchiveRepositoryFactory(AppModule component) {
        this.component = component;
    }

    public static ArchiveRepositoryFactory create(AppModule component) {
        return new ArchiveRepositoryFactory(component);
    }

    /**
     * Static so it can be called without a factory; the module's result goes through
     * Preconditions.checkNotNullWithMessage before being returned.
     */
    public static ArchiveRepository provideArchiveRepository(AppModule component) {
        return Preconditions.checkNotNullWithMessage(component.createDataMapper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ArchiveRepository get() {
        return provideArchiveRepository(component);
    }
}
