/*
 * Holds one issue's identity, catalogue metadata, URLs and state flags, plus the loaded pages,
 * sections, parts and article layers that readers query by page. Values arrive through several
 * paths: the all-field and copy constructors, the IssueModel constructor, applyVariant and
 * applyArchived overwriting selected fields, the setters and alias setters used when a feed is
 * parsed, and the Parcel constructor. Pages are addressed 1-based, and the layers map ties page
 * annotations to articles for getItemsForPage and getItemKeys. writeToParcel and the Parcel
 * constructor share one fixed field order, so they must change together. Two issues are equal when
 * their publication and gallery IDs match.
 */
package com.ralsavia.reader.model.issue;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.ralsavia.paperlitcore.domain.IssueVariant;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.util.CoverUrlRetriever;
import com.ralsavia.reader.util.ImageUrlFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.config.AppConfiguration;
import app.config.Article;

import app.issue.cache.IssuePurchaseType;
import app.issue.cache.PageAnnotation;

import app.log.Logger;

import org.json.JSONObject;

import app.text.StringUtils;

/**
 * <p>
 * Represents a specific Issue of a Publication.</p>
 */
public class PPIssue implements Parcelable {

    /**
     * Rebuilds issues through the private Parcel constructor, so the result is always a plain
     * PPIssue; a folio issue comes back without its folio fields and with isFolio false.
     */
    public static final Parcelable.Creator<PPIssue> CREATOR = new Parcelable.Creator<PPIssue>() {

        public PPIssue createFromParcel(Parcel in) {
            return new PPIssue(in);
        }

        public PPIssue[] newArray(int size) {
            return new PPIssue[size];
        }

    };

    /**
     * Unique identifier for Publication, from which this Issue comes from.
     */
    private String publicationId;
    /**
     * Unique identifier for Gallery within Publication, from which this Issue comes from.
     */
    private String galleryId;
    /**
     * Internal identifier for this Issue.
     */
    private String issueId;

    /** internal identifier for this Issue */
    private String issueCode;

    /**
     * Folder name of this Issue.
     */
    private String folderName;
    private String coverPath;
    private String thumbnailUrl;
    private String previewPath;
    private String coverUrl;
    private String downloadUrl;
    private String archiveUrl;
    private String productId;
    private String shopId;
    private String assetsUrl;
    private String galleryUrl;

    private String title;
    private String summary;
    private int issueNumber;
    private String assetsJson;
    private String publishedDate;
    private String contents;
    private String imageUrl;
    private String category;

    private boolean free;
    private boolean locked;

    /**
     * Starts empty but is replaced wholesale by applyVariant, applyArchived, the constructors and
     * setPageNumbers, so it holds whatever list those sources give, including null. The copy
     * constructor needs it non-null.
     */
    private List<Integer> pageNumbers = new ArrayList<>();

    /**
     * Page n sits at index n-1. getPage, getPageCount, getItemKeys and both aspect ratio methods
     * read this list, and writeToParcel carries it.
     */
    private final ArrayList<PPPage> pages = new ArrayList<>();
    private final List<PPSection> sections = new ArrayList<>();
    /**
     * Holds articles keyed by hotspot URL (getArticle) and layers keyed by name (getOrCreateLayer)
     * in one map. Insertion order is kept, so getItemsForPage gathers annotations layer by layer
     * in the order the layers were added.
     */
    private final Map<String, Article> layers = new LinkedHashMap<>();
    private String htmlUrl;
    private String pdfUrl;
    private String description;
    private String pagesArchive;
    private int[] resources;
    /**
     * One-way flags set by onFeedLoaded and onMetadataLoaded; no method here clears them, and they
     * are not parceled.
     */
    private boolean feedLoaded;
    private boolean metadataLoaded;

    private int sortOrder;
    private String label;
    private PPPart defaultPart;

    private int revision;

    /**
     * status of this issue
     */
    private int status;

    /**
     * sale status of this issue
     */
    private IssuePurchaseType saleStatus;

    private long timestamp;

    /**
     * Whether or not this Issue has been downloaded.
     */
    private boolean downloaded;

    /**
     * whether or not this Issue is Ready to be used.
     */
    private boolean ready;

    /**
     * Page sizes of this Issue.
     */
    private int[] pageSizes;

