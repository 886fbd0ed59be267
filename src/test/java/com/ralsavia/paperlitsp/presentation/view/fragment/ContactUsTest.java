/*
 * Opens the contact form through its link and first submits it with only the email filled. The
 * test checks that nothing reaches the server and that the toast names exactly the missing fields.
 * It then fills the rest, accepts the privacy policy and sends the form, expecting one server
 * record with the entered text, after which the form closes.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.links.LinkHandler;

/** The contact link opens the form; filled in and sent, it reaches the server. */
public class ContactUsTest extends AppTest {

    @Test
    public void sendsTheContactForm() throws Exception {
        FragmentActivity home = (FragmentActivity) launch(null);
        // Hands the link to the app's link handler directly, not through an intent.
        new LinkHandler().navigate(home, "ralsavia://opencontactus");
        follow(home, a -> home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.contactUsFragment") != null, 10000);
        ContactUsDialogFragment form = (ContactUsDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("PPNativeHomeActivity.contactUsFragment");
        assertNotNull("contact form shown", form);

        View view = form.getView();
        // without the other fields and the privacy consent nothing is sent and the missing fields are named
        ((EditText) view.findViewById(R.id.fragment_contact_us_et_email)).setText("leser@example.org");
        view.findViewById(R.id.fragment_contact_us_submit).performClick();
        // Runs pending work for up to 500 ms, so that a request, if one were made, would already
        // be recorded.
        follow(home, a -> true, 500);
        assertTrue(server.getRecords("contact").isEmpty());
        String error = ShadowToast.getTextOfLatestToast();
        // The toast must name the name field and the privacy consent, but not the email, which was
        // already filled.
        assertTrue(error, error.contains(home.getString(R.string.sp_name)) && error.contains(home.getString(R.string.sp_read_privacy_policy))
                && !error.contains(home.getString(R.string.sp_email)));

        ((EditText) view.findViewById(R.id.fragment_contact_us_et_name)).setText("Lea Leser");
        ((EditText) view.findViewById(R.id.fragment_contact_us_et_subject)).setText("Abo");
        ((EditText) view.findViewById(R.id.fragment_contact_us_et_body)).setText("Wo finde ich das Heft?");
        assertEquals("Privacy policy", ((TextView) shown(view.findViewById(R.id.privacy_policy_link))).getText().toString());
        // Ticks the consent, the last missing requirement before sending.
        tap(view.findViewById(R.id.privacy_policy_checkbox));
        view.findViewById(R.id.fragment_contact_us_submit).performClick();
        // The request is asynchronous, so the test waits for the server to record it.
        follow(home, a -> !server.getRecords("contact").isEmpty(), 10000);

        assertEquals(1, server.getRecords("contact").size());
        // The record's body must contain both the email and the message text.
        String sent = String.valueOf(server.getRecords("contact").get(0).get("body"));
        assertTrue(sent, sent.contains("leser@example.org") && sent.contains("Wo finde ich das Heft?"));
        // Closing happens after a successful send, so it is awaited separately.
        follow(home, a -> home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.contactUsFragment") == null, 10000);
        assertNull("form closes once sent", home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.contactUsFragment"));
    }
}
