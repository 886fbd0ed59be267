/*
 * Holds three colour values, seeded from the app's colour resources, behind the PageViewer
 * interface, so the interface's getters and setters read and write colours rather than page data.
 * Each setter stores its value and then passes it to every registered PageListener through its own
 * callback: setPosition fires onPageLoaded, setScale fires onPageDestroyed and setPadding fires
 * onPageChanged. Listeners therefore learn which colour changed from which callback runs.
 * Listeners must not add or remove listeners from inside a callback, because the list is walked
 * with an iterator while it is being notified.
 */
package app.binding.impl;

import android.content.Context;
import android.net.Uri;

import com.ralsavia.android.weinmagazinde.R;

import java.util.ArrayList;
import java.util.List;

import app.config.PageViewer;

public class ThemeColors implements PageViewer {

    /**
     * The mapping is fixed: tintColor backs getPosition, getPageCount and getCurrentPage;
     * secondaryBackgroundColor backs getWidth; primaryBackgroundColor backs getHeight and
     * findPageByUri.
     */
    private int primaryBackgroundColor,secondaryBackgroundColor,tintColor;
    private Context context;
    private List<PageListener> listeners = new ArrayList<>();

    public ThemeColors(Context context) {
        this.context = context;
        primaryBackgroundColor = context.getResources().getColor(R.color.primary_background_color_1);
        secondaryBackgroundColor = context.getResources().getColor(R.color.primary_background_color_3);
        tintColor = context.getResources().getColor(R.color.primary_tint_color_1);
    }

    @Override
    public int getPosition() {
        return tintColor;
    }

    @Override
    public void setPosition(int viewPager) {
        this.tintColor = viewPager;

        if (listeners != null) {
            for (PageListener listener : listeners) {
                listener.onPageLoaded(viewPager);
            }
        }
    }

    @Override
    public void addPageListener(PageListener listener) {
        listeners.add(listener);
    }

    @Override
    public int getWidth() {
        return secondaryBackgroundColor;
    }

    @Override
    public int getHeight() {
        return primaryBackgroundColor;
    }

    @Override
    public int getPageCount() {
        return tintColor;
    }

    @Override
    public void setScale(int mMinScaleFactor) {
        // The value is stored before listeners run, so a listener that reads getHeight sees the
        // new colour.
        primaryBackgroundColor = mMinScaleFactor;

        if (listeners != null) {
            for (PageListener listener : listeners) {
                listener.onPageDestroyed(mMinScaleFactor);
            }
        }

    }

    @Override
    public void setPadding(int targetHeight) {
        secondaryBackgroundColor = targetHeight;

        if (listeners != null) {
            for (PageListener listener : listeners) {
                listener.onPageChanged(targetHeight);
            }
        }

    }

    @Override
    public int getCurrentPage() {
        return tintColor;
    }

    @Override
    public void removePageListener(PageListener listener) {
        listeners.remove(listener);
    }

    /**
     * The Uri argument is ignored; the primary background colour is returned for any input.
     */
    @Override
    public int findPageByUri(Uri parentUrl) {
        return primaryBackgroundColor;
    }

}