    /**
     * Filled by putAttribute and read by getAttribute and getAttributeValues; neither parceled nor
     * copied by the copy constructor.
     */
    private final Map<String, String> attributes = new HashMap<>();

    private final ArrayList<PPPart> parts = new ArrayList<>();

    public PPIssue(String publicationId, String galleryId) {
        this.publicationId = publicationId;
        this.galleryId = galleryId;
    }

    public void setGalleryUrl(String url) {
        galleryUrl = url;
    }

    /**
     * Page numbers are 1-based: 1 maps to index 0. Zero, negatives, or numbers past the loaded
     * page count give null rather than throwing.
     */
    public PPPage getPage(int pageNumber) {
        if (pageNumber < 1 || pageNumber > pages.size()) {
            return null;
        }
        return pages.get(pageNumber - 1);
    }

    /**
     * Height to width ratio of the first page, or 1.4 when there is no page.
     */
    public float getPageAspectRatio() {
        // Height over width, the inverse of getAspectRatio; bounds 800 wide and 1100 high give
        // 1.375. A zero-width page divides as float, giving infinity or NaN rather than an
        // exception.
        PPPage page = getPage(1);
        if (page != null) {
            Rect rect = page.getBounds();
            return (float) rect.height() / rect.width();
        }
        return 1.4F;
    }

    /**
     * Marks this Issue as downloaded.
     */
    public void markDownloaded() {
        downloaded = true;
    }

    /**
     * Marks this Issue as ready.
     */
    public void markReady() {
        ready = true;
    }

    public void applyVariant(IssueVariant variant) {

        // A null variant leaves every field as it was.
        if (variant != null) {
            // issueNumber and status both take the variant's unique id.
            this.issueNumber = variant.getIssueUniqueId();
            this.status = variant.getIssueUniqueId();
            this.downloadUrl = variant.getMetadataUrl();
            // archiveUrl keeps its current value when the variant has no modification value.
            if (variant.getMetadataModifiedOn() != null) {
                this.archiveUrl = variant.getMetadataModifiedOn();
            }

            this.pageNumbers = variant.getPreviewPages();
            this.productId = variant.getProductId();
            this.thumbnailUrl = variant.getType();
            // galleryUrl changes only if the variant's tableOfContents holds a readable galleryUrl
            // string.
            readGalleryUrl(variant);
        }

    }

    /**
     * Overwrites identity and metadata from the archived record. downloadUrl is kept when the
     * archived one is blank by StringUtils.isEmpty, and thumbnailUrl only when it is null; summary is set from
     * the archived contents.
     */
    public void applyArchived(PPArchivedIssue old) {
        // old must not be null. Fields not assigned below, such as title, folderName, coverUrl,
        // imageUrl and the free, locked, downloaded and ready flags, keep their current values.
        this.publicationId = old.getPublicationId();
        this.galleryId = old.getGalleryId();
        String jsonDownloadUrl = old.getDownloadUrl();
        if (!StringUtils.isEmpty(jsonDownloadUrl)) {
            this.downloadUrl = jsonDownloadUrl;
        }
        String jsonThumbnailUrl = old.getThumbnailUrl();
        if (jsonThumbnailUrl != null) {
            this.thumbnailUrl = jsonThumbnailUrl;
        }
        this.issueId = old.getIssueId();
        this.issueCode = old.getIssueCode();
        this.contents = old.getContents();
        this.summary = old.getContents();
        this.galleryUrl = old.getGalleryUrl();
        this.publishedDate = old.getPublishedDate();
        this.pageNumbers = old.getPageNumbers();
        this.revision = old.getRevision();
        this.category = old.getCategory();
        this.status = old.getStatus();
        this.archiveUrl = old.getArchiveUrl();
        // Only two purchase types come from here: FORSALE when the archived issue is for sale,
        // otherwise ARCHIVED.
        this.saleStatus = old.isForSale() ? IssuePurchaseType.FORSALE : IssuePurchaseType.ARCHIVED;
        this.pageSizes = old.getPageSizes();
    }

