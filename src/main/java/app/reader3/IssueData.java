/*
 * Read-only access to one issue and its pages. It covers the issue's identity, title and cover,
 * the page count and current index, and per-page titles, texts, images, thumbnails, offsets,
 * sections and raw data, each looked up by page index.
 */
package app.reader3;

import android.net.Uri;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPSection;

import java.util.List;

public interface IssueData {
    int getCurrentPageIndex();
    int getPageCount();

    String getIssueId();
    String getIssueUrl();
    String getIssueTitle();
    IssueModel getIssueModel();
    Uri getCoverUri();

    Uri getPageUri(int index);
    String getPageTitle(int index);
    String getPageName(int index);
    String getPageLabel(int index);

    String getPageNote(int index);
    String getPageText(int index);
    String getPageDescription(int index);
    Object getPageItem(int index);
    Object getPageData(int index);

    Uri getPageImageUri(int index);
    Uri getThumbnailUri(int index);

    int getPageOffset(int index);
    List<PPSection> getSections();
}
