package panel;

import android.content.res.Resources;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.ralsavia.reader.view.PPTextView;

import app.reader3.ReaderView;

import reader2.ColorIds;
import reader2.IdRes;
import reader2.LayoutIds;
import reader2.ReaderActivity;

/**
 * Panel showing pages in a horizontal gallery with a text line about the selected page.
 */
public class GalleryPanelFragment extends ThumbPanelFragment {

    protected Gallery gallery;

    public static GalleryPanelFragment newInstance(boolean startVisible) {
        GalleryPanelFragment panel = new GalleryPanelFragment();
        putStartVisible(startVisible, panel);
        return panel;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.galleryPanel;
    }

    /**
     * Colour the panel texts and backgrounds, and set the page gallery's
     * selection and click listeners.
     */
    @Override
    protected void bindViews(ReaderActivity activity) {
        PPTextView number = (PPTextView) panelView.findViewById(IdRes.pageNumber);
        styler.setTextViewColor(getResources(), "ui-panels-secondary-text", ColorIds.secondaryText, number);

        TextView title = (PPTextView)panelView.findViewById(IdRes.pageTitle);
        styler.setTextViewColor(getResources(), "ui-panels-secondary-text", ColorIds.secondaryText, title);
        // The title view starts hidden; the selection listener still sets its text.
        title.setVisibility(View.GONE);

        PPTextView subtitle = (PPTextView)panelView.findViewById(IdRes.pageSubtitle);
        styler.setTextViewColor(getResources(), "ui-panels-text", ColorIds.panelText, subtitle);

        PPTextView misc = (PPTextView) panelView.findViewById(IdRes.pageDetail);
        styler.setTextViewColor(getResources(), "ui-panels-text", ColorIds.panelText, misc);

        View middle = panelView.findViewById(IdRes.panelMiddle);
        styler.setViewColor(getResources(), "ui-panels-background", ColorIds.panelBackground, middle);

        gallery = (Gallery)panelView.findViewById(IdRes.pageGallery);
        styler.setViewColor(getResources(), "ui-panels-secondary-opaque-background",
                ColorIds.secondaryOpaqueBackground, gallery);

        gallery.setOnItemSelectedListener(new ThumbTextListener(issue, title, subtitle, number, misc));
        // The listener keeps the navigator present at bind time; showPanel later replacing the
        // field does not change it.
        gallery.setOnItemClickListener(new PageClickListener(navigator));
    }

    @Override
    public boolean showPanel(ReaderView navigator, ReaderActivity readNav) {
        boolean success = false;
        try {
            this.navigator = navigator;
            navigator.updateTitle();
            BaseAdapter adapter = readNav.createAdapter();
            gallery.setAdapter(adapter);
            // Here gallery positions equal page indexes, as in PageClickListener.
            gallery.setSelection(this.navigator.getCurrentPage());
            selectCurrentSection(panelView, navigator);
            // Unlike the grid panel, it appears at once with no animation.
            panelView.setVisibility(View.VISIBLE);
            success = true;
        } catch (Resources.NotFoundException | NullPointerException ex) {
            // continue with nothing showing
        }
        return success;
    }
}
