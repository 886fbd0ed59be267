/*
 * Supplies a ProgressNotifier by calling the module's createContentHelper on each get(); the
 * factory holds only the module.
 */
package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import com.ralsavia.reader.util.ProgressNotifier;

public final class ReaderUtilFactory implements Provider<ProgressNotifier> {
    private final AppModule component;

    public ReaderUtilFactory(AppModule component) {
        this.component = component;
    }

    public static ReaderUtilFactory create(AppModule component) {
        return new ReaderUtilFactory(component);
    }

    /**
     * Static so no factory instance is needed; the result goes through
     * Preconditions.checkNotNullWithMessage before return.
     */
    public static ProgressNotifier provideReaderUtil(AppModule component) {
        return Preconditions.checkNotNullWithMessage(component.createContentHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ProgressNotifier get() {
        return provideReaderUtil(component);
    }
}
