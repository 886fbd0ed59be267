/*
 * Holds one note: the issue and publication it belongs to, its page, its rectangle and its
 * editable text. It converts itself to and from a flat JSON object. Only the text can change after
 * construction; NoteStore groups notes by page and serializes them through toJson and fromJson.
 */
package annotations;

import android.graphics.Rect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reader's note on a page of an issue: its text and the box on the page that opens it.
 */
public class Note {

    private final String issueId;
    private final String publicationId;
    private final int page;
    private final Rect bounds;
    private String text;

    /**
     * @param page the 1-based page the note is on
     */
    public Note(String issueId, String publicationId, int page, Rect bounds, String text) {
        this.issueId = issueId;
        this.publicationId = publicationId;
        this.page = page;
        this.bounds = bounds;
        this.text = text;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getPublicationId() {
        return publicationId;
    }

    public int getPage() {
        return page;
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("issueId", issueId);
        json.put("publicationId", publicationId);
        json.put("page", page);
        // The rectangle's edges are written as four flat fields, which fromJson reads back by the
        // same names.
        json.put("left", bounds.left);
        json.put("top", bounds.top);
        json.put("right", bounds.right);
        json.put("bottom", bounds.bottom);
        json.put("text", text);
        return json;
    }

    static Note fromJson(JSONObject json) {
        // Missing numbers read as 0 and missing strings as empty, so a damaged entry still yields
        // a note, for example one on page 0 with an empty rectangle, instead of failing.
        Rect bounds = new Rect(json.optInt("left"), json.optInt("top"), json.optInt("right"), json.optInt("bottom"));
        return new Note(json.optString("issueId"), json.optString("publicationId"), json.optInt("page"),
                bounds, json.optString("text"));
    }
}
