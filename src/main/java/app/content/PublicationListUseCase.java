/*
 * Declares a one-call publication loader whose listener defaults forward each success callback to
 * a second name: onPublicationsLoaded to setPublications and onPublicationList to
 * updatePublications. A listener overrides either name of a pair and receives the call.
 */
package app.content;

import app.error.ErrorBundle;
import app.model.CategoriesList;
import app.model.PublicationList;

/**
 * Loads the publication list with its categories and reports it to a Listener on the main thread.
 */
public interface PublicationListUseCase {

    void load(Listener listener);

    /**
     * Only an alias of load.
     */
    default void requestPublications(Listener listener) {
        load(listener);
    }

    /**
     * Listeners override the forms they use: the use case calls onPublicationsLoaded with the list
     * and its categories, onPublicationList when only the list changed, and onError.
     */
    interface Listener {

        /**
         * The one listener method without a default, so every listener has to handle it.
         */
        void onError(ErrorBundle error);

        default void onPublicationsLoaded(PublicationList publications, CategoriesList categories) {
            // The categories argument can be null when none could be loaded, so implementations of
            // setPublications need to accept that.
            setPublications(publications, categories);
        }

        default void setPublications(PublicationList publications, CategoriesList categories) {
        }

        default void onPublicationList(PublicationList publications) {
            updatePublications(publications);
        }

        default void updatePublications(PublicationList publications) {
        }
    }
}
