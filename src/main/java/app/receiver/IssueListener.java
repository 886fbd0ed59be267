package app.receiver;

import com.ralsavia.reader.model.IssueModel;

/**
 * Receives an issue when one is delivered.
 */
public interface IssueListener {

    void onIssueReceived(IssueModel issue);

    /** The name most callers use for onIssueReceived. */
    default void update(IssueModel issue) {
        onIssueReceived(issue);
    }

}
