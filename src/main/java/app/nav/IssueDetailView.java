/*
 * View contract for an issue detail screen: page navigation and cover display, an empty state,
 * issue info from a CategoriesList, and showing a PublicationList with its current Publication.
 */
package app.nav;

import com.ralsavia.paperlitcore.domain.Publication;

import app.model.CategoriesList;
import app.model.PublicationList;

public interface IssueDetailView extends BaseView {

    void setCurrentPage(int page);

    void showEmptyState();

    void showCoverAt(int page);

    void refreshIssue();

    void scrollToPage(int page);

    void onBackPressed2();

    void showIssueInfo(CategoriesList info);

    void showPublication(PublicationList publications, Publication current);

    String getIssueTitle();

    void hideIssueList();
}
