/*
 * One call decides whether a link was handled; handleUrl only returns navigate's result, so
 * implementations override navigate alone.
 */
package app.navigation;

import androidx.fragment.app.FragmentActivity;

/**
 * Opens an app link (a ralsavia command or URL) from an activity. LinkHandler implements it.
 */
public interface Navigator {

    /**
     * Returns false when the link could not be opened, so the caller may try another way.
     */
    boolean navigate(FragmentActivity activity, String url);

    default boolean handleUrl(FragmentActivity activity, String url) {
        return navigate(activity, url);
    }
}
