/*
 * Declares what the home presenter offers: activity attachment, listener registration and access
 * to the loaded publications, the selected publication and the pending category state.
 */
package home;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import app.nav.ResultView;

import app.model.CategoriesList;
import app.model.PublicationList;

import app.presenter.BasePresenter;

public interface HomeContract extends BasePresenter {

    void attachActivity(PPNativeHomeActivity activity);
    PublicationList getCurrentPublications();
    void addListener(ResultView listener);
    Publication getPublication();

    CategoriesList getPendingState();

}
