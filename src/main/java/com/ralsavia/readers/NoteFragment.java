/*
 * Handles taps for notes: a selection with either side of 4 pixels or less loads the current
 * page's notes and opens an edit dialog for the first note containing the tap point, or a new-note
 * dialog if none does. Saving writes the text to the document page (current page plus one),
 * refreshes the annotation store and stores the whole list under the zero-based page. The notes
 * field is shared between the tap handler and the dialog's save button, so the dialog always edits
 * the list loaded by the latest tap.
 */
package com.ralsavia.readers;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import app.reader4.ReaderApplication;

import com.ralsavia.reader.model.issue.PPIssue;

import java.util.ArrayList;

import com.ralsavia.android.weinmagazinde.R;

import reader2.ReaderStyle;


import annotations.Note;
import annotations.NoteRepository;
import annotations.NoteStore;

public class NoteFragment extends BaseSelectionFragment {

	private NoteRepository noteRepository;
	private NoteStore noteStore;
	
	private ArrayList<Note> notes;
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		drawEnabled = false;
	};

	private void saveNote(String text, Rect pPenBounds, int page) {
		(activity.getDocument().getPage(page)).addNote(pPenBounds, text);
		PPIssue issue = ReaderApplication.getApp().getCurrentIssue();
		annotationStore.refreshNotes(issue, page);
	}
	
	private void setNoteText(String text, Rect highlight, int page){
		(activity.getDocument().getPage(page)).removeNote(highlight, text);
	}
	
	private void loadNoteStore() {
		noteRepository = ReaderApplication.getApp().getNoteRepository();
		noteStore = noteRepository.getOrCreate(activity.getDocument().getGalleryId(), activity.getDocument().getPublicationId());
	}

	/**
	 * pNoteId indexes notes and is used only when pNoteExists is true.
	 */
	private void showNoteDialog(final int x, final int y, boolean pNoteExists, final int pNoteId) {
		final AlertDialog.Builder b = new AlertDialog.Builder((Context) activity, ReaderStyle.styleId).setCancelable(true);
		final View v = View.inflate((Context) activity, R.layout.noteDialog, null);
		final AppCompatEditText text = (AppCompatEditText) v.findViewById(R.id.noteText);

		if (pNoteExists) {
			text.setText(notes.get(pNoteId).getText());
		}

		b.setView(v);
		final AlertDialog a = b.show();

		v.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				a.dismiss();
			}

		});
		v.findViewById(R.id.saveButton).setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The text is trimmed, so whitespace-only input sets the error and the dialog
					// stays open.
					String noteText = text.getText().toString().trim();
					if (noteText.isEmpty()) {
						text.setError(getString(R.string.emptyNoteError));
					} else {
						a.dismiss();
						if (pNoteExists) {
							Note note = notes.get(pNoteId);
							// An edit removes the page's note with the old text, then adds it
							// again with the same bounds and the new text.
							setNoteText(note.getText(), note.getBounds(), getCurrentPage() + 1);
							note.setText(noteText);
							saveNote(note.getText(), note.getBounds(), getCurrentPage() + 1);
							notes.set(pNoteId, note);
						} else {
							// A new note gets a 24x24 square centred on the tap; a tap at
							// (100,200) gives (88,188,112,212).
							Rect htBounds = new Rect(x - 12, y - 12, x + 12, y + 12);
							saveNote(noteText, htBounds, getCurrentPage() + 1);
							activity.saveAnnotations();
							notes.add(
								new Note(
									activity.getDocument().getIssueId(),
									activity.getDocument().getPublicationId(),
									getCurrentPage() + 1, 
									htBounds,
									noteText
								)
							);
						}
						// Note objects carry the page plus one, but the list is stored under the
						// zero-based page.
						noteStore.setNotes(notes, getCurrentPage());
						noteRepository.save(noteStore);
					}
				}
			}
		);	
	}

	// Interface Methods
	// **************************************************************************

	@Override
	void onSelectionRectReady(final Rect pHighlightRect, final RectF pRect, final SelectionCallback finalizer) {
		// A tap is a selection with either side of 4 pixels or less; anything larger only calls
		// the finalizer.
		if (((pHighlightRect.right - pHighlightRect.left) <= 4) || ((pHighlightRect.bottom - pHighlightRect.top) <= 4)) {
			// The float top-left corner is cast to int below, which truncates it.
			float x = pRect.left;
			float y = pRect.top;

			loadNoteStore();

			notes = noteStore.getNotes(getCurrentPage());
			if (notes == null) {
				notes = new ArrayList<Note>();
			}
			
			int noteId = 0;
			boolean exists = false;
			// Only the first matching note is edited; noteId stays 0 when none matches, which is
			// safe because exists stays false.
			for (int i = 0; i < notes.size(); i++) {
				if (notes.get(i).getBounds().contains((int) x, (int) y)) {
					exists = true;
					noteId = i;
					break;
				}
			}
			showNoteDialog((int) x, (int) y, exists, noteId);
		}
		// Called right away, before the user closes the dialog.
		finalizer.onFinished();
	}
	
	// Overrides
	// **************************************************************************
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (!isOverlayVisible() || menu == null) {
			return;
		}
		
		BitmapDrawable iconDrawable = null;
		
		iconDrawable = resourceHelper.loadTintedDrawable("toolbar_icon_add_note_tool", 24, reader.getIconTint());
		
		if (iconDrawable != null) {
			MenuItem highlightItem = menu.findItem(R.id.addNoteTool);
			highlightItem.setIcon(buildHighlightDrawable(iconDrawable, reader.getIconTint()));
		}
	}

}
