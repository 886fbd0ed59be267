/*
 * Base for paged readers that keeps a history stack of visited pages, so goBack can return to the
 * page shown before. Subclasses draw pages in showPage. The host activity must implement
 * PageNavigationListener.
 */
package reader;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

public abstract class PagedReaderFragment extends BaseReaderFragment {

    public static final String TAG4 = PagedReaderFragment.class.getSimpleName();

    protected PageNavigationListener navigationListener;

    /**
     * The top of the stack is the last element, and the same page is never pushed twice in a row.
     */
    private final ArrayList<Integer> pageHistory = new ArrayList<>();

    public interface PageNavigationListener {
        void onPageSelected(int position, String type);
        boolean isNavigationAllowed();
    }

    public void goToPage(int page) {
        Log.d(TAG4, "goToPage: " + page);
        pushPage(page);
        showPage(page);
    }

    public void goBack() {
        int stackSize = pageHistory.size();
        if (stackSize > 1) {
            pageHistory.remove(stackSize - 1);
            // Example: history [2, 5, 9] drops 9, and index size-2, which is 1, gives 5, which is
            // shown. With a single entry nothing happens, so the first page is never popped.
            int pageIndex = pageHistory.get(stackSize - 2);
            showPage(pageIndex);
        }
    }

    public abstract void showPage(int page);

    public void pushPage(int page) {
        int stackSize = pageHistory.size();
        // get returns an Integer, and != against an int unboxes it, so pages are compared by
        // number.
        if ( (stackSize == 0) || (pageHistory.get(stackSize - 1) != page)) {
            pageHistory.add(page);
        }
    }

    public boolean canNavigate() {
        // navigationListener is set in onAttach, so calling this before attach throws
        // NullPointerException.
        return navigationListener.isNavigationAllowed();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            navigationListener = (PageNavigationListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }
}
