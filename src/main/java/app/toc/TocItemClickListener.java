/*
 * Turns a tap on a table-of-contents row into a page jump. IssueData maps the row position to a
 * page offset, and the reader view, fetched fresh from the host activity, is sent to that page.
 */
package app.toc;

import android.view.View;
import android.widget.AdapterView;

import app.reader3.IssueData;
import app.reader3.ReaderView;
import reader2.ReaderActivity;

public class TocItemClickListener implements AdapterView.OnItemClickListener {
    private final ReaderView controller;
    private final IssueData dataSource;
    private final TocAdapter adapter;
    private final ReaderActivity host;

    public TocItemClickListener(ReaderActivity host,
                                ReaderView controller,
                                IssueData dataSource,
                                TocAdapter adapter) {
        this.host = host;
        this.controller = controller;
        this.dataSource = dataSource;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is translated by getPageOffset first, and goToPage receives that offset
        // rather than the position.
        int page = dataSource.getPageOffset(position);

        ReaderView controller = host.getSearchIndex();
        controller.goToPage(page,true);
    }
}
