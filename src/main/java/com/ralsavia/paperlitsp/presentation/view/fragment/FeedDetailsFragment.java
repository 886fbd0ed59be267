/*
 * Shows one feed article: the article travels as a string in the fragment arguments, is rebuilt in
 * onCreate, and its title, date, author, thumbnail and HTML content go into whichever of those
 * views the layout provides. The HTML renders in a WebView whose client injects custom font CSS
 * when the page finishes and sends every link tap to RalsaviaUriParser or, failing that, to
 * PPHeaderActivity. Sharing uses request code 7071, and its result comes back through the
 * ActivityResultRegistry that onAttach takes from the context and onCreate registers with.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.reader4.ActivityResultListener;
import app.reader4.ActivityResultRegistry;
import app.binding.impl.ViewTarget;
import app.config2.ColorApplier;
import app.bootstrap.AppUtils;
import app.bootstrap.Injector;
import app.util2.FontLoader;
import app.links.RalsaviaUriParser;
import app.log.DebugAssertions;
import app.model.Article;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.view.PPTextView;

import java.net.URISyntaxException;
import java.util.Date;

public class FeedDetailsFragment extends BaseFragment implements ActivityResultListener {


    @BindView(R.id.feed_thumb)
    @Nullable
    CachedUrlImageView thumbView;

    @BindView(R.id.feed_date)
    @Nullable
    PPTextView dateView;

    @BindView(R.id.feed_title)
    @Nullable
    PPTextView titleView;

    @BindView(R.id.feed_content)
    @Nullable
    WebView contentWebView;

    @BindView(R.id.feed_author)
    @Nullable
    PPTextView authorView;

    @BindView(R.id.web_view)
    @Nullable
    WebView webView;

    @BindView(R.id.inner_toolbar)
    View innerToolbar;

    @BindView(R.id.inner_toolbar_title)
    PPTextView innerToolbarTitle;

    ColorApplier colorApplier;

    FontLoader fontLoader;

    /**
     * Rebuilt from the arguments in onCreate; every binder and handler below reads it afterwards.
     */
    private Article article;

    private String channelTitle;

    /**
     * The attached context, kept only when it implements ActivityResultRegistry; onCreate adds
     * this fragment as a listener and onDestroy removes it.
     */
    private ActivityResultRegistry activityResultRegistry;

    /* Utility methods */

    private Uri withHardwareAcceleration(Uri uri) {
        // Appends hwacceleration=true and keeps any existing parameters, so a?x=1 becomes
        // a?x=1&hwacceleration=true.
        return uri.buildUpon().appendQueryParameter("hwacceleration", "true").build();
    }


    private String buildAuthorLine(Article article) {
        // Returns null when there is no author, even if a source name exists. With an author only,
        // it fills feed_author; with both author and source, it uses sp_feed_author_channel
        // instead, passing the author and then the source.
        String authorLine = null;

        if (article.getAuthor() != null) {
            authorLine = String.format(getString(R.string.feed_author), article.getAuthor());
            if (article.getSourceName() != null) {
                authorLine = String.format(getString(R.string.sp_feed_author_channel), article.getAuthor(), article.getSourceName());
            }
        }

        return authorLine;
    }

    private Article parseArticle(String data) {
        // Reverses newInstance, which stored article.toString(); the two must stay in step for the
        // article to survive the round trip.
        return new Article().setData(data);
    }

    public static Fragment newInstance(final String channelName, final Article article) {
        Bundle bundle = new Bundle();

        // Both keys are read back under the same names in onCreate.
        bundle.putString("FeedDetailsFragment.BundleDetails", article.toString());
        bundle.putString("FeedDetailsFragment.BundleChannelTitle", channelName);

        FeedDetailsFragment fragment = new FeedDetailsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /* Component binding methods */

    private void bindAuthor() {
        if (authorView == null) {
            return;
        }

        // A null author line hides the view rather than leaving an empty row.
        String lineAuth = buildAuthorLine(article);

        if (lineAuth != null) {
            authorView.setText(lineAuth);
        } else {
            authorView.setVisibility(View.GONE);
        }
    }

    private void setupContentWebView() {
        // A missing content view is logged and skipped, and the rest of the screen is still bound.
        if (contentWebView == null) {
            DebugAssertions.logMessage("contentWebView in FeedDetailsFragment is null!");
            return;
        }

        contentWebView.setWebViewClient(new ContentWebViewClient());
        // JavaScript is needed because injectFontCss runs its style insertion as a javascript: URL
        // on this WebView.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setAllowFileAccess(true);
        contentWebView.getSettings().setAllowContentAccess(true);
        contentWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        contentWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        contentWebView.getSettings().setDomStorageEnabled(true);
        // The article HTML is loaded with an empty base URL and UTF-8 encoding; when it finishes,
        // ContentWebViewClient.onPageFinished continues the work.
        contentWebView.loadDataWithBaseURL("", article.getContent(), "text/html; charset=utf-8", "utf-8", "");
    }

    private void bindDate() {
        if (dateView == null) {
            return;
        }

        // FileUtils.parseDate yields null for a date it cannot read, and the date view is then
        // hidden.
        Date date = FileUtils.parseDate(article.getDate());
        if (date != null) {
            dateView.setText(AppUtils.formatDate(getContext(), date));
        } else {
            dateView.setVisibility(View.GONE);
        }
    }

    private void bindToolbarColor() {
        // The colour is looked up under key_primary_background_color_1. The callback parses it
        // with Color.BLACK as the default and tints innerToolbar with factor 0.85. onDestroy
        // removes innerToolbar from colorApplier again.
        colorApplier.applyColor(R.string.key_primary_background_color_1, new ViewTarget(innerToolbar) {
            @Override
            public void onValue(Object value) {
                FileUtils.applyTint(FileUtils.parseColor(value.toString(), Color.BLACK), 0.85f, innerToolbar);
            }
        });
    }

    private void bindThumb() {
        if (thumbView != null) {
            thumbView.setScaleType(ImageView.ScaleType.MATRIX);
            thumbView.setImageURI(article.getImageUri());
        }
    }

    private void bindTitle() {
        if (titleView != null) {
            titleView.setText(article.getTitle());
        }
    }

    private void bindInnerToolbarTitle() {
        // No null check is needed because innerToolbarTitle is a required binding and is always
        // set after ButterKnife.bind.
        innerToolbarTitle.setText(channelTitle);
    }

    private void bindViews() {
        // Title, date, author and thumbnail are filled first. The content WebView is set up last;
        // its page load completes later and triggers the font injection.
        bindTitle();
        bindDate();
        bindAuthor();
        bindThumb();

        setupContentWebView();
    }

    /* Events handlers */

    @OnClick(R.id.share)
    public void onShareButtonPressed() {
        // The request code 7071 passed here is the one onActivityResult matches to record the
        // share.
        if (article.hasUrl()) {
            FileUtils.shareLink(getActivity(), article.getDisplayTitle(), article.getTitleAndUrl(), 7071);
        } else {
            Toast.makeText(getContext(), "There is no url to share!", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.open_external)
    public void onOpenExternalButtonPressed() {
        // Opens the article URL in PPHeaderActivity with hwacceleration=true appended to its
        // query.
        Intent intent = new Intent(getActivity(), PPHeaderActivity.class);
        Uri uri = withHardwareAcceleration(article.getUrl());

        if (uri == null) {
            return;
        }

        intent.setData(uri);

        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result of the share request is tracked; other request codes forwarded
        // through the registry are ignored.
        if (requestCode == 7071 && resultCode == Activity.RESULT_OK) {
            analytics.trackShare(article.getTitle(), article.getUrl().toString());
        }
    }

    /* Fragment lifecycle management */

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            if (context instanceof ActivityResultRegistry) {
                activityResultRegistry = (ActivityResultRegistry) context;
            }
        } catch (ClassCastException ex) {
            throw new ClassCastException("Activity must implement ForwardActivityResult.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs before the arguments are read and before analytics is used.
        Injector.injectFeedDetailsFragment(this);

        article = parseArticle(getArguments().getString("FeedDetailsFragment.BundleDetails"));
        channelTitle = getArguments().getString("FeedDetailsFragment.BundleChannelTitle");

        // The view is tracked once each time the fragment is created, using the article's title
        // and URL.
        analytics.trackArticleView(article.getTitle(), article.getUrl().toString());

        activityResultRegistry.addActivityResultListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before any binder runs, because each binder reads the fields that
        // ButterKnife fills.
        View rootView = inflater.inflate(R.layout.fragment_feed_detail, container, false);

        ButterKnife.bind(this, rootView);

        bindToolbarColor();
        bindInnerToolbarTitle();
        bindViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (colorApplier != null) {
            colorApplier.remove(innerToolbar);
        }

        if (activityResultRegistry != null) {
            activityResultRegistry.removeActivityResultListener(this);
        }
    }

    private class ContentWebViewClient extends WebViewClient {

        /**
         * Runs only when fontLoader reports a custom font. It appends a style element to the page
         * head that declares PPCustomFont in regular, bold, italic and bold italic faces from the
         * app's asset fonts.
         */
        private void injectFontCss() {
            if (fontLoader.isCustomFontLoaded()) {
                // Create a new <style> CSS string containing the new font

                String js = "javascript:(function() { var parent = document.getElementsByTagName('head').item(0);"
                        + " var style = document.createElement('style');"
                        + " style.type = 'text/css';"
                        + " style.innerHTML = \""
                        + "@font-face {font-family: 'PPCustomFont'; src: url(\\\"file:///android_asset/fonts/custom-font-regular.ttf\\\");} "
                        + "@font-face {font-family: 'PPCustomFont'; src: url(\\\"file:///android_asset/fonts/custom-font-bold.ttf\\\"); font-weight: bold;} "
                        + "@font-face {font-family: 'PPCustomFont'; src: url(\\\"file:///android_asset/fonts/custom-font-italic.ttf\\\"); font-style: italic;} "
                        + "@font-face {font-family: 'PPCustomFont'; src: url(\\\"file:///android_asset/fonts/custom-font-bold-italic.ttf\\\"); font-weight: bold; font-style: italic;} "
                        + "\"; parent.appendChild(style)})()";

                // tell the webview to execute the CSS in the js var
                contentWebView.loadUrl(js);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Fonts are injected after the page finishes so that the head element exists;
            // onContentLoaded is called last.
            injectFontCss();
            super.onPageFinished(view, url);
            onContentLoaded();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link tap is first handed to RalsaviaUriParser.create. Only a
            // URISyntaxException sends the URL to PPHeaderActivity, with hwacceleration=true
            // added.
            try {
                RalsaviaUriParser.create(getActivity(), url);
            } catch (URISyntaxException e) {
                Intent intent = new Intent(getActivity(), PPHeaderActivity.class);
                Uri uri = withHardwareAcceleration(Uri.parse(url));

                if (uri != null) {
                    intent.setData(uri);
                }

                startActivity(intent);
            }

            // Always returning true keeps the content WebView from navigating away from the
            // article.
            return true;
        }
    }

    private void onContentLoaded() {

    }
}
