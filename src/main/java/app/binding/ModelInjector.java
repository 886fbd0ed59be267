/*
 * Assigns the given BitmapLoader to a DrawableDownloader's package-visible bitmapCache field.
 */
package app.binding;

import app.image.BitmapLoader;

public final class ModelInjector {

    public static void injectModel(
            DrawableDownloader object,
            BitmapLoader model)
    {
        object.bitmapCache = model;

    }

}
