/*
 * View contract that adds the hosting Activity and a way to show a message to BaseView.
 */
package app.nav;

import android.app.Activity;

public interface ActivityView extends BaseView {

    Activity getActivity();

    void showMessage(String message);
}
