package com.ralsavia.hpubreader.hpub.view.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import reader.PagedReaderFragment;

/**
 * Activity of the hpub reader: holds the issue fragment (a PagedReaderFragment, added under
 * ISSUE_FRAGMENT_TAG) above the pager of pages (app.reader2.ReaderPagerAdapter).
 */
public abstract class HpubReaderActivity extends AppCompatActivity {

    public static final String ISSUE_FRAGMENT_TAG = "hpubIssueFragment";

    /**
     * Result given to the opener when the reader reached the end of a preview.
     */
    public static final int RESULT_PREVIEW_ENDED = RESULT_FIRST_USER;

    /**
     * The issue fragment, or null when none has been added.
     */
    public PagedReaderFragment findIssueFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ISSUE_FRAGMENT_TAG);
        return fragment instanceof PagedReaderFragment ? (PagedReaderFragment) fragment : null;
    }

    /**
     * Shows the issue fragment when hidden, hides it when shown.
     */
    public void toggleReaderFragment() {
        PagedReaderFragment fragment = findIssueFragment();
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment.isHidden()) {
            transaction.show(fragment);
        } else {
            transaction.hide(fragment);
        }
        transaction.commit();
    }

    /**
     * Called when the last page of a preview is reached: the issue is closing, and the opener is
     * told so through the result.
     */
    public void notifyIssueClosed() {
        setResult(RESULT_PREVIEW_ENDED);
    }
}
