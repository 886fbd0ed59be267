package com.ralsavia.reader.pdf;

import static com.ralsavia.paperlitsp.AccountViews.SSO;
import static com.ralsavia.paperlitsp.AccountViews.detailsAction;
import static com.ralsavia.paperlitsp.AccountViews.find;
import static com.ralsavia.paperlitsp.AccountViews.fragment;
import static com.ralsavia.paperlitsp.AccountViews.signIn;
import static com.ralsavia.paperlitsp.AccountViews.tag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.links.RalsaviaUriParser;

/**
 * Job 17: an issue opens after its access check, and opened again it is shown at the page the
 * reader was left on.
 */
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

    /**
     * With job 27: signed in with an account whose subscription covers the publication, a paid
     * issue's read link passes the access check and opens the reader at the page it names.
     */
    @Test
    public void subscriberReadsPaidIssueFromItsLink() throws Exception {
        FragmentActivity home = (FragmentActivity) launch("ralsavia://opensso");
        follow(home, a -> find(fragment(home, SSO), tag("password")) != null, 10000);
        signIn(home, "leser@example.org", "riesling");
        follow(home, a -> "Download".equals(detailsAction(a)), 15000);

        PPPdfReaderActivity before = lastReader();
        RalsaviaUriParser.create(home, "ralsavia://read/wein/2024-02/1").resolve().execute2();
        PPPdfReaderActivity reader = readerAfter(before, home, 1);

        assertNotNull(reader);
        assertEquals("2024-02", reader.getIntent().<IssueModel>getParcelableExtra("paperlitsp.issuemodel").getIssueNumber());
    }

    /**
     * With job 33: the paid issue a redeemed coupon unlocked shows as owned in its details; their
     * button opens it through the navigator's access check, which asks for no page, so the reader
     * starts at the page saved for the issue: the first one, then the one it was left on.
     */
    @Test
    public void couponIssueOpensFromItsDetailsAtPageLastRead() throws Exception {
        Activity home = launch("ralsavia://redeemcoupon/WEIN-2025");
        follow(home, a -> ShadowToast.showedToast("Coupon redeemed: 1 purchases unlocked."), 15000);
        PPPdfReaderActivity first = readFromDetails(home, 1);
        assertNotNull(first);
        first.showPage(4, false);
        follow(first, a -> first.getCurrentPage() == 4, 5000);
        first.finish();

        PPPdfReaderActivity reader = readFromDetails(launch("ralsavia://opennewsstand"), 4);

        assertNotNull(reader);
        assertEquals(4, reader.getCurrentPage());
    }
}
