package com.ralsavia.reader.pdf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.reader.model.IssueModel;

import java.util.List;

/**
 * Opens an issue in the PDF reader from a read link. The reader is caught when it is created, not
 * when it is the current activity: it starts the interstitial ad at once, so the current activity
 * may already be the ad when the reader is first looked at.
 */
public abstract class ReaderTest extends AppTest {

    private PPPdfReaderActivity latest;

    // the monitor keeps its callbacks weakly: the field holds this one for the test
    private final ActivityLifecycleCallback created = (activity, stage) -> {
        if (activity instanceof PPPdfReaderActivity && stage == Stage.PRE_ON_CREATE) latest = (PPPdfReaderActivity) activity;
    };

    /** Starts the app with the link and lets it run until a new reader shows the page. */
    protected PPPdfReaderActivity openReader(String link, int page) throws Exception {
        PPPdfReaderActivity before = lastReader();
        return readerAfter(before, launch(link), page);
    }

    /** Watches for readers from now on; returns the one created last so far, or null. */
    protected PPPdfReaderActivity lastReader() {
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(created);
        return latest;
    }

    /** Lets the app run from the activity until a reader newer than the one given shows the page. */
    protected PPPdfReaderActivity readerAfter(PPPdfReaderActivity before, Activity from, int page) throws Exception {
        follow(from, a -> latest != before && latest.getCurrentPage() == page, 30000);
        return latest != before ? latest : null;
    }

    /** Shows issue 12/2025 in the newsstand's details, as its cover does, and taps its button. */
    protected PPPdfReaderActivity readFromDetails(Activity home, int page) throws Exception {
        follow(home, a -> issue(a) != null, 15000);
        HomeViews.fragment(home, MainPublicationIssueSelectionFragment.class).openIssue(issue(home));
        follow(home, a -> details(a).getIssue() != null && "2025-12".equals(details(a).getIssue().getIssueNumber()), 5000);
        // owned: downloadable (the coupon), then archived (its downloaded copy)
        assertTrue(details(home).getIssue().getStatus().isOwned());

        PPPdfReaderActivity before = lastReader();
        details(home).startIssueButtonAction();
        return readerAfter(before, home, page);
    }

    private static IssueModel issue(Activity home) {
        MainPublicationIssueSelectionFragment list = HomeViews.fragment(home, MainPublicationIssueSelectionFragment.class);
        for (IssueModel issue : list != null ? list.getIssues() : List.<IssueModel>of()) {
            if ("2025-12".equals(issue.getIssueNumber())) {
                return issue;
            }
        }
        return null;
    }

    private static IssueDetailsFragment details(Activity home) {
        return HomeViews.fragment(home, IssueDetailsFragment.class);
    }
}
