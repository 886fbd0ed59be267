/*
 * Switches the host activity to the newsstand fragment, first adjusting for where the command
 * runs. On the native home activity the loading indicator is shown and hidden at once. In the
 * reader, the feed and web-content fragments are removed and the activity is finished before the
 * fragment is requested.
 */
package app.deeplink2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.bootstrap.Injector;
import app.view.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import reader2.ReaderActivity;
import app.navigation.IssueListener;

public class FeedNewsstandCommand extends BaseCommand {

	IssueListener presenter;
	IssuePresenter libraryStore;

	public FeedNewsstandCommand(FragmentActivity activity, String path) {
		super(activity, path);
		Injector.injectFeedNewsstandCommand(this);
	}

	@Override
	public void execute2() {
		if (activity instanceof PPNativeHomeActivity) {
			presenter.showLoading(activity);
			presenter.hideLoading(activity);
		} else if (activity instanceof ReaderActivity) {
			closeFeedFragments();
			activity.finish();
		}
		libraryStore.showFragment("newsstand", "newsstand", activity);
	}

	private void closeFeedFragments() {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		removeFragment(fragmentManager, "FeedFragment.FragmentContainer");
		removeFragment(fragmentManager, "WebContentLiveFragment.TAG");
	}

	private void removeFragment(FragmentManager fragmentManager, String tag) {
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			// commitAllowingStateLoss lets the removal go ahead even after the activity has saved
			// its state, at the cost of the removal being lost if that state is restored.
			fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
	}
}
