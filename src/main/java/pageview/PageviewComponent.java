/*
 * Declares one injection method for each target type. Because the names do not follow the types, a
 * caller picks a method by its parameter.
 */
package pageview;

import annotations.ArticleAnnotationsFragment;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;
import notes.NoteView;

/**
 * Injection into the PDF reader, its views and article annotation screens.
 */
public interface PageviewComponent {
    void injectAnnotationsActivity(ArticleAnnotationsActivity target);

    void injectPdfView(PPReaderView target);

    void injectNoteView(NoteView target);

    void injectPdfActivity(PPPdfReaderActivity target);

    /**
     * Takes a PageView, despite the name.
     */
    void injectSearchView(PageView target);

    void injectBookmarkView(ArticleAnnotationsFragment target);
}
