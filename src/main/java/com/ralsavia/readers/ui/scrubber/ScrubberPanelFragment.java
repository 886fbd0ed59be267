/*
 * Builds the state in onAttach from the host activity and an empty, hidden FrameLayout in
 * onCreateView. expand refreshes the state and then shows the panel; collapse only hides it.
 */
package com.ralsavia.readers.ui.scrubber;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.reader3.IssueData;
import app.scrubber.ScrubberState;

/**
 * The panel the reader's scrubber sits in: it holds the scrubber's state (made from the reader
 * it is attached to) and opens (expand) and closes (collapse).
 */
public class ScrubberPanelFragment extends Fragment {

    private ScrubberState state;
    private FrameLayout panel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without an IssueData host the state stays null, getState returns null, and expand only
        // shows the panel.
        if (context instanceof IssueData) {
            state = new ScrubberState((IssueData) context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        panel = new FrameLayout(inflater.getContext());
        panel.setVisibility(View.GONE);
        return panel;
    }

    public ScrubberState getState() {
        return state;
    }

    public void expand() {
        if (state != null) {
            // The refresh runs before the panel becomes visible.
            state.refresh();
        }
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    public void collapse() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }
}
