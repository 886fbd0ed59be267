/*
 * Blurs bitmaps with RenderScript's intrinsic blur, as a BitmapFilter whose radius is fixed when
 * the filter is built. apply hands the stored radius to blur, which works on a mutable copy of the
 * input.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;

public class RenderScriptBlur implements BitmapFilter {
  private int radius;

  private final RenderScript renderScript;

  public RenderScriptBlur(final Context context, final int radius) {
    this.radius = radius;
    // One RenderScript context is made per filter and reused by every blur call.
    renderScript = RenderScript.create(context);
  }

  private Bitmap blur(Bitmap input, int radius){
    Bitmap output = null;

    // A null input returns null without touching RenderScript.
    if (input != null) {
      // Blurring a mutable copy leaves the caller's bitmap unchanged, and the result is written
      // back into this same copy.
      output = input.copy(input.getConfig(), true);
      Allocation tmpIn = Allocation.createFromBitmap(renderScript, output);
      Allocation tmpOut = Allocation.createTyped(renderScript, tmpIn.getType());

      ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
      // ScriptIntrinsicBlur accepts radii only in the range (0, 25] and throws for values outside
      // it.
      theIntrinsic.setRadius(radius);
      theIntrinsic.setInput(tmpIn);
      theIntrinsic.forEach(tmpOut);

      tmpOut.copyTo(output);
    }

    return output;
  }

  @Override
  public Bitmap apply(Bitmap input) {
    return blur(input, radius);
  }
}
