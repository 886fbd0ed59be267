/*
 * Binds a Bookmark into a row. The cover is decoded from a local image file, the page number is
 * shown, and the title is used as the issue name. The publication name is looked up from the
 * bookmark's URL, and the hooks this row does not use are left empty.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.nav.ItemStyleProvider;
import app.config2.ColorApplier;
import bookmarks.Bookmark;
import app.model.PublicationList;
import app.bootstrap.Injector;
import issuelist.ArchivedIssueListBuilder;

import java.io.File;

public class TocPageViewHolder extends SPViewHolder<Bookmark> {

    private final PublicationList publications;

    public TocPageViewHolder(PublicationList publications, ColorApplier viewConfig, int layout,
                             View rowView,
                             ArchivedIssueListBuilder listener, ItemStyleProvider dh) {
        super(viewConfig, layout, rowView, listener, dh);
        this.publications = publications;
        Injector.injectTocPageViewHolder(this);
    }

    @Override
    protected void bindPosition(int position) {
        displayHelper.bindViewHolder(viewType, context, viewManager, this,
                position);
    }

    @Override
    protected void bindCover() {
        // Cleared first so a reused row shows no old cover when the path is null, the file is
        // absent or decoding fails.
        coverImageView.setImageBitmap(null);
        String path = item.getImage();
        if (path != null) {
            File cover = new File(path);
            if (cover.exists()) {
                Bitmap icon;
                try {
                    icon = BitmapFactory.decodeFile(cover.getAbsolutePath());
                    coverImageView.setImageBitmap(icon);
                } catch (OutOfMemoryError err) {
                    System.gc();
                }
            }
        }
    }

    @Override
    protected void bindDetails() {
        // not needed
    }

    @Override
    protected void bindNames(boolean download) {
        bindPublicationName2();
        bindIssueName();
        bindPageNumber();
    }

    @Override
    protected void updateTocButton() {
        // not needed
    }

    @Override
    protected void updateDigiContent() {
        // not needed
    }

    @Override
    protected void bindLabels() {
        // not needed
    }

    @Override
    protected void bindPreview() {
        // not needed
    }

    @Override
    protected void bindPrice() {
        // not needed
    }

    @Override
    protected void bindDownloadState(FragmentActivity activity) {
        // not needed
    }

    @Override
    protected void bindPublicationName() {
        // not needed
    }

    private void bindPageNumber() {
        if (elementPageNumberTextView != null) {
            // Pages are stored from 0 and shown from 1, so page 0 displays as "1".
            elementPageNumberTextView.setText(String.valueOf(item.getPage() + 1));
            elementPageNumberTextView.setVisibility(View.VISIBLE);
        }
    }

    private void bindIssueName() {
        if (issueNameTextView != null) {
            issueNameTextView.setText(item.getTitle());
        }
    }

    private void bindPublicationName2() {
        // The added leading slash puts the first segment at index 1 of the split. For example, url
        // "abc/issues/3" gives the path "/abc/issues/3", which splits into "", "abc", "issues" and
        // "3".
        Uri uri = Uri.parse("/" + item.getUrl());
        String path = uri.getPath();
        if (path != null && publicationNameTextView != null && publications != null) {
            // the first path segment identifies the publication
            String identifier = path.split("/")[1];
            if (identifier != null) {
                // An identifier not found in publications leaves the name view unchanged.
                int index = publications.indexOfPublication(identifier);
                if (index != -1) {
                    String pubName = publications.getPublication(index).getPublicationName();
                    publicationNameTextView.setText(pubName);
                }
            }
        }
    }

}
