/*
 * Parses a configuration JSON and builds a BundleList from the same text. hasBundles is true only
 * when that list exists and holds at least one entry.
 */
package app.bundle;

import com.ralsavia.reader.util.JsonDataObject;

public class BundleConfig extends JsonDataObject<BundleConfig> {
    private BundleList bundles;

    public BundleConfig() {
        super();
    }

    public BundleList getBundles() {
        return bundles;
    }

    public boolean hasBundles() {
        if (bundles != null && bundles.getItems().size() > 0) {
            return true;
        }

        return false;
    }

    @Override
    public BundleConfig setData(String jsonData) {
        BundleConfig r = super.setData(jsonData);

        // bundles stays null until setData runs, so hasBundles returns false before that.
        bundles = new BundleList().setData(jsonData);

        return r;
    }
}
