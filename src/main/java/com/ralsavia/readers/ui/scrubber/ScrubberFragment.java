/*
 * Builds its panel in code, a white label above a full-width SeekBar, and keeps it hidden until
 * show is called. The bar works in 0-based progress and the label in 1-based pages, with the page
 * count coming from ScrubberState. Releasing the thumb asks the host ReaderActivity's search index
 * to go to the chosen page.
 */
package com.ralsavia.readers.ui.scrubber;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.scrubber.ScrubberState;
import reader2.ReaderActivity;

/**
 * The reader's page slider: shows the page it stands on ("page / pages") and, when let go on
 * another page, takes the reader there.
 */
public class ScrubberFragment extends Fragment {

    /**
     * May be null; the bar then keeps its default maximum and the label shows the page without a
     * total.
     */
    private ScrubberState state;
    private LinearLayout root;
    private SeekBar seekBar;
    private TextView label;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        label = new TextView(inflater.getContext());
        label.setTextColor(Color.WHITE);
        seekBar = new SeekBar(inflater.getContext());
        root.addView(label);
        root.addView(seekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress is 0-based, so progress 4 with 12 pages shows "5 / 12".
                showLabel(progress + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Acts only on release, not while dragging, and only when the host is a
                // ReaderActivity with a search index; the 0-based progress is passed as it stands.
                FragmentActivity activity = getActivity();
                if (activity instanceof ReaderActivity && ((ReaderActivity) activity).getSearchIndex() != null) {
                    ((ReaderActivity) activity).getSearchIndex().goToPage(bar.getProgress(), true);
                }
            }
        });
        root.setVisibility(View.GONE);
        return root;
    }

    private void showLabel(int page) {
        if (label != null) {
            // With no state, or a count of 0, the label is just the page number.
            int count = state != null ? state.getPageCount() : 0;
            label.setText(count > 0 ? page + " / " + count : String.valueOf(page));
        }
    }

    public void setState(ScrubberState state) {
        this.state = state;
        refresh();
    }

    /**
     * Shows the slider on the 1-based page.
     */
    public void show(int page) {
        // Sets the maximum before the progress, so the progress is not clamped to a stale maximum.
        refresh();
        if (seekBar != null) {
            // A 1-based page becomes 0-based progress: page 5 gives 4, and page 0 or below gives
            // 0.
            seekBar.setProgress(Math.max(0, page - 1));
            // Set directly because setProgress notifies the listener only when the value changes.
            showLabel(Math.max(1, page));
        }
        if (root != null) {
            root.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (root != null) {
            root.setVisibility(View.GONE);
        }
    }

    public boolean isPanelVisible() {
        return root != null && root.getVisibility() == View.VISIBLE;
    }

    public void refresh() {
        if (seekBar != null && state != null) {
            // A count of 12 gives the range 0 to 11; a count of 0 gives a maximum of 0.
            seekBar.setMax(Math.max(0, state.getPageCount() - 1));
        }
    }
}
