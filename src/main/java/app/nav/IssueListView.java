/*
 * View contract that shows, appends or hides a list of IssueModel items.
 */
package app.nav;

import com.ralsavia.reader.model.IssueModel;

import java.util.List;

public interface IssueListView extends BaseView {

    void showIssues(List<IssueModel> issues);

    void appendIssues(List<IssueModel> issues);

    void onIssuesReady();

    void hideIssues();
}
