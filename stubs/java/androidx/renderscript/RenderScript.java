// Stand-in for androidx.renderscript.RenderScript (the RenderScript support library is not served):
// the context that allocations and the blur script are made from; the work runs in plain Java.
package androidx.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    /**
     * context is unused and nothing native is started, unlike the library.
     */
    public static RenderScript create(Context context) {
        return new RenderScript();
    }
}
