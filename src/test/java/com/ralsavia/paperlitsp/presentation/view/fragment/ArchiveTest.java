package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.reader.pdf.ReaderTest;

import org.junit.Test;

/** Job 15: a free issue read once is in the archive that the archive link opens. */
public class ArchiveTest extends ReaderTest {

    @Test
    public void archiveLinkOpensArchiveWithTheIssueRead() throws Exception {
        assertNotNull("issue read", openReader("ralsavia://read/wein/2024-01/1", 1));

        Activity home = launch("ralsavia://openarchive");
        follow(home, a -> archive(a) != null && archive(a).getView() != null
                && archive(a).getView().findViewById(R.id.pb_archivepanel_progressbar).getVisibility() == View.GONE
                && HomeViews.hasText(archive(a).getView(), "Ausgabe 01/2024"), 10000);
        ArchiveFragment archive = archive(home);
        assertNotNull("archive opened", archive);
        assertNotNull(HomeViews.fragment(home, ArchiveIssueSelectionFragmentTablet.class));
        assertEquals(View.GONE, archive.getView().findViewById(R.id.pb_archivepanel_progressbar).getVisibility());
        assertEquals(View.GONE, archive.getView().findViewById(R.id.empty_archive_message).getVisibility());
        assertTrue(HomeViews.hasText(archive.getView().findViewById(R.id.rv_last_read_issues), "Ausgabe 01/2024"));
    }

    private static ArchiveFragment archive(Activity activity) {
        return HomeViews.fragment(activity, ArchiveFragment.class);
    }
}
