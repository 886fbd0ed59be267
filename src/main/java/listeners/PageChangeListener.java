/*
 * Passes each selected pager position to the reader activity's showPage. The other page events
 * keep the empty defaults of SimpleOnPageChangeListener.
 */
package listeners;

import androidx.viewpager.widget.ViewPager;

import com.ralsavia.folioreader.PPFolioReaderActivity;

/**
 * Tells the folio reader screen which page its pager now shows.
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final PPFolioReaderActivity activity;

    public PageChangeListener(PPFolioReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.showPage(position);
    }
}
