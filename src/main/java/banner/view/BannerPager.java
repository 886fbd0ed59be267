package banner.view;

import android.content.Context;
import android.view.MotionEvent;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.util.ViewUtils;

import java.util.ArrayList;

/**
 * View pager for banner urls that can auto scroll while attached to a window.
 */
public class BannerPager extends ViewPager {

    private PagerAdapter adapter;

    private ArrayList<String> items;

    private boolean autoScrollEnabled = true;;
    private AutoScrollHandler autoScroll;

    public BannerPager(Context context) {
        super(context);
    }

    public void setItems(ArrayList<String> items) {
        setBackgroundColor(ViewUtils.getColor(getContext(), R.color.white));
        this.items = items;
        // The adapter is created only once; later calls keep the first adapter and its first list
        // while items is replaced.
        if (adapter == null) {
            adapter = new BannerPagerAdapter(getContext(), items);
            setAdapter(adapter);
        }
        if(autoScrollEnabled) {
            // A new handler is made on every call after stopping a previous one.
            if (autoScroll != null)
                autoScroll.stopAutoScroll();
            autoScroll = new AutoScrollHandler(this);
            if (ViewCompat.isAttachedToWindow(this))
                autoScroll.startAutoScroll();
        }
        scrollToMiddle();
        setVisibility(VISIBLE);
    }

    private void scrollToMiddle() {
        // Divides by the item count, so an empty list is skipped; with 4 pages and
        // 4 items this selects page 0.
        if (items.isEmpty())
            return;
        setCurrentItem(adapter.getCount() / items.size() / 2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(autoScrollEnabled && autoScroll != null)
        autoScroll.startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(autoScrollEnabled && autoScroll != null)
        autoScroll.stopAutoScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // autoScroll is only created in setItems, so a touch before that is not passed on.
        if(autoScrollEnabled && autoScroll != null)
        autoScroll.handleTouch(event);
        return super.onTouchEvent(event);
    }
}
