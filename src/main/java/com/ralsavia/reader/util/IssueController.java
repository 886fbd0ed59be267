/*
 * Contract to open an issue in a reader host with an action-bar context, to download an issue, and
 * to start and dispose of the controller.
 */
package com.ralsavia.reader.util;

import android.content.Context;

import com.ralsavia.reader.model.issue.PPIssue;

public interface IssueController {
    
    public void open(ReaderHost context, PPIssue issue, Context actionBarContext);
    
    public void download(PPIssue issue);
    
    public void dispose();
    
    public void start();
    
}