    /**
     * Constructor with all the fields.
     *
     * @param timestamp       long
     * @param publicationId   String
     * @param galleryId       String
     * @param issueId         String
     * @param issueCode       String
     * @param folderName      String
     * @param coverPath       String
     * @param thumbnailUrl    String
     * @param previewPath     String
     * @param coverUrl        String
     * @param downloadUrl     String
     * @param archiveUrl      String
     * @param productId       String
     * @param shopId          String
     * @param assetsUrl       String
     * @param galleryUrl      String
     * @param title           String
     * @param summary         String
     * @param issueNumber     int
     * @param assetsJson      String
     * @param publishedDate   String
     * @param free            boolean
     * @param pageNumbers     List
     * @param sortOrder       int
     * @param downloaded      boolean
     * @param ready           boolean
     * @param defaultPart     PPPart
     * @param contents        String
     * @param label           String
     * @param locked          boolean
     * @param revision        int
     * @param category        String
     * @param status          int
     * @param saleStatus      IssuePurchaseType
     * @param pageSizes       int[]
     * @param imageUrl        String
     */
    public PPIssue(long timestamp, String publicationId, String galleryId,
                   String issueId, String issueCode, String folderName, String coverPath, String thumbnailUrl, String previewPath,
                   String coverUrl, String downloadUrl, String archiveUrl, String productId, String shopId, String assetsUrl,
                   String galleryUrl,
                   String title, String summary, int issueNumber, String assetsJson, String publishedDate,
                   boolean free, List<Integer> pageNumbers, int sortOrder, boolean downloaded, boolean ready, PPPart defaultPart,
                   String contents, String label, boolean locked, int revision, String category, int status,
                   IssuePurchaseType saleStatus, int[] pageSizes, String imageUrl) {

        // pageNumbers, pageSizes and defaultPart are stored as passed, not copied. pages,
        // sections, parts, layers and attributes start empty whatever the source held.
        this.timestamp = timestamp;
        this.publicationId = publicationId;
        this.galleryId = galleryId;
        this.issueId = issueId;
        this.issueCode = issueCode;
        this.folderName = folderName;
        this.coverPath = coverPath;
        this.thumbnailUrl = thumbnailUrl;
        this.previewPath = previewPath;
        this.coverUrl = coverUrl;
        this.downloadUrl = downloadUrl;
        this.productId = productId;
        this.shopId = shopId;
        this.assetsUrl = assetsUrl;
        this.galleryUrl = galleryUrl;
        this.title = title;
        this.summary = summary;
        this.issueNumber = issueNumber;
        this.assetsJson = assetsJson;
        this.publishedDate = publishedDate;
        this.free = free;
        this.pageNumbers = pageNumbers;
        this.sortOrder = sortOrder;
        this.downloaded = downloaded;
        this.ready = ready;
        this.defaultPart = defaultPart;
        this.contents = contents;
        this.label = label;
        this.locked = locked;
        this.revision = revision;
        this.category = category;
        this.status = status;
        this.saleStatus = saleStatus;
        this.pageSizes = pageSizes;
        this.archiveUrl = archiveUrl;
        this.imageUrl = imageUrl;
    }

    /**
     * Copy constructor.
     *
     * @param issue Old issue to copy from.
     */
    public PPIssue(PPIssue issue) {
        // Unlike the all-field constructor, this copies pageNumbers into a new list and clones
        // pageSizes, so later edits to the copy's list or array do not reach the source;
        // defaultPart stays shared. A null pageNumbers throws NullPointerException here.
        // getGalleryUri turns a null gallery URL into the built fallback, and getTitle turns a
        // blank title into unknown, so the copy stores those values. Pages, sections, parts,
        // layers and attributes are not carried over.
        this(issue.getTimestamp(), issue.getPublicationId(), issue.getGalleryId(),
                issue.getIssueId(), issue.getIssueCode(), issue.getFolderName(),
                issue.getCoverPath(), issue.getThumbnailUrl(), issue.getPreviewPath(),
                issue.getCoverUrl(), issue.getDownloadUrl(), issue.getArchiveUrl(), issue.getProductId(), issue.getShopId(),
                issue.getAssetsUrl(), issue.getGalleryUri().toString(), issue.getTitle(), issue.getSummary(),
                issue.getIssueNumber(), issue.getAssetsJson(), issue.getPublishedDate(), issue.isFree(),
                new ArrayList<>(issue.getPageNumbers()),
                issue.getSortOrder(), issue.isDownloaded(), issue.isReady(), issue.getDefaultPart(),
                issue.getContents(), issue.getLabel(), issue.isLocked(), issue.getRevision(),
                issue.getCategory(), issue.getStatus(), issue.getSaleStatus(), (issue.getPageSizes() != null ? issue.getPageSizes().clone() : null),
                issue.getImageUrl());
    }

