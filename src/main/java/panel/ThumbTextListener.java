/*
 * Fills four text views from the issue's page data whenever an adapter item is selected, and
 * blanks them all when nothing is.
 */
package panel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.log.Logger;

import app.reader3.IssueData;

/** Fills the panel's text views with the texts of the selected page. */
public class ThumbTextListener implements AdapterView.OnItemSelectedListener {

    private final IssueData issue;
    private final TextView titleView, subtitleView, pageView, detailView;

    public ThumbTextListener(IssueData issue, TextView title, TextView subtitle,
                             TextView pageView, TextView detail) {
        this.issue = issue;
        titleView = title;
        subtitleView = subtitle;
        this.pageView = pageView;
        detailView = detail;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view,
                               int pos, long id) {
        // Fields are read in order, so if one lookup throws, the ones before it keep their values
        // and the rest stay empty. For example, a failure in getPageNote leaves subtitle and
        // detail blank.
        String title = "", subtitle = "", number = "", detailText = "";
        try {
            number = issue.getPageDescription(pos);
            final String tmp = issue.getPageText(pos);
            // A null page text yields a null title rather than an empty string.
            title = tmp != null ? tmp.toUpperCase() : null;
            subtitle = issue.getPageNote(pos);
            detailText = issue.getPageLabel(pos);
        } catch (Exception ex) {
            Logger.warning("unable to populate thumb text: " + ex.getMessage());
            // continue with partial blank text
        }
        titleView.setText(title);
        subtitleView.setText(subtitle);
        pageView.setText(number );
        detailView.setText(detailText);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Clears with empty strings, the same values the fields start from above.
        titleView.setText("");
        subtitleView.setText("");
        pageView.setText("");
        detailView.setText("");
    }
}
