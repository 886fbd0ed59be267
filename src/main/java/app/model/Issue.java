/*
 * Models one issue: setData stores its JSON, then parses the embedded product and the variants
 * array into fields. Most URL and type lookups go through IssueVariantResolver, which picks a
 * variant from the purchase type, cache flag, for-sale flag and user levels, and some of them fall
 * back to the issue's own keys when it gives nothing. Page parts come from the "assets" array,
 * with each part's first page counted from the parts before it. isDownloadable decides whether a
 * list keeps the issue.
 */
package app.model;

import android.util.DisplayMetrics;

import app.issue.cache.IssuePurchaseType;
import app.log.Logger;
import app.reader4.ReaderApplication;
import app.text.StringUtils;

import com.ralsavia.paperlitcore.domain.IssueVariant;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the details of an issue parsed from JSON, together with its product and variants.
 */
public class Issue extends VariantFallback {
    /**
     * Starts empty and is replaced only when the JSON holds a "variants" array.
     */
    private ArrayList<IssueVariant> variants;
    private Product product;
    private IssueVariantResolver variantResolver;

    static final String[] formats = {"hpub", "folio", "pdf"};

    public Issue(DisplayMetrics metrics, ReaderApplication.DisplayType listener) {
        variants = new ArrayList<>();
        // The resolver keeps the display metrics and display type for its later variant choices.
        variantResolver = new IssueVariantResolver(metrics, listener);
    }

    private boolean hasAssets() {
        JSONArray assets = getAssetsArray();
        boolean hasAssets = false;
        if (assets != null) {
            try {
                // Only the first element is checked: an array whose first entry is a JSON object
                // counts as having assets.
                hasAssets = assets.length() > 0 && assets.get(0) instanceof JSONObject;
            } catch (JSONException ignore) {
                /* not an asset object */
            }
        }
        return hasAssets;
    }

    private boolean hasVariants() {
        return variants != null && variants.size() > 0 &&
                !variants.stream().filter(v -> (v != null && !"none".equals(v.getType()))).findFirst().isEmpty();
    }

    private void loadProduct() {
        product = parseProduct();
    }

    private void loadVariants() {
        Object variantJSON = getObjectForKey("variants");
        // Any other value, null included, leaves the previous variant list in place.
        if (variantJSON instanceof JSONArray) {
            variants = variantResolver.parseVariants((JSONArray) variantJSON);
        }
    }

    private PPPart parsePart(JSONObject object, int startNumber) throws JSONException {
        String url = object.getString("url");
        int numberOfPages = object.getInt("numberOfPages");
        int sizeInBytes = object.getInt("sizeInBytes");

        return new PPPart(url, startNumber, numberOfPages, sizeInBytes);
    }

    private JSONArray getAssetsArray() {
        // The raw value is cast, so "assets" must be absent or a JSON array.
        return (JSONArray) getObjectForKey("assets");
    }

    private Product parseProduct() {
        Object productJSON = getObjectForKey("product");
        // A missing product or a JSON null, which prints as "null", gives null; otherwise the
        // product's JSON text is parsed into a new Product.
        return (productJSON == null || StringUtils.equalsChars("null", productJSON.toString()) ? null : new Product().setData(productJSON.toString()));
    }

    /**
     * The date this issue was published. Null if the issue wasn't published yet (saved as draft).
     *
     * @return The publishedOn date if available otherwise null.
     */
    public Date getPublishedOn() {
        Object pubOnObj = getObjectForKey("publishedOn");
        Date publishedOn = null;

        // Skips both a JSON null and the string "null"; any other value must be a date string for
        // FileUtils.parseDate.
        if (pubOnObj != null && !pubOnObj.equals(JSONObject.NULL) && !pubOnObj.equals("null")) {
            publishedOn = FileUtils.parseDate((String) pubOnObj);
        }

        return publishedOn;
    }

    public String getStoreProductId() {
        // Empty when the issue has no product.
        return product != null ? product.getBaseStoreProductId() : "";
    }

    public String getTableOfContentsUrl(IssuePurchaseType metaType, boolean getForCache, int[] userLevels) {
        IssueVariant optVariant = variantResolver.resolveVariant(metaType, getForCache, isNotForSale(), variants, userLevels);
        // the resolved variant's table of contents wins over the issue's own
        Object tableOfContents = (optVariant == null ? this : optVariant).getObjectForKey("tableOfContents");

        // A missing or null table of contents, a value that is not a JSON object, or one without
        // galleryUrl all yield an empty string.
        if (tableOfContents != null && !StringUtils.equalsChars("null", tableOfContents.toString())) {
            try {
                return ((JSONObject) tableOfContents).getString("galleryUrl");
            } catch (Exception ignore) {
                /* fall through to empty url */
            }
        }

        return "";
    }

    public String getThumbnailsUrl(int[] userLevels, boolean getForCache, IssuePurchaseType metaType) {
        String thumbnailsUrl = variantResolver.resolveVariantValue(metaType, getForCache, isNotForSale(), "thumbnailsUrl", variants, userLevels, this);

        // When the resolver gives nothing, the issue's own thumbnailsUrl is used.
        if(StringUtils.isEmpty(thumbnailsUrl)) {
            thumbnailsUrl = getStringForKey("thumbnailsUrl");
        }

        return thumbnailsUrl;
    }

