/*
 * Immutable value holding a width, a height and a scale, compared by all three, so equal sizes can
 * stand as one key in maps and sets.
 */
package com.ralsavia.reader.util;

/**
 * The pixel size a page image is wanted at, and the scale from the page's own units to those
 * pixels (1 when not given).
 */
public class ImageSize {

    private final int width;
    private final int height;
    private final float scale;

    public ImageSize(int width, int height) {
        this(width, height, 1f);
    }

    public ImageSize(int width, int height, float scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ImageSize && ((ImageSize) other).width == width
                && ((ImageSize) other).height == height && ((ImageSize) other).scale == scale;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields that equals compares, so equal sizes always hash alike.
        return (width * 31 + height) * 31 + Float.floatToIntBits(scale);
    }
}