    /**
     * Public constructor.
     *
     * @param issue IssueModel to read from.
     */
    public PPIssue(IssueModel issue) {
        // Assigns each IssueModel getter to the field shown, not by matching names. timestamp,
        // folderName, summary, sortOrder and every URL field except galleryUrl and imageUrl stay
        // unset.
        this.publicationId = issue.getPublicationId();
        this.galleryId = issue.getIssueNumber();
        this.issueId = issue.getTitle();
        this.issueCode = issue.getName();
        this.coverPath = issue.getDescription();
        this.thumbnailUrl = issue.getEdition();
        this.galleryUrl = issue.getGalleryUrl();
        this.title = issue.getLanguage();
        String folder = issue.getFolderName();
        // The folder name must be numeric or blank: 12 gives 12, and null or empty gives -1. Any
        // other text throws NumberFormatException.
        this.issueNumber = StringUtils.isEmpty(folder) ? -1 : Integer.valueOf(folder);
        Date d = issue.getDate();
        this.publishedDate = (d != null) ? d.toString() : null;
        this.free = issue.isFavorite();
        // A preview (free) shows the preview pages of the variant it opens in.
        IssueVariant variant = issue.getReaderVariant();
        // Otherwise pageNumbers keeps its empty default.
        if (free && variant != null) {
            this.pageNumbers = variant.getPreviewPages();
        }
        this.revision = issue.getPageCount();
        // The product id, which IssueModel(Issue) keeps in the page count, as the archive writes it.
        this.productId = String.valueOf(issue.getPageCount());
        this.category = issue.getSection();
        this.saleStatus = issue.getStatus();
        this.pageSizes = issue.getPageNumbers();
        Uri uri = issue.getThumbnailUri();
        // Uses an empty string rather than null when there is no thumbnail URI.
        this.imageUrl = uri != null ? uri.toString() : "";
    }

    /**
     * Leaves imageUrl untouched when no retriever is given. Otherwise it asks the retriever for
     * the small cover, keyed by the current issueNumber as text, the variant id and both IDs, so
     * issueNumber must already be up to date.
     */
    private void updateImageUrl(CoverUrlRetriever retriver, int variantId){
        if(retriver != null){
            this.imageUrl = retriver.getCoverUrl(String.valueOf(this.issueNumber), variantId , this.publicationId, this.galleryId, "small");
        }
    }

