/*
 * Base for link commands, each built with a host activity and the link's path and run through
 * execute2. Subclasses share helpers that split the path into segments or query pairs, and that
 * show and dismiss one wait dialog, found again by its fixed fragment tag.
 */
package app.deeplink2;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseCommand {
	protected FragmentActivity activity;
	protected String path;

	BaseCommand(FragmentActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	public abstract void execute2();

	@NonNull
	public final List<String> getPathSegments() {
		// With no slash the result is empty rather than a one-item list; "a/42" gives ["a", "42"],
		// so index 1 holds the value after the first slash.
		if (path.contains("/")) {
			return Arrays.asList(path.split("/"));
		}
		return Collections.emptyList();
	}

	@NonNull
	public final Map<String, String> getQueryParams() {
		if (path == null) return Collections.emptyMap();
		Map<String, String> map = new HashMap<>();
		String[] pairs = path.split("&");
		for (String pair : pairs) {
			String[] kv = pair.split("=");
			// Pairs without exactly one '=' are dropped, so "a=1&b&c=2=3" yields only {a=1}; a
			// repeated key keeps its last value.
			if (kv.length == 2) {
				map.put(kv[0], kv[1]);
			}
		}
		return map;
	}

	public void dismissWaitDialog() {
		if (activity != null) {
			String tag = "PPCommandWaitingTAG";
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			if (fragment instanceof PleaseWaitDialog) {
				((PleaseWaitDialog) fragment).dismissAllowingStateLoss();
			}
		}
	}

	public void showWaitDialog() {
		if (activity != null) {
			DialogFragment dialogFragment = new PleaseWaitDialog();
			dialogFragment.setCancelable(true);
			// showNow commits at once, so the dialog can be found by the same tag as soon as this
			// returns.
			dialogFragment.showNow(activity.getSupportFragmentManager(), "PPCommandWaitingTAG");
		}
	}

	class CommandException extends Exception {
		CommandException(String message) {
			super(message);
		}
	}
}
