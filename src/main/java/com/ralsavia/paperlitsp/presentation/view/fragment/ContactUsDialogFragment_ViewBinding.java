/*
 * Connects ContactUsDialogFragment's view fields and two click handlers to views inside an
 * inflated layout, and undoes that in unbind. The constructor looks up each view by id in source,
 * checks it against the field's type and assigns it on the fragment. The privacy link and the
 * submit button also get click listeners that call openPrivacyPolicy and sendForm, and those two
 * views are kept so unbind can remove the listeners after clearing the fragment's fields.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

public class ContactUsDialogFragment_ViewBinding
        implements Unbinder
{
    /**
     * Set to null by unbind, which serves as the marker that the bindings are already gone.
     */
    private ContactUsDialogFragment target;
    /**
     * Holds the clicked view itself, not a listener; it is kept only so unbind can remove the
     * listener from it.
     */
    private View privacyLinkClickListener;
    private View submitClickListener;

    /**
     * Must run on the main thread. findRequiredViewAsType and findRequiredView throw
     * IllegalStateException when an id is absent from source or the view has the wrong type, and
     * the quoted description string names the field in that message.
     */
    @UiThread
    public ContactUsDialogFragment_ViewBinding(
            ContactUsDialogFragment target,
            View source)
    {
        this.target = target;
        target.cbPrivacyPolicy = Utils.findRequiredViewAsType(
                source,
                R.id.privacy_policy_checkbox,
                "field 'cbPrivacyPolicy'",
                CheckBox.class);
        target.etBody = Utils.findRequiredViewAsType(
                source,
                R.id.fragment_contact_us_et_body,
                "field 'etBody'",
                EditText.class);
        target.etEmail = Utils.findRequiredViewAsType(
                source,
                R.id.fragment_contact_us_et_email,
                "field 'etEmail'",
                EditText.class);
        target.etName = Utils.findRequiredViewAsType(
                source,
                R.id.fragment_contact_us_et_name,
                "field 'etName'",
                EditText.class);
        target.etSubject = Utils.findRequiredViewAsType(
                source,
                R.id.fragment_contact_us_et_subject,
                "field 'etSubject'",
                EditText.class);
        target.mainContainer = Utils.findRequiredViewAsType(
                source,
                R.id.contact_us_main_container,
                "field 'mainContainer'",
                RelativeLayout.class);
        target.pbSendProgress = Utils.findRequiredView(
                source,
                R.id.fragment_contact_us_progress,
                "field 'pbSendProgress'");
        target.tvCaption = Utils.findRequiredViewAsType(
                source,
                R.id.fragment_contact_us_caption,
                "field 'tvCaption'",
                PPTextView.class);
        // This view is fetched once and cast separately because it serves both as a field and as
        // the click source; its description names the field and the method.
        View view = Utils.findRequiredView(
                source,
                R.id.privacy_policy_link,
                "field 'tvPrivacyPolicyLink' and method 'openPrivacyPolicy'");
        target.tvPrivacyPolicyLink = Utils.castView(
                view,
                R.id.privacy_policy_link,
                "field 'tvPrivacyPolicyLink'",
                PPTextView.class);
        privacyLinkClickListener = view;
        // DebouncingOnClickListener lets one click through and ignores further clicks until the
        // main thread has handled that first one, so a double tap does not open the link twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Calls the constructor's target parameter rather than the field; unbind removes
                // this listener, so it cannot fire after the fragment's fields are cleared.
                target.openPrivacyPolicy();
            }
        });
        // The submit button follows the same pattern as the link: one lookup, a typed cast, and a
        // stored view for unbind.
        view = Utils.findRequiredView(
                source,
                R.id.fragment_contact_us_submit, "field 'tvSubmit' and method 'sendForm'");
        target.tvSubmit = Utils.castView(
                view,
                R.id.fragment_contact_us_submit,
                "field 'tvSubmit'",
                PPButton.class);
        submitClickListener = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendForm();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(
                source,
                R.id.fragment_contact_us_title,
                "field 'tvTitle'",
                PPTextView.class);
        target.close = Utils.findRequiredViewAsType(
                source,
                R.id.close,
                "field 'close'",
                ImageView.class);
    }

    /**
     * Clears this.target before anything else, so a second call fails at the null check with
     * IllegalStateException instead of clearing anything twice.
     */
    @Override
    @CallSuper
    public void unbind() {
        ContactUsDialogFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbPrivacyPolicy = null;
        target.etBody = null;
        target.etEmail = null;
        target.etName = null;
        target.etSubject = null;
        target.mainContainer = null;
        target.pbSendProgress = null;
        target.tvCaption = null;
        target.tvPrivacyPolicyLink = null;
        target.tvSubmit = null;
        target.tvTitle = null;
        target.close = null;


        // Removing the listeners ensures that the views no longer call into the fragment once
        // their fields are null.
        privacyLinkClickListener.setOnClickListener(null);
        privacyLinkClickListener = null;

        submitClickListener.setOnClickListener(null);
        submitClickListener = null;
    }
}
