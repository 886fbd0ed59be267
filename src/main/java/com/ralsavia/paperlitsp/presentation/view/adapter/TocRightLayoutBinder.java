/*
 * Always writes the page name, upper-cased, and the title into the right-hand views, without
 * changing any view's visibility.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import app.navigation2.PageLink;

public class TocRightLayoutBinder extends TocBinder {

    @Override
    public void bindText(TableOfContentsAdapter.TOCElementViewHolder vh, int position, PageLink page) {
        vh.elementTitleTextViewRight.setText(page.getName().toUpperCase());
        vh.elementDescriptionTextViewRight.setText(page.getTitle());
    }
}
