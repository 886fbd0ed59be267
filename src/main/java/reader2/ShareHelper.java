/*
 * Builds a share text from the issue the reader has open and hands it to FileUtils.shareLink with
 * a fixed request code. Nothing is shared while the reader has no issue.
 */
package reader2;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileUtils;

import app.text.StringUtils;

/**
 * Shares the issue open in a reader through the system share sheet: its title with the app's
 * name, and the link of its cover.
 */
public class ShareHelper {

    private static final int SHARE_REQUEST = 0x5a;

    public void share(ReaderActivity reader) {
        PPIssue issue = reader.getIssue();
        if (issue == null) {
            return;
        }
        String subject = issue.getTitle() + " " + FileUtils.getAppName(reader);
        String cover = issue.getCoverUrl();
        // Without a cover link the text is the subject alone, which is the title followed by the
        // app name.
        String text = StringUtils.isEmpty(cover) ? subject : subject + "\n" + cover;
        FileUtils.shareLink(reader, subject, text, SHARE_REQUEST);
    }
}
