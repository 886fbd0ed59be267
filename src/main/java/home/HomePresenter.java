/*
 * Keeps one process-wide home presenter that holds the loaded publication list, the selected
 * publication and a category selection, and hands them to registered ResultView listeners.
 * Publications come in through setPublications, which only takes a list while none is held, or
 * through updatePublications, which parks a list as pending and applies it on a TabBarHelper
 * schedule while the activity is alive. A local broadcast receiver, registered in attach and
 * unregistered in pause, changes the selection. A secondary publication id is kept in
 * SharedPreferences whenever shouldShowSecondary allows it.
 */
package home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.activity.ConfigAwareActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.TabBarHelper;

import app.bootstrap.Injector;
import app.config2.AppConfiguration;
import app.content.PublicationListUseCase;
import app.error.ErrorBundle;
import app.model.CategoriesList;
import app.model.PublicationList;
import app.nav.ItemStyleProvider;
import app.nav.ResultView;
import app.publication.PublicationCache;
import navigation.PublicationModelList;
import app.purchases.PurchaseCache;
import app.reader4.ReaderApplication;
import app.text.StringUtils;
import issuelist.PublicationListMapper;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter implements HomeContract, PublicationListUseCase.Listener {

    /**
     * Created lazily by getInstance; every caller shares this one presenter and its state.
     */
    private static HomeContract instance;

    public PublicationListUseCase tabsController;

    public PublicationListMapper catalogProvider;
    public AppConfiguration sessionManager;
    public ItemStyleProvider subscriptionManager;

    private ArrayList<ResultView> listeners = new ArrayList<ResultView>();
    private PublicationList currentPublications = null;
    private CategoriesList currentSelection = null;
    private PublicationList pendingPublications = null;

    /**
     * Injector.injectHomePresenter runs first because isHeaderSelected reads sessionManager and
     * subscriptionManager; if the computed index is a header item, any saved secondary id is
     * dropped.
     */
    private HomePresenter()
    {
        Injector.injectHomePresenter(this);
        if (isHeaderSelected()) {
            clearSavedSelection();
        }
    }

    public static HomeContract getInstance()
    {
        if (instance == null) {
            // Double-checked creation: the second null test inside the lock stops two threads that
            // both saw null from building two presenters.
            synchronized (PurchaseCache.class) {
                if (instance == null) {
                    instance = new HomePresenter();
                }
            }
        }
        return instance;
    }

    @Override
    public void setPublications(PublicationList currentPublications, CategoriesList currentSelection)
    {
        // Once a non-empty list is held, lists passed here are ignored; replacing it goes through
        // updatePublications.
        if(!hasCurrentPublications())
        {
            applyPublications(currentPublications, currentSelection);
        }
    }

    @Override
    public void updatePublications(PublicationList currentPublications) {
        scheduleUpdate(currentPublications);
    }

    private Publication selectedPublication = null;
    private PPNativeHomeActivity activity = null;

    @Override
    public void pause()
    {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(publicationReceiver);
    }

    @Override
    public void attach(Context context)
    {
        // Pairs with the unregister in pause; while registered, selections broadcast by other
        // screens update selectedPublication.
        LocalBroadcastManager.getInstance(context).registerReceiver(publicationReceiver, new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));
        // With data already held, asks tabsController for publications again, passing this
        // presenter as the listener.
        if(hasCurrentPublications())
        {
            resetBindings();
        }
    }

    private BroadcastReceiver publicationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An unknown code does not clear the selection: findPublication falls back to the
            // first current publication.
            PublicationModel model = (PublicationModel)intent.getParcelableExtra("publicationModel");
            if(model!=null)
                selectedPublication = findPublication(model.getCode());
        }
    };

    private void resetBindings()
    {
        tabsController.requestPublications(this);
    }

    private void checkPublicationChange() {
        // Example: selected id 12, pending ids 30 and 31, so 12 is gone and the first pending
        // publication, 30, becomes selected; if 12 were still listed, the selection would stay.
        Publication publication = pendingPublications.getPublications().get(0);

        if (!pendingPublications.getPublicationIds().contains(selectedPublication.getPublicationId())) {
            setSelectedPublication(publication);
        }
    }

    private Context getAppContext()
    {
        return ReaderApplication.getApp().getApplicationContext();
    }

    /**
     * Linear search by id over currentPublications, which must be non-empty because the fallback
     * reads index 0.
     */
    private Publication findPublication(String publicationID)
    {
        List<Publication> publications = currentPublications.getPublications();

        for(Publication item: publications)
        {
            if(item.getPublicationId().equals(publicationID))
            {
                return item;
            }
        }
        return publications.get(0); // default behaviour (first publication selected)
    }

    private Publication defaultPublication()
    {
        // With a single publication there is nothing to choose, so it is used directly and no
        // preference is read or written.
        if (this.currentPublications.size() > 1) {
            String id = resolvePublicationId();

            return (id != null) ? findPublication(id) : null;
        } else
        {
            return this.currentPublications.getPublications().get(0);
        }
    }

    private String getSavedSecondaryId()
    {
        SharedPreferences prefs = getPreferences();
        if(prefs!=null)
        {
            String id = prefs.getString("NewstandTabbedContainerFragment_pref_key_selected_secondary_pub_id", null);
            // An id that StringUtils.isEmpty accepts is reported as null, so resolvePublicationId
            // falls back to the first mapped id.
            if(StringUtils.isEmpty(id))
                id = null;
            return  id;
        }
        return null;
    }

    private int getSelectedIndex()
    {
        // position of the first authorization entry among the style items
        String selectedCode = sessionManager.getNewsstandTemplates().get(0);
        return subscriptionManager.getIndexOf(selectedCode, subscriptionManager.getItemTotal());
    }

    private SharedPreferences getPreferences()
    {
        Context context = getAppContext();
        return (context != null) ? context.getSharedPreferences("NewstandTabbedContainerFragment_pref_key", Context.MODE_PRIVATE) : null;
    }

    /**
     * A first attach with no data triggers the initial request; attaching again after data has
     * loaded does not.
     */
    public void attachActivity(PPNativeHomeActivity activity) {
        this.activity = activity;
        if (!hasCurrentPublications()) {
            resetBindings();
        }
    }

    public PublicationList getCurrentPublications()
    {
        return currentPublications;
    }

    private boolean isHeaderSelected()
    {
        return subscriptionManager.isHeaderItem(getSelectedIndex());
    }

    private boolean shouldShowSecondary()
    {
        // Free platforms never show a secondary choice, so for them the saved id is neither read
        // nor written.
        return !sessionManager.isPlatformFree() && subscriptionManager.isVisibleItem(getSelectedIndex());
    }

    private void broadcastPublicationsUpdated() {

        // Skipped after destroy or before attachActivity, since the broadcast manager is taken
        // from the activity.
        if (activity != null) {
            Intent intent = new Intent("PublicationSelectionFragment.publicationUpdatedAction");
            intent.putExtra("PublicationSelectionFragment.publicationUpdated.list", currentPublications.getPublications());
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    /**
     * Runs from the scheduled TabBarHelper task. The selection is checked against the pending list
     * before that list replaces the current one, and both pending fields are cleared afterwards,
     * so a repeat run does nothing.
     */
    private void applyPendingUpdate()
    {
        if (pendingPublications == null) {
            return;
        }
        checkPublicationChange();
        applyPublications(pendingPublications, currentSelection);
        pendingPublications = null;
        currentSelection = null;
        broadcastPublicationsUpdated();
    }

    @Override
    public Publication getPublication(){
        return selectedPublication;
    }

    @Override
    public void onError(ErrorBundle error) {
        updateListeners(error);
    }

    @Override
    public void destroy() {
        // After this, scheduleUpdate stops scheduling because activity is null, and listeners must
        // be added again.
        this.listeners.clear();
        activity = null;
    }

    @Override
    public CategoriesList getPendingState(){
        // Becomes null after each pending update is applied.
        return currentSelection;
    }

    private boolean hasCurrentPublications()
    {
        return currentPublications != null && currentPublications.size() > 0;
    }

    private void clearSavedSelection()
    {
        SharedPreferences prefs = getPreferences();
        if(prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            // Storing null through the editor removes the key, so getSavedSecondaryId returns null
            // afterwards.
            editor.putString("NewstandTabbedContainerFragment_pref_key_selected_secondary_pub_id", null);
            editor.apply();
        }
    }

    private String resolvePublicationId()
    {
        String id = null;
        // Example: with secondary shown and nothing saved, the first mapped id is saved and
        // returned, and the next call reads it back; with secondary hidden, preferences are left
        // alone.
        boolean showSecondary = shouldShowSecondary();

        if (showSecondary) { // read cached secondary id
            id = getSavedSecondaryId();
        }

        if (id == null) { // get first secondary id
            id = catalogProvider.map(currentPublications).getPublicationIds().get(0);
        }

        if (showSecondary) { // cache secondary id (first or last previous)
            savePublicationId(id);
        }

        return id;
    }

    private void saveCurrentPublicationId()
    {
        savePublicationId(selectedPublication.getPublicationId());
    }

    private void savePublicationId(String id) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("NewstandTabbedContainerFragment_pref_key_selected_secondary_pub_id", id);
            editor.apply();
        }
    }

    private void updateListeners(ErrorBundle error)
    {
        if (listeners != null && listeners.size() > 0 && error != null) {
            for (ResultView listener : this.listeners) {
                if (listener != null) {
                    listener.showError(error.getMessage());
                }
            }
        }
    }


    public void addListener(ResultView listener)
    {
        // A listener added twice is stored once, yet each call still delivers the current result
        // immediately when publications are loaded.
        if(!listeners.contains(listener))
            listeners.add(listener);
        if (currentPublications != null && currentPublications.size() > 0) {
            if(catalogProvider!=null) {
                listener.onResultLoaded(catalogProvider.map(currentPublications), selectedPublication.getPublicationId(), currentSelection);
            }
        }
    }

    private void applyPublications(PublicationList currentPublications, CategoriesList currentSelection) {
        this.currentPublications = currentPublications;
        this.currentSelection = currentSelection;
        // The process-wide cache gives the menus and the archive the publications shown here.
        new PublicationCache().set(currentPublications);

        // A selection that survives from earlier lists is kept as is; only a null selection is
        // replaced by defaultPublication.
        if(selectedPublication==null)
        {
            selectedPublication = defaultPublication();
        }

        if (catalogProvider!=null && listeners != null) {
            PublicationModelList result = catalogProvider.map(currentPublications);
            if (listeners.size() > 0) {
                for (ResultView listener : listeners) {
                    if (listener != null) {
                        listener.onResultLoaded(result, selectedPublication.getPublicationId(), currentSelection);
                    }
                }
            }
        }
    }

    private void scheduleUpdate(PublicationList currentPublications)
    {
        // The list is stored even without a live activity; it then waits until a later call
        // schedules the apply, and a newer list overwrites it.
        pendingPublications = currentPublications;

        ConfigAwareActivity homeActivity = activity;

        if (homeActivity != null && !homeActivity.isDestroyed() && !homeActivity.isFinishing()) {
            TabBarHelper.getInstance().schedule(activity, () -> applyPendingUpdate());
        }
    }

    private void setSelectedPublication(Publication publication) {
        this.selectedPublication = publication;
        // The selection always changes in memory, but is persisted only when shouldShowSecondary
        // holds.
        if (shouldShowSecondary()) {
            saveCurrentPublicationId();
        }
    }
}
