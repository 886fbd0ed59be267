/*
 * Wires reader-side objects with services taken from one AppComponent2 parent. Builder collects
 * the parent, and build wraps it in a new instance. The attach methods from ReaderNavigator
 * forward to private inject helpers. Each helper asks the parent for the values it needs and
 * passes each one to a static setter on the target type's own injector class. Every value passes
 * through Preconditions.checkNotNull first. The parent is the only state and is asked again on
 * every attach, so any reuse of services across calls depends on AppComponent2.
 */
package app.di;

import app.di.scoped.Preconditions;
import com.ralsavia.readers.SelectionFieldSetter;
import com.ralsavia.readers.BaseSelectionFragment;
import com.ralsavia.readers.bookmark.BookmarkAdapter;
import com.ralsavia.readers.bookmark.BookmarkAdapterInjector;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.bookmark.BookmarksFragmentInjector;
import com.ralsavia.readers.search.SearchFragment;
import com.ralsavia.readers.search.SearchFragmentInjector;
import reader2.DownloadPanelFragment;
import reader2.ReaderActivity;
import reader2.ReaderInjector;
import reader2.ReaderWebViewClient;
import reader2.ReaderWebViewClientSetters;
import app.reader.ReaderPanelController;
import app.reader.ReaderPanelControllerInjector;

public final class InjectionComponentImpl implements ReaderComponent {
    /**
     * The only state and the source of every injected value. It is set once in the constructor and
     * never replaced.
     */
    private final AppComponent2 appComponent2;

    /**
     * Private so that instances come only from Builder.build, which has already checked that the
     * parent was supplied.
     */
    private InjectionComponentImpl(AppComponent2 appComponent2Param) {
        this.appComponent2 = appComponent2Param;

    }

