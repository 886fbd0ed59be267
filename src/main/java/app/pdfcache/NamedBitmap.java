/*
 * Pairs a Bitmap with a file name; both references are fixed at construction and only read
 * afterwards.
 */
package app.pdfcache;

import android.graphics.Bitmap;

public class NamedBitmap {

    private final Bitmap bitmap;
    private final String name;

    public NamedBitmap(String filename, Bitmap source) {
        name = filename;
        bitmap = source;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getName() {
        return name;
    }

}
