package app.reader4;

import android.content.res.AssetManager;
import android.content.res.Resources;

import app.reader3.ReaderView;
import search.SearchEngine;

import com.ralsavia.reader.model.issue.PPIssue;

/**
 * Adds Android Activity services on top of IssueContainer, so an Activity can implement it
 * directly.
 */
public interface ActivityIssueHost extends IssueContainer {
    public void invalidateOptionsMenu();

    public void refreshMenu();

    public ReaderView getSearchIndex();

    public AssetManager getAssets();

    public Resources getResources();

    public Object getSystemService(String name);

    public SearchEngine getNotes();

    public void navigateTo(String service);

    @Override
    public PPIssue getIssue();

    public PageContainer getPageContainer();

    /**
     * The issue whose pages the readers' tools annotate (the open issue).
     */
    public default PPIssue getDocument() {
        return getIssue();
    }

    /**
     * Shows the annotations just added to or taken from the issue's pages.
     */
    public void saveAnnotations();

    /**
     * The view that holds the whole reader screen.
     */
    public android.view.View getContentView();
}
