package app.receiver;

import com.ralsavia.reader.model.IssueModel;

/**
 * Receives an issue when one is delivered.
 */
public interface IssueListener {

    void onIssueReceived(IssueModel issue);

}
