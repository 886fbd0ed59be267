/*
 * Performs a back action chosen by the host activity's runtime type. For the reader2 reader it
 * refreshes the search index if there is one, and for the imported reader it stops its timer. For
 * the native home screen it closes the menu and hides progress, unless the feed-details fragment
 * is showing. Any other activity type gets no action.
 */
package app.deeplink2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.reader3.Refreshable;

import com.ralsavia.paperlitsp.presentation.view.activity.MenuBaseActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import com.ralsavia.reader.activity.ReaderActivity;

public class BackNavigationActivity extends BaseCommand {

    BackNavigationActivity(FragmentActivity activity, String data) {
        super(activity, data);
    }

    @Override
    public void execute2() {
        routeBack();
    }

    private void routeBack() {
        // The order of checks matters: this type is tested before the imported
        // com.ralsavia.reader.activity.ReaderActivity, and only the first matching branch runs.
        if (activity instanceof reader2.ReaderActivity) {
            closeSidebar();

        } else if (activity instanceof ReaderActivity) {
            dismissDetails();

        } else if (activity instanceof PPNativeHomeActivity) {

            if (!isDetailsVisible()) {
                returnToHome();
            }
        }
    }

    private void returnToHome() {
        ((MenuBaseActivity) activity).closeMenu();
        ((PPNativeHomeActivity) activity).hideProgress();
    }

    private void dismissDetails() {
        ((ReaderActivity) activity).stopTimer();
    }

    private void closeSidebar() {
        // getSearchIndex can give null, and then nothing is refreshed.
        Refreshable refreshable = ((reader2.ReaderActivity)activity).getSearchIndex();

        if(refreshable != null){
            refreshable.refresh();
        }
    }

    private boolean isDetailsVisible() {
        String TAG = "FeedDetailsFragment.Fragment";
        Fragment detailsFragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        // A fragment that is added but hidden, or not yet added, counts as not visible, so the
        // home handling still runs.
        return detailsFragment != null && detailsFragment.isVisible();
    }
}
