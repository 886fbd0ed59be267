/*
 * Sets up the home screen's pager, with the home activity as its context. It builds the tab
 * arguments, attaches a PagerItemAdapter to the pager and the tab strip, installs a selection bar
 * presenter, and registers two listeners on the activity's home loader. The bar's layout
 * completion reaches the activity's onLayoutReady, and a load result reaches the given listener on
 * the main thread. Call load after the activity's views exist, because it reads the pager and the
 * tab layout.
 */
package loader;

import android.content.Context;
import android.os.Bundle;

import app.issues2.PagerItemAdapter;
import app.model.CategoriesList;
import app.nativehome.HomeTab;
import app.nav.ItemStyleProvider;
import app.nav.ResultView;
import app.presenter.CompletionListener;
import app.presenter.SelectionBarPresenter;
import app.reader4.ReaderApplication;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.HomeViewPager;
import navigation.PublicationModelList;

import java.util.HashMap;
import java.util.List;

import ui.HomeEventListener;

/**
 * Builds the home pager of the activity (the newsstand page for the first configured template,
 * and the home feed page when header feeds are enabled) with its selection bar, and tells the home
 * screen when the publications of the home presenter are loaded and when the bar is laid out.
 */
public class PublicationLoader {
    private final Context context;

    public PublicationLoader(Context context) {
        this.context = context;
    }

    public void load(List<String> templates, final HomeEventListener listener) {
        // The context must be a PPNativeHomeActivity, or this cast throws ClassCastException.
        final PPNativeHomeActivity activity = (PPNativeHomeActivity) context;
        ItemStyleProvider styles = activity.getNavigationHelper();

        HashMap<HomeTab, Bundle> tabs = new HashMap<>();
        Bundle newsstand = new Bundle();
        // Only the first template is used. templates must not be empty, or get(0) throws.
        newsstand.putInt("TemplatedFragment.selectedTemplate",
                styles.getIndexOf(templates.get(0), styles.getItemTotal()));
        tabs.put(HomeTab.NEWSSTAND, newsstand);
        // The home feed tab exists only when feeds are enabled, and its channel argument is the
        // activity's current page index.
        if (activity.getNewsstandState().isFeedEnabled()) {
            Bundle feed = new Bundle();
            feed.putInt("NativeHomeFeedFragment.channelId", activity.getCurrentPageIndex());
            tabs.put(HomeTab.HOME_FEED, feed);
        }

        // The one adapter is stored on the activity and also set on the pager, so both work with
        // the same tab map.
        PagerItemAdapter adapter = new PagerItemAdapter(activity, tabs);
        activity.setHomePagerAdapter(adapter);
        HomeViewPager pager = activity.getHomeViewPager();
        pager.setAdapter(adapter);
        activity.getSlidingTabLayout().setViewPager(pager, false);

        SelectionBarPresenter selectionBar = new SelectionBarPresenter(activity);
        // The activity's onLayoutReady runs when the selection bar reports that its layout is
        // complete.
        selectionBar.setLayoutCallback(new CompletionListener() {
            @Override
            public void onComplete() {
                activity.onLayoutReady();
            }
        });
        activity.setHomePagerHelper(selectionBar);
        pager.setItemSelectionPresenter(selectionBar);

        // The selection bar listens to the home loader directly, next to the data-ready listener
        // added below.
        activity.getHomeLoader().addListener(selectionBar);
        activity.getHomeLoader().addListener(new ResultView() {
            @Override
            public void onResultLoaded(PublicationModelList publications, String selectedId, CategoriesList categories) {
                // Posting makes onDataReady run on the main thread whatever thread delivered the
                // result. The publications, selected id and categories are not passed on.
                ReaderApplication.postToMainThread(listener::onDataReady);
            }

            @Override
            public void showError(String message) {
            }
        });
    }
}
