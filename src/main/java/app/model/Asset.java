/*
 * Holds one asset's metadata, copied from its JSON into fields when setData runs.
 */
package app.model;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Wraps the details of an asset parsed from JSON.
 */
public class Asset extends JsonDataObject<Asset> {
    private int variantId;
    private int assetIndex;
    private String assetType;
    private int assetNumber;
    private int assetSizeInBytes;
    private String assetName;
    private String assetUrl;
    private int numberOfPages;
    private String uploadedOn;
    private int encryptionKey;

    public static final String[] assetTypes = {"part", "stack", "html", "hpub"};

    public int getNumberOfPages() {
        return numberOfPages;
    }
    public int getAssetNumber() {
        return assetNumber;
    }
    public int getAssetSizeInBytes() {
        return assetSizeInBytes;
    }
    public String getAssetType() {
        return assetType;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public int getEncryptionKey() {
        return encryptionKey;
    }

    @Override
    public Asset setData(String dataJSON) {
        // The parent must store the JSON first, since every field below is read back through the
        // key getters; missing numbers take the defaults given, for example -1 for assetNumber and
        // 0 for the size, page count and encryptionKey.
        Asset asset = super.setData(dataJSON);
        // parsing the asset fields
        variantId = this.getIntForKey("variantId", -1);
        assetIndex = this.getIntForKey("assetIndex", -1);
        assetType = this.getStringForKey("assetType");
        assetNumber = this.getIntForKey("assetNumber", -1);
        assetSizeInBytes = this.getIntForKey("assetSizeInBytes", 0);
        assetName = this.getStringForKey("assetName");
        assetUrl = this.getStringForKey("assetUrl");
        numberOfPages = this.getIntForKey("numberOfPages", 0);
        uploadedOn = this.getStringForKey("uploadedOn");
        encryptionKey = this.getIntForKey("encryptionKey", 0);

        return asset;

    }

}
