/*
 * Login form fragment that collects an email and password, keeps its sign-in button enabled only
 * while both are non-empty, and passes the credentials to a LoginPresenter that the host activity
 * supplies through LoginFragmentListener. Lifecycle order matters: onAttach captures the provider,
 * onActivityCreated injects and registers this fragment as the presenter's view, onStart registers
 * a local receiver for forwarded activity results and starts the login check, and onResume and
 * onPause attach and pause the presenter. Outcomes come back through showMessage and showError,
 * which tell the host activity about success or failure by local broadcast. The last email entered
 * is kept in the activity's private preferences and put back when the view is created.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.HttpClient;

import app.bootstrap.AppUtils;
import app.bootstrap.Injector;
import app.log.Logger;
import app.nav.ActivityView;
import app.presenter.LoginPresenter;
import app.text.StringUtils;

public class SPLoginFragment extends RalsaviaBaseFragment implements ActivityView
{
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; the bound view fields
     * are null between those two calls.
     */
    private Unbinder unbinder;

    /**
     * Contract the host activity must implement; the fragment calls get() each time it needs the
     * presenter, so every call reaches the presenter the activity returns at that moment.
     */
    public interface LoginFragmentListener
    {
        LoginPresenter get();
    }

    @BindView(R.id.login_layout_edittext_email)
    EditText emailEditText;

    @BindView(R.id.login_layout_edittext_psw)
    EditText pswEditText;

    @BindView(R.id.ralsavia_sign_in_button)
    Button ppSignInButton;

    /**
     * Cast from the context in onAttach; every callback from onActivityCreated on dereferences it,
     * so the fragment cannot work without a host that implements the listener.
     */
    private LoginFragmentListener presenterProvider;

    /**
     * Receives the activity results forwarded by the SPSignInActivity.
     */
    private BroadcastReceiver signInResultReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            onSignInResult(intent);
        }
    };

    private void onSignInResult(Intent intent)
    {
        // Both extras default to 0 when absent, and the intent itself is passed on as the result
        // data.
        int requestCode = intent.getIntExtra("SPSignInActivity.requestCode", 0);
        int resultCode = intent.getIntExtra("SPSignInActivity.resultCode", 0);
        presenterProvider.get().handleActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Listens for text entered on either the email or the password fields. Enables the sign in button
     * if it makes sense.
     */
    private TextWatcher loginTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
            // Reads both fields instead of charSequence because this one watcher is attached to
            // both EditTexts, so the changed field alone cannot decide the button state.
            String userEmail = emailEditText.getText().toString();
            String userPassword = pswEditText.getText().toString();

            // Example: email "a@b" with an empty password gives false and the button stays
            // disabled; typing one password character runs this again and enables it.
            boolean enableButton = !StringUtils.isEmpty(userEmail) && !StringUtils.isEmpty(userPassword);
            ppSignInButton.setEnabled(enableButton);
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
        }
    };

    @Nullable
    private InputMethodManager getInputMethodManager()
    {
        Activity activity = getActivity();
        // Returns null for a missing or finishing activity, so the keyboard helpers do nothing
        // during teardown.
        if (activity != null && !activity.isFinishing())
        {
            return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        return null;
    }

    private String getSavedEmail()
    {
        // Uses the same key as saveEmail, built from the class simple name; when nothing was
        // stored the default "" leaves the email field blank.
        return getActivity().getPreferences(Context.MODE_PRIVATE)
                .getString(SPLoginFragment.class.getSimpleName() + ".preferences_email", "");
    }

    private void hideKeyboard()
    {
        InputMethodManager inputMethodManager = getInputMethodManager();
        if (inputMethodManager != null)
        {
            // Uses the fragment's root view rather than the focused view; its window token picks
            // the window whose soft keyboard is hidden.
            View currentFocus = getView();
            if (currentFocus != null)
            {
                View rootView = currentFocus.getRootView();
                if (rootView != null)
                {
                    IBinder windowToken = rootView.getWindowToken();
                    inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
                }
            }
        }
    }

    private void attachPresenter()
    {
        // Injection runs first, then the fragment registers as the presenter's view so login
        // outcomes reach showMessage and showError; onAttach has already set presenterProvider by
        // this point.
        Injector.injectSPLoginFragment(this);
        presenterProvider.get().setView(this);
    }

    /**
     * Matches the OnEditorActionListener signature so it can be passed as a method reference; the
     * view argument is not needed.
     */
    private boolean onEditorAction(TextView view, int actionId, @Nullable KeyEvent event)
    {
        return handleImeAction(actionId, event);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SPLoginFragment.
     */
    public static SPLoginFragment newInstance()
    {
        SPLoginFragment fragment = new SPLoginFragment();
        // The fragment gets an empty argument bundle; no values are passed in.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles IME actions on EditText. Handles Enter key and IME_DONE actions.
     *
     * @param keyCode the IME action id
     * @param event   represents the event applied to EditText
     * @return true if the event should be consumed, false otherwise
     */
    private boolean handleImeAction(int keyCode, KeyEvent event)
    {
        // The Done IME action and a hardware Enter key both take the same path as the sign-in
        // button; event is null for soft-keyboard actions, hence the null check.
        if (keyCode == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
        {
            onRalsaviaLoginButtonPressed();

            // Returning true consumes the action so the field does not handle it as well.
            return true;
        }

        return false;
    }

    private void saveEmail()
    {
        String email = emailEditText.getText().toString();
        // An empty field is not stored, so an email saved earlier survives an empty submit.
        if (StringUtils.isEmpty(email))
        {
            return;
        }

        Activity activity = getActivity();
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        // apply() writes asynchronously, so saving does not block the UI thread.
        preferences.edit()
                .putString(SPLoginFragment.class.getSimpleName() + ".preferences_email", email)
                .apply();
    }

    private void showPasswordKeyboard()
    {
        InputMethodManager inputMethodManager = getInputMethodManager();
        if (inputMethodManager != null)
        {
            // Targets the password field because showError has just cleared it for re-entry.
            inputMethodManager.showSoftInput(pswEditText, 0);
        }
    }

    @Override
    public void showMessage(String message)
    {
        // getContext returns the application context here; with no activity nothing is broadcast
        // or cleared.
        Context context = getContext();
        if (context == null)
        {
            return;
        }

        // Sends the login success broadcast to the host activity and then clears the form's views
        // through FileUtils.clearViews.
        Intent loginSuccessIntent = new Intent("SPSigninActivity.loginSuccess");
        LocalBroadcastManager.getInstance(context).sendBroadcast(loginSuccessIntent);

        View view = getView();
        if (view != null)
        {
            ViewGroup viewGroup = (ViewGroup) view;
            FileUtils.clearViews(context, viewGroup);
        }
    }

    @Override
    public void showError(String message)
    {
        View loginFragment = getView();
        if (loginFragment != null)
        {
            // Shows the form again and clears only the password, so the email stays in place for
            // the next attempt.
            loginFragment.setVisibility(View.VISIBLE);
        }

        pswEditText.setText("");

        Intent loginFailIntent = new Intent("SPSignInActivity.loginFail");
        // Tells the activity the login failed; a null message skips the toast, but the broadcast
        // is still sent and the keyboard still reopens.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(loginFailIntent);

        if (message != null)
        {
            showToast(message);
        }

        // Show keyboard
        showPasswordKeyboard();
    }

    // The form has no loading state of its own and is closed by its activity.
    @Override
    public void hideLoading2()
    {
    }

    @Override
    public void finish()
    {
    }

    @Nullable
    @Override
    public Context getContext()
    {
        // Overrides the fragment context with the application context, so every use in this class
        // (broadcasts, strings, presenter.attach) gets a context that outlives the activity; it
        // returns null once the fragment is detached.
        Activity activity = getActivity();
        if (activity != null)
        {
            return activity.getApplicationContext();
        }

        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        attachPresenter();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // Fails at once if the host does not implement LoginFragmentListener, instead of
            // failing later on the first get().
            presenterProvider = (LoginFragmentListener) context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException("Activity must implement LoginPresenter.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.fragment_sp_login, container, false);

        // Debug logging of ButterKnife binding lookups is switched on each time the view is
        // created.
        ButterKnife.setDebug(true);
        // Binds the annotated fields and the sign-in click handler; this must run before the
        // listener setup below touches those fields.
        unbinder = ButterKnife.bind(this, contentView);

        emailEditText.addTextChangedListener(loginTextWatcher);
        // Set after the watcher is attached, so putting back the saved email runs the watcher and
        // sets the initial button state.
        emailEditText.setText(getSavedEmail());

        pswEditText.addTextChangedListener(loginTextWatcher);
        pswEditText.setOnEditorActionListener(this::onEditorAction);

        return contentView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Releases the bound views; they are bound again on the next onCreateView.
        unbinder.unbind();
    }

    /**
     * Shared entry point for the button click, the Done action and Enter. With no network it only
     * shows a toast. With a network, an empty password, email or company-name prefix shows the
     * fill-account-data error; otherwise it broadcasts loginStarted, starts the asynchronous login
     * and hides the keyboard.
     */
    @OnClick(R.id.ralsavia_sign_in_button)
    public void onRalsaviaLoginButtonPressed()
    {
        Context context = getContext();
        if (context == null)
        {
            return;
        }

        HttpClient httpClient = new HttpClient();
        // A new HttpClient is created on each press just to check connectivity.
        if (httpClient.isNetworkAvailable(context))
        {
            // The prefix comes from AppUtils.getCompanyName; if it is empty the login is refused
            // with the same error as empty fields.
            String prefix = AppUtils.getCompanyName(context);

            String password = pswEditText.getText().toString();
            String username = emailEditText.getText().toString();

            if (StringUtils.isEmpty(password) || StringUtils.isEmpty(username) || StringUtils.isEmpty(prefix))
            {
                showError(context.getString(R.string.sp_err_fill_account_data));
            }
            else
            {
                Logger.debug("Ralsavia login: login started intent sent");

                Intent loginStartedIntent = new Intent("SPSignInActivity.loginStarted");
                // The start broadcast is sent before the presenter is asked to log in.
                LocalBroadcastManager.getInstance(context).sendBroadcast(loginStartedIntent);

                presenterProvider.get().loginAsync(username, password, prefix);

                // Hide keyboard
                hideKeyboard();
            }
        }
        else
        {
            showToast(context.getString(R.string.sp_err_login_no_conn));
        }

        // Runs after both branches, so a non-empty email is stored even when there is no
        // connection or the input check failed; only a missing context skips it.
        saveEmail();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Pairs with attach in onResume, so the presenter is paused whenever the fragment leaves
        // the foreground.
        presenterProvider.get().pause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        presenterProvider.get().attach(getContext());
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Registered in onStart and unregistered in onStop, so forwarded results arrive only while
        // the fragment is started.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(signInResultReceiver, new IntentFilter("SPSignInActivity.activityResult"));

        // Runs on every start, after the receiver is registered.
        presenterProvider.get().startLoginCheck();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(signInResultReceiver);
    }
}
