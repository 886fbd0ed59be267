/*
 * Shows one channel's articles in a swipe-to-refresh list and serves as the view that a feed
 * presenter drives. When the view is created, the layout views are bound,
 * Injector.injectFeedFragment is called, and either the asymmetric grid or the plain vertical list
 * is set up, depending on which one the layout contains. Once the activity exists, the channel id
 * and title are read from saved state or from the arguments and handed to the presenter. The
 * presenter then calls back showCategory, selectCategory and the other view methods, which fill
 * the adapter and the stored article list that openItem later indexes into. The presenter is
 * attached on resume and destroyed on destroy, and its selected index and the title are saved for
 * recreation.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Optional;
import butterknife.Unbinder;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.FeedListAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.TabBarHelper;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerViewAdapter;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.util.ImageUrlFormatter;
import com.ralsavia.reader.view.PPTextView;

import app.binding.impl.ViewTarget;
import app.bootstrap.HomeNavigator;
import app.bootstrap.Injector;
import app.bootstrap.JsonCallback;
import app.blur.SpacingDecoration;
import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.log.Logger;
import app.model.Article;
import app.model.ArticleList;
import app.nav.NewsstandView;
import app.presenter.FeedPresenter;
import app.text.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts as three callbacks at once: the presenter's NewsstandView, the swipe listener whose
 * onRefresh asks for new data, and the JSON callback that switches the channel.
 */
public class FeedFragment extends RalsaviaBaseFragment implements NewsstandView, SwipeRefreshLayout.OnRefreshListener, JsonCallback {

    //recycler view
    @BindView(R.id.feed_listview)
    @Nullable
    RecyclerView feedListView;
    //recycler view asymmetric
    @BindView(R.id.recyclerView)
    @Nullable
    AsymmetricRecyclerView asymmetricListView;

    //Swipe refresh
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeRefreshLayout;

    //Message shown when there are no feeds
    @BindView(R.id.feed_noitem)
    PPTextView noFeedsAvailableTextView;
    //The adapter
    private FeedListAdapter adapter;
    //Presenter
    FeedPresenter channelPresenter;
    /**
     * This field is optional: when it is null, openFeedDetails builds the details fragment but
     * shows nothing.
     */
    HomeNavigator navigator2;

    private Unbinder unbinder;
    /**
     * Used as the title when details are opened and as the inner toolbar text, and saved under the
     * same key that newInstance writes.
     */
    private String channelTitle;

    // The article list
    private List<Article> feeds;

    @BindView(R.id.inner_toolbar_title)
    PPTextView innerToolbarTitle;

    @BindView(R.id.inner_toolbar)
    View innerToolbar;

    /**
     * These fields are never assigned in this class, so whatever sets them must run before
     * applyToolbarColor, clearSelection and onDestroy use them. onCreateView calls the injector
     * just before those uses.
     */
    AppConfiguration featureFlags;
    ColorApplier toolbarManager;
    TabBarHelper refreshHelper;

    public FeedFragment() {
    }

    /**
     * Checks whether the item is a web page, opened in a Header
     */
    private boolean isWebpageItem(Article article) {
        String type = article.getStringForKey("type");
        // The comparison ignores case, so "WebPage" and "WEBPAGE" both go to the header activity.
        return type.toLowerCase().equals("webpage");
    }

    /**
     * Populate article information for the channel id.
     *
     * @param childId channel identifier.
     */
    private void loadChannel(int childId) {
        // This fragment is registered as the presenter's view before the channel is selected, so
        // the view is in place when selection starts.
        channelPresenter.setView(this);
        channelPresenter.selectIndex(childId);
    }

    /**
     * Clean search and refresh the data
     */
    private void resetAdapter() {
        // The adapter's refresh listener is cleared here, and selectCategory installs it again
        // every time it runs.
        adapter.setRefreshListener(null);
        adapter.hideEmptyView();
        channelPresenter.reloadFeedFromCache();
    }

    /**
     * Creates a new instance of FeedFragment
     */
    public static Fragment newInstance(int channelId, String title) {
        // These keys match the ones read in onActivityCreated and written in onSaveInstanceState,
        // so the arguments and the saved state are read the same way.
        Bundle args = new Bundle();
        args.putInt("FeedFragment.channelId", channelId);
        args.putString("FeedFragment.channelTitle", title);
        Fragment fragment = new FeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens a feed details fragment
     **/
    private void openFeedDetails(Article articleInfo) {
        // load feed details
        Fragment feedDetailsFragment = FeedDetailsFragment.newInstance(channelTitle, articleInfo);
        if (navigator2 != null) {
            navigator2.showSecondLevel(feedDetailsFragment, channelTitle, "FeedDetailsFragment.Fragment");
        }
    }

    /**
     * Opens the corresponding Header
     */
    private void openHeaderActivity(Article article) {
        Activity activity = getActivity();

        // getActivity returns null while the fragment is detached, and no intent can be started
        // then.
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, PPHeaderActivity.class);
        // The article URL becomes the intent data passed to the header activity.
        intent.setData(article.getUrl());
        activity.startActivity(intent);
    }

