/*
 * Backs the sign-in screen's app list with the bundles of a BundleConfig, one row per Bundle2. The
 * constructor takes the bundle list once, and getCount, getItem and getView all index into it.
 * getView reuses the recycled row when the list hands one in, and otherwise inflates
 * application_list_element. It then fills the name, bundle id and icon and sets the row's tag to
 * its Bundle2.
 */
package signin;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;

import java.util.ArrayList;
import java.util.List;

import app.bundle.Bundle2;
import app.bundle.BundleConfig;

/**
 * The apps of the sign-in list: one row per bundle with its icon, name and bundle id. Each row is
 * the single_issue view and carries its Bundle2 as tag, which the sign-in screen reads on a click.
 */
public class AppListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Bundle2> bundles;

    public AppListAdapter(Context context, BundleConfig config) {
        this.inflater = LayoutInflater.from(context);
        // A null config, or a config without bundles, gives an empty list, so getCount is 0 and no
        // row is ever built. Otherwise the list is held as getItems returns it.
        this.bundles = (config != null && config.getBundles() != null)
                ? config.getBundles().getItems() : new ArrayList<Bundle2>();
    }

    @Override
    public int getCount() {
        return bundles.size();
    }

    @Override
    public Bundle2 getItem(int position) {
        return bundles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a bundle only while the list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.application_list_element, parent, false);
            // Only a freshly inflated row needs the id; a recycled row already carries it from its
            // own inflation.
            row.setId(R.id.single_issue);
        }
        Bundle2 bundle = getItem(position);
        // The tag is set on every bind because a recycled row still holds the bundle of the
        // position it showed before.
        row.setTag(bundle);
        ((TextView) row.findViewById(R.id.application_list_element_app_name)).setText(bundle.getBundleName());
        ((TextView) row.findViewById(R.id.application_list_element_bundle_id)).setText(bundle.getBundleId());
        CachedUrlImageView icon = row.findViewById(R.id.application_list_element_icon);
        icon.setPlaceholderResource(R.drawable.project_icon);
        // A bundle without a poster url only gets the placeholder resource set; no image uri is
        // loaded for it.
        if (bundle.getPosterUrl() != null) {
            icon.setImageURI(Uri.parse(bundle.getPosterUrl()));
        }
        return row;
    }
}
