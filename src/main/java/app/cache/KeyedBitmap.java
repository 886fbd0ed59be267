package app.cache;

import android.graphics.Bitmap;

/**
 * Pairs a bitmap with the key it was loaded or cached under.
 */
public class KeyedBitmap {
   final public String key;
   final public Bitmap bitmap;

   public KeyedBitmap(String key, Bitmap bitmap) {
      this.key = key;
      this.bitmap = bitmap;
   }
}
