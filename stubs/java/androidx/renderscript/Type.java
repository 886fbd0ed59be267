// Stand-in for androidx.renderscript.Type (the RenderScript support library is not served):
// the width, height and element of an allocation.
package androidx.renderscript;

public class Type {

    final Element element;
    final int x;
    final int y;

    /**
     * Made directly here; the library builds types through Type.Builder.
     */
    Type(Element element, int x, int y) {
        this.element = element;
        this.x = x;
        this.y = y;
    }
}
