/*
 * Builds a page panel around a GridView of thumbnails that slides in and out with 250 ms
 * animations. bindViews sizes the grid from the screen width and orientation and wires clicks.
 * showPanel attaches the reader's adapter, selects the current page and section, then animates the
 * view in. Grid positions are one ahead of page indexes, so a click subtracts one before
 * navigating.
 */
package panel;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import app.config.AppConfiguration;

import app.reader3.ReaderView;

import app.reader4.ReaderHost;



import com.ralsavia.android.weinmagazinde.R;

import reader2.ReaderActivity;

public class GridPanelFragment extends ThumbPanelFragment {

    private GridView gridView;

    public static ThumbPanelFragment newInstance(boolean startVisible) {
        ThumbPanelFragment panel = new GridPanelFragment();
        putStartVisible(startVisible, panel);
        return panel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gridPanel;
    }

    /** Animate the panel out and hide it when the animation ends. */
    @Override
    public void hidePanel() {
        // Nothing is done when the view was never created or is already hidden, so a second call
        // does not restart the animation.
        if (panelView == null || panelView.getVisibility() == View.GONE) return;
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.panelHide);
        anim.setDuration(250);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view stays visible while the animation runs and leaves the layout only once
                // it ends.
                panelView.setVisibility(View.GONE);
            }

            @Override public void onAnimationRepeat(Animation animation) {}
        });
        panelView.startAnimation(anim);
    }

    /** Colour the panel and lay out the page grid for the current orientation. */
    @Override
    protected void bindViews(ReaderActivity activity) {
        // * Panel background from the configuration, the resource colour as default.
        int bg = AppConfiguration.getInstance().getColorWithDefault(
                "ui-panels-background", getResources().getColor(R.color.panelBackground)
        );
        panelView.setBackgroundColor(bg);
        gridView = (GridView)panelView.findViewById(R.id.pageGrid);

        ReaderHost app = ((ReaderHost)activity.getApplicationContext());
        int overallWidth = app.getScreenWidth();
        boolean landscape = app.getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE;
        // * In landscape the grid is one and a half screen widths wide.
        int gridWidth = landscape ? overallWidth / 4 * 6 : ViewGroup.LayoutParams.MATCH_PARENT;
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                gridWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        // The gap is twice the truncated quotient, e.g. 1080 / 45 = 24, giving 48 px between rows.
        int pageGap = (int) (overallWidth / 45f) * 2;
        gridView.setVerticalSpacing(pageGap);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Tapping the third cell (position 2) opens page index 1, since the first cell is
            // blank.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position 0 is the blank item
                navigator.goToPage(position - 1, true);
            }
        });
    }

    @Override
    public boolean isPanelOpen() {
        // Same test as the base class: open only when the view exists and is VISIBLE.
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }

    /** Create an adapter for the issue in the panel view, select the current page,
     * and animate the view in. */
    @Override
    public boolean showPanel(ReaderView navigator, ReaderActivity readNav) {
        // Any missing resource or null reference leaves this false and skips the animation.
        boolean success = false;
        try {
            this.navigator = navigator;
            navigator.updateTitle();
            adapter = readNav.createAdapter();
            gridView.setAdapter(adapter);
            gridView.setSelection(this.navigator.getCurrentPage());
            selectCurrentSection(panelView, navigator);
            Animation anim = AnimationUtils.loadAnimation(readNav, R.anim.panelShow);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(250);
            // Visibility is set before startAnimation so the animation plays on a shown view.
            panelView.setVisibility(View.VISIBLE);
            panelView.startAnimation(anim);
            success = true;
        } catch (Resources.NotFoundException | NullPointerException ex) {
            // continue with nothing showing
        }

        return success;
    }
}
