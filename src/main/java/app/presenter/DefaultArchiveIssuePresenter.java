package app.presenter;

import androidx.fragment.app.FragmentActivity;

import app.viewmodel.IssueSelection;
import com.ralsavia.reader.model.IssueModel;

/**
 * Archive actions without purchase broadcasts; attachView must run before any action that uses the
 * view.
 */
public class DefaultArchiveIssuePresenter implements BelriMexView {

    private IssueNavigator controller;

    private IssueSelection view;

    /**
     * Constructor to use when building the DefaultArchiveIssuePresenter instances.
     */
    public DefaultArchiveIssuePresenter(IssueNavigator controller) {
        this.controller = controller;
    }

    /**
     * Method executed when a issue opening is requested.
     */
    @Override
    public void showIssue(FragmentActivity activity, IssueModel issue, int index) {
        // Throws if attachView was not called, because view is not null-checked.
        view.setSelectedIssue(issue);
        controller.openIssueAt(activity, issue, index);
    }

    /**
     * Attaches a view to the system.
     */
    public void attachView(IssueSelection view) {
        this.view = view;
    }

    @Override
    public void destroy() {
        // Nothing registered to release
    }

    @Override
    public void openIssue(FragmentActivity activity, IssueModel issue) {
        // Not implemented
    }

    @Override
    public void showTableOfContents(FragmentActivity activity, IssueModel issue) {
        // Not implemented
    }

    /**
     * Method executed when info preview is requested.
     */
    @Override
    public void updateDetailInfo(FragmentActivity activity, IssueModel issue) {
        // Records the selection before navigating, so observers see it first.
        view.setSelectedIssue(issue);
        controller.openIssue(activity, issue);
    }

    @Override
    public void previewIssue(FragmentActivity activity, IssueModel issue) {
        // Not implemented
    }

    /**
     * Method executed when an issue purchase is requested.
     */
    @Override
    public void purchaseIssue(FragmentActivity activity, IssueModel issue) {
        // A purchase request opens the table of contents through the navigator.
        view.setSelectedIssue(issue);
        controller.showTableOfContents(activity, issue);
    }

    @Override
    public void showIssueInfo(IssueModel issue) {
        view.setSelectedIssue(issue);
        controller.updateDetailInfo(issue);
    }
}
