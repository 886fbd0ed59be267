/*
 * Supplies the hpub issue fragment's whole view as a single TextView bar pinned to the bottom.
 * showPage first moves the reader through its navigation listener, then updates the bar's text.
 */
package com.ralsavia.hpubreader.hpub.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsavia.android.weinmagazinde.R;

import reader.PagedReaderFragment;

/**
 * The hpub reader's issue fragment: a bar over the pages with the number of the page shown, which
 * a tap on a page shows or hides. Going to a page moves the reader's pager (its
 * PageNavigationListener) to it.
 */
public class HpubIssueFragment extends PagedReaderFragment {

    private TextView label;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        label = new TextView(requireContext());
        label.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 24, 0, 24);
        // ARGB colour: translucent black, so the page shows through the bar.
        label.setBackgroundColor(0xCC000000);
        label.setTextColor(Color.WHITE);
        return label;
    }

    @Override
    public void showPage(int page) {
        // Passes the zero-based index on unchanged. In this reader, the listener sets the pager to
        // it.
        navigationListener.onPageSelected(page, "page");
        // The label is one-based. Example: page 0 is shown as the page string followed by " 1".
        label.setText(getString(R.string.page) + " " + (page + 1));
    }
}
