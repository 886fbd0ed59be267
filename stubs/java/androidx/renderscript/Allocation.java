// Stand-in for androidx.renderscript.Allocation (the RenderScript support library is not served):
// a block of ARGB pixels in Java memory, filled from a Bitmap and copied back into one.
package androidx.renderscript;

import android.graphics.Bitmap;

public class Allocation {

    private final Type type;
    final int[] pixels;

    private Allocation(Type type) {
        this.type = type;
        this.pixels = new int[type.x * type.y];
    }

    /**
     * Here the element is always U8_4 and rs is unused; the library takes the element from the
     * bitmap's config.
     */
    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Allocation allocation = new Allocation(new Type(Element.U8_4(rs), width, height));
        bitmap.getPixels(allocation.pixels, 0, width, 0, 0, width, height);
        return allocation;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return type;
    }

    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(pixels, 0, type.x, 0, 0, type.x, type.y);
    }
}
