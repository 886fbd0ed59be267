package com.ralsavia.folioreader;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.ReaderTask;

/**
 * Loads the folio of an issue into the folio reader screen and closes it again.
 */
public interface FolioReader {

    /**
     * Shows the given folio, or, when it is null, reads the issue's folio and shows it.
     */
    void initialize(PPFolioReaderActivity activity, FolioTypes folio, IssueModel issue, boolean showFeedback);

    /**
     * Whether the folio has to be read again (none was read, or reading failed).
     */
    boolean needsReload();

    /**
     * Stops the folio's downloads, detaches the screen from it, then runs the task.
     */
    void closeIssue(PPFolioReaderActivity activity, FolioTypes folio, ReaderTask task);
}
