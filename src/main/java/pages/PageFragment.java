/*
 * Shows one book page in a web view and forwards the page's web client events to a Host.
 * newInstance puts the ids and the page URL in the argument bundle, but keeps the book and the
 * host only in fields. onCreateView builds a frame holding the web view and a centred spinner,
 * then loads the page. The optional pendingPageId anchor is appended to the URL on the next load
 * and then cleared. Once onDestroyView drops the view references, the methods that touch the view
 * do nothing until the view is rebuilt.
 */
package pages;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;

import app.hpub.webclient.HpubSinglePageWebClient;
import app.hpub.webclient.HpubWebClientListener;

/**
 * One page of an hpub issue in a web view (app.reader2.ReaderPagerAdapter). Link requests of the
 * page's web client go to the host: a link to another page of the book, closing, and a single tap
 * (which toggles the reader).
 */
public class PageFragment extends Fragment implements HpubWebClientListener {

    private static final String TAG = PageFragment.class.getSimpleName();

    /**
     * Keys of the argument bundle; the private getters read the values back through
     * requireArguments.
     */
    private static final String ARG_BOOK_ID = "bookId";
    private static final String ARG_ISSUE_NAME = "issueName";
    private static final String ARG_PAGE_URL = "pageUrl";
    private static final String ARG_PAGE_NUMBER = "pageNumber";

    /**
     * Callbacks of a page to the pager that holds it.
     */
    public interface Host {
        boolean canNavigate();

        void onPageRequested(int pageNumber, String pageId);

        void goBack();

        void onClose();

        void toggleReader();

        void onPageChanged(int pageNumber, String pageId);
    }

    /**
     * Set only by newInstance, not stored in the bundle; every use of host checks for null first.
     */
    private BookJson book;
    private Host host;
    private HpubSinglePageWebView webView;
    private ProgressBar progress;
    /**
     * An anchor waiting for the next loadPage; cleared as soon as it is used, so each anchor is
     * applied once.
     */
    private String pendingPageId;

    /**
     * @param pageUrl    the page's file URL, also the key the pager keeps the fragment under
     * @param pageNumber the 1-based page number
     */
    public static PageFragment newInstance(String bookId, String issueName, String pageUrl, int pageNumber, BookJson book, Host host) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BOOK_ID, bookId);
        args.putString(ARG_ISSUE_NAME, issueName);
        args.putString(ARG_PAGE_URL, pageUrl);
        args.putInt(ARG_PAGE_NUMBER, pageNumber);
        // The strings and the number go in the bundle; the book and the host are plain fields,
        // assigned below.
        fragment.setArguments(args);
        fragment.book = book;
        fragment.host = host;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(requireContext());
        webView = new HpubSinglePageWebView(requireContext(), book, this);
        // The web client gets the same book id, issue name and page URL that the arguments hold.
        webView.setWebViewClient(new HpubSinglePageWebClient(getBookId(), getIssueName(), webView, requireActivity(), getPageUrl()));
        // onSingleTapConfirmed fires only once a double tap has been ruled out, so a double tap
        // does not toggle the reader.
        final GestureDetector tapDetector = new GestureDetector(requireContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (host != null) {
                    host.toggleReader();
                }
                return false;
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch goes to the detector, and onTouch returns false, so the web view
                // still receives the touch for scrolling and links.
                tapDetector.onTouchEvent(event);
                return false;
            }
        });
        layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        progress = new ProgressBar(requireContext());
        // Hidden until the web client calls showLoading.
        progress.setVisibility(View.GONE);
        layout.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The web view exists by now, so loadPage can use it; an anchor stored before the view was
        // built is applied here.
        loadPage();
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references makes refresh, applyPendingPage and the loading callbacks skip
        // their work until onCreateView runs again.
        webView = null;
        progress = null;
    }

    /**
     * Reloads the page, for example after its file has been downloaded again.
     */
    public void refresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Shows the part of the page a link asked for (its anchor); kept until the view exists.
     */
    public void applyPendingPage(String pageId) {
        // Without a view only the anchor is stored; for example, applyPendingPage("fig2") before
        // onCreateView makes the first load use "#fig2".
        pendingPageId = pageId;
        if (webView != null) {
            loadPage();
        }
    }

    private void loadPage() {
        String url = getPageUrl();
        // For example, a page URL ending in page3.html with the anchor "fig2" loads
        // page3.html#fig2; later reloads use the bare URL.
        if (pendingPageId != null) {
            url = url + "#" + pendingPageId;
            pendingPageId = null;
        }
        // Needs a non-null webView: onCreateView calls this after creating the view, and
        // applyPendingPage calls it only after a null check.
        webView.loadUrl(url);
    }

    private String getBookId() {
        // requireArguments throws IllegalStateException when no argument bundle was set, as
        // happens when the fragment was not made through newInstance.
        return requireArguments().getString(ARG_BOOK_ID);
    }

    private String getIssueName() {
        return requireArguments().getString(ARG_ISSUE_NAME);
    }

    private String getPageUrl() {
        return requireArguments().getString(ARG_PAGE_URL);
    }

    // HpubWebClientListener -----------------------------------------

    @Override
    public void closeView() {
        if (host != null) {
            host.onClose();
        }
    }

    @Override
    public void showLoading() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isActive() {
        // With no host the page reports itself as inactive.
        return host != null && host.canNavigate();
    }

    @Override
    public void goToPage(int pageIndex, String anchor) {
        if (host != null) {
            // The web client's page index is passed on unchanged as the host's page number, with
            // the anchor as the page id.
            host.onPageRequested(pageIndex, anchor);
        }
    }

    @Override
    public void hideLoading() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPageError(int pageIndex, String url) {
        // The error is only logged, and the spinner is hidden.
        Log.e(TAG, "Page " + pageIndex + " could not be loaded: " + url);
        hideLoading();
    }

    @Override
    public void openExternalUrl(String rawUrl) {
        // Opens the URL in whatever app handles ACTION_VIEW for it, outside the reader.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rawUrl));
        startActivity(intent);
    }

    @Override
    public void openSafariUrl(String rawUrl) {
        // The web client has already handed the URL to the system browser.
        Log.d(TAG, "Opened in the browser: " + rawUrl);
    }

    @Override
    public void openMailtoUrl(String url) {
        // ACTION_SENDTO with a mailto URI targets an email app.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void openHighlightUrl(String modifiedUrl) {
        // The changed URL replaces what this page's web view shows; it is ignored once the view
        // has been destroyed.
        if (webView != null) {
            webView.loadUrl(modifiedUrl);
        }
    }
}