    private void readGalleryUrl(IssueVariant variant) {
        Object tocJson = variant.getObjectForKey("tableOfContents");
        // Skips a missing entry and one whose text form is null, which is how JSONObject.NULL
        // prints.
        if(tocJson != null && !StringUtils.equalsChars("null",tocJson.toString())){
            // A value that is not a JSONObject, or has no galleryUrl string, throws inside the
            // try. The exception is dropped and galleryUrl is left as it was.
            try{
                this.galleryUrl = ((JSONObject)tocJson).getString("galleryUrl");
            }catch (Exception ex){}
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one must be
     * mirrored in the other. saleStatus, parts, layers, attributes, resources, htmlUrl, pdfUrl,
     * description, pagesArchive and the loaded flags are not in the stream and come back at their
     * defaults.
     */
    private PPIssue(Parcel in) {
        publicationId = in.readString();
        galleryId = in.readString();
        status = in.readInt();
        issueId = in.readString();
        issueCode = in.readString();
        folderName = in.readString();
        coverPath = in.readString();
        thumbnailUrl = in.readString();
        previewPath = in.readString();
        coverUrl = in.readString();
        downloadUrl = in.readString();
        productId = in.readString();
        shopId = in.readString();
        assetsUrl = in.readString();
        galleryUrl = in.readString();
        title = in.readString();
        revision = in.readInt();
        label = in.readString();
        sortOrder = in.readInt();
        contents = in.readString();
        timestamp = in.readLong();
        archiveUrl = in.readString();
        summary = in.readString();
        issueNumber = in.readInt();
        assetsJson = in.readString();
        publishedDate = in.readString();
        category = in.readString();
        imageUrl = in.readString();
        free = in.readByte() != 0;
        locked = in.readByte() != 0;
        downloaded = in.readByte() != 0;
        ready = in.readByte() != 0;
        // title is in the stream twice, matching writeToParcel; this second read is the value that
        // stays.
        title = in.readString();
        pageNumbers = new ArrayList<>();
        in.readList(pageNumbers, Integer.class.getClassLoader());
        pageSizes = in.createIntArray();
        // Parceled pages carry no issue reference, so each one is pointed back at this issue after
        // being read.
        in.readTypedList(pages, PPPage.CREATOR);
        if (pages.size() > 0) {
            for (PPPage page : pages) {
                page.setIssue(this);
            }
        }
        in.readTypedList(sections, PPSection.CREATOR);
        defaultPart = in.readParcelable(PPPart.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Same publicationId / galleryId as me.
     */
    @Override
    public boolean equals(@Nullable Object oo) {
        if (!(oo instanceof PPIssue)) {
            return false;
        }
        PPIssue other = (PPIssue) oo;
        // Equal when both IDs match. The argument's IDs are dereferenced, so a null ID on the
        // argument throws NullPointerException, while a null ID on this side just gives false.
        return other.getPublicationId().equals(this.publicationId)
                && other.getGalleryId().equals(this.galleryId);
    }

    /**
     * Descriptive string for this Issue.
     */
    @Override
    public String toString() {
        return "PPIssue - " + this.publicationId + "/" + this.galleryId;
    }

    /**
     * Returns the values of all attributes of this issue.
     */
    public List<String> getAttributeValues() {
        // A snapshot in the hash map's unspecified iteration order; later attribute changes do not
        // affect it.
        return new ArrayList<>(attributes.values());
    }

    /**
     * convenience method
     */
    public boolean isComplete() {
        // True only when both flags are set, through markDownloaded and markReady or through the
        // constructors.
        return downloaded && ready;
    }

    /**
     * Generates a URI for this Issue' Gallery.
     * Returns the gallery URL, if present, or a
     * fallback link built from Publication/Gallery IDs.
     */
    public Uri getGalleryUri() {
        // A stored gallery URL is parsed as is, even when empty. Otherwise the IDs are appended
        // unencoded to a fixed page: publicationId p1 and galleryId g7 give the query
        // publicationId=p1&galleryId=g7, and a null ID appears as the text null.
        if (galleryUrl != null) {
            return Uri.parse(galleryUrl);
        }
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.reader-site.example/site/pubsgallery-post.php");
        builder.append("?publicationId=");
        builder.append(publicationId);
        builder.append("&galleryId=");
        builder.append(galleryId);
        return Uri.parse(builder.toString());
    }

    public boolean hasPreviewPath() {
        return this.previewPath != null;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isFree() {
        return free;
    }

    /**
     * Sets the folder name of this issue.
     *
     * @param path (String)
     */
    public void setFolderName(String path) {
        this.folderName = path;
    }

    /**
     * Gets which Folder the Issue is stored into.
     *
     * @return String
     */
    public String getFolderName() {
        return folderName;
    }

    public String getCoverPath() {
        return this.coverPath;
    }

    public String getArchiveUrl() {
        return this.archiveUrl;
    }

    public String getPreviewPath() {
        return this.previewPath;
    }

    public String getIssueCode() {
        return issueCode;
    }

    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setIssueCode(String code) {
        this.issueCode = code;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public void setThumbnailUrl(String v) {
        thumbnailUrl = v;
    }

    public String getPublicationId() {
        return publicationId;
    }

    public void setPublicationId(String s) {
        this.publicationId = s;
    }

    public String getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(String s) {
        this.galleryId = s;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String s) {
        // A null URL is ignored, so neither this method nor setMetadataUrl can clear an existing
        // download URL.
        if (s != null) {
            this.downloadUrl = s;
        }
    }

    public String getResolvedDownloadUrl() {
        String formatedUrl =  ImageUrlFormatter.format(getDownloadUrl());
        return formatedUrl;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String s) {
        contents = s;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String s) {
        this.publishedDate = s;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Local path of this Issue, resolved from its publication and gallery IDs.
     *
     * @return (String) path of the issue.
     */
    public String getLocalPath() {
        // Built by AppConfiguration from both IDs with its flag false; getFeedUrl returns this
        // same value.
        return AppConfiguration.getInstance().buildFeedsUrl(publicationId, galleryId, false);
    }

    public IssuePurchaseType getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(IssuePurchaseType saleStatus) {
        this.saleStatus = saleStatus;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public void setCoverUrl(String u) {
        this.coverUrl = u;
    }

    public void setCoverPath(String u) {
        this.coverPath = u;
    }

    public String getAssetsJson() {
        Logger.debug(this + " setAssetsJson(): " + assetsJson);
        return this.assetsJson;
    }

    /**
     * Counts loaded pages, not the entries of pageNumbers.
     */
    public int getPageCount() {
        return pages.size();
    }

	public int[] getPageSizes() {
		return pageSizes;
	}

	public void setPageSizes(int[] pageSizes) {
		this.pageSizes = pageSizes;
	}

    public void addPage(PPPage page) {
        pages.add(page);
    }

    /**
     * @return (long)
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long ts) {
        timestamp = ts;
    }

    public String getAssetsUrl() {
        return assetsUrl;
    }

    public String getTitle() {
        // Blank titles by StringUtils.isEmpty read as "unknown", so callers never see null here.
        return (!StringUtils.isEmpty(title)) ? title : "unknown";
    }

    public void setTitle(String t) {
        title = t;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String s) {
        shopId = s;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean hasGalleryUrl() {
        return !StringUtils.isEmpty(galleryUrl);
    }

    public String getProductId() {
        return productId;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getCategory() {
        return category;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int s) {
        status = s;
    }

    public boolean hasAssets() {
        return this.assetsUrl != null;
    }

    public boolean hasAssetsOrParts() {
        return assetsJson != null || (parts != null && parts.size() > 0);
    }

    public void setProductId(String s) {
        this.productId = s;
    }

    public void setPreviewPath(String p) {
        this.previewPath = p;
    }

    public void setAssetsUrl(String assetsUrl) {
        this.assetsUrl = assetsUrl;
    }

    public boolean hasItemsForPage(int pageNumber) {
        // True as soon as any one layer reports items for the page.
        if (!layers.isEmpty()) {
            for (Map.Entry<String, Article> entry : layers.entrySet()) {
                if (entry.getValue().hasItems(pageNumber))
                    return true;
            }
        }
        return false;
    }

    public ArrayList<PageAnnotation> getItemsForPage(int pageNumber) {
        ArrayList<PageAnnotation> list = new ArrayList<>();
        // Gathers each layer's annotations in layer insertion order, skipping layers that return
        // null.
        for (String key : layers.keySet()) {

            List<PageAnnotation> articleList = layers.get(key).getItems(pageNumber);
            if (articleList != null) {
                list.addAll(articleList);
            }
        }

        // Sorted by left edge, ascending: items with lefts 40 then 10 come out 10 then 40.
        // Collections.sort is stable, so equal lefts keep their layer order.
        Collections.sort(list, new Comparator<PageAnnotation>() {
            @Override
            public int compare(PageAnnotation o1, PageAnnotation o2) {
                return o1.getBounds().left - o2.getBounds().left;
            }
        });

        return list;
    }

    public ArrayList<String> getItemKeys() {
        Set<String> set = new LinkedHashSet<>();
        int size = pages.size();
        // Walks only loaded pages 1 to n, so layer items on higher page numbers are not collected.
        for (int i = 1; i <= size; i++) {
            for (PageAnnotation item : getItemsForPage(i)) {
                // Removing and re-adding moves a URL to the end, so the set orders URLs by their
                // last occurrence. Page 1 with A and B, then page 2 with A, gives B then A.
                if (set.contains(item.getMediaUrl())) {
                    set.remove(item.getMediaUrl());
                }
                set.add(item.getMediaUrl());
            }
        }
        return new ArrayList<>(set);
    }

    /**
     * The article a hotspot URL links to, made (with that URL as its id) on first use.
     */
    public Article getArticle(String articleUrl) {
        // Shares the layers map with getOrCreateLayer, so a layer name equal to an article URL
        // returns the same Article.
        Article article = layers.get(articleUrl);
        if (article == null) {
            article = new Article();
            article.setId(articleUrl);
            layers.put(articleUrl, article);
        }
        return article;
    }

    public List<Article> getArticles() {
        return new ArrayList<>(layers.values());
    }

    /**
     * Uses the same map as getArticle, but a newly made layer gets no id.
     */
    public Article getOrCreateLayer(String layerName) {
        Article layer = layers.get(layerName);
        if (layer == null) {
            layer = new Article();
            layers.put(layerName, layer);
        }
        return layer;
    }

    /**
     * Checks whether current Issue is an Issue Folio.
     *
     * @return (boolean) False for a plain Issue.
     */
    public boolean isFolio() {
        return false;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public List<Integer> getPageNumbers() {
        return pageNumbers;
    }

    public void setPageNumbers(List<Integer> pageNumbers) {
        this.pageNumbers = pageNumbers;
    }

    public String getAttribute(String key) {
        return attributes.get(key);
    }

    /**
     * Takes the value first and the key second, the reverse of Map.put.
     */
    public void putAttribute(String value, String key) {
        attributes.put(key, value);
    }

    public void setAssetsJson(String assetsJson) {
        Logger.debug(this + " setAssetsJson(): " + assetsJson);
        this.assetsJson = assetsJson;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setArchiveUrl(String archiveUrl) {
        this.archiveUrl = archiveUrl;
    }

    public PPPart getDefaultPart() {
        return defaultPart;
    }

    public void setDefaultPart(PPPart defaultPart) {
        this.defaultPart = defaultPart;
    }

    public void addPart(PPPart part) {
        // Skips null and any part already in the list by equals.
        if (!parts.contains(part) && part != null) {
            parts.add(part);
        }
    }

    public ArrayList<PPPart> getParts() {
        return parts;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the parts list.
     */
    public PPPart getPart(int i) {
        return parts.get(i);
    }

    public void addSection(PPSection s) {
        sections.add(s);
    }

    public List<PPSection> getSections() {
        return sections;
    }

    public int getIssueNumber() {
        return issueNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public PPPart getPartAt(int index) {
        for (PPPart part : parts) {
            // Returns the first part whose firstPage plus pageCount is at least index, so parts
            // must be in page order. With parts at 1 (10 pages) and 11 (5 pages), index 5 picks
            // the first, 14 picks the second, and 17 falls through to defaultPart.
            if ((part.getFirstPage() + part.getPageCount()) >= index) {
                return part;
            }
        }
        return defaultPart;

    }

    public int getSortOrder() {
        return sortOrder;
    }

    public PPSection getLastSection() {
        // With no sections, a fresh placeholder section numbered 0 with an empty name is returned;
        // it is not added to the list.
        PPSection section = sections.isEmpty() ? new PPSection(0, "") : sections.get(sections.size() - 1);
        return section;
    }

    /**
     * Writes the value of this Issue into the given parcel, in the order
     * the parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Must match the Parcel constructor's order exactly; title is written twice because that
        // constructor reads it twice.
        out.writeString(publicationId);
        out.writeString(galleryId);
        out.writeInt(status);
        out.writeString(issueId);
        out.writeString(issueCode);
        out.writeString(folderName);
        out.writeString(coverPath);
        out.writeString(thumbnailUrl);
        out.writeString(previewPath);
        out.writeString(coverUrl);
        out.writeString(downloadUrl);
        out.writeString(productId);
        out.writeString(shopId);
        out.writeString(assetsUrl);
        out.writeString(galleryUrl);
        out.writeString(title);
        out.writeInt(revision);
        out.writeString(label);
        out.writeInt(sortOrder);
        out.writeString(contents);
        out.writeLong(timestamp);
        out.writeString(archiveUrl);
        out.writeString(summary);
        out.writeInt(issueNumber);
        out.writeString(assetsJson);
        out.writeString(publishedDate);
        out.writeString(category);
        out.writeString(imageUrl);
        out.writeByte((byte) (free ? 1 : 0));
        out.writeByte((byte) (locked ? 1 : 0));
        out.writeByte((byte) (downloaded ? 1 : 0));
        out.writeByte((byte) (ready ? 1 : 0));
        out.writeString(title);
        // pageSizes may be null: writeIntArray records that, and createIntArray gives null back.
        out.writeList(pageNumbers);
        out.writeIntArray(pageSizes);
        out.writeTypedList(pages);
        out.writeTypedList(sections);
        // defaultPart may be null, in which case readParcelable returns null on the other side.
        out.writeParcelable(defaultPart, flags);
    }

    public void updateImage(CoverUrlRetriever retriver, IssueVariant variant) {
        // Needs both a retriever and a variant; otherwise imageUrl is unchanged.
        if (retriver != null && variant != null)
            updateImageUrl(retriver, variant.getVariantId());
    }

    // ---- feed data (IssueFeedParser) and the names other parts use ----------------------------

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    /**
     * The part that holds the whole PDF; the issue reads from it when it has no parts.
     */
    public void setPdfPart(PPPart part) {
        setDefaultPart(part);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPagesArchive() {
        return pagesArchive;
    }

    public void setPagesArchive(String pagesArchive) {
        this.pagesArchive = pagesArchive;
    }

    /** The publication's name is the issue's label (PPArchivedIssue stores it from there). */
    public String getPublicationName() {
        return label;
    }

    public void setPublicationName(String publicationName) {
        this.label = publicationName;
    }

    public void setIssueName(String name) {
        setIssueCode(name);
    }

    public void setMetadataUrl(String metadataUrl) {
        // Goes through setDownloadUrl, so a null URL is ignored.
        setDownloadUrl(metadataUrl);
    }

    public void setPubDate(String date) {
        setPublishedDate(date);
    }

    public void setAssetsJson2(String assetsJson) {
        setAssetsJson(assetsJson);
    }

    public void setPurchaseType(IssuePurchaseType purchaseType) {
        setSaleStatus(purchaseType);
    }

    /**
     * The newsstand section the issue is filed under: its category.
     */
    public String getSection() {
        return getCategory();
    }

    public String getIssueIdentifier() {
        return getIssueId();
    }

    /**
     * The resources (page numbers) the issue was asked for.
     */
    public int[] getResources() {
        return resources;
    }

    public void setResources(int[] resources) {
        this.resources = resources;
    }

    /**
     * The URL of the issue's feed.
     */
    public String getFeedUrl() {
        return getLocalPath();
    }

    public boolean hasFeed() {
        return feedLoaded;
    }

    public void onFeedLoaded() {
        feedLoaded = true;
    }

    public boolean hasMetadata() {
        return metadataLoaded;
    }

    public void onMetadataLoaded() {
        metadataLoaded = true;
    }

    /**
     * Takes the variant's data and its cover URL.
     */
    public void applyVariantWithCover(CoverUrlRetriever retriever, IssueVariant variant) {
        // applyVariant runs first so that updateImage builds the cover URL from the new
        // issueNumber.
        applyVariant(variant);
        updateImage(retriever, variant);
    }

    /**
     * The key of the issue in the page caches.
     */
    public String getIssueKey() {
        // Joins the IDs with an underscore: p1 and g7 give p1_g7.
        return publicationId + "_" + galleryId;
    }

    /**
     * Width over height of the first page, 0 when the issue has no page sizes yet.
     */
    public float getAspectRatio() {
        // Width over height, the inverse of getPageAspectRatio; 800 wide by 1100 high gives about
        // 0.727. No pages, null bounds or zero height give 0.
        if (pages.isEmpty()) {
            return 0f;
        }
        android.graphics.Rect bounds = pages.get(0).getBounds();
        return bounds == null || bounds.height() == 0 ? 0f : (float) bounds.width() / bounds.height();
    }

    /**
     * Where the issue's document is: its PDF, else its download URL.
     */
    public android.net.Uri getDocumentUri() {
        // pdfUrl wins whenever it is set. Otherwise the download URL is run through
        // ImageUrlFormatter, and a null result gives a null Uri.
        String url = pdfUrl != null ? pdfUrl : getResolvedDownloadUrl();
        return url == null ? null : android.net.Uri.parse(url);
    }

    /**
     * The cache key of a page URL of the issue's web content: its path, made a file name.
     */
    public String getSubUrlKey(String url) {
        android.net.Uri uri = android.net.Uri.parse(url);
        // A URL without a path falls back to the whole string.
        String path = uri.getPath() != null ? uri.getPath() : url;
        return com.ralsavia.reader.util.FileUtils.toFileName(path);
    }
}
