package com.ralsavia.paperlitsp.presentation.view.fragment.valmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.Test;

import java.lang.reflect.Field;

import app.navigation.IssueListener;

/** Job 6: the rating question; "not good" leads to the feedback form, whose text reaches the server. */
public class RateAppTest extends AppTest {

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void badRatingSendsFeedback() throws Exception {
        FragmentActivity home = (FragmentActivity) launch(null);
        // what the home screen calls when the configured launch count is reached
        Field router = PPNativeHomeActivity.class.getDeclaredField("activityRouter");
        router.setAccessible(true);
        ((IssueListener) router.get(home)).openValmeVo(home);
        follow(home, a -> dialog(home, "ValmeVoFragment.Fragment") != null, 10000);
        DialogFragment rating = dialog(home, "ValmeVoFragment.Fragment");
        assertNotNull("rating question shown", rating);

        rating.getView().findViewById(R.id.badTextview).performClick();
        follow(home, a -> dialog(home, "ValmeVoDialogBadPath.Fragment") != null, 10000);
        DialogFragment feedback = dialog(home, "ValmeVoDialogBadPath.Fragment");
        assertNotNull("feedback form shown", feedback);

        // empty feedback is refused in place
        feedback.getView().findViewById(R.id.sendButton).performClick();
        follow(home, a -> true, 500);
        assertTrue(server.getRecords("feedback").isEmpty());
        assertNotNull(((EditText) feedback.getView().findViewById(R.id.editText)).getError());

        ((EditText) feedback.getView().findViewById(R.id.editText)).setText("Die Schrift ist zu klein");
        feedback.getView().findViewById(R.id.sendButton).performClick();
        follow(home, a -> !server.getRecords("feedback").isEmpty(), 10000);

        assertEquals(1, server.getRecords("feedback").size());
        String sent = server.getRecords("feedback").get(0).toString();
        assertTrue(sent, sent.contains("Die Schrift ist zu klein"));
    }
}
