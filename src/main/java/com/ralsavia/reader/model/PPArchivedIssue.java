/*
 * Holds one downloaded issue, built in one of three ways: from plain values, from a row of the
 * archive table through a Cursor, or from a PPIssue at download time. It moves between components
 * as a Parcelable, and toContentValues turns it back into a row. Each constructor fills a
 * different set of fields and leaves the rest at their defaults. Many getters are aliases that map
 * several names onto the same field. Equality depends only on issue id, publication id and the
 * preview flag.
 */
package com.ralsavia.reader.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.model.Asset;

import com.ralsavia.reader.model.issue.PPIssue;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An issue kept in the local archive of downloaded issues: one row of the "downloadedIssues"
 * table (the columns of ArchiveColumns.ISSUE_COLUMNS), also sent along in broadcasts.
 */
public class PPArchivedIssue implements Parcelable {

    private String publicationName;
    private String issueName;
    private String issueId;
    private String publicationId;
    /**
     * -1 when the ratio is unknown or unreadable.
     */
    private float aspectRatio;
    private String downloadDate;
    private String issueType;
    private String metadataUrl;
    private String publishedOn;
    private String metadataModifiedOn;
    private String thumbnailsUrl;
    /**
     * -1 until a real id is set; rows store it as text.
     */
    private int uniqueId;
    private String tableOfContentsUrl;
    private int revision;
    private String productId;
    private String storeProductId;
    private String category;
    private String unlockingTags;
    private boolean preview;
    /**
     * Null for a full issue; stored as comma-separated text in the row.
     */
    private int[] previewPages;
    private String coverUrl;
    /**
     * JSON array text; getAssets parses it on every call.
     */
    private String assetsJson;
    private String readDate;
    /**
     * downloadUrl, contents, pageCount, pageSizes and status are filled only by the PPIssue
     * constructor or a parcel; forSale and deleted come only from a parcel or a setter.
     */
    private String downloadUrl;
    private String contents;
    private int pageCount;
    private int[] pageSizes;
    /**
     * Never null: it starts empty, readList appends into it, and the PPIssue constructor replaces
     * it only with a copy.
     */
    private List<Integer> pageNumbers = new ArrayList<>();
    private int status;
    private boolean forSale;
    private boolean deleted;

    /**
     * @param category       the issue's category; "none" when it has none
     * @param unlockingTags  the tags that unlock it, comma separated
     * @param previewPages   the pages of a preview, null for a full issue
     */
    public PPArchivedIssue(String publicationName, String issueName, String issueId, String publicationId,
                           float aspectRatio, String downloadDate, String issueType, String metadataUrl,
                           String publishedOn, String metadataModifiedOn, String thumbnailsUrl, int uniqueId,
                           String tableOfContentsUrl, int revision, String productId, String storeProductId,
                           String category, String unlockingTags, boolean preview, int[] previewPages,
                           String coverUrl) {
        // The previewPages array is stored as given, not copied. readDate, assetsJson and the
        // fields filled only from a PPIssue stay null or zero here.
        this.publicationName = publicationName;
        this.issueName = issueName;
        this.issueId = issueId;
        this.publicationId = publicationId;
        this.aspectRatio = aspectRatio;
        this.downloadDate = downloadDate;
        this.issueType = issueType;
        this.metadataUrl = metadataUrl;
        this.publishedOn = publishedOn;
        this.metadataModifiedOn = metadataModifiedOn;
        this.thumbnailsUrl = thumbnailsUrl;
        this.uniqueId = uniqueId;
        this.tableOfContentsUrl = tableOfContentsUrl;
        this.revision = revision;
        this.productId = productId;
        this.storeProductId = storeProductId;
        this.category = category;
        this.unlockingTags = unlockingTags;
        this.preview = preview;
        this.previewPages = previewPages;
        this.coverUrl = coverUrl;
    }

