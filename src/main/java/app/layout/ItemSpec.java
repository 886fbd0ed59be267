/*
 * Immutable pairing of a name with a Size that exposes the size's width and height as doubles.
 */
package app.layout;

import common.Size;

public class ItemSpec {
    private final String name;
    private final Size size;

    public ItemSpec(final String name, final Size size) {
        this.name = name;
        this.size = size;
    }

    public double getWidth() {
        return size.getWidth();
    }

    public double getHeight() {
        return size.getHeight();
    }

    public String getName() {
        return name;
    }

    /**
     * The item's file (its name is the resolved source path).
     */
    public String getPath() {
        // Returns the same value as getName.
        return name;
    }
}
