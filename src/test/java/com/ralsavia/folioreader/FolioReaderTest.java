package com.ralsavia.folioreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.reader.model.IssueModel;

import org.junit.Test;

/**
 * Job 20 (its start): a read link for a free folio issue opens the folio reader with that issue,
 * which offers its download (the issue is not on the device yet).
 */
public class FolioReaderTest extends AppTest {

    @Test
    public void readLinkOpensFolioReader() throws Exception {
        Activity reader = follow(launch("ralsavia://read/reisen/2024/2"),
                a -> a instanceof PPFolioReaderActivity, 10000);

        assertEquals(PPFolioReaderActivity.class, reader.getClass());
        IssueModel issue = reader.getIntent().getParcelableExtra("paperlitsp.issuemodel");
        assertEquals("reisen", issue.getPublicationId());
        assertEquals("2024", issue.getIssueId());
        assertNotNull("the download panel is shown",
                ((PPFolioReaderActivity) reader).getSupportFragmentManager().findFragmentByTag("downloadPanel"));
    }
}
