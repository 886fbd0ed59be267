/*
 * Supplies a FontLoader by calling the module's createAdHelper on every get(); nothing beyond the
 * module is held.
 */
package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import app.util2.FontLoader;

public final class FontLoaderFactory implements Provider<FontLoader> {
    private final AppModule component;

    public FontLoaderFactory(AppModule component) {
        this.component = component;
    }

    public static FontLoaderFactory create(AppModule component) {
        return new FontLoaderFactory(component);
    }

    /**
     * Static so it works without a factory; the module's result goes through
     * Preconditions.checkNotNullWithMessage.
     */
    public static FontLoader provideFontLoader(AppModule component) {
        return Preconditions.checkNotNullWithMessage(component.createAdHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FontLoader get() {
        return provideFontLoader(component);
    }
}
