package com.ralsavia.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Job 17: the last-issue link reopens the issue read last at the page the reader was left on. */
public class ResumeIssueTest extends ReaderTest {

    @Test
    public void lastIssueLinkReopensAtSavedPage() throws Exception {
        PPPdfReaderActivity first = openReader("ralsavia://read/wein/2024-01/3", 3);
        first.finish();

        // tapped again later, the last-issue link finds the issue and the page where it was left
        PPPdfReaderActivity reader = openReader("ralsavia://openlastissue", 3);

        assertNotNull(reader);
        assertEquals(3, reader.getCurrentPage());
    }
}
