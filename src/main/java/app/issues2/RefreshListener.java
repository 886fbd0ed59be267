/*
 * A single callback that a list calls to request its next items.
 */
package app.issues2;

/**
 * Asked for more items when a list is scrolled near its end.
 */
public interface RefreshListener {
    void onRefresh();
}
