/*
 * Stores, fetches and removes Bitmaps by string key; BitmapCache implements it.
 */
package app.viewer;

import android.graphics.Bitmap;

public interface OverlayConfig {
  void removeBitmap(String key);

  void putBitmap(String key, Bitmap bitmap);

  Bitmap getBitmap(String key);
}
