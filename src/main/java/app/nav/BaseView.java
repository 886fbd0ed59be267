/*
 * Base view contract shared by the screen interfaces: error display, a Context, hiding loading,
 * and finishing.
 */
package app.nav;

import android.content.Context;

public interface BaseView {

    void showError(String error);

    Context getContext();

    void hideLoading2();

    void finish();
}
