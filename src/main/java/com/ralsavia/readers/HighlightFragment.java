/*
 * Handles a finished selection in one of two modes. In ADD mode it extracts the text under the
 * selection asynchronously, merges the returned rectangles, adds them to the document page and
 * appends them to the stored highlights. In any other mode a drag removes the stored highlights it
 * touches, and a tap on a note shows a popup button that deletes that note. Both stores are
 * reloaded for the current document before every selection. Stores are keyed by the zero-based
 * page; document pages are addressed with that page plus one.
 */
package com.ralsavia.readers;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.ralsavia.android.weinmagazinde.R;

import app.bratera.PageBrateRa;
import app.bratera.PageBrateRaList;
import app.reader4.ReaderApplication;

import com.ralsavia.reader.model.issue.PPIssue;

import java.util.ArrayList;
import java.util.ListIterator;

import pdf.ExtractionCallback;

import annotations.Note;
import annotations.NoteRepository;
import annotations.NoteStore;

public class HighlightFragment extends BaseSelectionFragment {
	
	public static enum HighlightAction {ADD, REMOVE};

	private PageBrateRaList highlightRepository;
	private PageBrateRa highlightStore;
	
	private NoteRepository noteRepository;
	private NoteStore noteListStore;
	
	/**
	 * Null until setMode is called; both onSelectionRectReady and the menu then treat it as
	 * REMOVE.
	 */
	private HighlightAction highlightAction;
	
	// Extracts the text under the selection and stores its rectangles as highlights.
	private void addHighlight(final RectF pHighlightRect, final Rect pSelectionRect, final int pPage, final SelectionCallback finalizer) {

		extractTextAsync(
			pHighlightRect, new ExtractionCallback() {
			      
				@Override
				public void onResult(String result, ArrayList<Rect> highlights, int page) {
					
					// A null or empty result stores nothing, but the selection is still cleared
					// and the finalizer still runs.
					if ((highlights != null) && (highlights.size() > 0)) {
						// Combines overlapping rects into a single one.
						if (highlights.size() > 1) {
							// mergeRects calls next() twice, so it needs at least two rectangles.
							mergeRects(pSelectionRect, highlights);
						}
						// Adds the rects to PageRects
						for (Rect hl : highlights) {
							addHighlightRect(hl, pPage + 1);
						}
						
						// Uses the page reported by the extraction callback, while the stores and
						// document use pPage.
						refreshIssue(page);
						// Persists the page annotations.
						getHostActivity().saveAnnotations();
						// Saves rectangles to storage.
						appendHighlights(highlights, pPage);
					}
					clearSelectionRect();
					finalizer.onFinished();
				}
			}
		);
	}
	
	private void addHighlightRect(Rect highlight, int page){
		(getHostActivity().getDocument().getPage(page)).addHighlight(highlight);
	}
	
	private void loadHighlightStore() {
		if (highlightRepository == null) {
			highlightRepository = ReaderApplication.getApp().getHighlightRepository();
		}
		highlightStore = highlightRepository.getOrCreate(getHostActivity().getDocument().getGalleryId(), getHostActivity().getDocument().getPublicationId());
	}

	private void loadNoteStore() {
		noteRepository = ReaderApplication.getApp().getNoteRepository();
		noteListStore = noteRepository.getOrCreate(getHostActivity().getDocument().getGalleryId(), getHostActivity().getDocument().getPublicationId());
	}
	
	// Combines overlapping rects into a single one.
	private void mergeRects(Rect pRect, ArrayList<Rect> pHighlights) {
		
		ListIterator<Rect> iter = pHighlights.listIterator();
		// The first rectangle becomes the running merge and leaves the list; the merged copy is
		// added back later.
		Rect top = iter.next();
		Rect current;
		iter.remove();
		do {
			current = iter.next();
			// Tests against a band running from top's left edge to the selection's right edge
			// within top's rows; top.left never moves. Example with selection right 30 and rects
			// (0,0,10,10), (5,0,20,10), (0,20,10,30): the second merges into (0,0,20,10), the
			// third misses the band (0,0,30,10), giving [(0,0,20,10), (0,20,10,30)].
			if (current.intersects(top.left, top.top, pRect.right, top.bottom))
			{
				if (current.right > top.right)
					top.right = current.right;
				if (current.bottom > top.bottom)
					top.bottom = current.bottom;
				if (current.top < top.top)
					top.top = current.top;
				iter.remove();
			}
			else
			{
				// A rectangle that does not touch the band ends the current run: its slot takes a
				// copy of the run and it starts the next run.
				iter.set(new Rect(top));
				top.set(current);
			}
		}
		while (iter.hasNext());

		// The iterator is at the end here, so this appends the last run.
		iter.add(new Rect(top));
	}
	
