/*
 * Declares the adding and removing of listeners for resource updates.
 */
package resources;

/**
 * Keeps the listeners told about resource updates; panels drop themselves when detached.
 */
public interface ResourceRegistry {

    void addListener(ResourceListener listener);

    void removeListener(ResourceListener listener);
}