    /**
     * Opens a feed
     */
    private void openItem(int itemIndex) {
        // feeds is null until selectCategory runs, and itemIndex must lie within 0..size-1 of the
        // list it last stored.
        Article article = feeds.get(itemIndex);
        if (isWebpageItem(article)) {
            openHeaderActivity(article);
        } else {
            openFeedDetails(article);
        }

        // The screen is reported after either branch. For example, an article titled "Harvest"
        // gives the route "channelDetail/Harvest".
        String url = "channelDetail/{channelDetailTitle}".replace("{channelDetailTitle}", article.getTitle());

        preferences.showFragment("channelDetail", url, getActivity());
    }

    /**
     * Set the appropriate color to the Toolbar
     */
    private void applyToolbarColor() {
        // The color binding is registered only when this flag is on; otherwise the toolbar keeps
        // the color from its layout.
        if (featureFlags.isToolbarColorEnabled()) {
            toolbarManager.bindColor(R.string.key_primary_background_color_1, new ViewTarget(innerToolbar) {
                @Override
                public void onValue(Object color) {
                    // Color.BLACK is the fallback passed to parseColor along with the bound
                    // value's text.
                    int res = ImageUrlFormatter.parseColor(color.toString(), Color.BLACK);

                    ImageUrlFormatter.applyBackgroundColor(res, 0.85F, innerToolbar);
                }
            });
        }
    }

    /**
     * Configure the list view
     */
    private void setupList() {

        // Both lists are optional bindings, so the inflated layout decides which one exists, and
        // the asymmetric grid takes priority when it is present.
        if (asymmetricListView != null) {
            // Four columns are used normally and three on small screens.
            int _Column = 4;
            if (ImageUrlFormatter.isSmallScreen(getActivity())) {
                _Column = 3;
            }
            asymmetricListView.setRequestedColumnCount(_Column);
            // The same gutter of 3 feeds both the spacing decoration and the horizontal spacing,
            // so the gaps between items match.
            int gutterMargin = 3;
            asymmetricListView.addItemDecoration(new SpacingDecoration(gutterMargin));
            asymmetricListView.setRequestedHorizontalSpacing(gutterMargin);

            adapter = new FeedListAdapter(getActivity(), asymmetricListView, this);


            // In the grid branch the feed adapter is wrapped for the asymmetric grid, while the
            // plain list below uses it directly.
            asymmetricListView.setAdapter(new AsymmetricRecyclerViewAdapter<>(getContext(), asymmetricListView, adapter));
        } else {

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            feedListView.setLayoutManager(mLayoutManager);

            adapter = new FeedListAdapter(getActivity(), feedListView, this);

            feedListView.setAdapter(adapter);
            feedListView.addItemDecoration(new SpacingDecoration(3));
        }
    }

