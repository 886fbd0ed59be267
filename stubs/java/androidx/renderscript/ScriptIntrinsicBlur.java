// Stand-in for androidx.renderscript.ScriptIntrinsicBlur (the RenderScript support library is not
// served): a Gaussian blur done in plain Java, one pass along the rows and one along the columns,
// over each of the four channels.
package androidx.renderscript;

public class ScriptIntrinsicBlur {

    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    /**
     * rs and element are unused here; the library rejects elements other than U8 and U8_4.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    /**
     * No range check here; the library throws for radii outside (0, 25].
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** Blurs the input allocation into output, which has the same size. */
    public void forEach(Allocation output) {
        int width = input.getType().x;
        int height = input.getType().y;
        float[] kernel = kernel();
        int[] rows = new int[width * height];
        pass(input.pixels, rows, width, height, kernel, 1, width);
        pass(rows, output.pixels, width, height, kernel, width, 1);
    }

    /** Weights for offsets -r..r, summing to 1; sigma is a third of the radius. */
    private float[] kernel() {
        int r = Math.max(1, (int) Math.ceil(radius));
        float sigma = Math.max(radius, 1f) / 3f;
        float[] kernel = new float[2 * r + 1];
        float sum = 0f;
        for (int i = -r; i <= r; i++) {
            float w = (float) Math.exp(-(i * i) / (2f * sigma * sigma));
            kernel[i + r] = w;
            sum += w;
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        return kernel;
    }

    /**
     * One pass of the kernel along lines of the image: step is the distance between neighbouring
     * pixels on a line, lineStep the distance between the starts of two lines. Edge pixels repeat.
     */
    private static void pass(int[] src, int[] dst, int width, int height, float[] kernel, int step, int lineStep) {
        int r = kernel.length / 2;
        int lines = step == 1 ? height : width;
        int length = step == 1 ? width : height;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                float a = 0f, red = 0f, g = 0f, b = 0f;
                for (int k = -r; k <= r; k++) {
                    int j = Math.min(length - 1, Math.max(0, i + k));
                    int c = src[start + j * step];
                    float w = kernel[k + r];
                    a += w * (c >>> 24);
                    red += w * ((c >> 16) & 0xff);
                    g += w * ((c >> 8) & 0xff);
                    b += w * (c & 0xff);
                }
                dst[start + i * step] = (clamp(a) << 24) | (clamp(red) << 16) | (clamp(g) << 8) | clamp(b);
            }
        }
    }

    private static int clamp(float v) {
        return Math.min(255, Math.max(0, Math.round(v)));
    }
}
