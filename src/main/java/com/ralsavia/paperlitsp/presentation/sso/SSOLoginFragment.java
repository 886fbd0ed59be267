/*
 * Builds the login step from configuration. For each billing product id with a LoginConfig, it
 * adds either a native form or an embedded web login. onActivityCreated calls loadNativeLogins,
 * which clears the native container and adds one section per configured product. Ids ending in
 * "/web" load a web view into the root content, and other ids get a title, a description, one
 * input per configured field, and forgot-password, register and sign-in buttons. Sign-in collects
 * the inputs into a JSON object keyed by each field's name and hands it, with the login type, to
 * the inherited presenter.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;
import com.ralsavia.reader.view.PPWebView;

import java.util.List;
import java.util.Objects;

import feeds.SsoWebViewClient;

import app.config2.AppConfiguration;
import app.config2.LoginConfig;

import org.json.JSONException;
import org.json.JSONObject;

import app.bootstrap.Injector;

import app.presenter.AccountExpirationChecker;
import app.presenter.AccountPresenter;

import sso.BaseSsoFragment;

import app.text.StringUtils;

/**
 * The child fragment in the SSO layout.
 */
public class SSOLoginFragment extends BaseSsoFragment {
    /**
     * setDependencies passes the controller and navigator to the base class. This child is not
     * retained, unlike the hosting dialog.
     */
    public static SSOLoginFragment newInstance(AccountExpirationChecker controller, AccountPresenter navigator) {
        SSOLoginFragment fragment = new SSOLoginFragment();

        fragment.setDependencies(controller, navigator);
        fragment.setRetainInstance(false);

        return fragment;
    }

    /**
     * Refers to the most recently loaded web login, which the back and forward buttons act on. It
     * is reset in onDestroyView.
     */
    private PPWebView webView;
    // Set by the Injector.
    AppConfiguration configRepository;
    @BindView(R.id.sso_native_login_layout_content_root)
    ViewGroup nativeLayoutContent;
    @BindView(R.id.content_layout)
    ViewGroup rootLayoutContent;
    private SsoWebViewClient webClient;

    /* Maps a login field type to an EditText input type */

