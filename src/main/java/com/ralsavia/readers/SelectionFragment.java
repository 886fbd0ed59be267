/*
 * Concrete selection fragment that reads the text under the mapped rectangle and, when there is
 * any, stores one highlight annotation per returned rectangle on the current page. It then shows a
 * dialog to copy, web-search or cancel. Closing the dialog in any way updates the page's
 * annotation count and hands control back through the base callback, which allows the next
 * selection. It also swaps the select-tool menu icon for a tinted highlight version while the
 * overlay is visible.
 */
package com.ralsavia.readers;

import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.config.Gravity;
import app.issue.cache.PageAnnotation;

import com.ralsavia.android.weinmagazinde.R;

import app.log.Logger;
import app.reader4.ReaderApplication;
import app.text.StringUtils;

import com.ralsavia.reader.model.issue.PPIssue;

import java.util.ArrayList;

public class SelectionFragment extends BaseSelectionFragment {

    /**
     * Replaces the page's annotations; pageIndex follows the issue's page numbering, one more than
     * the base fragment's zero-based index.
     */
    private void addAnnotations(final ArrayList<PageAnnotation> annotations, final int pageIndex) {
        Logger.warnIfOnMainThread();

        final PPIssue issue = getHostActivity().getIssue();
        issue.getPage(pageIndex).setAnnotations(annotations);
    }

    private void copyTextToClipboard(final String text) {
        final ClipboardManager clipboardManager = (ClipboardManager)
                getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        final ClipData clip = ClipData.newPlainText(getString(R.string.clipLabel), text);
        clipboardManager.setPrimaryClip(clip);

        Toast.makeText((Context) getHostActivity(), R.string.copiedMessage, Toast.LENGTH_SHORT).show();
    }

    @NonNull
    private ArrayList<PageAnnotation> createAnnotations(final ArrayList<Rect> rectangles) {
        Logger.warnIfOnMainThread();
        Logger.debug("Creating annotations from " + rectangles.size() + " rects");

        // Builds one "selection" annotation per extracted rectangle, centered, in the order the
        // engine returned them; an empty list gives no annotations.
        final ArrayList<PageAnnotation> annotations = new ArrayList<PageAnnotation>(rectangles.size());
        for (int i = 0; i < rectangles.size(); i++) {
            final PageAnnotation annotation = new PageAnnotation(rectangles.get(i), null,
                    null, null, "selection", null, 1, true, false,
                    Gravity.CENTER, null);
            annotations.add(annotation);
        }
        return annotations;
    }


    private void updateAnnotationCount(final ArrayList<PageAnnotation> annotations,
                                       final int pageIndex) {
        Logger.warnIfOnMainThread();

        final PPIssue issue = getHostActivity().getIssue();
        issue.getPage(pageIndex).setAnnotationCount(annotations.size());
    }

    private void showSelectionDialog(final String text,
                                     final ArrayList<PageAnnotation> annotations,
                                     final BaseSelectionFragment.SelectionCallback callback,
                                     final int page) {
        final View dialogView = View.inflate((Context) getHostActivity(), R.layout.selectionDialog, null);
        final AlertDialog dialog = new AlertDialog.Builder((Context) getHostActivity())
                .setCancelable(true)
                .setView(dialogView).show();

        // Runs on every dismissal, whether from a button, back or tapping outside, so the count
        // update and callback.onFinished happen once per dialog.
        dialog.setOnDismissListener(dialogInterface -> {
            updateAnnotationCount(annotations, getCurrentPage() + 1);
            getHostActivity().refreshMenu();
            callback.onFinished();
        });

        // Dismisses first, so the dismiss listener runs, then copies the text and unlocks the page
        // number passed from extraction.
        dialogView.findViewById(R.id.copyButton).setOnClickListener(v -> {
            dialog.dismiss();
            copyTextToClipboard(text);
            PPIssue issue = ReaderApplication.getApp().getCurrentIssue();
            annotationStore.unlockIssue(issue, page);
        });

        dialogView.findViewById(R.id.searchButton).setOnClickListener(v -> {
            dialog.dismiss();
            // Failures such as no activity handling web search are only printed; the dialog is
            // already dismissed.
            try {
                final Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, text);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        dialogView.findViewById(R.id.cancelButton).setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * This gets called from the base selection fragment once the selected rectangle
     * has been mapped to the pdf page
     */
    @Override
    void onSelectionRectReady(final Rect origRect, final RectF extractedRect,
                              final BaseSelectionFragment.SelectionCallback callback) {

        // Pulls the text and per-line rectangles inside extractedRect, with the result delivered
        // on the UI handler.
        extractTextOnHandler(extractedRect, (text, extractedRectangles, pageIndex) -> {
            Logger.debug("Extraction completed. Rect extracted: " + extractedRectangles.size()
                    + " Text: " + text);

            // Annotations are stored at getCurrentPage() + 1 to move from the base's zero-based
            // index to the issue's page numbering.
            if (!StringUtils.isEmpty(text)) {
                final ArrayList<PageAnnotation> annotations =
                        createAnnotations(extractedRectangles);

                addAnnotations(annotations, getCurrentPage() + 1);
                getHostActivity().refreshMenu();
                clearSelectionRect();
                showSelectionDialog(text, annotations, callback, pageIndex);
            } else {
                clearSelectionRect();
                getHostActivity().refreshMenu();
                callback.onFinished();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs again whenever show/hideOverlayButton invalidate the menu; reader.getPosition() is
        // passed both to the icon loader and as the highlight color.
        if (isOverlayVisible() && menu != null) {
            final BitmapDrawable icon = resourceHelper.loadDrawable("toolbar_icon_select_tool", 24, reader.getPosition());
            if (icon != null) {
                final MenuItem selectTool = menu.findItem(R.id.selectTool);
                selectTool.setIcon(buildHighlightDrawable(icon, reader.getPosition()));
            }
        }
    }
}
