/*
 * Supplies one PageFragment per book page to a ViewPager and serves as the fragments' Host. It
 * relays navigation calls to the reader fragment that the HpubReaderActivity finds. In preview
 * mode, pager positions index the book's preview page list, whose entries are content indices;
 * otherwise positions are content indices directly. Fragments are created on first use and cached
 * by keyPrefix plus the content entry, so getItem, refreshPage and setPrimaryItem share instances.
 * A page id from the Host callbacks waits in pendingPage until the next setPrimaryItem hands it to
 * the fragment being shown.
 */
package app.reader2;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;

import pages.PageFragment;

import app.text.StringUtils;

import reader.PagedReaderFragment;

import java.util.HashMap;

public class ReaderPagerAdapter extends FragmentStatePagerAdapter implements PageFragment.Host {

    private String bookId;
    private String issueName;
    private HpubReaderActivity readerActivity;
    private BookJson book;

    private String pendingPage        = null;
    private Object lastPrimaryItem    = null;
    private String keyPrefix;

    private final HashMap<String, PageFragment> fragmentsByKey = new HashMap<String, PageFragment>();

    public ReaderPagerAdapter(String bookId, String issueName,
                              FragmentManager fragmentManager, BookJson book, String keyPrefix, HpubReaderActivity readerActivity) {
        super(fragmentManager);
        this.bookId         = bookId;
        this.issueName      = issueName;
        this.readerActivity = readerActivity;
        // A null book and a null keyPrefix are replaced with an empty BookJson and an empty
        // prefix, so later calls dereference them without checks.
        if (book == null) {
            this.book = new BookJson();
        } else {
            this.book = book;
        }
        if (keyPrefix == null) {
            this.keyPrefix = "";
        } else {
            this.keyPrefix = keyPrefix;
        }
    }

    /**
     * The cache is keyed by string, not index, so two content entries with equal text share one
     * fragment. The fragment gets a 1-based number: index 2 gives page 3.
     */
    private PageFragment getFragment(int index) {
        String key = buildKey(index);
        PageFragment pageFragment = fragmentsByKey.get(key);
        if (pageFragment == null) {
            // 1-based page number
            pageFragment = PageFragment.newInstance(bookId, issueName, key, index + 1, book, this);
            fragmentsByKey.put(key, pageFragment);
        }
        return pageFragment;
    }

    @NonNull
    private String buildKey(int index) {
        return keyPrefix + book.getContents().get(index);
    }


    // Host -----------------------------------------
    // navigation callbacks called from the page fragment
    private void setPendingPage(int pageNumber, String pageId) {
        // applied to the page fragment in setPrimaryItem
        pendingPage = pageId;
        // If no reader fragment is found, the page id is still kept and applied on the next
        // setPrimaryItem.
        PagedReaderFragment readerFragment = readerActivity.findIssueFragment();
        if (readerFragment != null) {
            readerFragment.goToPage(pageNumber);
        }
    }

    /**
     * Returns false when the activity has no reader fragment to ask.
     */
    @Override public boolean canNavigate() {
        PagedReaderFragment readerFragment = readerActivity.findIssueFragment();
        return readerFragment != null && readerFragment.canNavigate();
    }

    @Override public void onPageRequested(int pageNumber, String pageId) {
        setPendingPage(pageNumber, pageId);
    }

    @Override public void goBack() {
        PagedReaderFragment readerFragment = readerActivity.findIssueFragment();
        if (readerFragment != null) {
            readerFragment.goBack();
        }
    }

    @Override public void onClose() {
        // close the whole reader
        readerActivity.finish();
    }

    @Override public void toggleReader() {
        readerActivity.toggleReaderFragment();
    }

    /**
     * Shares the path of onPageRequested, so both callbacks store the page id and move the reader
     * the same way.
     */
    @Override public void onPageChanged(int pageNumber, String pageId) {
        setPendingPage(pageNumber, pageId);
    }

    /**
     * With preview on, only the preview list counts: preview pages [0, 4, 9] give 3 positions,
     * however many contents exist.
     */
    @Override
    public int getCount() {
        if (book.isPreviewEnabled()) {
            return book.getPreviewPages().size();
        } else {
            return book.getContents().size();
        }
    }

    /**
     * With preview pages [0, 4, 9], position 1 becomes content index 4. An index outside the
     * contents returns null rather than throwing.
     */
    @Override
    public Fragment getItem(int pos) {
        if (book.isPreviewEnabled()) {
            // Reaching the last preview page is signalled from setPrimaryItem, once it is shown.
            pos = (Integer) book.getPreviewPages().get(pos);
        }
        if (pos < 0 || pos >= book.getContents().size()) {
            return null;
        }
        return getFragment(pos);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are 1-based on the content index, so with preview pages [0, 4, 9] position 1
        // gives "OBJECT 5".
        if (book.isPreviewEnabled()) position = (Integer) book.getPreviewPages().get(position);
        return "OBJECT " + (position+1);
    }

    /**
     * pageNumber is treated as a content index, not a pager position. Only the first matching
     * cached fragment is refreshed, and a page never created is ignored.
     */
    public void refreshPage(int pageNumber) {
        String key = buildKey(pageNumber);

        // Walk through the fragments we keep and refresh the one whose key matches.
        for (String storedKey : fragmentsByKey.keySet()) {
            PageFragment fragment = fragmentsByKey.get(storedKey);
            if (fragment != null && StringUtils.equalsChars(key, storedKey)) {
                fragment.refresh();
                return;
            }
        }
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Comparing with lastPrimaryItem keeps repeated calls for the same shown page from
        // notifying again. With three preview pages, positions 2 and up qualify.
        super.setPrimaryItem(container, position, object);
        // Showing the last preview page, or any position past it, signals the activity that
        // the issue is closing.
        if (book.isPreviewEnabled() && position >= book.getPreviewPages().size() - 1
                && object != lastPrimaryItem) {
            readerActivity.notifyIssueClosed();
        }
        lastPrimaryItem = object;
        if (pendingPage != null) {
            // Maps the pager position to a content index through the preview pages, as getItem does.
            int index = position;
            if (book.isPreviewEnabled()) index = (Integer) book.getPreviewPages().get(position);
            // For the same index this returns the instance getItem cached, so the id reaches the
            // visible fragment. Clearing pendingPage afterwards means it is applied only once.
            PageFragment pageFragment = getFragment(index);
            if (pageFragment != null) {
                pageFragment.applyPendingPage(pendingPage);
                pendingPage = null;
            }
        }
    }

}
