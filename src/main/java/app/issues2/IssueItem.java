/*
 * Wraps an IssueModel by storing it in the bookmark field inherited from ArchivedIssueHolder.
 */
package app.issues2;

import com.ralsavia.reader.model.IssueModel;

import archive.ArchivedIssueHolder;

/**
 * An issue of the newsstand list as a list item, with its selection state.
 */
public class IssueItem extends ArchivedIssueHolder<IssueModel> {

    public IssueItem(IssueModel issue) {
        bookmark = issue;
    }
}
