/*
 * A page's view, giving its PPPage and parent and handling redraw and recycle.
 */
package app.reader4;

import android.view.ViewParent;

import com.ralsavia.reader.model.issue.PPPage;

public interface PageView {
    PPPage getPage();
    ViewParent getParent();
    void invalidate();
    void recycle();
}
