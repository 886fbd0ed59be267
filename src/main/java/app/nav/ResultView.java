/*
 * Standalone view contract, not a BaseView, for results: a PublicationModelList with its query and
 * an optional CategoriesList of events.
 */
package app.nav;

import androidx.annotation.Nullable;

import app.model.CategoriesList;
import navigation.PublicationModelList;

public interface ResultView {

    void showError(String message);

    void onResultLoaded(PublicationModelList results, String query, @Nullable CategoriesList events);
}