    /**
     * Configura el listener de refresh
     */
    private void setupSwipeRefresh() {
        // Pulling the list down calls onRefresh on this fragment.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Presenta la lista de feeds
     */
    private void showFeeds() {
        // Every view is null-checked, because the two lists are optional bindings and all the
        // bound fields are cleared on unbind.
        if (noFeedsAvailableTextView != null) {
            noFeedsAvailableTextView.setVisibility(View.GONE);
        }
        if (feedListView != null) {
            feedListView.setVisibility(View.VISIBLE);
        }

        if (asymmetricListView != null) {
            asymmetricListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Muestra un mensaje avisando que no hay feeds disponibles
     */
    private void showNoFeeds() {
        if (noFeedsAvailableTextView != null) {
            noFeedsAvailableTextView.setVisibility(View.VISIBLE);
        }

        if (feedListView != null) {
            feedListView.setVisibility(View.GONE);
        }

        if (asymmetricListView != null) {
            asymmetricListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading2() {
        // The cast expects the host to be PPNativeHomeActivity; when the fragment is detached, the
        // activity is null and closing is skipped.
        PPNativeHomeActivity activity = (PPNativeHomeActivity) getActivity();
        if (activity != null) {
            activity.closeLoading();
        }
    }

    /**
     * Shows the articles, or the empty message when there are none
     */
    @Override
    public void showCategory(ArticleList articleList) {
        List<Article> feeds = articleList.getArticles();
        // A null or empty article list shows the no-feeds message instead of an empty list.
        if (feeds != null && feeds.size() > 0) {
            selectCategory(articleList);
            showFeeds();

        } else {
            renderNoFeedList();
        }
    }

    @Override
    public void hideCategory() {
        // Whichever list is present is scrolled back to its first item.
        if (asymmetricListView != null) {
            asymmetricListView.smoothScrollToPosition(0);
        } else {
            if (feedListView != null) {
                feedListView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onCategoryReady() {
        // adapter is created in setupList, so this needs onCreateView to have run.
        adapter.clear();
    }

    /**
     * Switches to another channel
     */
    public void updateChannel(int channelId, String channelTitle) {
        Logger.debug("FeedFragment.updateChannel(" + channelId + ") ");

        // Unlike loadChannel, this calls setIndex instead of selectIndex and does not register the
        // view again.
        this.channelTitle = channelTitle;
        channelPresenter.setIndex(channelId);
    }

    @Override
    public Context getContext() {
        // Returns the host activity, so the result is null whenever the fragment is detached.
        return getActivity();
    }

    /**
     * Show the articles
     */
    @Override
    public void selectCategory(ArticleList articleList) {
        // feeds is stored even when adapter is null, so openItem can still index into it.
        feeds = articleList.getArticles();

        if (adapter != null) {
            adapter.clear();
            adapter.setItems(feeds);
            // The refresh listener is put back on each delivery, after resetAdapter has cleared
            // it.
            adapter.setRefreshListener(() -> resetAdapter());

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String error) {
    }

    @Override
    public void showEmpty() {
        // An empty title hides the inner toolbar; any other title shows the toolbar with that
        // text.
        int visibility = StringUtils.isEmpty(channelTitle) ? View.GONE : View.VISIBLE;
        innerToolbar.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            innerToolbarTitle.setText(channelTitle);
        }
    }

    @Override
    public void clearSelection() {

        // The tab helper is given a callback that runs onRefresh, and onDestroy unregisters it.
        refreshHelper.register(getActivity(), () -> onRefresh());

    }

    //Fragment Methods

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int channelId;
        // Saved state takes priority over the arguments, so after recreation the presenter's saved
        // index is used instead of the initial channel id.
        if (savedInstanceState != null) {
            // restore values from saved instance
            channelTitle = savedInstanceState.getString("FeedFragment.channelTitle");
            channelId = savedInstanceState
                    .getInt("FeedFragment.channelId");
        } else {
            // restore values from arguments
            channelTitle = getArguments().getString("FeedFragment.channelTitle");
            channelId = getArguments().getInt("FeedFragment.channelId");
        }
        loadChannel(channelId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feed_list, container, false);

        // Views are bound before the list, swipe and toolbar setup below, because all three use
        // the bound fields.
        unbinder = ButterKnife.bind(this, rootView);

        Injector.injectFeedFragment(this);

        setupList();
        setupSwipeRefresh();
        applyToolbarColor();

        return rootView;
    }

    @Override
    public void onDestroy() {

        if (channelPresenter != null) {
            channelPresenter.destroy();
        }

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout = null;
        }

        channelPresenter = null;
        // This pairs with the register call in clearSelection.
        refreshHelper.unregister();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (toolbarManager != null) {
            // The binding on innerToolbar is removed before the view reference is released.
            toolbarManager.remove(innerToolbar);
        }
        // After unbind, the bound view fields are null, which is why the other methods check them.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // ask the presenter to refresh the current channel
        if (channelPresenter != null) {
            // true is passed to refreshFeed, and the spinner is stopped at once instead of waiting
            // for the result.
            channelPresenter.refreshFeed(true);
        }
        // disable refreshing in the widget
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is attached on every resume, with the host activity as its context.
        channelPresenter.attach(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter's current selected index is saved, not the original argument.
        outState.putInt("FeedFragment.channelId", channelPresenter.getSelectedIndex());
        outState.putString("FeedFragment.channelTitle", channelTitle);
    }

    /**
     * Shows a message when a feed is not available
     */
    @Override
    @Optional
    public void renderNoFeedList() {
        showNoFeeds();
    }

    @Override
    public void finish() {
        Logger.warning("FeedFragment - hideLoading()");

        // Shows the home message in the fragment container and then hides the host's loading
        // overlay, with the same host cast as hideLoading2.
        showHomeMessage("FeedFragment.FragmentContainer");

        PPNativeHomeActivity activity = (PPNativeHomeActivity) getActivity();
        if (activity != null) {
            activity.hideLoadingOverlay();
        }
    }

    /**
     * Switches to the channel given in the received JSON
     */
    @Override
    public void onJsonReceived(JSONObject json) {
        // Missing keys give optString's empty string and optInt's 0, and updateChannel still runs
        // with those values.
        final String title = json.optString("channelTitle");
        final int id = json.optInt("channelId");
        updateChannel(id, title);
    }

    @Override
    public void setTabIndex(int tabIndex) {
        // The tab index is used as a position in the current article list.
        openItem(tabIndex);
    }
}
