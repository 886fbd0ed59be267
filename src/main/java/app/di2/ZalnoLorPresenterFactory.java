package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import app.presenter.ZalnoLorPresenter;

/**
 * Hands out a ZalnoLorPresenter from the module with no inputs; it is built through the
 * constructor only.
 */
public final class ZalnoLorPresenterFactory implements Provider<ZalnoLorPresenter> {
    private final AppModule component;

    public ZalnoLorPresenterFactory(AppModule component) {
        this.component = component;
    }

    public static ZalnoLorPresenter provideZalnoLorPresenter(AppModule component) {
        // Throws with this message if the module gives null.
        return Preconditions.checkNotNullWithMessage(component.createSearchHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ZalnoLorPresenter get() {
        return provideZalnoLorPresenter(component);
    }
}
