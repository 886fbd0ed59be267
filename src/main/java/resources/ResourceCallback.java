/*
 * Declares the single method that runs with an updated resource's action data.
 */
package resources;

/**
 * One-shot callback waiting for a resource id: run once with the action data when that resource is
 * updated (WebPanelFragment keeps them by id and removes each before running it).
 */
public interface ResourceCallback {

    void onUpdated(String actionData);
}
