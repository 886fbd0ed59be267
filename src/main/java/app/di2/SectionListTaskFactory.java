/*
 * Supplies a SectionListTask that the module's bindQueryHelper builds from a DigiContentTocLoader
 * fetched from its provider on every get().
 */
package app.di2;

import javax.inject.Provider;
import app.content.DigiContentTocLoader;
import app.content.SectionListTask;
import app.di.scoped.Preconditions;

public final class SectionListTaskFactory implements Provider<SectionListTask> {
    private final AppModule component;

    private final Provider<DigiContentTocLoader> provider;

    /**
     * Only construction path, as no static create method is declared.
     */
    public SectionListTaskFactory(AppModule component, Provider<DigiContentTocLoader> provider) {
        this.component = component;
        this.provider = provider;
    }

    /**
     * Accepts a resolved loader; the module's result passes through
     * Preconditions.checkNotNullWithMessage before return.
     */
    public static SectionListTask provideSectionListTask(AppModule component, DigiContentTocLoader digiContentTocLoader) {
        return Preconditions.checkNotNullWithMessage(component.bindQueryHelper(digiContentTocLoader), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public SectionListTask get() {
        return provideSectionListTask(component, provider.get());
    }
}
