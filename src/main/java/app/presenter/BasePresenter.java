package app.presenter;

import android.content.Context;

/**
 * Lifecycle contract for presenters; attach(Context) and pause() are optional and do nothing by
 * default.
 */
public interface BasePresenter {
    void destroy();

    default void attach(Context context) {
    }

    default void pause() {
    }
}
