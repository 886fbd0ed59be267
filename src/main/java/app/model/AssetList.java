/*
 * Builds Asset objects on demand from the stored "items" array and returns them sorted by asset
 * number.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stores an asset list parsed from the "items" array of a JSON response.
 */
public class AssetList extends PagedResponse<AssetList> {

    private void sortByAssetNumber(List<Asset> assets) {
        Collections.sort(assets, new Comparator<Asset>() {
            @Override
            public int compare(Asset a1, Asset a2) {
                // Ascending by assetNumber: numbers 3, 1, 2 come back as 1, 2, 3, and an asset
                // without a number gets -1 from Asset and sorts first.
                return a1.getAssetNumber() - a2.getAssetNumber();
            }
        });
    }

    public List<Asset> getAssets() {
        // The list is rebuilt from the JSON on each call, so every call returns new Asset objects;
        // entries whose hasData is false are dropped, and a parse error keeps the assets read so
        // far.
        List<Asset> assets = new ArrayList<>();
        if (hasData()) {
            try {
                JSONArray array = (JSONArray)getObjectForKey("items");
                for (int i = 0, len = array.length(); i < len; i++) {
                    String jsonAsset = array.get(i).toString();
                    Asset asset = new Asset().setData(jsonAsset);
                    if(asset.hasData())
                        assets.add(asset);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Put assets in ascending order by assetNumber. Don't make assumption that they're already sorted.
        sortByAssetNumber(assets);

        return assets;
    }

    @Override
    public AssetList setData(String dataJSON) {
        return super.setData(dataJSON);
    }
}
