/*
 * Supplies full-size, centre-fitted, transparent ImageViews to a ViewSwitcher, alternating between
 * two slots on each makeView call.
 */
package reader2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public class ImageSwitcherFactory implements ViewSwitcher.ViewFactory {
    private final Context context;
    private ImageView firstImage;
    private ImageView secondImage;
    private boolean showFirst = false;
    /**
     * Returns image unchanged when it is non-null. Otherwise it builds an ImageView that fills its
     * FrameLayout parent, scaled to fit and centred, on a transparent background.
     */
    private ImageView getOrCreateImage(ImageView image) {
        if (image == null) {
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            image.setLayoutParams(params);
            image.setBackgroundColor(Color.TRANSPARENT);
        }
        return image;
    }
    public ImageSwitcherFactory(Context context){
        this.context = context;
    }
    @Override
    public View makeView() {
        ImageView image;
        // showFirst starts false, so the first call uses the second slot, the next call the first,
        // and so on.
        if (showFirst) {
            image = getOrCreateImage(firstImage);
        } else {
            image = getOrCreateImage(secondImage);
        }
        showFirst = !showFirst;
        return image;
    }
}
