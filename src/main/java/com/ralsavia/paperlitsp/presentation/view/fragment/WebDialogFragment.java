/*
 * Shows a URL inside a styled dialog with a WebView and a progress bar. It can optionally show a
 * close button and block the back key and outside touches. The URL and both flags come from the
 * arguments on first creation and from the saved state after recreation, so they survive
 * configuration changes. A local "DismissDialogCommand.dismiss" broadcast runs the dismiss
 * handling. Every onDismiss sends "WebDialogFragment.onDismiss" and unregisters that receiver.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import b9.ProgressWebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.view.PPWebView;

import app.feeds.BaseStyledDialogFragment;

public class WebDialogFragment extends BaseStyledDialogFragment implements DialogInterface.OnKeyListener {
    private static final String ARG_KEY_URL = "WebDialogFragment.url";
    private static final String ARG_KEY_DISABLE_BACK_BUTTON = "WebDialogFragment.disableBackButton";
    private static final String ARG_KEY_SHOW_CLOSE_BUTTON = "WebDialogFragment.closeButton";
    private String url;
    @BindView(R.id.webview)
    PPWebView webView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.close)
    @Nullable
    ImageView closeButton;
    private boolean showCloseButton;

    private boolean disableBackButton;
    /**
     * Registered in onCreate, this receiver lets other code close the dialog through a local
     * broadcast. It calls onDismiss directly with the current dialog instead of calling dismiss().
     */
    private BroadcastReceiver dismissReceiver2 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters itself first, so a repeated command broadcast does not run
            // the dismiss handling twice.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            WebDialogFragment.this.onDismiss(WebDialogFragment.this.getDialog());
        }
    };

    public WebDialogFragment() {
    }

    /**
     * The values go into arguments so the framework can recreate the fragment with the same URL
     * and flags.
     */
    public static WebDialogFragment newInstance(String url, boolean disableBackButton, boolean showCloseButton) {
        WebDialogFragment fragment = new WebDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEY_URL, url);
        args.putBoolean(ARG_KEY_DISABLE_BACK_BUTTON, disableBackButton);
        args.putBoolean(ARG_KEY_SHOW_CLOSE_BUTTON, showCloseButton);
        fragment.setArguments(args);
        return fragment;
    }


    private void readArguments(Bundle bundle) {
        // The URL is rewritten by ParamsReplacer when it is read, so both the arguments path and
        // the saved-state path end up with the rewritten form.
        this.url = ParamsReplacer.replaceIn(bundle.getString(ARG_KEY_URL));
        this.disableBackButton = bundle.getBoolean(ARG_KEY_DISABLE_BACK_BUTTON, false);
        this.showCloseButton = bundle.getBoolean(ARG_KEY_SHOW_CLOSE_BUTTON, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the saved state takes precedence over the arguments;
        // onSaveInstanceState writes the same keys, so readArguments can parse either bundle.
        if (savedInstanceState == null) {
            readArguments(getArguments());
        } else {
            readArguments(savedInstanceState);
        }

        // Registered on every creation and unregistered in onDismiss or by the receiver itself.
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(dismissReceiver2, new IntentFilter("DismissDialogCommand.dismiss"));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        configureDialog(dialog);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        // The showCloseButton flag selects between two layouts, and the close button exists only
        // in the one that includes an R.id.close view.
        if (showCloseButton) {
            root = inflater.inflate(R.layout.fragment_web_dialog_close_button, container, false);
        } else {
            root = inflater.inflate(R.layout.fragment_web_dialog, container, false);
        }

        // closeButton is bound as optional, so it stays null when the inflated layout has no close
        // view, and setupCloseButton checks for that.
        ButterKnife.bind(this, root);
        setupCloseButton();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Passing null as the override listener means this dialog gives no handler for link
        // overrides, unlike WebContentLiveFragment.
        webView.setWebViewClient(new ProgressWebViewClient(getActivity(), progressBar, webView, url, null, WebDialogFragment.class.getName()));
        webView.loadUrl(url);
        return root;
    }

    private void setupCloseButton() {
        if (closeButton != null) {
            bindTintedIcon(closeButton, R.color.primary_tint_color_1, this::onCloseClicked);
        }

    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Each dismissal notifies listeners of "WebDialogFragment.onDismiss", whether it comes
        // from the close button, the framework or the dismiss broadcast.
        super.onDismiss(dialog);
        Intent intent = new Intent("WebDialogFragment.onDismiss");
        LocalBroadcastManager.getInstance(this.getContext()).sendBroadcast(intent);
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(dismissReceiver2);
    }

    private void configureDialog(Dialog dialog) {
        dialog.setOnKeyListener(this);
        // With disableBackButton set, the dialog cannot be cancelled or closed by touching outside
        // it, and onKey below swallows the back key.
        if (disableBackButton) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the back key only when disableBackButton is set; any other key,
        // or back without the flag, goes on to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && disableBackButton) {
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_KEY_URL, url);
        outState.putBoolean(ARG_KEY_DISABLE_BACK_BUTTON, disableBackButton);
        outState.putBoolean(ARG_KEY_SHOW_CLOSE_BUTTON, showCloseButton);
    }
}
