/*
 * Base for table-of-contents row binders: subclasses place the text, while image and click binding
 * are shared here.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.net.Uri;
import android.view.View;

import app.navigation2.PageLink;
import app.text.StringUtils;

public abstract class TocBinder {

    abstract void bindText(final TableOfContentsAdapter.TOCElementViewHolder vh, final int position,
                           final PageLink page);

    void bindImage(TableOfContentsAdapter.TOCElementViewHolder vh, PageLink page) {
        String path = page.getLink();
        // For an empty link the image leaves the layout, but its container becomes INVISIBLE
        // rather than GONE, so the row keeps the image's space.
        if (!StringUtils.isEmpty(path)) {
            vh.elementImage.setImageURI(Uri.parse(path));
            vh.elementImage.setVisibility(View.VISIBLE);
            vh.imageViewContainer.setVisibility(View.VISIBLE);
        } else {
            vh.elementImage.setVisibility(View.GONE);
            vh.imageViewContainer.setVisibility(View.INVISIBLE);
        }
    }

    void bindClick(final TableOfContentsAdapter.TOCElementViewHolder vh, final PageLink page,
                   final TableOfContentsAdapter.OnTocClickListener listener) {
        // Replaces any earlier click listener on a reused row; with a null listener, clicks do
        // nothing.
        vh.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTocClick(page);
                }
            }

        });
    }

}
