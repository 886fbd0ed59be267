package app.presenter;

import android.content.Context;

/**
 * Lifecycle contract for presenters; pause() is optional and does nothing by default.
 */
public interface BasePresenter {
    void destroy();

    void attach(Context context);

    default void pause() {
    }
}
