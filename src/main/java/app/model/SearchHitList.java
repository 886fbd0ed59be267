/*
 * Parses the "hits" array of a search response into SearchHit objects.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import com.ralsavia.reader.util.JsonDataObject;

import app.log.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class SearchHitList extends JsonDataObject<SearchHitList> {

    private List<SearchHit> hits;

    public SearchHitList() {
        this(new ArrayList<SearchHit>());
    }

    public List<SearchHit> getHits() {
        return this.hits;
    }

    @Override
    public SearchHitList setData(String data) {
        // Reads "hits", not "items" as the other lists here do. Hits are appended to those already
        // held; on a parse error the entries read so far stay, the error is logged, and the raw
        // data is still stored.
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray dataArr = obj.getJSONArray("hits");
            for (int i = 0; i < dataArr.length(); i++) {
                String hitsStr = dataArr.getJSONObject(i).toString();
                SearchHit hit = new SearchHit().setData(hitsStr);
                hits.add(hit);
            }
        } catch (JSONException e) {
            Logger.error("Error parsing the Purchased Transaction list");
        }

        return super.setData(data);
    }

    private SearchHitList(ArrayList<SearchHit> hits) {
        this.hits = hits;
    }
}
