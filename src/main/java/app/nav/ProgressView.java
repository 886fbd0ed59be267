/*
 * View contract that shows and dismisses a progress indicator.
 */
package app.nav;

public interface ProgressView extends BaseView {

    void showProgress();

    void dismissProgress();
}
