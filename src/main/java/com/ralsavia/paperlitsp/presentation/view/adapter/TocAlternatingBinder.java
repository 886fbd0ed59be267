/*
 * Lays table-of-contents rows out in alternation. Even positions show the page name, upper-cased,
 * and the title on the left side; odd positions show them on the right.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import app.navigation2.PageLink;

public class TocAlternatingBinder extends TocBinder {

    private boolean isEvenPosition(int position) {
        // Position 0 counts as even, so the first row uses the left side.
        return position % 2 == 0;
    }

    @Override
    public void bindText(TableOfContentsAdapter.TOCElementViewHolder vh, int position, PageLink page) {
        // All four text views are hidden first, so a reused row does not keep the side it showed
        // at another position.
        vh.elementTitleTextViewRight.setVisibility(View.GONE);
        vh.elementDescriptionTextViewRight.setVisibility(View.GONE);
        vh.elementTitleTextViewLeft.setVisibility(View.GONE);
        vh.elementDescriptionTextViewLeft.setVisibility(View.GONE);
        if (isEvenPosition(position)) {
            vh.elementTitleTextViewLeft.setText(page.getName().toUpperCase());
            vh.elementTitleTextViewLeft.setVisibility(View.VISIBLE);
            vh.elementDescriptionTextViewLeft.setText(page.getTitle());
            vh.elementDescriptionTextViewLeft.setVisibility(View.VISIBLE);
        } else {
            vh.elementTitleTextViewRight.setText(page.getName().toUpperCase());
            vh.elementTitleTextViewRight.setVisibility(View.VISIBLE);
            vh.elementDescriptionTextViewRight.setText(page.getTitle());
            vh.elementDescriptionTextViewRight.setVisibility(View.VISIBLE);
        }
    }

}
