/*
 * Base for reader fragments. On attach it binds to a host activity and notifies it. On create it
 * restores the publication, issue, page and directory values, preferring saved state over fragment
 * arguments. On destroy it tells the host the reader is gone. Subclasses use the protected fields
 * after calling super.
 */
package reader;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import bookmarks.BookmarkStore;

public abstract class BaseReaderFragment extends Fragment {

    public static final String TAG = BaseReaderFragment.class.getSimpleName();

    protected ReaderHost host;

    protected String publicationId;
    protected String issueId;
    protected String issueDir;
    protected Integer pageNumber;
    protected BookmarkStore analytics;

    public interface ReaderHost {
        void onReaderAttached();
        void onReaderDestroyed();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // If the activity is not a ReaderHost, attaching fails with a ClassCastException whose
            // message includes the activity.
            host = (ReaderHost)activity;
            host.onReaderAttached();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteraction");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Example: with neither saved state nor arguments, the string fields stay null. When a
        // bundle lacks the page key, getInt returns 0, so pageNumber becomes 0 rather than null.
        if (savedInstanceState != null) {
            publicationId = savedInstanceState.getString("READER_INTENT_PUBLICATION_ID");
            issueId = savedInstanceState.getString("READER_INTENT_ISSUE_ID");
            pageNumber = savedInstanceState.getInt("READER_INTENT_PAGE_NUMBER");
            issueDir = savedInstanceState.getString("READER_INTENT_ISSUE_DIR");
        } else if (getArguments() != null) {
            publicationId = getArguments().getString("READER_INTENT_PUBLICATION_ID");
            issueId = getArguments().getString("READER_INTENT_ISSUE_ID");
            pageNumber = getArguments().getInt("READER_INTENT_PAGE_NUMBER");
            issueDir = getArguments().getString("READER_INTENT_ISSUE_DIR");
        }

        // A new BookmarkStore is created on every onCreate, including after the fragment is
        // recreated.
        analytics = new BookmarkStore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // host is null only if onAttach never completed.
        if (host != null) {
            host.onReaderDestroyed();
        }
    }


}
