package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;

import org.junit.Test;

/** Job 15: the archive link opens the archive of downloaded issues (none yet: its empty state). */
public class ArchiveTest extends AppTest {

    @Test
    public void archiveLinkOpensArchive() throws Exception {
        Activity home = launch("ralsavia://openarchive");
        follow(home, a -> archive(a) != null && archive(a).getView() != null
                && archive(a).getView().findViewById(R.id.pb_archivepanel_progressbar).getVisibility() == View.GONE, 10000);
        ArchiveFragment archive = archive(home);
        assertNotNull("archive opened", archive);
        assertNotNull(HomeViews.fragment(home, ArchiveIssueSelectionFragmentTablet.class));
        assertEquals(View.GONE, archive.getView().findViewById(R.id.pb_archivepanel_progressbar).getVisibility());
    }

    private static ArchiveFragment archive(Activity activity) {
        return HomeViews.fragment(activity, ArchiveFragment.class);
    }
}
