/*
 * Shows a run of articles in a ViewPager, starting at the entry of the "article_urls" extra that
 * equals the intent's data URI, with previous and next arrows and a toolbar offering close,
 * text-to-speech and share. Colors start from resources, may be overridden by the "ui" section of
 * articleFragment, and are applied again when the asynchronous "ui" config arrives. The
 * text-to-speech player reports start and stop back to this activity, which shows or hides the
 * progress bar, while the menu icon switches between play and pause through invalidateOptionsMenu.
 * finishWithResult hands the caller the first page number of the article on screen.
 */
package com.ralsavia.reader.pdf.annotations.article;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.reader4.ReaderApplication;
import annotations.AnnotationsPagerAdapter;
import annotations.ArticlePageChangeListener;
import app.config.Article;
import app.text.StringUtils;
import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.log.DebugAssertions;
import app.view.IssuePresenter;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.TextToSpeechPlayer;
import com.ralsavia.reader.util.ViewUtils;

import app.binding.ConfigCallback;
import app.binding.ConfigLoader;

import app.loader.DrawableLoader;


import pageview.ArticleInjector;



import com.ralsavia.android.weinmagazinde.R;





import textutil.TextExtractor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextToSpeechPlayer.Callback so the player, built with this activity passed twice, can
 * report when speech starts and stops.
 */
public class ArticleAnnotationsActivity extends AppCompatActivity implements TextToSpeechPlayer.Callback {

    /**
     * Read only by loadColors and readUiColor; when null the resource colors are kept.
     */
    AppConfiguration articleFragment;

    ColorApplier articleSettings;

    /**
     * Handed to the page change listener in setupPager and used by saveAnnotationForPage to open
     * the current issue at the article's first page.
     */
    IssuePresenter annotationsManager;

    private TextToSpeechPlayer ttsPlayer;
    private ViewPager viewPager;
    private ProgressBar progressBar;
    private AnnotationsPagerAdapter pagerAdapter;

    /**
     * Filled from the "article_urls" extra; indexOfUrl searches it for the intent's URI to pick
     * the starting page.
     */
    private String[] articleUrls;
    /**
     * Both colors start from resources and may be replaced twice: by loadColors and by the
     * fetchUiConfig callback, each passing the current value as the fallback to parseColor.
     */
    private int backgroundColor;
    private int textColor;
    /**
     * Both arrows stay null until setupArrows runs, which never happens when readIntent finishes
     * early.
     */
    private ImageView nextButton;
    private ImageView previousButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // ArticleInjector.inject runs before loadColors, which reads articleFragment; colors are
        // loaded before setupToolbar tints the toolbar; createTtsPlayer precedes readIntent
        // because setupPager hands ttsPlayer to the page listener.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);

