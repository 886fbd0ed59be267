package com.ralsavia.reader.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ralsavia.reader.model.issue.PPIssue;

// Oggetto che rappresenta il lettore.
public interface ReaderHost {
    // L'activity dentro la quale è ospitato il contenuto della issue.
    public Activity getActivity();

    public void storeIssueValue(final String key, final String value, final SharedPreferences prefs, final PPIssue issue);
}