    private int inputTypeFor(LoginConfig.LoginField field) {
        // Unknown field types fall back to plain text. "email" combines TYPE_CLASS_TEXT with the
        // email variation flag.
        switch (field.getFieldType()) {
            case "number":
                return InputType.TYPE_CLASS_NUMBER;
            case "text":
                return InputType.TYPE_CLASS_TEXT;
            case "email":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "password":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }

    /**
     * Walks two levels: each direct child of rootLayout is cast to ViewGroup, and only
     * TextInputLayouts directly inside such a row are read. It returns false at the first empty
     * name or value, so object may already hold earlier fields. For example, "user"="a" followed
     * by an empty "pass" gives false.
     */
    private boolean collectFormData(JSONObject object, ViewGroup rootLayout) {
        try {
            for (int rootIndex = 0; rootIndex < rootLayout.getChildCount(); rootIndex += 1) {
                ViewGroup row = (ViewGroup) rootLayout.getChildAt(rootIndex);

                for (int childIndex = 0; childIndex < row.getChildCount(); childIndex += 1) {
                    View child = row.getChildAt(childIndex);
                    if (child instanceof TextInputLayout) {
                        TextInputLayout inputLayout = (TextInputLayout) child;
                        EditText editText = inputLayout.getEditText();
                        // The tag holds the field name that addInputFields set, and it becomes the
                        // JSON key.
                        String name = (String) (editText != null ? editText.getTag() : null);
                        String value = editText != null ? editText.getText().toString() : null;

                        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(value)) {
                            return false;
                        }

                        object.put(name, value);
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();

            return false;
        }

        return true;
    }

    /**
     * Returns the new section when a config exists for the id, otherwise the value passed in
     * unchanged.
     */
    private ViewGroup inflateLoginSection(String billingProductId, ViewGroup loginLayoutContent) {
        LoginConfig login = configRepository.getBillingProduct(billingProductId);
        if (login != null) {
            loginLayoutContent = createLoginLayout(login, billingProductId);
        }
        return loginLayoutContent;
    }

    private void bindForgotPassword(LoginConfig login, ViewGroup loginLayout) {
        PPButton button = loginLayout.findViewById(R.id.login_forgot_password_button);
        button.setPaintFlags(button.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        setForgotPasswordText(login, button);

        final String forgotPasswordUrl = login.getForgotPasswordUrl();
        // The button becomes visible only when a url is configured; without one, it keeps its
        // layout visibility and has no click action.
        if (!StringUtils.isEmpty(forgotPasswordUrl)) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(forgotPasswordView -> onForgotPasswordClick(forgotPasswordUrl, forgotPasswordView));
        }
    }

    private void bindRegister(LoginConfig login, ViewGroup loginLayout) {
        PPButton button = loginLayout.findViewById(R.id.login_register_button);
        button.setPaintFlags(button.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        setRegisterText(login, button);

        final String registerUrl = login.getRegisterUrl();
        if (!StringUtils.isEmpty(registerUrl)) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(registerView -> onRegisterClick(registerUrl, registerView));
        }
    }

    private void bindSignIn(LoginConfig login, ViewGroup loginLayout, ViewGroup loginLayoutContent) {
        Button button = loginLayout.findViewById(R.id.login_sign_in_button);
        // Captures this section's field container, so each sign-in button collects only its own
        // form.
        button.setOnClickListener(signInView -> onSignInClick(loginLayoutContent, login, signInView));
        button.setVisibility(View.VISIBLE);
    }

    // Actions

    private void onForgotPasswordClick(String forgotPasswordUrl, View view) {
        presenter.openExternalUrl(getContext(), forgotPasswordUrl);
    }

    private void onRegisterClick(String registerUrl, View view) {
        presenter.openUrl(getContext(), registerUrl);
    }

    /**
     * An incomplete form never reaches the presenter and shows a snackbar instead.
     */
    private void onSignInClick(ViewGroup loginLayoutContent, LoginConfig login, View view) {
        JSONObject object = new JSONObject();
        if (collectFormData(object, loginLayoutContent)) {
            presenter.loginWith(login.getType(), object);
        } else {
            presenter.showSnackbar(view, "Please fill account data");
        }
    }

    private void onBackClick(View view) {
        webView.goBack();
    }

    private void onForwardClick(View view) {
        webView.goForward();
    }

    // Layout methods.

    private void addInputFields(ViewGroup addInputFields, List<LoginConfig.LoginField> fields) {
        // One row is inflated per field. For example, with 3 fields only the row at index 2 gets
        // the Done action, and any password field gets a visibility toggle.
        for (int index = 0; index < fields.size(); index += 1) {
            LoginConfig.LoginField field = fields.get(index);

            ViewGroup customLogin = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.sso_login_view_custom, addInputFields, false);
            //set label text:
            PPTextView tv = customLogin.findViewById(butterknife.R.id.title);
            tv.setText(field.getLabel());

            TextInputLayout textInputLayout = customLogin.findViewById(R.id.textInputLayout);
            //set editText parameters:
            TextInputEditText editText = customLogin.findViewById(R.id.editText);
            editText.setTag(field.getName());
            editText.setTypeface(Typeface.MONOSPACE);
            // Field types map through inputTypeFor, so an unknown type gets plain text input.
            editText.setInputType(inputTypeFor(field));
            // placeholder
            editText.setHint(field.getPlaceholder());
            editText.setHintTextColor(ViewUtils.getColor(getContext(), R.color.primary_tint_color_3));
            editText.setTextColor(ViewUtils.getColor(getContext(), R.color.primary_tint_color_1));
            if (index == fields.size() - 1) {
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }

            if (Objects.equals(field.getFieldType(), "password")) {
                textInputLayout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
            }

            addInputFields.addView(customLogin);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the injected configRepository and the bound containers
        // exist, and getView() is non-null for loadWebLogin.
        loadNativeLogins();
    }

    private void loadNativeLogins() {
        // Clearing first keeps a repeated call from stacking duplicate sections.
        clearNativeLayout();

        final List<String> billingProductIds = configRepository.getBillingProductIds();
        ViewGroup loginLayoutContent = null;

        for (int index = 0; index < billingProductIds.size(); index += 1) {
            loginLayoutContent = inflateLoginSection(billingProductIds.get(index), loginLayoutContent);
        }
    }

    private void clearNativeLayout() {
        nativeLayoutContent.removeAllViews();
    }

    private void setForgotPasswordText(LoginConfig login, PPButton forgotPasswordButton) {
        if (login.hasForgotPassword()) {
            forgotPasswordButton.setText(login.getForgotPasswordText());
        }
    }

    private ViewGroup createLoginLayout(LoginConfig login, String billingProductId) {
        ViewGroup loginLayout = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.sso_login_layout_content, nativeLayoutContent, false);
        ViewGroup loginLayoutContent = loginLayout.findViewById(R.id.custom_login);

        // A web product is inflated into rootLayoutContent rather than the form container, while
        // the empty section layout is still added to the native container below.
        if (billingProductId.endsWith("/web")) {
            loadWebLogin(login, rootLayoutContent, billingProductId);
        } else {
            bindLoginLayout(login, loginLayout, loginLayoutContent);

        }

        nativeLayoutContent.addView(loginLayout);

        return loginLayout;
    }

    /**
     * Binds every part of a native section; both the title and the description are made visible.
     */
    private void bindLoginLayout(LoginConfig login, ViewGroup loginLayout, ViewGroup loginLayoutContent) {
        PPTextView title = loginLayout.findViewById(butterknife.R.id.title);
        title.setText(login.getTitle());
        title.setVisibility(View.VISIBLE);

        PPTextView description = loginLayout.findViewById(R.id.description);
        description.setText(login.getDescription());
        description.setVisibility(View.VISIBLE);

        addInputFields(loginLayoutContent, login.getFields());

        bindForgotPassword(login, loginLayout);
        bindRegister(login, loginLayout);
        bindSignIn(login, loginLayout, loginLayoutContent);
    }

    private void setRegisterText(LoginConfig login, PPButton registerButton) {
        if (login.hasRegister()) {
            registerButton.setText(login.getRegisterText());
        }
    }

    /**
     * Returns early without an inflater or a fragment view. The progress view is looked up in the
     * fragment's whole view, not in the inflated web layout.
     */
    private void loadWebLogin(LoginConfig login, ViewGroup loginLayoutContent, String productId) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        View parentView = getView();
        if (parentView == null) return;

        View view = inflater.inflate(R.layout.sso_custom_weblogin, null);

        loginLayoutContent.addView(view);
        webView = view.findViewById(R.id.sso_custom_webview);
        WebSettings webSettings = webView.getSettings();
        // Turning the cache off makes the login page load from the network each time.
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The configured login url passes through ParamsReplacer before it is given to the client
        // and loaded.
        String webLoginUrl = ParamsReplacer.replaceIn(login.getLoginUrl());
        ImageView btnBack = view.findViewById(R.id.webview_back);
        ImageView btnForward = view.findViewById(R.id.webview_forward);
        btnBack.setOnClickListener(this::onBackClick);
        btnForward.setOnClickListener(this::onForwardClick);

        View progressView = parentView.findViewById(R.id.sso_login_loading_progress);
        webClient = new SsoWebViewClient(getActivity(), webView, webLoginUrl, progressView, btnBack, btnForward, productId);
        webView.setWebViewClient(webClient);
        webView.loadUrl(webLoginUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Injector.injectSSOLoginFragment(this);

        // Injection happens before inflation so that configRepository is set before
        // onActivityCreated builds the sections.
        View view = inflater.inflate(R.layout.fragment_sso_login, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Loads a blank page, pauses and destroys the web view, then drops both references so a
        // recreated view starts with no web login.
        if (webView != null) {
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.onPause();
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
            webView.setWebViewClient(null);
            webView = null;
        }
        if (webClient != null) {
            webClient = null;
        }
    }
}
