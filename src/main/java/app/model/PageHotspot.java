/*
 * Turns a hotspot's comma-separated "bounds" string into an Android Rect.
 */
package app.model;

import android.graphics.Rect;
import android.util.Log;

import com.ralsavia.reader.util.JsonDataObject;

import app.text.StringUtils;

@SuppressWarnings("unused")
public class PageHotspot extends JsonDataObject<PageHotspot> {

    public Rect toRect() {
        String boundsStr = getStringForKey("bounds");

        // The third and fourth numbers are offset by the first and second, so "10,20,30,40" gives
        // Rect(10, 20, 40, 60). Fewer than four parts or a part that is not a number logs the
        // error and returns null.
        String[] bounds = StringUtils.split(boundsStr, ",");
        try {
            int top = Integer.parseInt(bounds[0]);
            int left = Integer.parseInt(bounds[1]);
            int right = Integer.parseInt(bounds[2]) + top;
            int bottom = Integer.parseInt(bounds[3]) + left;
            return new Rect(top, left, right, bottom);
        } catch (Exception e) {
            Log.e("ReaderApp", "PPIssue.parseBounds - ", e);
            return null;
        }
    }
}