    public String getUniqueId() {
        return getStringForKey("uniqueId");
    }

    public String getVariantUrl(IssuePurchaseType metaType, boolean getForCache, int[] userLevels) {
        String variantUrl = null;
        IssueVariant variant = variantResolver.resolveVariant(metaType, getForCache, isNotForSale(), variants, userLevels);
        // Stays null when no variant resolves.
        if (variant != null) {
            variantUrl = variant.getUrl();
        }

        return variantUrl;
    }

    /**
     * The id of the variant resolved for these arguments, or -1 when none resolves.
     */
    public int getAssetId(IssuePurchaseType metaType, boolean getForCache, int[] userLevels) {
        IssueVariant variant = variantResolver.resolveVariant(metaType, getForCache, isNotForSale(), variants, userLevels);
        return variant != null ? variant.getVariantId() : -1;
    }

    /**
     * The resolved variant's id, as getAssetId: IssueBuilder asks for the variant's assets by it.
     */
    public int getPageCount(IssuePurchaseType metaType, boolean getForCache, int[] userLevels) {
        return getAssetId(metaType, getForCache, userLevels);
    }

    public String getVariantType(IssuePurchaseType metaType, boolean getForCache, int[] userLevels) {
        return variantResolver.getVariantType(metaType, getForCache, isNotForSale(), variants, userLevels, "none");
    }

    public ArrayList<IssueVariant> getVariants() {
        return variants;
    }

    boolean isDownloadable() {
        // IssueList keeps only issues for which this is true, meaning either a typed variant or an
        // asset object.
        return hasVariants() || hasAssets();
    }

    public boolean isNotForSale() {
        return !(boolean) getObjectForKey("isForSale");
    }

    /**
     * Returns whether this issue is published or is a draft.
     * If an exception is thrown an issue will be set as non-published.
     */
    public boolean isPublished() {
        boolean isPublished = false;
        try {
            String status = getStringForKey("status");
            isPublished = status.equals("published");
        } catch (Exception ignore) {
            /* treated as not published */
        }
        return isPublished;
    }

    /**
     * Load this @Issue data object from a JSON string, then parse its product and variants.
     *
     * @param dataJSON JSON string containing issue meta data
     */
    @Override
    public Issue setData(String dataJSON) {
        // The parent must store the JSON first, since loadProduct and loadVariants both read it
        // back.
        Issue issue = (Issue) super.setData(dataJSON);

        loadProduct();

        loadVariants();

        return issue;
    }

    public String getIssueId() {
        return getStringForKey("issueId");
    }

    public String getId() {
        return getIssueId();
    }

    public String getDescription() {
        return getStringForKey("caption");
    }

    public String getIssueName() {
        return getStringForKey("issueName");
    }

    /**
     * Time of last change to the metadata for this issue, as resolved from its variants.
     */
    public String getMetadataModifiedOn(IssuePurchaseType metaType, boolean getForCache, int[] userLevels) {
        return variantResolver.resolveVariantValue(metaType, getForCache, isNotForSale(), "metadataModifiedOn", variants, userLevels, this);
    }

    public String getMetadataUrl() {
        return getStringForKey("metadataUrl");
    }

    public String getResolvedMetadataUrl(int[] userLevels, boolean getForCache, IssuePurchaseType metaType) {
        return variantResolver.resolveVariantValue(metaType, getForCache, isNotForSale(), "metadataUrl", variants, userLevels, this);
    }

    public List<PPPart> getParts() {
        List<PPPart> parts =  new ArrayList<>();
        JSONArray arr = getAssetsArray();
        if(arr != null) {
            // Pages are numbered across parts: parts of 10 and 8 pages start at 0 and 10. A part
            // missing url, numberOfPages or sizeInBytes is logged and skipped without advancing
            // the count.
            int startNumber = 0;
            for(int i = 0; i < arr.length(); i++) {
                try {
                    PPPart part = parsePart(arr.getJSONObject(i), startNumber);
                    startNumber += part.getNumberOfPages();
                    parts.add(part);
                } catch (JSONException ex) {
                    Logger.warning("Exception trying to parse the issue part " + i + " of " + getIssueId() + ": " + ex.getMessage());
                }
            }
        }

        return parts;
    }

    // Gets page numbers for a preview version or null if there's not a preview
    public List<Integer> getPageNumbers() {
        List<Integer> pageNumbers;
        // The preview variant is resolved with the NULL purchase type, for the cache, and without
        // user levels.
        IssueVariant previewVariant = variantResolver.resolveVariant(IssuePurchaseType.NULL, true, isNotForSale(), variants, null);
        pageNumbers = (previewVariant != null ? previewVariant.getPreviewPages() : null);

        return pageNumbers;
    }

    public int getProductId() {
        // -1 here, like the empty title below, stands for a missing product.
        return (product != null ? product.getProductId() : -1);
    }

    public String getProductTitle() {
        return (product != null ? product.getTitle() : "");
    }

    public String getPublicationId() {
        return getStringForKey("publicationId");
    }
}
