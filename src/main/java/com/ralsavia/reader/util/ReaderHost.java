/*
 * Abstraction of the reader screen that hosts an issue: it exposes its Activity and shows the
 * prompt offering a newer issue version.
 */
package com.ralsavia.reader.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ralsavia.reader.model.issue.PPIssue;

// Oggetto che rappresenta il lettore.
public interface ReaderHost {
    // L'activity dentro la quale è ospitato il contenuto della issue.
    public Activity getActivity();

    // Chiede se scaricare la versione nuova della issue; un rifiuto salva in prefs, sotto key, l'url della versione.
    public void showDownloadPrompt(final String key, final String url, final SharedPreferences prefs, final PPIssue issue);

    /**
     * The default implementation forwards straight to showDownloadPrompt, passing value as the url
     * argument.
     */
    public default void storeIssueValue(final String key, final String value, final SharedPreferences prefs, final PPIssue issue) {
        showDownloadPrompt(key, value, prefs, issue);
    }
}
