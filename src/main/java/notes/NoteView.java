/*
 * A text view that only holds two fields for the injector to fill. Its own code reads neither
 * field.
 */
package notes;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.navigation.Navigator;
import app.view.IssuePresenter;

/**
 * Text view of a reader note; the PDF component fills its link navigator and its tracker
 * (PdfComponent.injectNoteView). No screen of the reader creates one yet.
 */
public class NoteView extends AppCompatTextView {

    /**
     * Package-private, so NoteViewInjector in the same package can set them directly. Each stays
     * null until it is injected.
     */
    Navigator clientEnv;
    IssuePresenter config;

    public NoteView(Context context) {
        super(context);
    }

    public NoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
