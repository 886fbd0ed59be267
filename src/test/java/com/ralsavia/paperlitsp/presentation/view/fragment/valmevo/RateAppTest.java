/*
 * homeWithRating launches the app repeatedly until the rating dialog appears, and asserts that it
 * came on the fourth launch. The bad path opens the feedback dialog and checks that an empty send
 * posts nothing and puts an error on the text field. It then sends a text and expects exactly one
 * feedback record holding it. The good path expects only that the rating dialog closes. dialog
 * looks a DialogFragment up by tag on the support fragment manager.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.valmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;

import org.junit.Test;

/** The rating question; "not good" leads to the feedback form, whose text reaches the server. */
public class RateAppTest extends AppTest {

    /**
     * Returns null while no fragment holds the tag; a fragment of another type under it would fail
     * the cast.
     */
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Starts the app until its home asks the rating question: the configuration's ratingCount (3)
     * starts pass first.
     */
    private FragmentActivity homeWithRating() throws Exception {
        // follow gets a limit of 0 on the first three starts and 10000 on the fourth, where the
        // dialog is expected.
        for (int start = 1; start <= 4; start++) {
            FragmentActivity home = (FragmentActivity) launch(null);
            follow(home, a -> dialog(home, "ValmeVoFragment.Fragment") != null, start < 4 ? 0 : 10000);
            if (dialog(home, "ValmeVoFragment.Fragment") != null) {
                // A dialog on an earlier start fails here with that start's number instead of
                // being accepted.
                assertEquals("shown at the fourth start", 4, start);
                return home;
            }
        }
        // Reached only when four starts pass without the dialog.
        throw new AssertionError("the rating question never showed");
    }

    @Test
    public void badRatingSendsFeedback() throws Exception {
        FragmentActivity home = homeWithRating();
        DialogFragment rating = dialog(home, "ValmeVoFragment.Fragment");

        tap(rating.getView().findViewById(R.id.badTextview));
        follow(home, a -> dialog(home, "ValmeVoDialogBadPath.Fragment") != null, 10000);
        DialogFragment feedback = dialog(home, "ValmeVoDialogBadPath.Fragment");
        assertNotNull("feedback form shown", feedback);

        // empty feedback is refused in place
        feedback.getView().findViewById(R.id.sendButton).performClick();
        follow(home, a -> true, 500);
        // The refusal is checked two ways: no feedback record at the server, and an error set on
        // the text field.
        assertTrue(server.getRecords("feedback").isEmpty());
        assertNotNull(((EditText) feedback.getView().findViewById(R.id.editText)).getError());

        ((EditText) feedback.getView().findViewById(R.id.editText)).setText("Die Schrift ist zu klein");
        feedback.getView().findViewById(R.id.sendButton).performClick();
        follow(home, a -> !server.getRecords("feedback").isEmpty(), 10000);

        // Exactly one record is expected: the empty send added none, and the filled send is made
        // once.
        assertEquals(1, server.getRecords("feedback").size());
        // The text is searched for in the record's toString, which leaves the layout of the
        // record's fields unchecked.
        String sent = server.getRecords("feedback").get(0).toString();
        assertTrue(sent, sent.contains("Die Schrift ist zu klein"));
    }

    /** "Good" asks the Play Store for its review, which this device lacks: the question closes. */
    @Test
    public void goodRatingClosesTheQuestion() throws Exception {
        FragmentActivity home = homeWithRating();
        DialogFragment rating = dialog(home, "ValmeVoFragment.Fragment");

        tap(rating.getView().findViewById(R.id.goodTextview));
        follow(home, a -> dialog(home, "ValmeVoFragment.Fragment") == null, 10000);
        assertNull("the question closed", dialog(home, "ValmeVoFragment.Fragment"));
    }
}
