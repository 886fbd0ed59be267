/*
 * Runs a search through a FileTask and shows the result in an ItemListView. search stores the
 * query and calls load with one shared callback. On success the TableOfContents is mapped to page
 * links, which are shown before the view is finished; on error the message is shown. Both paths do
 * nothing once destroy has cleared the view, so late results are dropped.
 */
package app.presenter;

import android.content.Context;

import java.util.List;

import app.content.FileTask;
import app.error.ErrorBundle;
import app.issue.cache.TableOfContents;
import issuelist.IssueSummaryMapper;
import app.nav.BaseView;
import app.nav.ItemListView;
import app.navigation2.PageLink;

public class ReaderPresenter implements BasePresenter {

    private final FileTask repository;

    private IssueSummaryMapper mapper;

    private ItemListView view;

    /**
     * Last value passed to search; each load call uses it.
     */
    private String query;

    private FileTask.Callback callbacks = new FileTask.Callback() {

        @Override
        public void onError(ErrorBundle error) {
            handleProgress(error);
        }

        @Override
        public void onSuccess(TableOfContents data) {
            handleItems(data);
        }
    };

    ReaderPresenter(FileTask repository, IssueSummaryMapper mapper) {
        this.repository = repository;
        this.mapper = mapper;
    }

    private void loadResults() {

        fetchResults();
    }

    private void handleProgress(ErrorBundle error) {
        BaseView view = this.view;
        if (view != null) {
            view.showError(error.getMessage());
        }
    }

    private void handleItems(TableOfContents data) {

        IssueSummaryMapper mapper = this.mapper;
        if (mapper != null) {
            if (view != null) {
                List<PageLink> links = mapper.map(data);

                // Show the items only if the mapping succeeded
                if (links != null) {
                    view.showItems(links);
                    view.finish();
                }
            }
        }

    }

    private void fetchResults() {
        // load gets the same callback object every time, so every search reports to whichever view
        // is set when it completes.
        repository.load(query, callbacks);
    }

    public void setView(ItemListView view) {
        this.view = view;
    }

    @Override
    public void destroy() {
        // Clearing the view is the only teardown; callbacks still arrive but are ignored.
        view = null;
    }

    public void search(String query) {
        this.query = query;

        loadResults();
    }

    @Override
    public void pause() {

    }

    @Override
    public void attach(Context context) {

    }
}
