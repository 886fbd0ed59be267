package panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import androidx.fragment.app.Fragment;

import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.util.ColorHelper;

import java.util.List;

import app.reader3.IssueData;
import app.reader3.ReaderView;


import com.ralsavia.android.weinmagazinde.R;
import reader2.ReaderActivity;

import sections.SectionGalleryAdapter;

/**
 * Base of the page panels, which share a section gallery. Subclasses implement:
 * <ul>
 *  <li>bindViews</li>
 *  <li>getLayoutId</li>
 *  <li>showPanel</li>
 * </ul>
 * See
 * {@link GalleryPanelFragment} and {@link GridPanelFragment}.
 */
public abstract class ThumbPanelFragment extends Fragment {

    protected ViewGroup panelView;
    protected boolean startVisible;
    protected ReaderView navigator;
    protected IssueData issue;

    protected BaseAdapter adapter;
    protected final ColorHelper styler = new ColorHelper();

    /** Store whether the panel is shown when its view is created. */
    protected static void putStartVisible(boolean show, ThumbPanelFragment panel) {
        Bundle results = new Bundle();
        results.putBoolean("startVisible", show);
        panel.setArguments(results);
    }

    public void hidePanel() {
        if (panelView != null) panelView.setVisibility(View.GONE);
    }

    /**
     * Same check as isPanelOpen.
     */
    public boolean isPanelShown() {
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }

    /** The panel view exists and is currently shown. */
    public boolean isPanelOpen() {
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }

    public boolean isPanelVisible() {
        return isPanelShown();
    }

    public boolean isExpanded() {
        return isPanelOpen();
    }

    public void hide() {
        hidePanel();
    }

    public void refresh() {
        refreshAdapter();
    }

    /**
     * Shows the panel again for the reader (showPanel); false when it cannot.
     */
    public boolean restore(ReaderView navigator, ReaderActivity reader) {
        return showPanel(navigator, reader);
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Highlight the corresponding section icon. Find the begin page of each section to
     * compare with the current page stored in the navigator. */
    protected void selectCurrentSection(ViewGroup holder, ReaderView navigator) {
        // Sections hold 1-based start pages while the navigator's current page is 0-based.
        Gallery gallery = holder.findViewById(R.id.sectionGallery);
        List<PPSection> sections = issue.getSections();
        // Returns before sections.get(0), which would fail on an empty list.
        if (sections.isEmpty()) return;
        int current = navigator.getCurrentPage();
        PPSection active = sections.get(0);
        // The last section starting at or before the current page wins, so sections are assumed to
        // be in page order; pages before the first section select it.
        for (PPSection s : sections) {
            int left = s.getStartPage() - 1;
            if (left <= current)
                active = s;
        }
        gallery.setSelection(sections.indexOf(active));
    }

    /**
     * Configure the section gallery in the panel style. Assign the adapter
     * only if sections are available, otherwise hide the gallery.
     */
    protected void setupGallery(ViewGroup holder) {
        Gallery gallery = (Gallery)holder.findViewById(R.id.sectionGallery);
        styler.setViewColor(getResources(), "ui-panels-secondary-background",
                R.color.secondaryBackground, gallery);

        final List<PPSection> sections = issue.getSections();
        // Without sections the gallery is hidden and gets neither adapter nor click listener.
        if (sections == null || sections.isEmpty()) {
            gallery.setVisibility(View.GONE);
            return;
        }

        SectionGalleryAdapter mGalleryAdapter = new SectionGalleryAdapter(sections,
                getActivity(), styler);

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                PPSection section = sections.get(position);
                ReaderActivity activity = (ReaderActivity) getActivity();
                // The 1-based start page is converted to the 0-based page index.
                activity.getSearchIndex().goToPage(section.getStartPage() - 1, true);
            }
        });
        gallery.setAdapter(mGalleryAdapter);
    }

    /** Load the layout and assign a view holder from the subclass.
     * Set to visible if the StartVisible argument is true. */
    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {

        panelView = (ViewGroup) inf.inflate(getLayoutId(), container, false);
        // Arguments must have been set through putStartVisible or this call fails.
        startVisible = getArguments().getBoolean("startVisible");
        ReaderActivity activity = (ReaderActivity)getActivity();

        // navigator and issue must be set before bindViews and setupGallery, which read them.
        navigator = activity.getSearchIndex();
        issue = activity.getSearchResults();
        bindViews(activity);
        // The panel is shown before setupGallery, so selectCurrentSection runs before the gallery
        // gets its section adapter.
        if (startVisible) showPanel(navigator, activity);
        setupGallery(panelView);
        return panelView;
    }

    ///////////////////////////////////////////////////////////////////////////
    //// Implement the remaining abstract methods on subclass panel types ////
    /////////////////////////////////////////////////////////////////////////

    /** Assign {@link #panelView} fields and on-click listeners to the panel.
     * The panel type will determine the type of Views to set and their on-click listeners. */
    abstract protected void bindViews(ReaderActivity activity);

    /** The layoutId which differs in each expected subclass. */
    abstract protected int getLayoutId();

    /**
     * Display the panel with its page adapter. Returns whether it was shown.
     */
    abstract public boolean showPanel(ReaderView navigator, ReaderActivity readNav);
}
