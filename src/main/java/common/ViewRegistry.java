/*
 * A weak map used as a set of views, wrapped with Collections.synchronizedMap so that register may
 * be called from any thread; registering a view twice leaves one entry.
 */
package common;

import android.view.View;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The page views alive now (HotspotView registers each one it makes); held weakly, so a view
 * leaves the registry when it is collected.
 */
public final class ViewRegistry {

    private static final Map<View, Boolean> VIEWS = Collections.synchronizedMap(new WeakHashMap<View, Boolean>());

    private ViewRegistry() {
    }

    public static void register(View view) {
        VIEWS.put(view, Boolean.TRUE);
    }
}
