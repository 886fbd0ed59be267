/*
 * Collects the downloadable issues from the "items" array of a paged response, building each Issue
 * with the display metrics and type given to the constructor.
 */
package app.model;

import android.util.DisplayMetrics;

import app.log.Logger;
import app.reader4.ReaderApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the downloadable issues parsed from the "items" array of a JSON response.
 */
public class IssueList extends PagedResponse<IssueList> {
    private List<Issue> issues;
    private final DisplayMetrics metrics;
    private final ReaderApplication.DisplayType listener;

    public IssueList(DisplayMetrics metrics, ReaderApplication.DisplayType listener) {
        issues = new ArrayList<>();
        this.metrics = metrics;
        this.listener = listener;
    }

    public static boolean isEmpty(IssueList list) {
        // A null list counts as empty, so callers need no separate null check.
        return list == null || list.getCount() == 0;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals;

        if (obj == this) {
            equals = true;
        } else if (obj != null && obj.getClass() == this.getClass()) {
            IssueList issueList = (IssueList) obj;
            // List.equals compares in order, element by element.
            equals = (issues.equals(issueList.issues));
        } else {
            equals = false;
        }

        return equals;
    }

    public void append(IssueList list) {
        // Shares the other list's Issue objects rather than copying them.
        issues.addAll(list.issues);
    }

    // Falls back to the first issue when no issue has the given id
    public Issue getIssueById(String id) {
        Issue issueById = null;
        if (issues != null && issues.size() != 0) {
            issueById = issues.get(0);
            for (int i = 0; i < issues.size(); i++) {
                // Ids are matched case-sensitively with equals; an empty list gives null.
                if (issues.get(i).getIssueId().equals(id)) {
                    issueById = issues.get(i);
                    break;
                }
            }
        }
        return issueById;
    }

    public Issue getIssue(int index){
        // Throws for an index outside 0 to getCount() - 1.
        return this.issues.get(index);
    }

    public int getCount() {
        return issues.size();
    }

    @Override
    public IssueList setData(String dataJSON) {
        try {
            // Each call appends to the list; a parse error keeps the issues read so far and still
            // passes the raw JSON to the parent.
            JSONArray array = new JSONObject(dataJSON).getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                // create a new issue data object and add it to the list
                Issue i2 = new Issue(metrics, listener).setData(array.getJSONObject(i).toString());
				// Issues with neither a typed variant nor an asset object are dropped, so getCount
				// can be less than the number of items.
				if (i2.isDownloadable()) {
					issues.add(i2);
				}
            }
        } catch (JSONException e) {
            Logger.error("Error parsing the issue list");
        }

        return super.setData(dataJSON);
    }
}
