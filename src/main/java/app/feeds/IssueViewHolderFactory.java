/*
 * Supplies what a recycler list of issues needs: view holders tied to the publication list, a span
 * count, a layout manager provider, and an issue fragment for each bookmark. The constructor only
 * stores its collaborators. Most methods then delegate to the ItemStyleProvider kept in list.
 * bindIssue first decodes a bookmark URL into an IssueModel and then hands that model to the
 * provider.
 */
package app.feeds;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.config2.ColorApplier;
import app.issue.cache.IssuePurchaseType;
import app.nav.ItemStyleProvider;
import app.presenter.BelriMexView;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocPageViewHolder;
import com.ralsavia.reader.model.IssueModel;

import app.publication.PublicationCache;

import issuelist.ArchivedIssueListBuilder;

import java.util.List;

import layout.SettingsStore;

import bookmarks.Bookmark;

import selection.SelectionItemActions;

import app.navigation.IssueListener;

public class IssueViewHolderFactory {
    private final ColorApplier session;
    private final PublicationCache resources;
    private final int spanCount;
    private final ArchivedIssueListBuilder itemBinder;
    private final ItemStyleProvider list;
    private final FragmentActivity activity;
    private final IssueListener analytics;
    private final BelriMexView issueRepository;

    /**
     * Package-private, so only code in app.feeds can create this factory.
     */
    IssueViewHolderFactory(ColorApplier users, PublicationCache resources, int spanCount, ArchivedIssueListBuilder archivedIssueListBuilder, ItemStyleProvider panelConfiguration, FragmentActivity fragmentActivity, IssueListener tableOfContentsNavigator, BelriMexView issuePresenter) {
        this.session = users;
        this.resources = resources;
        this.spanCount = spanCount;
        this.itemBinder = archivedIssueListBuilder;
        this.list = panelConfiguration;
        this.activity = fragmentActivity;
        this.analytics = tableOfContentsNavigator;
        this.issueRepository = issuePresenter;
    }

    public RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new TocPageViewHolder(resources.getPublicationList(), session, spanCount, itemView, itemBinder, list);
    }

    /**
     * Returns the style provider's getFirstIndex result for the stored span count, not the raw
     * count.
     */
    public int getSpanCount() {
        return list.getFirstIndex(spanCount);
    }

    public SelectionItemActions bindIssue(RecyclerView.ViewHolder holder, Bookmark item) {
        // The URL path needs at least three segments: publication id, issue id and a numeric
        // position, plus an optional fourth for the edition. For example, /pub/iss/5 gives
        // position 5 and edition "none", while /pub/iss/5/weekend gives edition weekend. Segments
        // after the fourth are ignored. Fewer than three segments throw IndexOutOfBoundsException,
        // and a non-numeric third segment throws NumberFormatException.
        Uri url = Uri.parse(item.getUrl());
        List<String> pathSegments = url.getPathSegments();
        String publicationId = pathSegments.get(0);
        String issueId = pathSegments.get(1);
        int position = Integer.parseInt(pathSegments.get(2));
        String edition = pathSegments.size() == 3
                ? "none"
                : pathSegments.get(3);
        boolean isFavourite = item.isFavorite();

        // Only the edition and the favourite flag come from the bookmark. The rebuilt issue is
        // always marked DOWNLOADABLE.
        IssueModel issue = new IssueModel(publicationId, issueId);
        issue.setEdition(edition);
        issue.setFavorite(isFavourite);
        issue.setStatus(IssuePurchaseType.DOWNLOADABLE);

        return list.createIssueFragment(spanCount, activity, issue, analytics, position, issueRepository);
    }
    
    public SettingsStore layoutManagerProvider() {
        // Each call returns a new provider. Its getLayoutManager asks the style provider for a
        // linear layout sized by the span count, and its release does nothing.
        return new SettingsStore() {
            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return list.createLinearLayout(spanCount, activity);
            }

            @Override
            public void release() {
            }
        };
    }

}
