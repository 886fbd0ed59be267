/*
 * Adds no members of its own; its LoadCallback only renames the paged loader callback.
 */
package app.content;

/**
 * The product bundle request of the paywall; its callback is the PagedLoader one.
 */
public interface ProductBundlesRequest {

    interface LoadCallback extends PagedLoader.LoadCallback {
    }
}
