/*
 * Parses the "items" array of a JSON response into Gallery2 objects and compares whole lists
 * element by element.
 */
package app.model;

import app.log.Logger;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a gallery list parsed from the "items" array of a JSON response.
 */
public class GalleryList extends JsonDataObject<GalleryList> {
    private List<Gallery2> galleries;

    public GalleryList() {
        this(new ArrayList<Gallery2>());
    }

    public List<Gallery2> getGalleries() {
        return galleries;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals;

        if (obj == this) {
            equals = true;
        } else if (obj != null && obj.getClass() == this.getClass()) {
            GalleryList galleryList = (GalleryList) obj;
            // Uses List.equals, so order matters and the elements are compared by galleryId.
            equals = (galleries.equals(galleryList.galleries));
        } else {
            equals = false;
        }

        return equals;
    }
    
    @Override
    public GalleryList setData(String dataJSON) {
        try {
            // Each call appends to the existing list; if an item fails to parse, the galleries
            // read before it remain and the raw JSON is still passed on to the parent.
            JSONArray array = new JSONObject(dataJSON).getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                Gallery2 gallery = new Gallery2().setData(array.getJSONObject(i).toString());
                galleries.add(gallery);
            }
        } catch (JSONException e) {
            Logger.error("Error parsing the Gallery list");
        }

        return super.setData(dataJSON);
    }

    private GalleryList(List<Gallery2> galleries) {
        this.galleries = galleries;
    }

}
