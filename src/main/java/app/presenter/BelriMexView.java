/*
 * Declares a presenter contract for acting on one issue model: previewing it, showing its info,
 * buying it, opening it, showing its contents, updating its detail info and showing it at a given
 * index, plus the inherited destroy lifecycle.
 */
package app.presenter;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

public interface BelriMexView extends BasePresenter {
    void previewIssue(FragmentActivity fragmentActivity, IssueModel issue);

    void showIssueInfo(IssueModel issue);

    void purchaseIssue(FragmentActivity activity, IssueModel issue);

    void openIssue(FragmentActivity activity, IssueModel issue);

    void showTableOfContents(FragmentActivity activity, IssueModel issue);

    void updateDetailInfo(FragmentActivity activity, IssueModel issue);

    void showIssue(FragmentActivity activity, IssueModel issue, int index);
}
