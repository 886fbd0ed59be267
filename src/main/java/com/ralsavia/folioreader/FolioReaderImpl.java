/*
 * Gets a folio document onto the reader screen and takes it off again. initialize shows a given
 * folio directly. Without one, an issue whose Folio.xml is already in its folder is parsed right
 * away, and any other issue is fetched first and parsed in the fetch callback. show keeps the
 * result in the folio field, which needsReload tests and closeIssue clears, so a failed read and a
 * closed issue both ask for a reload.
 */
package com.ralsavia.folioreader;

import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.ReaderTask;

import app.cache.ImageCache;
import app.cache.ImageCallback;
import app.issue.cache.IssueFeedParser;
import app.text.StringUtils;

/**
 * Reads an issue's Folio.xml from the issue's folder (ImageCache.getIssueRoot, where the folio
 * download puts it; an issue whose folio is not there yet is loaded first through its feed) into
 * a {@link FolioTypes} document and hands it to the reader screen.
 */
public class FolioReaderImpl implements FolioReader {

    private static final String TAG = "FolioReader";

    /**
     * The last folio shown: null before the first show, after a failed read and after closeIssue.
     */
    private FolioTypes folio;

    @Override
    public void initialize(PPFolioReaderActivity activity, FolioTypes current, IssueModel model, boolean showFeedback) {
        // the screen is started with the issue's model; the folio is read for the issue it names
        PPIssue issue = model != null ? new PPIssue(model) : null;
        // Only the case with no folio given, an issue known and no Folio.xml on disk goes through
        // the feed; a null model with a null folio falls through to show, which then only sets the
        // folio field to null.
        if (current == null && issue != null
                && !new File(ImageCache.getInstance().getIssueRoot(issue), "Folio.xml").exists()) {
            // not on the device yet: the issue's feed names its folio, which is put in the issue's folder
            new IssueFeedParser().withIssue(issue).fetch(new ImageCallback() {
                @Override
                public void onIssueStart(PPIssue loaded) {
                    // The issue handed back by the fetch is shown, not the one built above, and
                    // show reads the folio from that issue's folder.
                    show(activity, null, loaded, showFeedback);
                }

                @Override
                public void onError(Exception e) {
                    Log.w(TAG, "FolioReaderImpl.initialize - can't load the folio of issue " + issue.getIssueId(), e);
                    if (showFeedback) {
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }, false);
            // Returns before the fetch has called back, so the screen gets its folio later, or
            // never on error.
            return;
        }
        show(activity, current, issue, showFeedback);
    }

    private void show(PPFolioReaderActivity activity, FolioTypes current, PPIssue issue, boolean showFeedback) {
        FolioTypes result = current;
        if (result == null && issue != null) {
            try {
                result = FolioTypes.parse(issue, folioUri(issue), ImageCache.getInstance().getIssueRoot(issue));
            } catch (Exception e) {
                Log.w(TAG, "FolioReaderImpl.initialize - can't read the folio of issue " + issue.getIssueId(), e);
                if (showFeedback) {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
        // Set even when reading failed, so needsReload reports true afterwards.
        folio = result;
        if (result != null) {
            // The screen is registered with every stack before it is given the folio.
            result.addListener(activity);
            activity.setIssue(result, true);
        }
    }

    /**
     * The address the folio was loaded from (a folio issue's folio URL), else the issue's
     * gallery address.
     */
    private static Uri folioUri(PPIssue issue) {
        if (issue instanceof PPIssueFolio) {
            String name = ((PPIssueFolio) issue).getFolioName();
            if (!StringUtils.isEmpty(name)) {
                return Uri.parse(name);
            }
        }
        // A folio issue with an empty folio name also falls back to the gallery address.
        return issue.getGalleryUri();
    }

    @Override
    public boolean needsReload() {
        return folio == null;
    }

    @Override
    public void closeIssue(PPFolioReaderActivity activity, FolioTypes current, ReaderTask task) {
        if (current != null) {
            // Each stack's download is cancelled before the screen is unregistered from all
            // stacks.
            for (ContentStack stack : current.getStacks()) {
                stack.cancelDownload();
            }
            current.clearListener(activity);
        }
        // Cleared whether or not a folio was given, so the next needsReload returns true.
        folio = null;
        // The task runs last, after the screen is detached; a null task is skipped.
        if (task != null) {
            task.execute();
        }
    }
}
