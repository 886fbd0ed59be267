/*
 * Fills a PPIssue from an archived issue or from the remote issue list reached through an
 * AuthSession, then attaches assets according to the issue type. refreshIssue copies the matching
 * remote entry's fields onto the issue. applyPartSelection then either adds the entry's own parts
 * or fetches assets for a page count and hands them to applyIssueType. There the assets are stored
 * as JSON and turned into a folio, an assets URL or PDF parts.
 */
package app.issue.cache;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.account.AccountManager;
import app.folio.FolioData;
import app.model.Asset;
import app.model.Issue;
import app.model.IssueList;
import app.remote.AuthSession;

// Builds PPIssue instances from remote issue data or from archived issues.
public class IssueBuilder {
    /**
     * Adds parts in list order; a default part is set only when the list holds exactly one part.
     */
    private void addPartsToIssue(PPIssue ppIssue, List<PPPart> list) {
        for (int i = 0; i < list.size(); i++) {
            PPPart part = list.get(i);
            ppIssue.addPart(part);
            if (i == 0 && list.size() == 1) {
                ppIssue.setDefaultPart(part);
            }
        }
    }

    /**
     * If no assets come back, the issue is left as it was. Otherwise the resolved metadata URL
     * goes to applyIssueType as the folio name.
     */
    private PPIssue applyPartLimit(PPIssue ppIssue, Issue issue, String issueType, int pageCount, AuthSession authSession, boolean fetchRemote) {
        List<Asset> assets = authSession.fetchAssets(issue.getUniqueId(), pageCount, fetchRemote);
        return (assets == null || assets.isEmpty()) ? ppIssue : applyIssueType(ppIssue, issueType, assets, issue.getPageNumbers(), issue.getResolvedMetadataUrl(ppIssue.getPageSizes(), ppIssue.isFree(), ppIssue.getSaleStatus()));
    }

    private String formatPublishDate(Issue issue) {
        Date publishedOn = issue.getPublishedOn();
        // Without a publish date, the fixed string below is stored instead of a formatted date.
        return publishedOn != null ? FileUtils.formatDate(publishedOn) : "1900-01-01 12:00:00";
    }

    /**
     * count is the number of pages before each asset, which is the part's zero-based first page:
     * assets of 4, 3 and 5 pages start at 0, 4 and 7. With marked set and page numbers given, only
     * parts holding a listed page are kept, but count still advances over the skipped ones.
     */
    private List<PPPart> buildParts(List<Asset> list, List<Integer> pageNumbers, boolean marked) {
        List<PPPart> parts = new ArrayList<>();
        int count = 0;
        for (Asset asset : list) {
            PPPart part = new PPPart(asset, count);
            if (!marked || pageNumbers == null) {
                parts.add(part);
            } else if (containsSelectedPage(count, part, pageNumbers)) {
                parts.add(part);
            }
            count += part.getPageCount();
        }
        return parts;
    }

