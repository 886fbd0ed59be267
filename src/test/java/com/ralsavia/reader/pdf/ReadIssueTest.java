package com.ralsavia.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.ralsavia.paperlitsp.AppTest;

import org.junit.Test;

/** Jobs 17-19: a tapped read link checks access, downloads the free issue and opens the PDF reader at the page. */
public class ReadIssueTest extends AppTest {

    @Test
    public void readLinkOpensFreeIssueAtPage() throws Exception {
        Activity home = launch("ralsavia://read/wein/2024-01/3");
        PPPdfReaderActivity[] reader = new PPPdfReaderActivity[1];
        follow(home, a -> {
            if (a instanceof PPPdfReaderActivity) reader[0] = (PPPdfReaderActivity) a;
            return reader[0] != null && reader[0].getCurrentPage() == 3;
        }, 30000);

        assertNotNull(reader[0]);
        assertEquals(3, reader[0].getCurrentPage());
    }
}
