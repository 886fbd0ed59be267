/*
 * Exposes a gallery's id, name and URL, read straight from its stored JSON.
 */
package app.model;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Stores an issue gallery parsed from JSON.
 */
public class Gallery2 extends JsonDataObject<Gallery2> {

    public int getGalleryId() {
        // The stored value is cast to int, so galleryId must be a JSON integer.
        return (int)getObjectForKey("galleryId");
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals;

        if (obj == this) {
            equals = true;
        } else if (obj != null && obj.getClass() == this.getClass()) {
            // Two galleries are equal when their galleryId values match, whatever their names or
            // URLs.
            equals = getGalleryId() == ((Gallery2) obj).getGalleryId();
        } else {
            equals = false;
        }

        return equals;
    }

    public String getGalleryName() {
        return (String)getObjectForKey("galleryName");
    }

    public String getGalleryUrl() { return (String)getObjectForKey("galleryUrl"); }
    
    @Override
    public Gallery2 setData(String dataJSON) {
        return (Gallery2)super.setData(dataJSON);
    }
}