        ArticleInjector.inject(this);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ReaderApplication.applyPendingTransition(this, 3, 2);
        findProgressBar();
        loadColors();
        setupToolbar();
        configureActionBar();
        createTtsPlayer();
        readIntent();
        fetchUiConfig();
    }

    private void fetchUiConfig() {
        // The callback may run after readIntent returned early, when the arrows are still null, so
        // applyColors is skipped then.
        new ConfigLoader("ui", this, new ConfigCallback() {
            @Override
            public void onConfigLoaded(Object uiConfig) {
                if (uiConfig == null) {
                    return;
                }

                HashMap items = (HashMap) uiConfig;
                String backgroundColorStr = items.get(getString(R.string.backgroundColorKey)).toString();
                backgroundColor = FileUtils.parseColor(backgroundColorStr, backgroundColor);
                String textColorStr = items.get(getString(R.string.textColorKey)).toString();
                textColor = FileUtils.parseColor(textColorStr, textColor);

                // setupToolbar is rerun so the toolbar and its close icon, which is tinted with
                // textColor when built, pick up the new colors.
                findProgressBar();
                setupToolbar();
                if (nextButton != null && previousButton != null) {
                    applyColors();
                }
            }
        }).load();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The TTS item exists only when the current article yields plain text; before the pager
        // exists currentArticleText returns an empty string, so no item is added.
        if (hasArticleContent()) {
            getMenuInflater().inflate(R.menu.tts, menu);

            MenuItem ttsItem = findTtsMenuItem(menu);
            ttsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // A spinner sits in the item until onPrepareOptionsMenu replaces it with an icon.
            ttsItem.setActionView(new ProgressBar(this));
        }

        // Share action, handled in onOptionsItemSelected under item id 1
        MenuItem item = menu.add(0, 1, 0, getString(R.string.shareLabel));
        item.setIcon(android.R.drawable.ic_menu_share);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only if it was created.
        if (ttsPlayer != null) ttsPlayer.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The toolbar's navigation (close) icon arrives here as android.R.id.home.
        if (itemId == android.R.id.home) {
            stopAndFinish();
            return true;
        }

        if (itemId == R.id.ttsItem) {
            toggleTts();
            return true;
        }

        if (itemId == 1) {
            shareArticle();
            return true;
        }

        // Unknown items return false so other handlers can take them.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs again after each invalidateOptionsMenu, so the icon follows the player's playing
        // state.
        if (hasArticleContent()) {
            MenuItem ttsItem = findTtsMenuItem(menu);
            updateTtsMenuItem(ttsItem);
        }
        return true;
    }

    @Override
    public void onSpeakStart() {
        // The view is changed on the UI thread whatever thread the player calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onSpeakStop() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Does not call finish; it refreshes the menu and stores the result intent for the caller.
     */
    public void finishWithResult() {
        invalidateOptionsMenu();
        setResultWithPage();
    }

    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void updateNavigationArrows(int position) {
        // With 5 pages at position 4, next is disabled because 4 > 4 is false and previous is
        // enabled; at position 0 only next is enabled.
        setArrowEnabled(nextButton, (pagerAdapter.getCount() - 1) > position);
        setArrowEnabled(previousButton, position > 0);
    }

    private boolean hasArticleContent() {
        return !StringUtils.isEmpty(currentArticleText());
    }

    private String toPlainPreview(String htmlContent) {
        // API 24 and later use the overload that takes a flags argument; older versions use the
        // one-argument form.
        String text = Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(htmlContent, 1).toString() : Html.fromHtml(htmlContent).toString();
        // A 200-character text becomes its first 140 characters plus "...", 143 in all; 140 or
        // fewer are returned unchanged.
        return text.length() > 140 ? text.substring(0, 140) + "..." : text;
    }

    private void loadColors() {
        backgroundColor = ViewUtils.getColor(this, R.color.background);
        textColor = ViewUtils.getColor(this, R.color.text);

        // Only when articleFragment is set and isPlatformFree returns true are the resource colors
        // replaced by the configuration's "ui" values.
        if (articleFragment != null && articleFragment.isPlatformFree()) {
            loadColorsFromUi();
        }
    }

    private void loadColorsFromUi() {
        backgroundColor = readUiColor(getString(R.string.backgroundColorKey), backgroundColor);
        textColor = readUiColor(getString(R.string.textColorKey), textColor);
    }

    private int readUiColor(String key, int defaultColor) {
        try {
            // A missing "ui" entry or key makes org.json throw JSONException, and the given
            // default is returned.
            JSONObject uiObject = (JSONObject) articleFragment.getDataAsJsonObject().get("ui");
            return FileUtils.parseColor((String) uiObject.get(key), defaultColor);
        } catch (JSONException exception) {
            exception.printStackTrace();
            return defaultColor;
        }
    }

    private Article currentArticle() {
        // Null before setupPager has run, including when readIntent finished early.
        if (viewPager == null || pagerAdapter == null) return null;
        int currentPage = viewPager.getCurrentItem();
        return pagerAdapter.getArticleAt(currentPage);
    }

    private String currentArticleText() {
        Article article = currentArticle();
        return article != null ? TextExtractor.getPlainText(article.getBodyText()) : "";
    }

    /**
     * Matching is exact string equality; -1 is returned when nothing matches and is passed on
     * unchanged to setupPager and setupArrows.
     */
    private int indexOfUrl(Uri url, String[] urls) {
        String targetUrl = url.toString();
        for (int i = 0; i < urls.length; i++) {
            if (urls[i].equals(targetUrl)) {
                return i;
            }
        }
        return -1;
    }

    private BitmapDrawable createCloseIcon() {
        DrawableLoader app = new DrawableLoader(getResources(), getAssets());
        // The format yields "ui-browser-close-icon".
        String stringId = String.format("ui-browser-%s-icon", "close");
        // The icon is tinted with textColor when loaded, so it has to be rebuilt after the color
        // changes.
        return app.load(stringId, 24, textColor);
    }

    private BitmapDrawable createTtsIcon() {
        DrawableLoader app = new DrawableLoader(getResources(), getAssets());
        // tts_icon is shown when a player exists and is idle; pause_icon while speaking, and also
        // when ttsPlayer is null.
        if (ttsPlayer != null && !ttsPlayer.isPlaying()) {
            return app.load("tts_icon", 24, textColor);
        } else {
            return app.load("pause_icon", 24, textColor);
        }
    }

    private MenuItem findTtsMenuItem(Menu menu) {
        return menu.findItem(R.id.ttsItem);
    }

    private void stopAndFinish() {
        // Speech is paused so it does not go on after the activity closes.
        if (ttsPlayer != null) ttsPlayer.pause();
        finish();
    }

    private void toggleTts() {
        DebugAssertions.assertNotNull(ttsPlayer);
        // The explicit check returns without action if the player is null, whatever the assertion
        // did.
        if (ttsPlayer == null) return;

        if (ttsPlayer.isPlaying()) {
            ttsPlayer.pause();
        } else {
            ttsPlayer.speak(currentArticleText());
            // Starting speech also records the article's page through saveAnnotationForPage.
            saveAnnotationForPage();
        }
        // Rebuilds the menu so the icon flips between play and pause.
        invalidateOptionsMenu();
    }

    private void updateTtsMenuItem(MenuItem ttsMenuItem) {
        DebugAssertions.assertNotNull(ttsPlayer);
        if (ttsPlayer == null) return;

        BitmapDrawable ttsIcon = createTtsIcon();
        if (ttsIcon != null) {
            // Clearing the action view removes the spinner set in onCreateOptionsMenu so the icon
            // shows.
            ttsMenuItem.setActionView(null);
            ttsMenuItem.setIcon(ttsIcon);
        }
    }

    private void setResultWithPage() {
        Intent result = new Intent();
        // Requires setupPager to have run, as viewPager and pagerAdapter are not checked for null
        // here.
        int currentPage = viewPager.getCurrentItem();
        Article article = pagerAdapter.getArticleAt(currentPage);
        if (article != null) {
            result.putExtra("last.article.viewed.page", article.getFirstPageNumber());
            // Result code 1 with the article's first page under "last.article.viewed.page"; with
            // no article no result is set.
            setResult(1, result);
        }
    }

    private void findProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void readIntent() {
        DebugAssertions.assertNotNull(ttsPlayer);
        DebugAssertions.assertNotNull(getIntent());
        DebugAssertions.assertNotNull(getIntent().getData());
        Uri targetUrl = getIntent().getData();
        // With no data URI or no extras the activity finishes, pager and arrows are never built,
        // and the code that reads those fields checks them for null.
        if (targetUrl == null || getIntent().getExtras() == null) {
            finish();
            return;
        }

        articleUrls = (String[]) getIntent().getExtras().get("article_urls");
        int initialPage = indexOfUrl(targetUrl, articleUrls);
        setupPager(initialPage);
        setupArrows(initialPage);
    }

    private void setupPager(int initialPage) {
        pagerAdapter = new AnnotationsPagerAdapter(getSupportFragmentManager(), articleUrls);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // The listener keeps the ttsPlayer and annotationsManager references current at this call.
        viewPager.addOnPageChangeListener(new ArticlePageChangeListener(this, annotationsManager, ttsPlayer));
        viewPager.setCurrentItem(initialPage);
    }

    private void setupArrows(int initialPage) {
        nextButton = (ImageView) findViewById(R.id.nextArrow);
        bindArrow(nextButton, +1);

        previousButton = (ImageView) findViewById(R.id.previousArrow);
        bindArrow(previousButton, -1);

        // Keeps the arrow states in step with each selected page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateNavigationArrows(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        applyColors();
        // Sets the arrows for the starting page.
        updateNavigationArrows(initialPage);
    }

    private void setArrowEnabled(ImageView arrow, boolean isEnabled) {
        arrow.setEnabled(isEnabled);
        // Disabled arrows are drawn at half opacity.
        arrow.setAlpha(isEnabled ? 1f : 0.5f);
    }

    private void bindArrow(ImageView arrow, final int step) {
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps one page forward or back; at either end the arrow is disabled, and
                // ViewPager clamps out-of-range items.
                int nextPage = viewPager.getCurrentItem() + step;
                viewPager.setCurrentItem(nextPage);
            }
        });
    }

    private void applyColors() {
        ViewGroup root = (ViewGroup) findViewById(R.id.root);
        root.setBackgroundColor(backgroundColor);
        // SRC_IN repaints the arrows' opaque pixels with textColor; both arrows must already
        // exist, which callers ensure.
        previousButton.getDrawable().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        nextButton.getDrawable().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
    }

    private void createTtsPlayer() {
        // The activity is passed both as the context and as the callback that receives speech
        // start and stop.
        ttsPlayer = new TextToSpeechPlayer(this, this);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(backgroundColor);
        toolbar.setTitleTextColor(textColor);
        // Setting the toolbar as the support action bar routes its menu and navigation clicks
        // through this activity.
        setSupportActionBar(toolbar);

        BitmapDrawable closeIcon = createCloseIcon();
        if (closeIcon != null) {
            toolbar.setNavigationIcon(closeIcon);
        }
    }

    private void shareArticle() {
        String appName = FileUtils.getAppName(this);
        Article article = currentArticle();
        // Nothing is shared when no article is on screen.
        if (article == null) return;

        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TITLE, article.getTitle() + " " + appName);
        share.putExtra(Intent.EXTRA_SUBJECT, article.getTitle() + " " + appName);
        share.putExtra(Intent.EXTRA_TEXT, toPlainPreview(article.getBodyText()));
        // The wildcard type lets any app that accepts ACTION_SEND be offered in the chooser.
        share.setType("*/*");
        startActivity(Intent.createChooser(share, getResources().getText(R.string.shareChooserTitle)));
    }

    private void saveAnnotationForPage() {
        PPIssue currentIssue = ReaderApplication.getApp().getCurrentIssue();
        Article article = currentArticle();
        if (article == null) return;

        int page = article.getFirstPageNumber();
        // Opens the current issue at the article's first page through annotationsManager; called
        // each time speech starts.
        annotationsManager.openIssue(currentIssue, page);
    }

    public Article getArticleAt(int position) {
        // Null until setupPager has built the adapter.
        return pagerAdapter != null ? pagerAdapter.getArticleAt(position) : null;
    }

    public String getUrlAt(int position) {
        // Does not check bounds, so position must lie within articleUrls.
        return articleUrls != null ? articleUrls[position] : null;
    }
}
