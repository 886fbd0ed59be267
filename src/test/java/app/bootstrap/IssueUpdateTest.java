/*
 * Opens issue genuss 2025-1 in the reader once and closes it, so that the second open shows the
 * update prompt. One test refuses the prompt with the negative button, checks that page 1 still
 * shows, and checks that a third open offers nothing. The other accepts with the positive button
 * and waits for a different PPIssue object to load. It then closes the interstitial and checks
 * that neither the returning reader nor a fresh open offers the version again. Both tests find the
 * prompt through prompt(), which matches the dialog by its message text.
 */
package app.bootstrap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.ShadowPdfRenderer;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.ReaderTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The free special issue genuss 2025-1 was changed on the server after it was published.
 * Read once and opened again, the reader offers its new version; "Not now" is remembered, so the
 * version is not offered again; "Download" fetches the issue again and the reader shows it.
 */
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the page is drawn as the screen shows it
public class IssueUpdateTest extends ReaderTest {

    // Both tests open page 1 of the issue through this link.
    private static final String READ = "ralsavia://read/genuss/2025-1/1";

    @Test
    public void refusedVersionIsNotOfferedAgain() throws Exception {
        // The first open only reads the issue; the offer is expected from the second open on.
        openReader(READ, 1).finish();

        PPPdfReaderActivity reader = openReader(READ, 1);
        // The version check runs after the reader opens, so the prompt is polled for up to 15
        // seconds.
        follow(reader, a -> prompt() != null, 15000);
        AlertDialog prompt = prompt();
        assertNotNull("the new version is offered", prompt);
        tap(prompt.getButton(AlertDialog.BUTTON_NEGATIVE));
        // Both conditions are awaited together: the dialog must be gone and page 1 drawn, which
        // shows that refusing leaves the current issue readable.
        follow(reader, a -> !prompt.isShowing() && shows(reader, 1), 10000);
        assertFalse(prompt.isShowing());
        assertTrue("the reader's page is shown", shows(reader, 1));
        reader.finish();

        PPPdfReaderActivity again = openReader(READ, 1);
        // The wait ends early only if a prompt appears, and then the assertion fails; otherwise
        // the full 5 seconds pass, which gives the check time to run.
        follow(again, a -> prompt() != null, 5000);
        assertNull("a refused version is not offered again", prompt());
    }

    @Test
    public void downloadShowsTheIssueAgain() throws Exception {
        openReader(READ, 1).finish();
        PPPdfReaderActivity reader = openReader(READ, 1);
        follow(reader, a -> prompt() != null, 15000);
        PPIssue before = reader.getIssue();

        tap(prompt().getButton(AlertDialog.BUTTON_POSITIVE));
        // Comparing object identity with before detects the reload: the reader must hold a new
        // PPIssue object and draw page 1 again.
        follow(reader, a -> reader.getIssue() != null && reader.getIssue() != before && shows(reader, 1), 20000);
        assertNotSame("the issue was loaded again", before, reader.getIssue());
        closeAd(reader);
        // As above, the wait ends early only when a prompt appears, and that would fail the next
        // assertion.
        follow(reader, a -> prompt() != null, 5000); // the check of the reader that came back
        assertNull("the version downloaded is not offered", prompt());
        follow(reader, a -> shows(reader, 1), 10000);
        assertTrue("the reader's page is shown", shows(reader, 1));
        reader.finish();

        PPPdfReaderActivity again = openReader(READ, 1);
        follow(again, a -> prompt() != null, 5000);
        assertNull("the version on the device is not offered again", prompt());
    }

    /**
     * The user closes the interstitial that opening the issue showed, and the system brings the
     * reader, which the interstitial covered, back to the front.
     */
    private void closeAd(PPPdfReaderActivity reader) {
        // Every interstitial that is still open gets its close button tapped; interstitials
        // already finishing are skipped.
        started.stream().filter(ad -> ad instanceof PPInterstitialAdActivity && !ad.isFinishing())
                .forEach(ad -> tap(ad.findViewById(R.id.adCloseButton)));
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The lifecycle calls run on the main thread in the order the system uses when an activity
        // goes behind another and comes back: pause, stop, restart, start, resume. The test then
        // waits for the returning reader's check.
        system.runOnMainSync(() -> {
            system.callActivityOnPause(reader);
            system.callActivityOnStop(reader);
            system.callActivityOnRestart(reader);
            system.callActivityOnStart(reader);
            system.callActivityOnResume(reader);
        });
    }

    /** The update prompt, while it shows. */
    private static AlertDialog prompt() {
        // The prompt is recognised by the downloadPromptMessage text, so other alert dialogs that
        // are showing are ignored; null means no such dialog is visible right now.
        String message = RuntimeEnvironment.getApplication().getString(R.string.downloadPromptMessage);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                TextView text = dialog.findViewById(android.R.id.message);
                // contentEquals compares the String with the view's CharSequence, which may be
                // styled, without converting it first.
                if (text != null && message.contentEquals(text.getText())) {
                    return (AlertDialog) dialog;
                }
            }
        }
        return null;
    }
}
