/*
 * Contract for a reader panel: show and hide it, refresh its data, report whether it is visible,
 * and react to issue changes.
 */
package app.toc;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

public interface PanelListener {
    void showPanel(FragmentActivity activity);
    void hidePanel(FragmentActivity activity);
    boolean isAdded();
    void notifyDataSetChanged();
    boolean isPanelVisible();
    void onIssueChanged(boolean executeWebClose, IssueModel selectedIssue);
}
