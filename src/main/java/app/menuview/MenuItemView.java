/*
 * Builds a horizontal, clickable row in code, with an icon box followed by a title, and turns
 * every size given in dp or sp into pixels. Both public constructors run the private one first so
 * the views exist before the icon is filled. The icon then comes either straight from a resource
 * id or later from a URL, through DrawableDownloader's callback.
 */
package app.menuview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavia.reader.util.FileUtils;

import app.binding.DrawableDownloader;
import app.menu.MenuItem;

/**
 * Side menu row: an icon (a drawable resource, or an image loaded from a URL) and a title. An
 * icon id of -1 leaves the icon empty.
 */
public class MenuItemView extends LinearLayout implements MenuItem {

    private final ImageView iconView;
    private final TextView titleView;

    public MenuItemView(Context context, int icon, String title) {
        this(context, title);
        setIcon(icon);
    }

    public MenuItemView(Context context, String iconUrl, String title) {
        this(context, title);
        // The icon stays empty until DrawableDownloader calls back, and the drawable it hands over
        // is set without any check.
        new DrawableDownloader().loadDrawable(iconUrl, new DrawableDownloader.Callback() {
            @Override
            public void onDrawable(BitmapDrawable drawable) {
                iconView.setImageDrawable(drawable);
            }
        });
    }

    private MenuItemView(Context context, String title) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same 12 dp serves as padding on all four sides and as the gap before the title.
        int padding = FileUtils.dpToPx(context, 12);
        setPadding(padding, padding, padding, padding);
        setClickable(true);

        // The icon box is a fixed 30 dp square, and FIT_CENTER scales any icon to fit it without
        // changing its proportions.
        int iconSize = FileUtils.dpToPx(context, 30);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(iconSize, iconSize));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = padding;
        addView(titleView, titleParams);
        setTitle(title);
    }

    @Override
    public void setIcon(int iconResId) {
        // -1 clears the image so a row can drop its icon; any other value is taken as a drawable
        // resource id.
        if (iconResId == -1) {
            iconView.setImageDrawable(null);
        } else {
            iconView.setImageResource(iconResId);
        }
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
