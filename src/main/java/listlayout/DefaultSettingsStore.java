/*
 * The fallback holder of the list layout: init builds a vertical, non-reversed
 * LinearLayoutManager, getLayoutManager returns it, and release drops it.
 */
package listlayout;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import layout.SettingsStore;

/**
 * The list layout used when no template provides one: a vertical list.
 */
public class DefaultSettingsStore implements SettingsStore {

    private final Context context;
    /**
     * null before init and after release, and getLayoutManager then returns null.
     */
    private RecyclerView.LayoutManager layoutManager;

    public DefaultSettingsStore(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        // Each init builds a new manager, because a LayoutManager can be attached to only one
        // RecyclerView at a time.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public void release() {
        layoutManager = null;
    }
}
