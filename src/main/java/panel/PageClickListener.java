/*
 * Navigates the given reader to the clicked adapter position, using the position directly as the
 * page index with no blank-item offset.
 */
package panel;

import android.view.View;
import android.widget.AdapterView;

import app.reader3.ReaderView;

public class PageClickListener implements AdapterView.OnItemClickListener {
    private final ReaderView navigator;

    public PageClickListener(ReaderView navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        navigator.goToPage(pos, true);
    }
}
