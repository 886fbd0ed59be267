/*
 * Looks an image key up in a fixed order and turns whatever it finds into a drawable through one
 * shared step. An absolute path to an existing file wins. Otherwise the bundled asset is tried,
 * then the drawable resource. toDrawable does the scaling and tinting for all three sources, so
 * every source follows the same size and colour rules. The load variants with other names all call
 * load with the same arguments.
 */
package app.loader;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;

import com.ralsavia.android.weinmagazinde.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the app's images as BitmapDrawables: a file path, a bundled asset named "<key>.png", or a
 * drawable resource named like the key (dashes as underscores). A positive size scales the image to
 * that height in dp; a color tints its opaque pixels. Missing images give null.
 */
public class DrawableLoader {

    /**
     * A color of 0 means no tint, so a colour value of 0 can never be used as a tint.
     */
    private static final int NO_COLOR = 0;

    private final Resources resources;
    private final AssetManager assets;

    public DrawableLoader(Resources resources, AssetManager assets) {
        this.resources = resources;
        this.assets = assets;
    }

    public BitmapDrawable load(String key, int sizeDp) {
        return load(key, sizeDp, NO_COLOR);
    }

    public BitmapDrawable load(String key, int sizeDp, int color) {
        if (key == null) {
            return null;
        }
        if (key.startsWith("file://")) {
            key = key.substring("file://".length());
        }
        File file = new File(key);
        // An existing absolute file always decides the result. If it fails to decode, null is
        // returned with no fallback to assets or resources.
        if (file.isAbsolute() && file.exists()) {
            return fromFile(key, sizeDp, color);
        }
        BitmapDrawable drawable = fromAssets(key, sizeDp, color);
        if (drawable == null) {
            drawable = fromResources(key, sizeDp, color);
        }
        return drawable;
    }

    public BitmapDrawable loadDrawable(String key, int sizeDp) {
        return load(key, sizeDp);
    }

    public BitmapDrawable loadDrawable(String key, int sizeDp, int color) {
        return load(key, sizeDp, color);
    }

    public BitmapDrawable loadTintedDrawable(String key, int sizeDp, int color) {
        return load(key, sizeDp, color);
    }

    public BitmapDrawable loadIcon(String key, int sizeDp) {
        return load(key, sizeDp);
    }

    public BitmapDrawable getDrawable(String key, int sizeDp) {
        return load(key, sizeDp);
    }

    public BitmapDrawable fromFile(String path, int sizeDp, int color) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return toDrawable(bitmap, sizeDp, color);
    }

    public BitmapDrawable fromAssets(String key, int sizeDp, int color) {
        // A key already ending in .png is used as it is; any other key gets .png added.
        String name = key.endsWith(".png") ? key : key + ".png";
        try (InputStream in = assets.open(name)) {
            return toDrawable(BitmapFactory.decodeStream(in), sizeDp, color);
        } catch (IOException e) {
            // A missing asset throws IOException here, and the lookup goes on to the resources.
            return null;
        }
    }

    private BitmapDrawable fromResources(String key, int sizeDp, int color) {
        String name = key.replace('-', '_');
        // getIdentifier returns 0 when no drawable has that name. For example, the key cover-icon
        // is looked up as cover_icon.
        int id = resources.getIdentifier(name, "drawable", resourcePackage());
        if (id == 0) {
            return null;
        }
        return toDrawable(BitmapFactory.decodeResource(resources, id), sizeDp, color);
    }

    private String resourcePackage() {
        return R.class.getPackage().getName();
    }

    private BitmapDrawable toDrawable(Bitmap bitmap, int sizeDp, int color) {
        if (bitmap == null) {
            return null;
        }
        // For example, sizeDp 24 on a density of 2 gives a height of 48 px. A 100×50 bitmap then
        // scales to width round(100 × 48 / 50) = 96. A zero or negative size keeps the bitmap as
        // decoded.
        if (sizeDp > 0 && bitmap.getHeight() > 0) {
            int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, resources.getDisplayMetrics()));
            // The width is at least 1, so a very tall, narrow image never scales to zero width,
            // which createScaledBitmap would reject.
            int width = Math.max(1, Math.round(bitmap.getWidth() * (height / (float) bitmap.getHeight())));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        if (color != NO_COLOR) {
            // SRC_IN keeps the image's alpha and replaces its colour, so transparent pixels stay
            // transparent.
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
        return drawable;
    }
}