    /**
     * A row of the archive table; readDate is taken from the row when it has one, else given.
     */
    public PPArchivedIssue(Cursor cursor, String readDate) throws IOException {
        // string() yields null both for an absent column and for an SQL NULL, so missing columns
        // never throw.
        publicationName = string(cursor, "publicationName");
        issueName = string(cursor, "issueName");
        issueId = string(cursor, "issueId");
        publicationId = string(cursor, "publicationId");
        String ratio = string(cursor, "aspectRatio");
        // "1.33" gives 1.33f; null or unparsable text such as "abc" gives -1.
        aspectRatio = ratio == null ? -1f : parseFloat(ratio);
        downloadDate = string(cursor, "issueDownloadDate");
        issueType = string(cursor, "issueType");
        metadataUrl = string(cursor, "metadataUrl");
        publishedOn = string(cursor, "publishedOn");
        String previewValue = string(cursor, "issuePreview");
        // Accepts "1" or "true" in any case; toContentValues writes "1" or "0", so its own rows
        // read back correctly.
        preview = "1".equals(previewValue) || "true".equalsIgnoreCase(previewValue);
        metadataModifiedOn = string(cursor, "metadataModifiedOn");
        thumbnailsUrl = string(cursor, "thumbnailsUrl");
        tableOfContentsUrl = string(cursor, "tableOfContentsUrl");
        // Text such as "[1, 2, 5]" becomes {1, 2, 5}; an absent or empty value leaves null.
        previewPages = parsePages(string(cursor, "previewPages"));
        productId = string(cursor, "productId");
        storeProductId = string(cursor, "storeProductId");
        String unique = string(cursor, "uniqueId");
        // Parsed as a float and truncated, so "12.0" gives 12; unparsable text gives (int) -1f,
        // which is -1.
        uniqueId = unique == null ? -1 : (int) parseFloat(unique);
        assetsJson = string(cursor, "assetsJson");
        unlockingTags = string(cursor, "unlockingTags");
        coverUrl = string(cursor, "coverUrl");
        String storedReadDate = string(cursor, "readDate");
        // The row's own read date wins; the argument is used only when the column is null or
        // absent.
        this.readDate = storedReadDate != null ? storedReadDate : readDate;
        // Category is never read from the row and is always "none" here; revision is not read
        // either and stays 0.
        category = "none";
    }

