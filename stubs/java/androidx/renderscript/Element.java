// Stand-in for androidx.renderscript.Element (the RenderScript support library is not served):
// the kind of one cell of an allocation; here only four 8-bit channels per pixel.
package androidx.renderscript;

public class Element {

    private static final Element FOUR_CHANNELS = new Element();

    private Element() {
    }

    /**
     * One element for every rs here, unlike the library, which keeps one per context.
     */
    public static Element U8_4(RenderScript rs) {
        return FOUR_CHANNELS;
    }
}
