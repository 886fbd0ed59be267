/*
 * On any broadcast, recomputes download statuses for the source's current issues through
 * DownloadStateUpdater, with an empty archived list, and only then asks the source to refresh, so
 * the statuses are applied to the list held before that refresh.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.reader.model.IssueModel;

import java.util.ArrayList;
import java.util.List;

public class IssueRefreshReceiver extends BroadcastReceiver {

    private final IssueRefreshSource source;
    private DownloadStateUpdater downloadStateUpdater;

    public IssueRefreshReceiver(IssueRefreshSource source, DownloadStateUpdater downloadStateUpdater) {
        this.source = source;
        this.downloadStateUpdater = downloadStateUpdater;
    }

    private void refreshIssues(List<IssueModel> models) {
        downloadStateUpdater.updateIssues(models, new ArrayList<>(0));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        refreshIssues(source.getIssues());
        this.source.refresh();
    }
}
