/*
 * Supplies the current issue models that DownloadTrackingReceiver scans for matches.
 */
package app.receiver;

import com.ralsavia.reader.model.IssueModel;

import java.util.List;

public interface IssueListSource {
    List<IssueModel> getIssues();
}
