/*
 * Builds a list of enabled feed channels from the "items" array of a response, and compares lists
 * by their channels.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import com.ralsavia.reader.util.JsonDataObject;

import app.log.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedList extends JsonDataObject<FeedList> {

    private List<FeedChannel> feeds;

    public FeedList() {
        this(new ArrayList<FeedChannel>());
    }

    public List<FeedChannel> getFeeds() {
        return this.feeds;
    }

    @Override
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if ((obj == null) || (obj.getClass() != this.getClass()))
            return false;

        FeedList test = (FeedList) obj;
        // List equality is ordered and uses FeedChannel.equals, so two lists match when their
        // channel ids agree position by position.
        return feeds.equals(test.feeds);
    }

    @Override
    public FeedList setData(String data) {
        // Disabled channels are dropped, and enabled ones are appended to the existing list, so a
        // second setData call adds to the feeds of the first. A parse error is logged and the raw
        // data is still stored.
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray dataArr = obj.getJSONArray("items");
            for (int i = 0; i < dataArr.length(); i++) {
                String feedStr = dataArr.getJSONObject(i).toString();
                FeedChannel feed = new FeedChannel().setData(feedStr);
                if (feed.isEnabled())
                    feeds.add(feed);
            }
        } catch (JSONException e) {
            Logger.error("Error parsing the feed list");
        }
        return super.setData(data);
    }

    private FeedList(ArrayList<FeedChannel> feeds) {
        this.feeds = feeds;
    }
}
