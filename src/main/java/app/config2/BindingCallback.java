/*
 * An implementer pairs the value handler onUpdate with the view it updates, which getView exposes
 * to the binder.
 */
package app.config2;

import android.view.View;

/**
 * Receives the value bound to a configuration key, now and each time it changes.
 */
public interface BindingCallback {

    void onUpdate(Object newValue);

    /** The view the callback updates; callbacks are matched and removed by it. */
    View getView();
}
