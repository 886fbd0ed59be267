/*
 * Hosts the table-of-contents panel. onCreateView builds the list from the host activity's
 * IssueData, wires a TocAdapter and a TocItemClickListener to it, and keeps the root layout, list
 * and adapter in fields. The PanelListener methods show, hide, refresh or query the panel through
 * those fields, so before onCreateView they do nothing or report the panel as not visible. Showing
 * makes the content visible and then animates the list in; hiding plays the animation first and
 * sets GONE only when it ends.
 */
package app.toc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.ColorHelper;

import app.reader3.IssueData;
import app.reader3.ReaderView;
import reader2.ReaderActivity;

import com.ralsavia.android.weinmagazinde.R;



public class TocFragment extends Fragment implements PanelListener {
    private final ColorHelper textFormatter = new ColorHelper();
    private ReaderView controller;
    private ListView listView;
    private TocAdapter adapter;
    private ConstraintLayout rootLayout;

    /**
     * Returns the toc_content child, or the root when that child is missing, or null before the
     * view has been created.
     */
    private View getContentView() {
        if (rootLayout != null) {
            View view = rootLayout.findViewById(R.id.toc_content);
            return view != null ? view : rootLayout;
        }

        return null;
    }

    @Override
    public void showPanel(FragmentActivity activity) {
        Animation showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.panel_show);
        showAnimation.setDuration(250);
        View view = getContentView();

        if (view != null)
            view.setVisibility(View.VISIBLE);

        if (listView != null)
            listView.startAnimation(showAnimation);
    }

    @Override
    public void hidePanel(FragmentActivity activity) {
        Animation hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.panel_hide);
        hideAnimation.setDuration(250);

        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            // Hiding waits until the animation ends so the slide-out stays visible while it plays.
            @Override
            public void onAnimationEnd(Animation animation) {
                View view = getContentView();

                if (view != null)
                    view.setVisibility(View.GONE);
            }
        });

        if (listView != null)
            listView.startAnimation(hideAnimation);
    }

    @Override
    public void notifyDataSetChanged() {
        View view = getView();

        // The refresh is posted to the view's message queue and only happens while the fragment is
        // added and has a view, so the adapter is notified on the UI thread.
        if (adapter != null && view != null && !isDetached() && isAdded()) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (ConstraintLayout) inflater.inflate(R.layout.toc_panel, container, false);
        // The host activity must be a ReaderActivity; any other host makes this cast throw
        // ClassCastException.
        ReaderActivity readerActivity = (ReaderActivity) getActivity();
        controller = readerActivity.getSearchIndex();

        IssueData data = readerActivity.getSearchResults();

        textFormatter.setViewColor(getResources(), "ui-panels-darkening-layer", R.color.ui_panels_darkening_layer, rootLayout);

        listView = (ListView) rootLayout.findViewById(R.id.toc_list);
        int bgColor = textFormatter.setViewColor(getResources(), "ui-panels-background", R.color.ui_panels_background, listView);
        // The color that setViewColor returns for the list background is reused as the cache color
        // hint, so rows are drawn over that same color while scrolling.
        listView.setCacheColorHint(bgColor);

        adapter = new TocAdapter(getActivity(), data);
        listView.setAdapter(adapter);

        TocItemClickListener clickListener = new TocItemClickListener(readerActivity, controller, data, adapter);
        listView.setOnItemClickListener(clickListener);

        return rootLayout;
    }

    @Override
    public boolean isPanelVisible() {
        View view = getContentView();
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onIssueChanged(boolean executeWebClose, IssueModel selectedIssue) {}
}
