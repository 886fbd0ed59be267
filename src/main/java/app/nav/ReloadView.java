/*
 * View contract that adds a single reload action to BaseView.
 */
package app.nav;

public interface ReloadView extends BaseView {

    void reload();
}