    /**
     * Entry point; call appComponent before build or build fails its requirement check.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Sets the PageViewer as reader and the IssuePresenter as annotation store. The PageViewer is
     * fetched first, so a null there fails before getConfig is asked. It returns the same instance
     * it was given.
     */
    private BaseSelectionFragment injectReaderActivity(BaseSelectionFragment instance) {
        SelectionFieldSetter.setReader(instance, Preconditions.checkNotNull(this.appComponent2.getUserSession(), "Cannot return null from a non-@Nullable component method"));
        SelectionFieldSetter.setAnnotationStore(instance, Preconditions.checkNotNull(this.appComponent2.getConfig(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * Gives the fragment AppConfiguration as configuration and ColorApplier as view themer, the
     * same pair that injectBookmarkActivity sets on the adapter.
     */
    private BookmarksFragment injectBookmarksFragment(BookmarksFragment instance) {
        BookmarksFragmentInjector.setConfiguration(instance, Preconditions.checkNotNull(this.appComponent2.getDatabase(), "Cannot return null from a non-@Nullable component method"));
        BookmarksFragmentInjector.setViewThemer(instance, Preconditions.checkNotNull(this.appComponent2.getRemoteConfig(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * Sets the Navigator as URL handler and the WebAssetResolver as resource interceptor on the
     * web view client.
     */
    private ReaderWebViewClient injectDialogFragment(ReaderWebViewClient instance) {
        ReaderWebViewClientSetters.setUrlHandler(instance, Preconditions.checkNotNull(this.appComponent2.getClientEnv(), "Cannot return null from a non-@Nullable component method"));
        ReaderWebViewClientSetters.setResourceInterceptor(instance, Preconditions.checkNotNull(this.appComponent2.getClock(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * Sets four services, in this order: IssuePresenter, IssueListener, AppConfiguration,
     * ColorApplier. The checks run in that order too, so the first null getter stops injection and
     * the setters after it never run.
     */
    private BookmarkAdapter injectBookmarkActivity(BookmarkAdapter instance) {
        BookmarkAdapterInjector.setBookmarkWriter(instance, Preconditions.checkNotNull(this.appComponent2.getConfig(), "Cannot return null from a non-@Nullable component method"));
        BookmarkAdapterInjector.setIssueOpener(instance, Preconditions.checkNotNull(this.appComponent2.getServerEnv(), "Cannot return null from a non-@Nullable component method"));
        BookmarkAdapterInjector.setConfiguration(instance, Preconditions.checkNotNull(this.appComponent2.getDatabase(), "Cannot return null from a non-@Nullable component method"));
        BookmarkAdapterInjector.setViewThemer(instance, Preconditions.checkNotNull(this.appComponent2.getRemoteConfig(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * Sets the six services ReaderActivity needs. getReaderUtils and getAdsConfig are inherited by
     * AppComponent2 rather than declared in it. Setters run one by one, so a null from a later
     * getter leaves the earlier setters already applied.
     */
    private ReaderActivity injectPanelView(ReaderActivity instance) {
        ReaderInjector.setSettings(instance, Preconditions.checkNotNull(this.appComponent2.getUserSession(), "Cannot return null from a non-@Nullable component method"));
        ReaderInjector.setPreferences(instance, Preconditions.checkNotNull(this.appComponent2.getReaderUtils(), "Cannot return null from a non-@Nullable component method"));
        ReaderInjector.setToolbarFactory(instance, Preconditions.checkNotNull(this.appComponent2.getAdsConfig(), "Cannot return null from a non-@Nullable component method"));
        ReaderInjector.setIssueOpener(instance, Preconditions.checkNotNull(this.appComponent2.getServerEnv(), "Cannot return null from a non-@Nullable component method"));
        ReaderInjector.setContentProvider(instance, Preconditions.checkNotNull(this.appComponent2.getConfig(), "Cannot return null from a non-@Nullable component method"));
        ReaderInjector.setLinkHandler(instance, Preconditions.checkNotNull(this.appComponent2.getClientEnv(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * The smallest path: a single PanelListener taken from getBillingClient.
     */
    private ReaderPanelController injectReaderPanelController(ReaderPanelController instance) {
        ReaderPanelControllerInjector.setPanelListener(instance, Preconditions.checkNotNull(this.appComponent2.getBillingClient(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * Sets the SearchResultCallback as search controller and the IssuePresenter as search history.
     */
    private SearchFragment injectSearchFragment(SearchFragment instance) {
        SearchFragmentInjector.setSearchController(instance, Preconditions.checkNotNull(this.appComponent2.getSessionManager(), "Cannot return null from a non-@Nullable component method"));
        SearchFragmentInjector.setSearchHistory(instance, Preconditions.checkNotNull(this.appComponent2.getConfig(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    @Override // reader2.ReaderNavigator
    public void attachReaderEvent(BaseSelectionFragment readerActivity) {
        // The helper's return value is dropped, since the caller already holds the instance.
        injectReaderActivity(readerActivity);
    }

    @Override // reader2.ReaderNavigator
    public void attachBookmarks(BookmarksFragment bookmarksFragment) {
        injectBookmarksFragment(bookmarksFragment);
    }

    @Override // reader2.ReaderNavigator
    public void attachEvent(DownloadPanelFragment dialogFragment) {
    }

    @Override // reader2.ReaderNavigator
    public void attachReader(ReaderActivity readerActivity) {
        injectPanelView(readerActivity);
    }

    @Override // reader2.ReaderNavigator
    public void attachSearch(SearchFragment searchFragment) {
        injectSearchFragment(searchFragment);
    }

    @Override // reader2.ReaderNavigator
    public void attachBookmark(BookmarkAdapter bookmarkActivity) {
        injectBookmarkActivity(bookmarkActivity);
    }

    @Override // reader2.ReaderNavigator
    public void attachCollection(ReaderPanelController readerPanelController) {
        injectReaderPanelController(readerPanelController);
    }

    @Override // reader2.ReaderNavigator
    public void attachDisplay(ReaderWebViewClient readerWebViewClient) {
        injectDialogFragment(readerWebViewClient);
    }

    public static final class Builder {
        private AppComponent2 appComponent2;

        /**
         * Null is rejected here rather than at build. Calling this again replaces the stored
         * parent. It returns this so calls chain, for example builder().appComponent(c).build().
         */
        public Builder appComponent(AppComponent2 appComponent2Param) {
            this.appComponent2 = Preconditions.checkNotNull(appComponent2Param);
            return this;
        }

        /**
         * Fails if appComponent was never called; each call returns a new component over the
         * same parent.
         */
        public ReaderComponent build() {
            Preconditions.checkBuilderRequirement(this.appComponent2, AppComponent2.class);
            return new InjectionComponentImpl(this.appComponent2);
        }

        /**
         * Private, so builder() is the only way to get a Builder.
         */
        private Builder() {
        }
    }
}
