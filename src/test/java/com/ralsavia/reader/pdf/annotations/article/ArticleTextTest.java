/*
 * The test opens the PDF reader on page 3, taps its text button and follows to the article screen,
 * then works that screen's toolbar menu and web view. It reports the speech engine ready to enable
 * reading aloud, checks the first spoken sentence and the share text, and checks that a tapped
 * link opens the browser and is recorded at the test server.
 */
package com.ralsavia.reader.pdf.annotations.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.ReaderTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** The reader's text button opens the page's article as text, to read aloud and share. */
public class ArticleTextTest extends ReaderTest {

    @Test
    public void textButtonOpensPageArticleToReadAloudAndShare() throws Exception {
        PPPdfReaderActivity reader = openReader("ralsavia://read/wein/2024-01/3", 3);
        reader.findViewById(R.id.textExtractionButton).performClick();
        Activity opened = follow(reader, a -> a instanceof ArticleAnnotationsActivity, 10000);
        // The message names the activity that follow ended on, if it is not the article screen.
        assertTrue(String.valueOf(opened), opened instanceof ArticleAnnotationsActivity);
        ArticleAnnotationsActivity text = (ArticleAnnotationsActivity) opened;
        assertEquals("Winzerportrait: Riesling", text.getArticleAt(0).getTitle());

        // the device's speech engine reports it is ready; the menu then offers reading aloud
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Runs the work posted after the engine's ready report, so the menu is read once it has
        // been updated.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) text.findViewById(R.id.toolbar)).getMenu();
        // True means the menu had an item with that id and handled it.
        assertTrue(menu.performIdentifierAction(R.id.ttsItem, 0));
        File firstSentence = new File(text.getFilesDir(), "cache/tts/tts_0.wav");
        // The first sentence's file is read as UTF-8 text and must hold the article title.
        assertEquals("Winzerportrait: Riesling", new String(Files.readAllBytes(firstSentence.toPath()), StandardCharsets.UTF_8).trim());

        // The checks that follow expect this item to start a chooser around a send intent.
        assertTrue(menu.performIdentifierAction(1, 0));
        Intent chooser = shadowOf(text).getNextStartedActivity();
        // The send intent travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Winzerportrait: Riesling. Ein Artikel auf Seite 3.", share.getStringExtra(Intent.EXTRA_TEXT));

        // a link tapped in the loaded article opens the browser and is tracked as an opened url
        WebView web = HomeViews.view(text.getWindow().getDecorView(), WebView.class, v -> true);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The page is reported finished before the link is handed over, as with an article that
        // has loaded.
        client.onPageFinished(web, web.getUrl());
        // Only the link's address and hasGesture being true describe a user's tap; the other
        // answers are plain values for a main-frame GET.
        client.shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://example.org/weingut"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
        // Both conditions go in one wait, because the analytics record may reach the server after
        // the browser has started.
        Activity browser = follow(text, a -> a instanceof PPBrowserActivity && openedUrl(), 10000);
        assertEquals(PPBrowserActivity.class, browser.getClass());
        assertTrue("tracked as an opened url", openedUrl());
    }

    private static boolean openedUrl() {
        // Looks through the server's analytics records for a body naming TXOpenUrl with the link's
        // host.
        return server.getRecords("analytics").stream().map(r -> String.valueOf(r.get("body")))
                .anyMatch(body -> body.contains("name=TXOpenUrl") && body.contains("example.org"));
    }
}