	private void removeHighlight(Rect pRect, final Rect pSelectionRect, final int pPage, final SelectionCallback finalizer) {
		// Both sides must exceed 4 pixels for a drag; a 3x50 rectangle counts as a tap.
		if (((pRect.right - pRect.left) > 4) && ((pRect.bottom - pRect.top) > 4)) {
			// it is a drag.
			ArrayList<Rect> highlights = highlightStore.getRects(pPage);
			// Remove highlight rectangles that intersect the selection rectangle.
			if (highlights != null && !highlights.isEmpty()) {
				ArrayList<Rect> highlightsToBeRemoved = new ArrayList<Rect>();
				ListIterator<Rect> iter = highlights.listIterator();
				while (iter.hasNext()) {
					Rect current = iter.next();
					if (current.intersects(pSelectionRect.left, pSelectionRect.top, pSelectionRect.right, pSelectionRect.bottom)) {
						// The copy is kept because the original is removed from the store's list,
						// which is edited in place.
						highlightsToBeRemoved.add(new Rect(current));
						iter.remove();
					}
				}
				// Removes the rects from PageRects
				if (highlightsToBeRemoved.size() > 0) {
					// Removes the copies from document page pPage + 1 through removeHighlights.
					saveRects(highlightsToBeRemoved, pPage + 1);
					// Persists the page annotations.
					getHostActivity().saveAnnotations();
					// Saves rectangles to storage.
					highlightStore.setRects(highlights, pPage);
					highlightRepository.put(new PageBrateRa(highlightStore));
				}
			}
			clearSelectionRect();
		} else {
			// Only the first note whose bounds intersect the selection gets a delete popup.
			final ArrayList<Note> notes = noteListStore.getNotes(pPage);
			if (notes != null && notes.size() > 0) {
				int i = 0;
				while ((i < notes.size()) && (!notes.get(i).getBounds().intersects(pSelectionRect.left, pSelectionRect.top, pSelectionRect.right, pSelectionRect.bottom))) i++;
				if (i < notes.size()) {
					final Note note = notes.get(i);
					
					final Button popupButton = (Button) LayoutInflater.from((Context) getHostActivity()).inflate(R.layout.deleteNoteButton, null);

					final PopupWindow popup = new PopupWindow((Context) getHostActivity()); 
					popup.setContentView(popupButton); 
					popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT); 
					popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT); 
					// A transparent background, so only the inflated button shows.
					popup.setBackgroundDrawable(new ColorDrawable(0)); 
					popup.setTouchable(true);
					popup.setOutsideTouchable(true);   
					// Placed at the top-left corner of the tapped rectangle, measured from the
					// window's top-left corner.
					popup.showAtLocation((View) getHostActivity().getContentView(), Gravity.LEFT|Gravity.TOP, pRect.left, pRect.top); 
					
					popupButton.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Runs only when the button is clicked, which comes after the
								// finalizer below has already run.
								removeNote(notes, note, pPage);
								popup.dismiss();
							}
						}
					);
				}
			}
		}
		
		// Runs in both the drag and the tap branches.
		finalizer.onFinished();
	}
	
	private void saveRects(ArrayList<Rect> highlightList, int page){
		(getHostActivity().getDocument().getPage(page)).removeHighlights(highlightList);
	}
	
	private void setNoteText(Rect highlight, String text, int page){
		(getHostActivity().getDocument().getPage(page)).removeNote(highlight, text);
	}
	
	private void removeNote(ArrayList<Note> notes, Note note, int page) {
		// Removes the note from the document page (page + 1) using its bounds and text, then from
		// the list, which is stored again under the zero-based page.
		setNoteText(note.getBounds(), note.getText(), page + 1);
		getHostActivity().saveAnnotations();
		notes.remove(note);
		noteListStore.setNotes(notes, page);
		noteRepository.save(noteListStore);
	}
	
	private void refreshIssue(int pPage) {
		PPIssue issue = ReaderApplication.getApp().getCurrentIssue();
		annotationStore.refreshHighlights(issue, pPage);
	}
	
	private void appendHighlights(ArrayList<Rect> highlights, int page){
		ArrayList<Rect> pageRects = highlightStore.getRects(page);
		// A page with no stored highlights starts with an empty list.
		if (pageRects == null)
			pageRects = new ArrayList<Rect>();
		pageRects.addAll(highlights);
		highlightStore.setRects(pageRects, page);
		highlightRepository.save(new PageBrateRa(highlightStore));
	} 

	// Interface Methods
	// **************************************************************************

	@Override
	void onSelectionRectReady(final Rect pHighlightRect, final RectF pRect, final SelectionCallback finalizer) {
		// Reloaded on each selection so the stores match the document open now; the highlight
		// repository itself is fetched only once.
		loadHighlightStore();
		loadNoteStore();
		
		Rect selectionRect = new Rect();
		pRect.round(selectionRect);

		// Stores are keyed by this page and document pages by this page plus one.
		final int page = getCurrentPage();
		if (highlightAction == HighlightAction.ADD) {
			addHighlight(pRect, selectionRect, page, finalizer);
		} else {
			removeHighlight(pHighlightRect, selectionRect, page, finalizer);
		}
	}
	
	// Overrides
	// **************************************************************************
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The icon is replaced only while the overlay is shown.
		if (!isOverlayVisible() || menu == null) {
			return;
		}
		
		BitmapDrawable iconDrawable = null;
		if (highlightAction == HighlightAction.ADD) {
			iconDrawable = resourceHelper.loadTintedDrawable("toolbar_icon_highlight_tool", 24, reader.getIconTint());
		} else {
			iconDrawable = resourceHelper.loadTintedDrawable("toolbar_icon_delete_hl_tool", 24, reader.getIconTint());
		}
		
		// If the drawable fails to load, the item keeps its current icon.
		if (iconDrawable != null) {
			MenuItem highlightItem = menu.findItem(R.id.highlightTool);
			highlightItem.setIcon(buildHighlightDrawable(iconDrawable, reader.getIconTint()));
		}
	}

	// Mutators
	// **************************************************************************
	
	public HighlightAction getMode() {
		return(highlightAction);
	}

	public void setMode(HighlightAction mode) {
		this.highlightAction = mode;
	}
}
