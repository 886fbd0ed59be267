package com.ralsavia.reader.pdf;

import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;

import com.ralsavia.paperlitsp.AppTest;

/**
 * Opens an issue in the PDF reader from a read link. The reader is caught when it is created, not
 * when it is the current activity: it starts the interstitial ad at once, so the current activity
 * may already be the ad when the reader is first looked at.
 */
public abstract class ReaderTest extends AppTest {

    private ActivityLifecycleCallback created;

    /** Starts the app with the link and lets it run until its reader shows the page. */
    protected PPPdfReaderActivity openReader(String link, int page) throws Exception {
        PPPdfReaderActivity[] reader = new PPPdfReaderActivity[1];
        // the monitor keeps its callbacks weakly: the field holds this one for the test
        created = (activity, stage) -> {
            if (activity instanceof PPPdfReaderActivity) reader[0] = (PPPdfReaderActivity) activity;
        };
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(created);
        follow(launch(link), a -> reader[0] != null && reader[0].getCurrentPage() == page, 30000);
        return reader[0];
    }
}
