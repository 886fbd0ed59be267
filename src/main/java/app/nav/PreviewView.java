/*
 * View contract for a preview that can be refreshed and exposes its View.
 */
package app.nav;

import android.view.View;

public interface PreviewView extends BaseView {

    void refreshPreview();

    View getView();
}
