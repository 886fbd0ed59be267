/*
 * Shows a contact form dialog whose subject, name, email, body and privacy checkbox are each
 * linked to a value of a ContactViewModel, with the submit button handing off to a
 * ContactFormPresenter. onCreate calls the Injector and then fetches the view model and attaches
 * it to the presenter, with this fragment as the presenter's ProgressView. onCreateView binds the
 * views, tints them through the ColorApplier and creates one binder per input; onDestroyView
 * removes the tint registrations and unbinds the inputs. The presenter reports back through
 * showProgress, showError, dismissProgress and finish, and it follows onResume, onPause and
 * onDestroy through attach, pause and destroy.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

import app.binding.CheckBoxListener;
import app.binding.TextWatcherBinder;
import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.config2.ThemeResolver;
import app.nav.ProgressView;
import app.bootstrap.Injector;
import app.presenter.ContactFormPresenter;
import app.binding.impl.ViewTarget;
import app.feeds.BaseStyledDialogFragment;
import viewmodel.ContactViewModel;

public class ContactUsDialogFragment
        extends BaseStyledDialogFragment
        implements ProgressView
{
    @BindView(R.id.contact_us_main_container)
    RelativeLayout mainContainer;
    @BindView(R.id.fragment_contact_us_title)
    PPTextView tvTitle;
    @BindView(R.id.fragment_contact_us_caption)
    PPTextView tvCaption;
    @BindView(R.id.fragment_contact_us_submit)
    PPButton tvSubmit;
    @BindView(R.id.fragment_contact_us_et_subject)
    EditText etSubject;
    @BindView(R.id.fragment_contact_us_et_name)
    EditText etName;
    @BindView(R.id.fragment_contact_us_et_email)
    EditText etEmail;
    @BindView(R.id.privacy_policy_checkbox)
    CheckBox cbPrivacyPolicy;
    @BindView(R.id.privacy_policy_link)
    PPTextView tvPrivacyPolicyLink;
    @BindView(R.id.fragment_contact_us_et_body)
    EditText etBody;
    @BindView(R.id.fragment_contact_us_progress)
    View pbSendProgress;
    @BindView(R.id.close)
    ImageView close;
    /**
     * presenter, styler and settings are not assigned anywhere in this class, so they must be set
     * before initViewModel and the view callbacks read them; onCreate calls the Injector first for
     * that reason.
     */
    ContactFormPresenter presenter;
    ColorApplier styler;
    AppConfiguration settings;
    /**
     * Created with the fragment and used twice: once to pick the title's text resource and once to
     * derive the title style from that same resource.
     */
    ThemeResolver colorHelper = new ThemeResolver();
    /**
     * The binder fields stay null until onCreateView runs, and each new view creation replaces
     * them; onDestroyView unbinds whichever set is current.
     */
    private TextWatcherBinder bodyWatcher;
    private CheckBoxListener privacyCheckWatcher;
    private TextWatcherBinder emailWatcher;
    private TextWatcherBinder nameWatcher;
    private ContactViewModel viewModel;
    private TextWatcherBinder subjectWatcher;

    /**
     * No arguments bundle is set, so a recreated fragment has nothing to restore beyond what the
     * fragment-scoped view model keeps.
     */
    public static ContactUsDialogFragment newInstance() {
        return new ContactUsDialogFragment();
    }

    private void initViewModel() {
        // Scoping to this fragment returns the same ContactViewModel after a configuration change,
        // so values already linked to the inputs carry over, and the presenter is attached to that
        // same instance on each onCreate.
        viewModel = ViewModelProviders.of(this).get(ContactViewModel.class);
        presenter.attachViewAndData(this, viewModel);
    }

    /**
     * Case-sensitive suffix test: "guide.pdf" gives true, "guide.PDF" gives false, and a null key
     * throws NullPointerException.
     */
    private boolean isPdf(String support) {
        return support.endsWith("pdf");
    }

    private void onCloseClicked(View view) {
        dismiss();
    }


    /**
     * Builds the target address from the configured support key and sends it as a local broadcast
     * with the action and extra names below, then closes the dialog; the screen that opens the
     * content is whatever receiver handles that action.
     */
    @OnClick(R.id.privacy_policy_link)
    public void openPrivacyPolicy() {
        String supportKey = settings.getSupportKey();
        // PDFs are shown through the Google Docs viewer
        if (isPdf(supportKey)) {
            // The key is appended as is, without URL encoding, after the viewer's url= parameter.
            supportKey = "http://docs.google.com/gview?embedded=true&url=" + supportKey;
        }

        Intent i = new Intent("PPNativeHomeActivity.openWebContent");
        i.putExtra("PPNativeHomeActivity.webContentUrl", supportKey);
        // LocalBroadcastManager delivers only inside this process, and getActivity must be
        // non-null, so this works only while the fragment is attached.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
        dismiss();
    }

    /**
     * Must run after ButterKnife.bind because every call reads a bound field. The apply calls set
     * a color from a configuration key directly, while each observeColor registers a ViewTarget
     * whose apply receives the color for that key as an object.
     */
    private void applyTintColors() {
        styler.applyBackgroundColor(R.string.key_primary_background_color_1, mainContainer);

        // The title style is derived from the same resource id that onCreateView later sets as the
        // title text, so text and style stay paired.
        int titleRes = colorHelper.getTitleRes(getContext());
        int titleStyle = colorHelper.getTitleStyle(titleRes);
        styler.applyTitleStyle(titleStyle, tvTitle);

        styler.applyTextColor(R.string.key_primary_tint_color_1, tvTitle);
        styler.applyTextColor(R.string.key_primary_tint_color_1, tvCaption);
        styler.applyTextColor(R.string.key_primary_tint_color_1, cbPrivacyPolicy);
        styler.observeColor(R.string.key_primary_tint_color_1, new ViewTarget(etBody) {
            @Override
            public void apply(Object color) {
                Drawable background1 = etBody.getBackground();
                // The color object is turned into a string and parsed, with Color.BLACK passed as
                // the fallback value.
                int c = FileUtils.parseColor(color.toString(), Color.BLACK);

                // SRC_IN keeps the drawable's shape (its alpha) but replaces its pixels with c, so
                // a field's underline takes the tint; the filtered drawable is then set back on
                // the view.
                background1.setColorFilter(c, PorterDuff.Mode.SRC_IN);
                ViewUtils.setBackground(etBody, background1);

                etBody.setTextColor(c);
            }
        });
        // The email, subject, name, submit and checkbox targets below repeat the body's steps on
        // their own views, so a change to one usually belongs in all of them.
        styler.observeColor(R.string.key_primary_tint_color_1, new ViewTarget(etEmail) {
            @Override
            public void apply(Object color) {
                Drawable background1 = etEmail.getBackground();
                int c = FileUtils.parseColor(color.toString(), Color.BLACK);

                background1.setColorFilter(c, PorterDuff.Mode.SRC_IN);
                ViewUtils.setBackground(etEmail, background1);
                etEmail.setTextColor(c);
            }
        });
        styler.observeColor(R.string.key_primary_tint_color_1, new ViewTarget(etSubject) {
            @Override
            public void apply(Object color) {
                Drawable background1 = etSubject.getBackground();
                int c = FileUtils.parseColor(color.toString(), Color.BLACK);

                background1.setColorFilter(c, PorterDuff.Mode.SRC_IN);
                ViewUtils.setBackground(etSubject, background1);
                etSubject.setTextColor(c);
            }
        });
        styler.observeColor(R.string.key_primary_tint_color_1, new ViewTarget(etName) {
            @Override
            public void apply(Object color) {
                Drawable background1 = etName.getBackground();
                int c = FileUtils.parseColor(color.toString(), Color.BLACK);

                background1.setColorFilter(c, PorterDuff.Mode.SRC_IN);
                ViewUtils.setBackground(etName, background1);
                etName.setTextColor(c);
            }
        });

        styler.observeColor(R.string.key_primary_tint_color_1, new ViewTarget(tvSubmit) {
            @Override
            public void apply(Object color) {
                Drawable background1 = tvSubmit.getBackground();
                int c = FileUtils.parseColor(color.toString(), Color.BLACK);

                background1.setColorFilter(c, PorterDuff.Mode.SRC_IN);
                ViewUtils.setBackground(tvSubmit, background1);
                tvSubmit.setTextColor(c);
            }
        });
        // The checkbox is registered with observeColor and is among the views passed to
        // styler.remove in onDestroyView.
        styler.observeColor(R.string.key_primary_tint_color_1, new ViewTarget(cbPrivacyPolicy) {
            @Override
            public void apply(Object color) {
                Drawable background1 = cbPrivacyPolicy.getBackground();
                int c = FileUtils.parseColor(color.toString(), Color.BLACK);

                background1.setColorFilter(c, PorterDuff.Mode.SRC_IN);
                ViewUtils.setBackground(cbPrivacyPolicy, background1);
                cbPrivacyPolicy.setTextColor(c);
            }
        });
    }


    /**
     * Called by the presenter when sending starts; finish is the call that hides this view again.
     */
    @Override
    public void showProgress() {
        pbSendProgress.setVisibility(
                View.VISIBLE);
    }

    @Override
    public void showError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Shows a fixed "Message Sent" toast and closes the dialog; pbSendProgress is left as it is.
     */
    @Override
    public void dismissProgress() {
        Toast.makeText(getContext(), "Message Sent", Toast.LENGTH_LONG)
                .show();
        dismiss();
    }

    @OnClick(R.id.fragment_contact_us_submit)
    public void sendForm() {
        // No field values are passed here; the binders made in onCreateView link each input to the
        // ContactViewModel that initViewModel gave the presenter.
        presenter.submit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(
                savedInstanceState);
        // Injection must come before initViewModel, because that method calls
        // presenter.attachViewAndData and a null presenter would throw.
        Injector.injectContactUsDialogFragment(this);
        initViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_contact_us,
                container,
                false);
        // Everything below reads bound fields, so binding has to happen first.
        ButterKnife.bind(
                this,
                view);

        TextView textView = tvPrivacyPolicyLink;
        // ORing in UNDERLINE_TEXT_FLAG adds the underline while keeping any paint flags the view
        // already had.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvTitle.setText(colorHelper.getTitleRes(getContext()));
        applyTintColors();
        // viewModel is already set because onCreate runs before onCreateView; each binder pairs
        // one input with the view model value of the same meaning.
        emailWatcher = new TextWatcherBinder(
                etEmail,
                viewModel.getEmail());
        nameWatcher = new TextWatcherBinder(
                etName,
                viewModel.getName());
        subjectWatcher = new TextWatcherBinder(
                etSubject,
                viewModel.getSubject());
        bodyWatcher = new TextWatcherBinder(
                etBody,
                viewModel.getText());
        privacyCheckWatcher = new CheckBoxListener(
                cbPrivacyPolicy,
                viewModel.getPrivacyAccepted());

        // The close icon is tinted with the primary tint color and, when clicked, dismisses the
        // dialog.
        bindTintedIcon(
                close,
                R.color.primary_tint_color_1,
                view1 -> onCloseClicked(view1));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed only with the fragment itself, not with its view, so it
        // outlives view recreation.
        presenter.destroy();
    }

    @Override
    public void onDestroyView() {
        // Each view that applyTintColors styled or registered is removed from the styler, so it
        // holds no registrations for views that are being torn down; a later onCreateView
        // registers the new views again.
        super.onDestroyView();

        styler.remove(
                mainContainer);
        styler.remove(
                tvTitle);
        styler.remove(
                tvCaption);
        styler.remove(
                tvSubmit);
        styler.remove(
                etBody);
        styler.remove(
                etEmail);
        styler.remove(
                etSubject);
        styler.remove(
                etName);
        styler.remove(
                cbPrivacyPolicy);

        // Unbinding needs the binders from onCreateView; each one detaches its input from the view
        // model.
        emailWatcher.unbind();
        nameWatcher.unbind();
        subjectWatcher.unbind();
        bodyWatcher.unbind();
        privacyCheckWatcher.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // attach is called on every resume with the current Context; pause in onPause is its
        // counterpart.
        presenter.attach(getContext());
    }

    @Override
    public void finish() {
        // INVISIBLE hides the indicator but keeps its space in the layout.
        pbSendProgress.setVisibility(
                View.INVISIBLE);
    }

    @Override
    public void hideLoading2() {
        // Hides the progress view in the same way as finish.
        finish();
    }
}
