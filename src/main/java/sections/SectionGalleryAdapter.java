/*
 * Serves one centred TextView per section to a Gallery, showing the section's name. A recycled
 * TextView is reused when one is given, and only labels made from scratch get their padding,
 * layout and colour. Item ids are simply the positions, and getItem returns the section at that
 * position.
 */
package sections;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.util.ColorHelper;

import java.util.List;

/**
 * The section names of an issue, one label each, for the section gallery of the page panels.
 */
public class SectionGalleryAdapter extends BaseAdapter {

    private final List<PPSection> sections;
    private final Activity activity;
    private final ColorHelper styler;

    public SectionGalleryAdapter(List<PPSection> sections, Activity activity, ColorHelper styler) {
        this.sections = sections;
        this.activity = activity;
        this.styler = styler;
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // Padding, gravity, layout and colour are set once per newly made label. A reused label
        // keeps them, and only its text changes.
        if (convertView == null) {
            // Eight density-independent pixels: at density 2.0 this gives 16 px top and bottom and
            // 32 px left and right.
            int padding = Math.round(8 * activity.getResources().getDisplayMetrics().density);
            label.setPadding(padding * 2, padding, padding * 2, padding);
            label.setGravity(Gravity.CENTER);
            label.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.MATCH_PARENT));
            // The colour is applied through the styler using the ui-panels-text key and the app's
            // colour resource.
            styler.setTextViewColor(activity.getResources(), "ui-panels-text", R.color.ui_panels_text, label);
        }
        label.setText(sections.get(position).getName());
        return label;
    }
}
