package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralsavia.reader.model.IssueModel;

/**
 * Keeps the selected IssueModel in one LiveData. All three getters return that same instance, and
 * all three setters go through setIssue.
 */
public class IssueSelection extends ViewModel {
  private MutableLiveData<IssueModel> issue= new MutableLiveData<IssueModel>();

  public MutableLiveData<IssueModel> getIssue() {
    return issue;
  }

  public void setIssue(IssueModel issue) {
    // setValue must be called on the main thread and notifies active observers immediately.
    this.issue.setValue(issue);
  }

  public MutableLiveData<IssueModel> getSelectedIssue() {
    return issue;
  }

  public MutableLiveData<IssueModel> getSelectedIssueLiveData() {
    return issue;
  }

  public void setSelectedIssue(IssueModel issue) {
    setIssue(issue);
  }

  public void select(IssueModel issue) {
    setIssue(issue);
  }
}
