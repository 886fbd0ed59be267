/*
 * Passes the extras of every broadcast it receives to the details fragment, which restores its
 * issue from them.
 */
package app.feeds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;

public class DetailsExtrasReceiver extends BroadcastReceiver {
    
    private final IssueDetailsFragment fragment;
    
    public DetailsExtrasReceiver(IssueDetailsFragment issueDetailsFragment) {
        this.fragment = issueDetailsFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras returns null for an intent without extras, and that null is passed on to
        // restoreIssue unchanged.
        fragment.restoreIssue(intent.getExtras());
    }    
}
