package loader;

import android.content.Context;

import app.model.PublicationList;
import app.publication.PublicationCache;
import app.reader4.ReaderApplication;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.HomeEventListener;

/**
 * Puts the publications the configuration authorizes into the PublicationCache, then tells the
 * home screen its data is ready.
 */
public class PublicationLoader {
    private final Context context;

    public PublicationLoader(Context context) {
        this.context = context;
    }

    public void load(List<String> publicationIds, HomeEventListener listener) {
        JSONArray items = new JSONArray();
        if (publicationIds != null) {
            for (String id : publicationIds) {
                JSONObject item = new JSONObject(java.util.Collections.singletonMap("publicationId", id));
                items.put(item);
            }
        }
        JSONObject data = new JSONObject(java.util.Collections.singletonMap("items", items));
        new PublicationCache().set(new PublicationList().setData(data.toString()));
        ReaderApplication.postToMainThread(listener::onDataReady);
    }
}
