/*
 * Gives the current issue models and a way to ask for them to be refreshed.
 */
package app.receiver;

import com.ralsavia.reader.model.IssueModel;

import java.util.List;

public interface IssueRefreshSource {
    List<IssueModel> getIssues();
    void refresh();
}
