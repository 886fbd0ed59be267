package com.ralsavia.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Jobs 17-19: a tapped read link checks access, downloads the free issue and opens the PDF reader at the page. */
public class ReadIssueTest extends ReaderTest {

    @Test
    public void readLinkOpensFreeIssueAtPage() throws Exception {
        PPPdfReaderActivity reader = openReader("ralsavia://read/wein/2024-01/3", 3);

        assertNotNull(reader);
        assertEquals(3, reader.getCurrentPage());
    }
}
