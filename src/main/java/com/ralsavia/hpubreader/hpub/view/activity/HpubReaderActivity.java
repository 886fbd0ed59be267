package com.ralsavia.hpubreader.hpub.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.view.fragment.HpubIssueFragment;
import com.ralsavia.reader.activity.ReaderActivity;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;

import java.io.File;

import app.cache.ImageCache;
import app.issue.cache.IssueBuilder;
import app.navigation.FullScreenNavigationHelper;
import app.reader2.ReaderPagerAdapter;
import app.webview.WebViewSetup;
import reader.BaseReaderFragment;
import reader.IssueDownloadFragment;
import reader.PagedReaderFragment;

/**
 * Reader of an hpub issue (NativeHomeNavigator starts it with the issue model and the page asked
 * for). While the issue is not in its folder, the download screen fetches its assets (the package
 * IssueBuilder names); then the pages of its book.json are paged through (ReaderPagerAdapter)
 * under the issue fragment, which a tap on a page shows or hides.
 */
public class HpubReaderActivity extends ReaderActivity implements IssueDownloadFragment.Listener,
        BaseReaderFragment.ReaderHost, PagedReaderFragment.PageNavigationListener {

    /**
     * Result given to the opener when the reader reached the end of a preview.
     */
    public static final int RESULT_PREVIEW_ENDED = RESULT_FIRST_USER;

    private IssueModel issue;
    private ViewPager pager;
    private ReaderPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WebViewSetup.inject(this);
        super.onCreate(savedInstanceState);
        issue = getIntent().getParcelableExtra("paperlitsp.issuemodel");
        if (new File(issueFolder(), "book.json").exists()) {
            // once the issue fragment's view is in
            findViewById(R.id.fragment_container).post(this::onDownloadComplete);
            return;
        }
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
            // the download screen came back with the recreated activity and downloads again itself
            return;
        }
        new Thread(() -> {
            PPIssue assets = new IssueBuilder().refreshIssue(new PPIssue(issue), session, accounts, true);
            runOnUiThread(() -> getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, IssueDownloadFragment.newInstance(issue, assets.getAssetsUrl())).commitAllowingStateLoss());
        }).start();
    }

    /**
     * The base reader's full-screen layout, with the issue fragment where it shows a web page of
     * the intent's address (this reader's intent has none).
     */
    @Override
    protected void initDelegate() {
        activityDelegate = new FullScreenNavigationHelper(this, preferences) {
            @Override
            protected Fragment createFragment() {
                return new HpubIssueFragment();
            }
        };
        activityDelegate.setUp(backgroundColor, sidebarColor, resolveDefaultColor(), getTertiaryColor(), backgroundImageUri, screenDensity);
    }

    /**
     * The folder the download screen puts the issue in.
     */
    private String issueFolder() {
        return ImageCache.getInstance().getModelDirectory(issue);
    }

    @Override
    public void onDownloadComplete() {
        Fragment download = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (download != null) {
            getSupportFragmentManager().beginTransaction().remove(download).commitAllowingStateLoss();
        }
        BookJson book = new BookJson().setData(new File(issueFolder(), "book.json"));
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        adapter = new ReaderPagerAdapter(issue.getPublicationId(), issue.getIssueNumber(), getSupportFragmentManager(),
                book, "file://" + issueFolder(), this);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.onPageChanged(position, null);
            }
        });
        ((ViewGroup) findViewById(R.id.fragment_container)).addView(pager, 0);
        // pages are asked for from 1; none (0, or -1 for an hpub issue) is the first
        findIssueFragment().goToPage(Math.max(getIntent().getIntExtra("READER_INTENT_PAGE_NUMBER", 0) - 1, 0));
    }

    /**
     * Back goes to the page shown before (the adapter's goBack); with none, it closes the reader.
     */
    @Override
    public void onBackPressed() {
        int shown = pager != null ? pager.getCurrentItem() : -1;
        if (pager != null) {
            adapter.goBack();
        }
        if (pager == null || pager.getCurrentItem() == shown) {
            super.onBackPressed();
        }
    }

    /**
     * The issue fragment, or null before it is added.
     */
    public PagedReaderFragment findIssueFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment instanceof PagedReaderFragment ? (PagedReaderFragment) fragment : null;
    }

    /**
     * Shows the issue fragment when hidden, hides it when shown.
     */
    public void toggleReaderFragment() {
        PagedReaderFragment fragment = findIssueFragment();
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment.isHidden()) {
            transaction.show(fragment);
        } else {
            transaction.hide(fragment);
        }
        transaction.commit();
    }

    /**
     * Called when the last page of a preview is reached: the issue is closing, and the opener is
     * told so through the result.
     */
    public void notifyIssueClosed() {
        setResult(RESULT_PREVIEW_ENDED);
    }

    @Override
    public void onPageSelected(int position, String type) {
        pager.setCurrentItem(position);
    }

    @Override
    public boolean isNavigationAllowed() {
        return pager != null;
    }

    @Override
    public void onReaderAttached() {
    }

    @Override
    public void onReaderDestroyed() {
    }
}
