/*
 * Builds and serves the three pages of the newsstand's tabbed container from one tabs list.
 * loadIssues fills the list, passes the presenter to each page and refreshes the pager.
 * instantiateItem swaps in the fragments the manager restored, so later calls reach the fragments
 * actually shown. Titles, keys, icons, selection and the shown issue all read the tab at the pager
 * position. After release, the list is empty until loadIssues runs again.
 */
package app.issues2;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.reader.model.IssueModel;

import java.util.ArrayList;
import java.util.List;

import app.feeds.BookmarksFragment2;
import app.feeds.TabbedFragment;
import app.nav.ItemStyleProvider;
import home.HomeContract;
import home.HomePresenter;
import navigation.PublicationModelList;

/**
 * Pages of the newsstand's tabbed container: the issues of the selected publication, the archive
 * of downloaded issues and the bookmarks. Tab titles, title keys and icon names come from the
 * pages themselves.
 */
public class IssuePagerAdapter extends FragmentStatePagerAdapter {

    private final NewstandTabbedContainerFragment container;
    /**
     * This field is not final because release sets it to null; pages built after that get no
     * presenter.
     */
    private HomeContract presenter;
    private final List<TabbedFragment> tabs = new ArrayList<>();

    public IssuePagerAdapter(NewstandTabbedContainerFragment container, HomeContract presenter) {
        // The pages belong to the container's child fragment manager, so their saved state follows
        // the container fragment.
        super(container.getChildFragmentManager());
        this.container = container;
        this.presenter = presenter;
    }

    /** Builds the pages for the publications, the issue list showing the selected one. */
    public void loadIssues(PublicationModelList publications, String selectedPublicationId) {
        Context context = container.getContext();
        int template = container.getSelectedTemplate();
        // Null publications give an empty id list. With zero ids or one id, the issue page is
        // built in single-publication mode.
        List<String> publicationIds = publications != null ? publications.getPublicationIds() : new ArrayList<>();
        boolean monoPublication = publicationIds.size() <= 1;

        // The order of adds fixes the positions: 0 is the publication's issues, 1 the archive, 2
        // the bookmarks.
        tabs.clear();
        tabs.add(MainPublicationIssueSelectionFragment.newInstance(context, selectedPublicationId, template, monoPublication));
        tabs.add(ArchiveIssueSelectionFragmentTablet.newInstance(context, publicationIds));
        tabs.add(BookmarksFragment2.newInstance(context, publicationIds, template));
        // The presenter reaches the pages only when it is a HomePresenter; any other HomeContract
        // is not passed on.
        if (presenter instanceof HomePresenter) {
            for (TabbedFragment tab : tabs) {
                tab.setPresenter((HomePresenter) presenter);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter asks for a page here only when it has no fragment for that
        // position yet.
        return tabs.get(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * After a restore the pager shows the page fragments its manager kept, not the ones built in
     * loadIssues; the shown one takes the tab's place, so presenter, selection and issue reach it.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // The check is by identity, so it only fires when the manager returned a fragment other
        // than the one built in loadIssues.
        if (item instanceof TabbedFragment && item != tabs.get(position)) {
            TabbedFragment shown = (TabbedFragment) item;
            if (presenter instanceof HomePresenter) {
                shown.setPresenter((HomePresenter) presenter);
            }
            tabs.set(position, shown);
        }
        return item;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTabTag();
    }

    /** The configuration key of the tab's title. */
    public long getTitleKey(int position) {
        // The tab's getIssueId value serves as the title key.
        return tabs.get(position).getIssueId();
    }

    /** The icon name of the tab; empty when the template shows no tab icons. */
    public String getFragmentTag(int position) {
        ItemStyleProvider styleProvider = null;
        // Without a PPNativeHomeActivity, or when it has no navigation helper, every tab gets an
        // empty icon name.
        if (container.getActivity() instanceof PPNativeHomeActivity) {
            styleProvider = ((PPNativeHomeActivity) container.getActivity()).getNavigationHelper();
        }
        if (styleProvider == null) {
            return "";
        }
        return tabs.get(position).formatLabel(styleProvider, container.getSelectedTemplate());
    }

    /** The selected page shows its content; the other pages are told they are out of view. */
    public void selectFragment(TabbedFragment selected) {
        for (TabbedFragment tab : tabs) {
            // Pages are compared by identity with the tabs list. Because instantiateItem swaps in
            // restored pages, the fragment actually shown is the one matched.
            if (tab == selected) {
                tab.refreshContent();
            } else {
                tab.onContentReady();
            }
        }
    }

    /** Shows the issue in every page that lists it. */
    public void setIssue(IssueModel issue) {
        for (TabbedFragment tab : tabs) {
            // Every page is given the issue; each page decides for itself whether it lists it.
            tab.showIssue(issue);
        }
    }

    public void release() {
        // After this, getCount is 0 and the presenter is null until loadIssues runs again.
        tabs.clear();
        presenter = null;
    }
}
