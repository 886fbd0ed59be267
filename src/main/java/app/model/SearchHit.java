/*
 * Wraps one search result: its highlight text, its page id, and the word boxes that mark matches
 * on the page.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import com.ralsavia.reader.util.JsonDataObject;

import app.text.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class SearchHit extends JsonDataObject<SearchHit> {

    private JSONArray getWords() {
        // Absent words or a value that prints as "null" yield null, which getWordRects turns into
        // an empty list.
        Object words = getObjectForKey("words");
        if (words == null || StringUtils.equalsChars("null", words.toString()))
            return null;
        else
            return (JSONArray) words;
    }

    public String getHighlight() {
        return getStringForKey("highlight");
    }

    public int getPageId() {
        // Defaults to page 0 when the key is absent.
        return getIntForKey("pageId", 0);
    }

    public List<PageHotspot> getWordRects() {
        List<PageHotspot> rects = new ArrayList<>();

        if (getWords() != null) {
            JSONArray wordsJson = getWords();
            // Each word entry becomes a PageHotspot whose bounds string can be turned into a Rect.
            for (int i = 0; i < wordsJson.length(); i++) {
                JSONObject object = wordsJson.optJSONObject(i);
                PageHotspot rect = new PageHotspot().setData(object.toString());
                rects.add(rect);
            }
        }
        return rects;
    }

    @Override
    public SearchHit setData(String data) {
        return super.setData(data);
    }
}