    // Pages are numbered from 1, so the part covers firstPage + 1 .. firstPage + pageCount.
    static boolean containsSelectedPage(int firstPage, PPPart part, List<Integer> pageNumbers) {
        // For example, a 3-page part starting at 4 checks pages 5, 6 and 7, so a list holding 6
        // matches.
        for (int page = firstPage; page < part.getPageCount() + firstPage; page++) {
            if (pageNumbers.contains(Integer.valueOf(page + 1))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty list returns the issue unchanged. An issue type other than folio, hpub or
     * pdf gets only the stored assets JSON. The folio case returns a new PPIssueFolio instead of
     * the given issue.
     */
    private PPIssue applyIssueType(PPIssue ppIssue, String issueType, List<Asset> list, List<Integer> pageNumbers, String folioName) {
        if (list != null) {
            if (!list.isEmpty()) {
                JSONArray assetsJson = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    assetsJson.put(list.get(i).toString());
                }
                ppIssue.setAssetsJson2(assetsJson.toString());
                boolean isFree = ppIssue.isFree();
                switch (issueType) {
                    case "folio":
                        PPIssueFolio folio = new PPIssueFolio(ppIssue);
                        fillFolio(folio, folioName, list);
                        return folio;
                    case "hpub":// Add the assets url
                        // hpub takes only the first asset's URL, with no page filtering.
                        ppIssue.setAssetsUrl(buildParts(list, null, isFree).get(0).getUrl());
                        break;
                    case "pdf":// Add all the parts (PDF)
                        // isFree is passed as the marked flag, so page numbers filter parts only
                        // for free issues.
                        addPartsToIssue(ppIssue, buildParts(list, pageNumbers, isFree));
                        break;
                }
            }
        }
        return ppIssue;
    }

    /**
     * The last html asset becomes the folio data, or null if there is none. Stacks map asset name
     * to URL in list order, and a repeated name keeps its first position but takes the later URL.
     */
    private void fillFolio(PPIssueFolio folio, String folioName, List<Asset> list) {
        LinkedHashMap<String, String> stacks = new LinkedHashMap<>();
        FolioData folioData = null;
        for (int i = 0; i < list.size(); i++) {
            Asset asset = list.get(i);
            String stringForKey = asset.getStringForKey("assetUrl");
            int intForKey = asset.getIntForKey("assetSizeInBytes", 0);
            String assetType = asset.getAssetType();
            if (assetType.equals("html")) {
                // Create the assetHtmlFolio
                folioData = new FolioData(intForKey, stringForKey);
            } else if (assetType.equals("stack")) {
                // Put into the stacks
                stacks.put(asset.getStringForKey("assetName"), stringForKey);
            }
        }
        folio.setFolioName(folioName);
        folio.setFolioData(folioData);
        folio.setFolioProperties(stacks);
    }

    private PPIssue applyPartSelection(PPIssue ppIssue, Issue issue, String issueType, AuthSession authSession, boolean fetchRemote) {
        int pageCount = issue.getPageCount(ppIssue.getSaleStatus(), ppIssue.isFree(), ppIssue.getPageSizes());
        // A type of none or a page count of -1 takes every part the remote entry lists.
        if (issueType.equals("none") || pageCount == -1) {
            return applyAllParts(ppIssue, issue);
        }
        return applyPartLimit(ppIssue, issue, issueType, pageCount, authSession, fetchRemote);
    }

    private PPIssue applyAllParts(PPIssue ppIssue, Issue issue) {
        addPartsToIssue(ppIssue, issue.getParts());
        return ppIssue;
    }

    /**
     * Archived fields are applied before the assets are attached by type.
     */
    public PPIssue fromArchived(PPIssue ppIssue, PPArchivedIssue archivedIssue) throws JSONException {
        ppIssue.applyArchived(archivedIssue);
        return applyIssueType(ppIssue, archivedIssue.getIssueType(), archivedIssue.getAssets(), archivedIssue.getPageNumbers(), archivedIssue.getFolioName());
    }

    /**
     * Returns the issue unchanged when the list, or the entry for its gallery id, is missing or
     * empty. fetchRemote chooses fetchIssueList over loadIssueList and is also passed on to the
     * asset fetch.
     */
    public PPIssue refreshIssue(PPIssue ppIssue, AuthSession authSession, AccountManager accountManager, boolean fetchRemote) {
        if (ppIssue == null) {
            return null;
        }
        String publicationId = ppIssue.getPublicationId();
        String galleryId = ppIssue.getGalleryId();
        IssueList issueList = fetchRemote ? authSession.fetchIssueList(publicationId, galleryId) : authSession.loadIssueList(publicationId, galleryId);
        if (issueList == null || !issueList.hasData()) {
            return ppIssue;
        }
        Issue issueById = issueList.getIssueById(galleryId);
        if (issueById == null || !issueById.hasData()) {
            return ppIssue;
        }
        IssuePurchaseType saleStatus = ppIssue.getSaleStatus();
        boolean isFree = ppIssue.isFree();
        int[] pageSizes = ppIssue.getPageSizes();
        ppIssue.setIssueCode(issueById.getIssueName());
        // The variant type is stored through setThumbnailUrl and is also used below as the issue
        // type that decides how assets are attached.
        String variantType = issueById.getVariantType(saleStatus, isFree, pageSizes);
        ppIssue.setThumbnailUrl(variantType);
        String thumbnailsUrl = issueById.getThumbnailsUrl(pageSizes, isFree, saleStatus);
        ppIssue.setSummary(thumbnailsUrl);
        ppIssue.setContents(thumbnailsUrl);
        ppIssue.setGalleryUrl(issueById.getTableOfContentsUrl(saleStatus, isFree, pageSizes));
        ppIssue.setPublishedDate(formatPublishDate(issueById));
        ppIssue.setPageNumbers(issueById.getPageNumbers());
        ppIssue.setRevision(issueById.getProductId());
        ppIssue.setCategory(issueById.getStoreProductId());
        ppIssue.setStatus(Integer.valueOf(issueById.getUniqueId()));
        ppIssue.setDownloadUrl(issueById.getResolvedMetadataUrl(pageSizes, isFree, saleStatus));
        ppIssue.setArchiveUrl(issueById.getMetadataModifiedOn(saleStatus, isFree, pageSizes));
        ppIssue.setProductId(issueById.getVariantUrl(saleStatus, isFree, pageSizes));
        // This may return a new PPIssueFolio, so callers must use the returned issue.
        ppIssue = applyPartSelection(ppIssue, issueById, variantType, authSession, fetchRemote);
        return ppIssue;
    }
}
