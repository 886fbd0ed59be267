/*
 * Sends a local broadcast with the action "DismissDialogCommand.dismiss", so receivers registered
 * with LocalBroadcastManager for that action are notified; the path is not used.
 */
package app.deeplink2;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DismissDialogCommand extends BaseCommand {

	DismissDialogCommand(FragmentActivity activity, String path) {
		super(activity, path);
	}

	@Override
	public void execute2() {
		// LocalBroadcastManager needs the activity as its context, so nothing is sent without one.
		if (activity == null) {
			return;
		}
		Intent intent = new Intent("DismissDialogCommand.dismiss");
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}
}
