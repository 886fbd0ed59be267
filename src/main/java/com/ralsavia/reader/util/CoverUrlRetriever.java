/*
 * Declares one abstract method that yields a cover image URL for an issue. The two default methods
 * forward their five arguments unchanged to it, so an implementation only has to supply
 * getCoverUrl.
 */
package com.ralsavia.reader.util;

/**
 * Gives the URL of an issue's cover image (CoverUrlProvider builds it from the configured
 * templates).
 */
public interface CoverUrlRetriever {

    /**
     * @param uniqueId      the issue's unique id, or null to use the ids stored for the issue
     * @param variantId     the variant id, -1 for none
     * @param imageSize     the cover size asked for ("small", ...)
     */
    String getCoverUrl(String uniqueId, int variantId, String publicationId, String issueId, String imageSize);

    /**
     * Same result as getCoverUrl with the same arguments; getIssueCoverUrl below forwards in the
     * same way.
     */
    default String buildUrl(String uniqueId, int variantId, String publicationId, String issueId, String imageSize) {
        return getCoverUrl(uniqueId, variantId, publicationId, issueId, imageSize);
    }

    default String getIssueCoverUrl(String uniqueId, int variantId, String publicationId, String issueId, String imageSize) {
        return getCoverUrl(uniqueId, variantId, publicationId, issueId, imageSize);
    }
}
