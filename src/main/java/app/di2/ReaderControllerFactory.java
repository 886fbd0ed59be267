/*
 * Supplies a ReaderController that the module's bindNetHelper builds from a NetRequest, resolved
 * from its provider on every get().
 */
package app.di2;

import javax.inject.Provider;
import app.content.NetRequest;
import app.content.ReaderController;
import app.di.scoped.Preconditions;

public final class ReaderControllerFactory implements Provider<ReaderController> {
    private final AppModule component;

    private final Provider<NetRequest> provider;

    /**
     * Only construction path; no static create method is declared here.
     */
    public ReaderControllerFactory(AppModule component, Provider<NetRequest> provider) {
        this.component = component;
        this.provider = provider;
    }

    /**
     * Takes a resolved NetRequest; output passes through Preconditions.checkNotNullWithMessage.
     */
    public static ReaderController provideReaderController(AppModule component, NetRequest netRequest) {
        return Preconditions.checkNotNullWithMessage(component.bindNetHelper(netRequest), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ReaderController get() {
        return provideReaderController(component, provider.get());
    }
}