    /**
     * The archive record of an issue that was just downloaded on the given date.
     */
    public PPArchivedIssue(PPIssue issue, String downloadDate) {
        this.publicationId = issue.getPublicationId();
        // The gallery id becomes the issue id, and so also what equals and every identity getter
        // use.
        this.issueId = issue.getGalleryId();
        this.publicationName = issue.getLabel();
        // the issue's name is its code (the feed's issuename); its title reads "unknown" when blank
        this.issueName = issue.getIssueCode() != null ? issue.getIssueCode() : issue.getTitle();
        // Aspect ratio and unique id start at -1; metadataModifiedOn, tableOfContentsUrl,
        // storeProductId, unlockingTags and previewPages are left null.
        this.aspectRatio = -1f;
        this.downloadDate = downloadDate;
        // A newly downloaded issue counts as read on its download date.
        this.readDate = downloadDate;
        this.issueType = issue.isFolio() ? "folio" : "pdf";
        // The download URL fills both metadataUrl and downloadUrl.
        this.metadataUrl = issue.getDownloadUrl();
        // an issue opened in a known version was published as that version (its archive url is its date)
        this.publishedOn = issue.getArchiveUrl() != null ? issue.getArchiveUrl() : issue.getPublishedDate();
        this.coverUrl = issue.getImageUrl();
        this.thumbnailsUrl = issue.getThumbnailUrl();
        this.productId = issue.getProductId();
        this.assetsJson = issue.getAssetsJson();
        this.revision = issue.getRevision();
        this.category = issue.getCategory();
        this.contents = issue.getContents();
        this.downloadUrl = issue.getDownloadUrl();
        this.pageCount = issue.getPageCount();
        this.pageSizes = issue.getPageSizes();
        this.status = issue.getStatus();
        // The preview flag takes the issue's free state, the same field setFree writes.
        this.preview = issue.isFree();
        this.uniqueId = -1;
        // The list is copied, so later changes to the issue's list do not reach this record;
        // without page numbers the empty default stays.
        if (issue.getPageNumbers() != null) {
            this.pageNumbers = new ArrayList<>(issue.getPageNumbers());
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one must be
     * added to the other at the same place, or every later value is read shifted.
     */
    protected PPArchivedIssue(Parcel in) {
        publicationName = in.readString();
        issueName = in.readString();
        issueId = in.readString();
        publicationId = in.readString();
        aspectRatio = in.readFloat();
        downloadDate = in.readString();
        issueType = in.readString();
        metadataUrl = in.readString();
        publishedOn = in.readString();
        metadataModifiedOn = in.readString();
        thumbnailsUrl = in.readString();
        uniqueId = in.readInt();
        tableOfContentsUrl = in.readString();
        revision = in.readInt();
        productId = in.readString();
        storeProductId = in.readString();
        category = in.readString();
        unlockingTags = in.readString();
        // Booleans travel as ints, with any non-zero value read as true.
        preview = in.readInt() != 0;
        // A null array written by writeIntArray comes back as null here, so a full issue keeps
        // previewPages null.
        previewPages = in.createIntArray();
        coverUrl = in.readString();
        assetsJson = in.readString();
        readDate = in.readString();
        downloadUrl = in.readString();
        contents = in.readString();
        pageCount = in.readInt();
        pageSizes = in.createIntArray();
        // Appends into the empty list made by the field initializer.
        in.readList(pageNumbers, Integer.class.getClassLoader());
        status = in.readInt();
        forSale = in.readInt() != 0;
        deleted = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(publicationName);
        out.writeString(issueName);
        out.writeString(issueId);
        out.writeString(publicationId);
        out.writeFloat(aspectRatio);
        out.writeString(downloadDate);
        out.writeString(issueType);
        out.writeString(metadataUrl);
        out.writeString(publishedOn);
        out.writeString(metadataModifiedOn);
        out.writeString(thumbnailsUrl);
        out.writeInt(uniqueId);
        out.writeString(tableOfContentsUrl);
        out.writeInt(revision);
        out.writeString(productId);
        out.writeString(storeProductId);
        out.writeString(category);
        out.writeString(unlockingTags);
        out.writeInt(preview ? 1 : 0);
        out.writeIntArray(previewPages);
        out.writeString(coverUrl);
        out.writeString(assetsJson);
        out.writeString(readDate);
        out.writeString(downloadUrl);
        out.writeString(contents);
        out.writeInt(pageCount);
        out.writeIntArray(pageSizes);
        out.writeList(pageNumbers);
        out.writeInt(status);
        out.writeInt(forSale ? 1 : 0);
        out.writeInt(deleted ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PPArchivedIssue> CREATOR = new Creator<PPArchivedIssue>() {
        @Override
        public PPArchivedIssue createFromParcel(Parcel in) {
            return new PPArchivedIssue(in);
        }

        @Override
        public PPArchivedIssue[] newArray(int size) {
            return new PPArchivedIssue[size];
        }
    };

    /**
     * The row for the archive table (ArchiveColumns.ISSUE_COLUMNS).
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("publicationName", publicationName);
        values.put("issueName", issueName);
        values.put("issueId", issueId);
        values.put("publicationId", publicationId);
        // Float and int go to the row as text, e.g. -1f becomes "-1.0"; the cursor constructor
        // parses both back through parseFloat.
        values.put("aspectRatio", String.valueOf(aspectRatio));
        values.put("issueDownloadDate", downloadDate);
        values.put("issueType", issueType);
        values.put("metadataUrl", metadataUrl);
        values.put("publishedOn", publishedOn);
        values.put("issuePreview", preview ? "1" : "0");
        values.put("metadataModifiedOn", metadataModifiedOn);
        values.put("thumbnailsUrl", thumbnailsUrl);
        values.put("tableOfContentsUrl", tableOfContentsUrl);
        // {1, 2, 5} becomes "1,2,5", which parsePages reads back with or without brackets.
        values.put("previewPages", formatPages(previewPages));
        values.put("productId", productId);
        values.put("storeProductId", storeProductId);
        values.put("uniqueId", String.valueOf(uniqueId));
        values.put("assetsJson", assetsJson);
        values.put("unlockingTags", unlockingTags);
        values.put("coverUrl", coverUrl);
        values.put("readDate", readDate);
        // The table's columns are not null: what the issue lacks is stored empty, the ids keep their default.
        for (String key : new ArrayList<>(values.keySet())) {
            if (values.get(key) == null) {
                if (key.equals("productId") || key.equals("storeProductId")) {
                    values.remove(key);
                } else {
                    // For example a null coverUrl is stored as "" and reads back as "", not null;
                    // a null previewPages becomes "", which parsePages turns back into null.
                    values.put(key, "");
                }
            }
        }
        return values;
    }

    private static String string(Cursor cursor, String column) {
        // getColumnIndex gives -1 for a column the cursor lacks.
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Callers check for null first, since only NumberFormatException is caught here.
     */
    private static float parseFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return -1f;
        }
    }

    private static int[] parsePages(String value) {
        // The literal text "null" counts as no pages, as do null and blank text.
        if (value == null || value.trim().isEmpty() || "null".equals(value)) {
            return null;
        }
        // Brackets and all whitespace are dropped, then the text is split on commas: "[3, x, 7]"
        // gives {3, 0, 7}, because an unreadable item becomes 0; trailing empty items are
        // discarded by split.
        String[] items = value.replaceAll("[\\[\\]\\s]", "").split(",");
        int[] pages = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            try {
                pages[i] = Integer.parseInt(items[i]);
            } catch (NumberFormatException e) {
                pages[i] = 0;
            }
        }
        return pages;
    }

    /**
     * An empty array gives "", which parsePages reads back as null, so an empty page list does not
     * survive a trip through the table.
     */
    private static String formatPages(int[] pages) {
        if (pages == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pages.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(pages[i]);
        }
        return sb.toString();
    }

    // ---- identity ----------------------------------------------------------------------------

    public String getId() {
        // getId, getIssueId, getGalleryId and getIssueNumber all return the same issue id.
        return issueId;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getGalleryId() {
        return issueId;
    }

    public String getIssueNumber() {
        return issueId;
    }

    public String getIssueCode() {
        // The issue code is issueName, filled from the issue's code or title by the PPIssue
        // constructor.
        return issueName;
    }

    public String getPublicationId() {
        return publicationId;
    }

    public String getPublicationName() {
        return publicationName;
    }

    public String getIssueName() {
        return issueName;
    }

    public String getName() {
        return issueName;
    }

    public String getTitle() {
        // getTitle and getSection return the publication name, not the issue name.
        return publicationName;
    }

    public String getSection() {
        return publicationName;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(Integer uniqueId) {
        // The Integer is unboxed, so passing null throws NullPointerException.
        this.uniqueId = uniqueId;
    }

    // ---- content -------------------------------------------------------------------------

    public float getAspectRatio() {
        return aspectRatio;
    }

    public String getIssueType() {
        return issueType;
    }

    public String getMetadataUrl() {
        return metadataUrl;
    }

    public void setMetadataUrl(String metadataUrl) {
        this.metadataUrl = metadataUrl;
    }

    public String getDownloadUrl() {
        // Rows read through the cursor have no downloadUrl, so for them this is metadataUrl.
        return downloadUrl != null ? downloadUrl : metadataUrl;
    }

    public String getArchiveUrl() {
        // Returns metadataUrl, the same value as getFolioName.
        return metadataUrl;
    }

    /**
     * The local cache entry of the issue's downloaded metadata.
     */
    public String getEntryPath() {
        // Same result as getDownloadUrl.
        return getDownloadUrl();
    }

    public String getFolioName() {
        return metadataUrl;
    }

    public String getPublishedDate() {
        return publishedOn;
    }

    /**
     * The download date, "yyyy-MM-dd HH:mm:ss" (so that it sorts as text too).
     */
    public String getDate() {
        return downloadDate;
    }

    public String getReadDate() {
        return readDate;
    }

    public String getMetadataModifiedOn() {
        return metadataModifiedOn;
    }

    public void setMetadataModifiedOn(String metadataModifiedOn) {
        this.metadataModifiedOn = metadataModifiedOn;
    }

    public String getThumbnailsUrl() {
        return thumbnailsUrl;
    }

    public void setThumbnailsUrl(String thumbnailsUrl) {
        this.thumbnailsUrl = thumbnailsUrl;
    }

    public String getThumbnailUrl() {
        // Returns coverUrl, never null; the thumbnails URL itself comes from getThumbnailsUrl and
        // getGalleryUrl.
        return coverUrl != null ? coverUrl : "";
    }

    public String getGalleryUrl() {
        return thumbnailsUrl;
    }

    public String getTableOfContentsUrl() {
        return tableOfContentsUrl;
    }

    public void setTableOfContentsUrl(String tableOfContentsUrl) {
        this.tableOfContentsUrl = tableOfContentsUrl;
    }

    public int[] getPreviewPages() {
        // Returns the stored array itself, so changes to it change this record.
        return previewPages;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getStoreProductId() {
        return storeProductId;
    }

    public void setStoreProductId(String storeProductId) {
        this.storeProductId = storeProductId;
    }

    public String getAssetsJson() {
        return assetsJson;
    }

    public void setAssetsJson(String assetsJson) {
        this.assetsJson = assetsJson;
    }

    /**
     * The issue's assets from assetsJson: a JSON array of asset objects (each as an object or as
     * its JSON text); empty when there are none.
     */
    public List<Asset> getAssets() {
        // Each element is turned to text with toString: an object gives its JSON text, a string
        // gives the string itself. Text that is not a JSON array makes the constructor below
        // throw, and the result is the empty list.
        List<Asset> assets = new ArrayList<>();
        if (assetsJson == null || assetsJson.isEmpty()) {
            return assets;
        }
        try {
            JSONArray array = new JSONArray(assetsJson);
            for (int i = 0; i < array.length(); i++) {
                assets.add(new Asset().setData(array.get(i).toString()));
            }
        } catch (JSONException e) {
            // no assets
        }
        return assets;
    }

    public String getUnlockingTags() {
        return unlockingTags;
    }

    public String getCategory() {
        return category;
    }

    public String getContents() {
        return contents;
    }

    public String getSummary() {
        return contents;
    }

    public String getEdition() {
        return issueType;
    }

    public int getRevision() {
        return revision;
    }

    public int getFolderIndex() {
        // Returns the revision number.
        return revision;
    }

    public int getStatus() {
        return status;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int[] getPageSizes() {
        return pageSizes;
    }

    public List<Integer> getPageNumbers() {
        // With no page numbers of its own, a fresh list is built from the preview pages each call,
        // e.g. {2, 4} gives [2, 4], so changes to it are not kept; otherwise the stored list
        // itself is returned.
        if (pageNumbers.isEmpty() && previewPages != null) {
            List<Integer> pages = new ArrayList<>();
            for (int page : previewPages) {
                pages.add(page);
            }
            return pages;
        }
        return pageNumbers;
    }

    // ---- flags ---------------------------------------------------------------------------

    public boolean isPreview() {
        // isPreview, isProtected and getExtra all read the one preview flag that setFree writes.
        return preview;
    }

    public boolean isProtected() {
        return preview;
    }

    public void setFree(boolean free) {
        this.preview = free;
    }

    public boolean isForSale() {
        return forSale;
    }

    public boolean getExtra() {
        return preview;
    }

    public boolean isFavorite() {
        // Always false for archived issues.
        return false;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PPArchivedIssue)) {
            return false;
        }
        PPArchivedIssue issue = (PPArchivedIssue) other;
        // Ids compare without regard to case, and the preview flag must match, so a preview and a
        // full copy of the same issue are different records.
        return eq(issueId, issue.issueId) && eq(publicationId, issue.publicationId) && preview == issue.preview;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields equals compares.
        return Arrays.hashCode(new Object[]{issueId, publicationId, preview});
    }

    private static boolean eq(String a, String b) {
        // Null equals only null; otherwise the strings compare ignoring case.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
