/*
 * Shows a web page in a WebView whose URL first comes from the fragment arguments and can later be
 * replaced by JSON commands. onCreateView binds the views, injects dependencies, sets the link
 * policy from the URL, configures the WebView and loads the page. Each load installs a new
 * ProgressWebViewClient whose override listener either loads tapped links in the same view or
 * sends them out as a local broadcast. The WebView is paused and resumed with the fragment's
 * lifecycle, and also by a broadcast that reports whether the first activity level is visible.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import b9.ProgressWebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.util.ParamsReplacer;

import app.log.Logger;

import org.json.JSONObject;

import app.bootstrap.Injector;
import app.bootstrap.JsonCallback;

public class WebContentLiveFragment extends RalsaviaBaseFragment implements JsonCallback {
    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.progress)
    ProgressBar mProgressBar;

    private Unbinder unbinder;
    /**
     * Defaults to sending tapped links out through a broadcast; applyNavigationFlag turns this off
     * when the starting URL asks to navigate within the view.
     */
    private boolean externalLinks = true;
    /**
     * Holds the URL after ParamsReplacer.replaceIn. loadContent and ExternalUrlHandler use it to
     * skip reloading or re-broadcasting the page that is already shown.
     */
    private String currentUrl;
    private BroadcastReceiver visibilityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false, so such a broadcast pauses the WebView and its
            // timers.
            if (intent.getBooleanExtra("SPActivityLevelHandlerHelper.first.level.visibility.status", false)) {
                mWebView.onResume();
                mWebView.resumeTimers();
            } else {
                mWebView.onPause();
                mWebView.pauseTimers();
            }

        }
    };

    /**
     * The URL is passed through the arguments Bundle, so a recreated fragment reads the same URL
     * back in onCreateView.
     */
    public static WebContentLiveFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("arg_key_url", url);
        WebContentLiveFragment fragment = new WebContentLiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        String url = getArguments().getString("arg_key_url");
        View root = inflater.inflate(R.layout.fragment_webcontent, container, false);
        // Binding must happen before the calls below, because they all use mWebView or
        // mProgressBar.
        unbinder = ButterKnife.bind(this, root);
        Injector.injectWebContentLiveFragment(this);
        applyNavigationFlag(url);
        configureWebSettings();
        loadContent(url);
        adjustSoftInput();
        return root;
    }

    @Override
    public void onDestroy() {
        // Unbinding nulls mWebView and mProgressBar, so no WebView call may follow this point in
        // the lifecycle.
        unbinder.unbind();
        FragmentActivity fa = getActivity();
        if (fa != null) {
            LocalBroadcastManager.getInstance(fa).unregisterReceiver(visibilityReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity fa = getActivity();
        if (fa != null) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(fa);
            // The receiver is registered on every resume and unregistered only in onDestroy, and
            // only when an activity is still attached.
            lbm.registerReceiver(visibilityReceiver, new IntentFilter("SPActivityLevelHandlerHelper.first.level.visibility"));
        }
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    private void applyNavigationFlag(String url) {
        // For example, a URL containing "?ppnavigation=self" makes tapped links load inside this
        // WebView instead of being broadcast to the browser receiver.
        if (url.contains("ppnavigation=self")) {
            this.externalLinks = false;
        }
    }

    private void adjustSoftInput() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings() {
        // webview - settings

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.1.1; Nexus 5 Build/LMY48B; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36");
    }

    public void loadContent(String url) {
        // A null URL, or one equal to currentUrl, leaves the page and the client unchanged. Note
        // that the comparison uses the incoming URL against the stored value, which has already
        // been rewritten by ParamsReplacer.
        if (url != null && !url.equals(currentUrl)) {
            currentUrl = ParamsReplacer.replaceIn(url);
            // A new client is built for each load so that its progress handling and override
            // checks refer to the URL just stored.
            mWebView.setWebViewClient(new ProgressWebViewClient(getContext(), mProgressBar, mWebView, currentUrl, new ExternalUrlHandler(getContext()), "WebContentLiveFragment"));
            mWebView.loadUrl(currentUrl);
        }
    }

    @Override
    public void onJsonReceived(JSONObject JSONObject) {
        // The page URL is taken from the "command_url" key of the received JSON and goes through
        // the same duplicate check in loadContent.
        String url = JSONObject.optString("command_url");
        loadContent(url);
    }

    private class ExternalUrlHandler implements ProgressWebViewClient.UrlOverrideListener {
        private final Context context;

        private ExternalUrlHandler(Context context) {
            this.context = context;
        }

        @Override
        public void onOverrideUrl(String url) {
            // Reads the outer fragment's flag at override time, so the policy set in onCreateView
            // applies to every later link.
            if (externalLinks) {
                // Links to the page already shown and "about:blank" are not broadcast, so the
                // WebView's own loads of those URLs do not open the browser.
                if (!url.equals(currentUrl) && !url.equals("about:blank")) {
                    sendBrowserBroadcast(url, "browser");
                    Logger.debug("WebContentLiveFragment - " + "shouldOverrideUrlLoading() called ppbt_browser for url " + url);
                }
            } else {
                mWebView.loadUrl(url);
                Logger.debug("WebContentLiveFragment - " + "shouldOverrideUrlLoading() open internal url " + url);
            }

        }

        /**
         * Sends the URL with a "ppbt" label through LocalBroadcastManager, so only receivers
         * registered in this app process for that action receive it.
         */
        private void sendBrowserBroadcast(String url, String ppbt) {
            Intent ppbtIntent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
            ppbtIntent.putExtra("url", url);
            ppbtIntent.putExtra("ppbt", ppbt);
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(ppbtIntent);
        }
    }
}
