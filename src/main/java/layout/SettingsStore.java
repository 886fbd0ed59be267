/*
 * init does nothing by default, so an implementation that builds its manager eagerly need not
 * override it.
 */
package layout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives the layout manager of an issue list (init first), and frees it again (release).
 */
public interface SettingsStore {

    default void init() {
    }

    RecyclerView.LayoutManager getLayoutManager();

    void release();
}
