/*
 * Lists the column names read from the downloaded-issues table; queries pass this array as their
 * projection, so cursors built from it return columns in this order.
 */
package app.archive2;

import android.provider.BaseColumns;

public interface ArchiveColumns extends BaseColumns {

    /**
     * Every name here must exist in the table, because SQLite rejects a query that asks for an
     * unknown column.
     */
    public static final String[] ISSUE_COLUMNS = new String[] {
        "publicationName",
        "issueName",
        "issueId",
        "publicationId",
        "aspectRatio",
        "issueDownloadDate",
        "issueType",
        "metadataUrl",
        "publishedOn",
        "issuePreview",
        "metadataModifiedOn",
        "thumbnailsUrl",
        "tableOfContentsUrl",
        "previewPages",
        "productId",
        "storeProductId",
        "uniqueId",
        "assetsJson",
        "unlockingTags",
        "coverUrl",
        "readDate"
    };

}
