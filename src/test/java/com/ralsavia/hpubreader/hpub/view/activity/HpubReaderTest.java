package com.ralsavia.hpubreader.hpub.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.net.Uri;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A read link for a free hpub issue opens the hpub reader, which downloads the issue's
 * package and shows the first page of its book.json; the page's link to the next page turns the
 * reader to it, and back returns to the first page.
 */
public class HpubReaderTest extends AppTest {

    @Test
    public void readsPagesOfHpubIssue() throws Exception {
        Activity reader = follow(launch("ralsavia://read/genuss/2024-1"), a -> page(a, "page1.html") != null, 30000);
        HpubSinglePageWebView first = page(reader, "page1.html");
        String html = new String(Files.readAllBytes(new File(Uri.parse(first.getUrl()).getPath()).toPath()), StandardCharsets.UTF_8);
        assertTrue("the first page of the downloaded issue is shown", html.contains("<h1>Genuss Extra 2024-1</h1>"));
        ViewPager pager = HomeViews.view(reader.getWindow().getDecorView(), ViewPager.class, v -> true);
        assertEquals(0, pager.getCurrentItem());

        // the page's link, as the web view hands a tap on it to the page's client
        assertTrue(shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, first.getUrl().replace("page1", "page2")));
        follow(reader, a -> pager.getCurrentItem() == 1, 10000);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(HomeViews.hasText(reader.getWindow().getDecorView(), "Page 2"));

        reader.onBackPressed();
        assertEquals("back goes to the page shown before", 0, pager.getCurrentItem());
        assertFalse(reader.isFinishing());
    }

    @Test
    public void readerLeftWhileItsIssueIsRefreshedDownloadsItOnComeback() throws Exception {
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        boolean[] left = {false};
        // the user leaves the reader as soon as it opens, while it still refreshes the issue
        Activity reader = follow(startSplash("ralsavia://read/genuss/2024-1"), a -> {
            if (a instanceof HpubReaderActivity && !left[0]) {
                device.callActivityOnPause(a);
                device.callActivityOnSaveInstanceState(a, new Bundle());
                device.callActivityOnStop(a);
                left[0] = true;
            }
            return left[0];
        }, 30000);
        // and comes back once the issue is downloaded
        follow(reader, a -> ((HpubReaderActivity) a).isNavigationAllowed(), 30000);

        device.callActivityOnRestart(reader);
        device.callActivityOnStart(reader);
        device.callActivityOnResume(reader);
        follow(reader, a -> page(a, "page1.html") != null, 30000);
        assertTrue("the first page is shown", page(reader, "page1.html").isShown());
        assertNull("no download screen is left",
                ((HpubReaderActivity) reader).getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    /** The web view of the reader's pager that shows the page file. */
    public static HpubSinglePageWebView page(Activity activity, String file) {
        return HomeViews.view(activity.getWindow().getDecorView(), HpubSinglePageWebView.class,
                v -> v.getUrl() != null && v.getUrl().endsWith("/" + file));
    }
}
