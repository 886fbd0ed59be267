/*
 * Builds a page panel around a horizontal Gallery of page thumbnails. bindViews colours the texts
 * and backgrounds and wires the listeners, then showPanel attaches the reader's adapter and jumps
 * to the current page and section. Selecting a thumbnail fills the four text views through
 * ThumbTextListener, and clicking one navigates to that position as the page index, with no
 * offset.
 */
package panel;

import android.content.res.Resources;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.ralsavia.reader.view.PPTextView;

import app.reader3.ReaderView;


import com.ralsavia.android.weinmagazinde.R;

import reader2.ReaderActivity;

public class GalleryPanelFragment extends ThumbPanelFragment {

    protected Gallery gallery;

    /**
     * The flag goes into the fragment arguments, so onCreateView calls showPanel at once when it
     * is true.
     */
    public static GalleryPanelFragment newInstance(boolean startVisible) {
        GalleryPanelFragment panel = new GalleryPanelFragment();
        putStartVisible(startVisible, panel);
        return panel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.galleryPanel;
    }

    /**
     * Colour the panel texts and backgrounds, and set the page gallery's
     * selection and click listeners.
     */
    @Override
    protected void bindViews(ReaderActivity activity) {
        PPTextView number = (PPTextView) panelView.findViewById(R.id.pageNumber);
        styler.setTextViewColor(getResources(), "ui-panels-secondary-text", R.color.secondaryText, number);

        TextView title = (PPTextView)panelView.findViewById(R.id.pageTitle);
        styler.setTextViewColor(getResources(), "ui-panels-secondary-text", R.color.secondaryText, title);
        // The title view still receives text from ThumbTextListener but stays hidden.
        title.setVisibility(View.GONE);

        PPTextView subtitle = (PPTextView)panelView.findViewById(R.id.pageSubtitle);
        styler.setTextViewColor(getResources(), "ui-panels-text", R.color.panelText, subtitle);

        PPTextView misc = (PPTextView) panelView.findViewById(R.id.pageDetail);
        styler.setTextViewColor(getResources(), "ui-panels-text", R.color.panelText, misc);

        View middle = panelView.findViewById(R.id.panelMiddle);
        styler.setViewColor(getResources(), "ui-panels-background", R.color.panelBackground, middle);

        gallery = (Gallery)panelView.findViewById(R.id.pageGallery);
        styler.setViewColor(getResources(), "ui-panels-secondary-opaque-background",
                R.color.secondaryOpaqueBackground, gallery);

        // The issue field is read here, so it must already be set when bindViews runs, as
        // onCreateView does before calling it.
        gallery.setOnItemSelectedListener(new ThumbTextListener(issue, title, subtitle, number, misc));
        gallery.setOnItemClickListener(new PageClickListener(navigator));
    }

    @Override
    public boolean showPanel(ReaderView navigator, ReaderActivity readNav) {
        // Stays false if a resource is missing or any view, adapter or navigator is null. The
        // panel then keeps its previous visibility, though navigator and adapter may already have
        // been replaced.
        boolean success = false;
        try {
            this.navigator = navigator;
            navigator.updateTitle();
            adapter = readNav.createAdapter();
            gallery.setAdapter(adapter);
            gallery.setSelection(this.navigator.getCurrentPage());
            selectCurrentSection(panelView, navigator);
            panelView.setVisibility(View.VISIBLE);
            success = true;
        } catch (Resources.NotFoundException | NullPointerException ex) {
            // continue with nothing showing
        }
        return success;
    }
}
