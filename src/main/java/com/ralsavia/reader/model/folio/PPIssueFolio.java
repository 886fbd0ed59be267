/*
 * Extends PPIssue with folio state: an attached FolioData, a folio name, and an ordered map of
 * properties. It is built either by copying a plain PPIssue or from publication and gallery IDs
 * plus a free flag. isFolio reports true so callers can tell it from a plain issue. The folio key
 * is whatever the image cache gives as the issue root for this instance.
 */
package com.ralsavia.reader.model.folio;

import com.ralsavia.reader.model.issue.PPIssue;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.cache.ImageCache;

import app.folio.FolioData;

/**
 * PPIssue implementation for IssueFolio.
 *
 */
public class PPIssueFolio extends PPIssue {

    /** Folio object associated to this issue. */
    private FolioData folioData;

    /** Folio name, if any. */
    private String folioName;

    /** Folio properties, if any. */
    private LinkedHashMap<String, String> folioProperties;

    /**
     * Copies every value the all-field constructor takes from issue, with two substitutions. The
     * gallery slot gets getGalleryUri().toString(), so a missing gallery URL becomes the built
     * fallback. The ready slot gets isComplete(), so the copy is ready only if the source was both
     * downloaded and ready. pageNumbers and defaultPart are the source's own objects, while pages,
     * sections, parts and layers start empty.
     */
    public PPIssueFolio(PPIssue issue) {
        super(
                issue.getTimestamp(),
                issue.getPublicationId(),
                issue.getGalleryId(),
                issue.getIssueId(),
                issue.getIssueCode(),
                issue.getFolderName(),
                issue.getCoverPath(),
                issue.getThumbnailUrl(),
                issue.getPreviewPath(),
                issue.getCoverUrl(),
                issue.getDownloadUrl(),
                issue.getArchiveUrl(),
                issue.getProductId(),
                issue.getShopId(),
                issue.getAssetsUrl(),
		        issue.getGalleryUri().toString(),
                issue.getTitle(),
                issue.getSummary(),
                issue.getIssueNumber(),
                issue.getAssetsJson(),
                issue.getPublishedDate(),
                issue.isFree(),
                issue.getPageNumbers(),
                issue.getSortOrder(),
                issue.isDownloaded(),
                issue.isComplete(),
                issue.getDefaultPart(),
                issue.getContents(),
                issue.getLabel(),
                issue.isLocked(),
                issue.getRevision(),
                issue.getCategory(),
                issue.getStatus(),
                issue.getSaleStatus(),
                issue.getPageSizes(),
                issue.getImageUrl());
    }

    /**
     * Constructor.
     *
     * @param publicationId Publication ID.
     * @param galleryId     Gallery ID.
     */
    public PPIssueFolio(String publicationId, String galleryId, Boolean free) {
        // free is unboxed for setFree's boolean parameter, so a null value throws
        // NullPointerException.
        super(publicationId, galleryId);
        setFree(free);
    }

    public FolioData getFolioData() {
        return folioData;
    }

    @Override
    public boolean isFolio() {
        return true;
    }

    public String getFolioKey() {
        return ImageCache.getInstance().getIssueRoot(this);
    }

    public String getFolioName() {
        return folioName;
    }

    /**
     * Hands back the stored map itself, not a copy, and gives null until setFolioProperties runs.
     */
    public HashMap<String, String> getFolioProperties() {
        return folioProperties;
    }

    public void setFolioData(FolioData folioData) {
        this.folioData = folioData;
    }

    public void setFolioName(String folioName) {
        this.folioName = folioName;
    }

    /**
     * The folio is named by the URL it is loaded from.
     */
    public void setFolioUrl(String folioUrl) {
        setFolioName(folioUrl);
    }

    public void setFolioProperties(LinkedHashMap<String, String> folioProperties) {
        this.folioProperties = folioProperties;
    }
}
