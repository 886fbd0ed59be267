/*
 * An immutable pair of float dimensions, narrowed from the doubles the constructor takes. equals
 * compares both values exactly, and hashCode mixes their float bit patterns.
 */
package common;

/**
 * A width and a height, in whatever unit the owner uses (folio source pixels, scaled view pixels).
 */
public class Size {

    private final float width;
    private final float height;

    public Size(double width, double height) {
        this.width = (float) width;
        this.height = (float) height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * The height over the width, 0 for no width.
     */
    public float getAspectRatio() {
        // A 200x300 size gives 1.5; a zero width gives 0 rather than infinity or NaN.
        return width == 0 ? 0 : height / width;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Size && ((Size) other).width == width && ((Size) other).height == height;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(width) * 31 + Float.floatToIntBits(height);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
