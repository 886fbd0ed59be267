/*
 * Holds the displayable fields of one issue and passes them between screens as a Parcelable.
 * Instances are built from a PPIssue, from an Issue with a title, from a PPArchivedIssue (alone or
 * layered over an Issue), or from another IssueModel. They can later be refreshed from
 * IssueVariants or from another model with the same IDs. Identity is the pair publicationId and
 * issueNumber: the matches methods and updateIfSameIssue compare it exactly, while equals compares
 * it case-insensitively together with page count and two flags. writeToParcel and the Parcel
 * constructor must list the fields in the same order. A second set of accessors near the end
 * exposes the same fields under other names.
 */
package com.ralsavia.reader.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.issue.cache.IssuePurchaseType;
import app.model.Issue;

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent;
import com.ralsavia.paperlitcore.domain.IssueVariant;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CoverUrlRetriever;
import com.ralsavia.reader.util.FileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import app.text.StringUtils;

/**
 * A data object that can be used to display an issue.
 *
 */
public class IssueModel implements Parcelable {

    private String issueNumber;
    private String publicationId;
    private String folderName;
    private String title;
    private String description;
    private String name;
    private Uri thumbnailUri;
    /**
     * Filled from a different source in each constructor: the archived page count, PPIssue's
     * revision or Issue's product id. equals compares it.
     */
    private int pageCount;
    private String coverPath;
    private String galleryUrl;
    private String section;
    private String summary;
    private Date date;
    private boolean preview;
    private boolean locked;
    private String edition;
    private String language;
    private boolean extra;
    /**
     * Set from PPIssue.isFree, PPArchivedIssue.getExtra or setPreview, and compared by equals.
     */
    private boolean favorite;
    private String shortTitle;
    private String subtitle;
    /**
     * Shared by reference with copies, because the copy code assigns the array without cloning it.
     */
    private int[] pageNumbers;
    /**
     * Stays null in the PPIssue, ID-only and archived-only constructors; the parcel constructor
     * always creates a list, which may be empty.
     */
    private ArrayList<IssueVariant> variants;
    /**
     * Read through getStatus, which replaces null with IssuePurchaseType.NULL and stores it.
     */
    private IssuePurchaseType status;
    private FeaturedArticleContent featuredContent;
    private String publicationName;
    private int productId;
    private String source;
    private String storeTransactionId;

    /**
     * Note, internal use only.
     * @param other An object to copy from.
     */
    private void copyFields(IssueModel other) {
        issueNumber = other.getIssueNumber();
        publicationId = other.getPublicationId();
        title = other.getTitle();
        description = other.getDescription();
        name = other.getName();
        folderName = other.getFolderName();
        thumbnailUri = other.getThumbnailUri();
        pageCount = other.getPageCount();
        coverPath = other.getCoverPath();
        status = other.getStatus();
        galleryUrl = other.getGalleryUrl();
        summary = other.getSummary();
        section = other.getSection();
        date = other.getDate();
        preview = other.isPreview();
        edition = other.getEdition();
        language = other.getLanguage();
        extra = other.isExtra();
        favorite = other.isFavorite();
        locked = other.isLocked();
        shortTitle = other.getShortTitle();
        subtitle = other.getSubtitle();
        pageNumbers = other.getPageNumbers();
        variants = other.getVariants();
        publicationName = other.getPublicationName();
        productId = other.getProductId();
        storeTransactionId = other.getStoreTransactionId();
    }

    /**
     * Without a retriever this does nothing and keeps the old thumbnail. Otherwise the "small" URL
     * is built from folderName, publicationId and issueNumber as they stand at the call, which is
     * why updateFromVariants sets folderName first.
     */
    private void updateThumbnail(CoverUrlRetriever coverRetriever, int variantId) {
        if (coverRetriever != null) {
            String url = coverRetriever.buildUrl(
                    folderName,
                    variantId,
                    publicationId,
                    issueNumber,
                    "small"
            );

            thumbnailUri = Uri.parse(url);
        }
    }

    /**
     * Creates a copy of the given {@link IssueModel}.
     */
    public static IssueModel copyOf(IssueModel other) {
        return new IssueModel(other);
    }

    /**
     * galleryUrl changes only when the variant holds a JSON object under "tableOfContents" with a
     * "galleryUrl" string. A JSON null stringifies to "null" and counts as absent. A non-object
     * value or a missing key throws inside the try and is ignored, leaving galleryUrl as it was.
     */
    private void readGalleryUrl(IssueVariant variant) {
        boolean hasTableOfContents = false;
        Object object = variant.getObjectForKey("tableOfContents");
        if (object != null) {
            hasTableOfContents = StringUtils.equalsChars("null", object.toString()) == false;
        }

        if (hasTableOfContents) {
            try {
                JSONObject json = (JSONObject) object;
                galleryUrl = json.getString("galleryUrl");
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * @return True, if a gallery exists for this issue.
     */
    public boolean hasGallery() {
        // Gives the same result as hasTableOfContents.
        return galleryUrl != null && !StringUtils.isEmpty(galleryUrl);
    }

    public boolean isPreview() {
        return preview;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isExtra() {
        return extra;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setThumbnailUri(Uri _thumbnailUri) {
        thumbnailUri = _thumbnailUri;
    }

    public void setFeaturedContent(FeaturedArticleContent featuredContent) {
        this.featuredContent = featuredContent;
    }

    public void setIssueNumber(String issueNumber) {
        this.issueNumber = issueNumber;
    }

    public void setName(String _name) {
        name = _name;
    }

    public void setFavorite(boolean _isFavorite) {
        this.favorite = _isFavorite;
    }

    public void setStatus(IssuePurchaseType status) {
        this.status = status;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPublicationId(String publicationId) {
        this.publicationId = publicationId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLanguage(String _language) {
        language = _language;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setGalleryUrl(String galleryUrl) {
        this.galleryUrl = galleryUrl;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setPageNumbers(int[] pageNumbers) {
        this.pageNumbers = pageNumbers;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    /**
     * Either variant may be null and is then skipped. The content variant supplies the folder,
     * subtitle, edition and gallery URL; the cover variant supplies only the variant id for the
     * thumbnail.
     */
    public void updateFromVariants(CoverUrlRetriever coverRetriever, IssueVariant variantContent, IssueVariant variantCover) {
        if (variantContent != null) {
            folderName = String.valueOf(variantContent.getIssueUniqueId());
            subtitle = variantContent.getSubtitle();
            edition = variantContent.getType();
            readGalleryUrl(variantContent);
        }
        // Runs after the content block, so the thumbnail URL uses the folderName just taken from
        // variantContent.
        if (variantCover != null) {
            updateThumbnail(coverRetriever, variantCover.getVariantId());
        }
    }

    public void updateIfSameIssue(IssueModel other) {
        // other's IDs must be non-null. The comparison is exact: a model with "ABC"/"12" is not
        // updated from "abc"/"12", although equals would call the two equal.
        if (other.getIssueNumber().equals(issueNumber) &&
                other.getPublicationId().equals(publicationId)) {
            copyFields(other);
        }
    }

    /**
     * The default constructor;
     */
    public IssueModel() {
        super();
    }

    /**
     * All other fields keep their defaults; status stays null until getStatus is first called.
     */
    public IssueModel(String publicationId, String issueNumber) {
        super();
        this.issueNumber = issueNumber;
        this.publicationId = publicationId;
    }

    /**
     * Initialize the data object from a {@link PPIssue}.
     * @param issue the {@link PPIssue} to read from.
     */
    public IssueModel(PPIssue issue) {
        // A null issue leaves every field at its default. Otherwise the values are taken from
        // PPIssue getters whose names differ from the fields: issueNumber comes from the gallery
        // id, pageCount from the revision, and both favorite and extra from isFree.
        super();

        if (issue != null) {
            issueNumber = issue.getGalleryId();
            publicationId = issue.getPublicationId();
            name = issue.getIssueCode();
            title = issue.getIssueId();
            thumbnailUri = Uri.parse(issue.getImageUrl());
            description = issue.getCoverPath();
            galleryUrl = issue.getGalleryUri().toString();
            summary = issue.getDownloadUrl();
            pageCount = issue.getRevision();
            section = issue.getSection();
            favorite = issue.isFree();
            edition = issue.getThumbnailUrl();
            pageNumbers = issue.getPageSizes();
            date = FileUtils.parseDate(issue.getPublishedDate());
            extra = issue.isFree();
        }
    }

    /**
     * Initialize the data object from an {@link Issue} and a title.
     *
     * @param issue The {@link Issue} object.
     * @param title The title of this issue model.
     */
    public IssueModel(Issue issue, String title) {
        super();

        this.title = title;
        // the lists give the issue's publication here, which their rows show
        publicationName = title;

        if (issue != null) {
            issueNumber = issue.getIssueId();
            this.publicationId = issue.getPublicationId();
            pageCount = issue.getProductId();
            date = issue.getPublishedOn();
            folderName = issue.getUniqueId();
            description = issue.getDescription();
            name = issue.getIssueName();
            summary = issue.getMetadataUrl();
            coverPath = issue.getProductTitle();
            section = issue.getStoreProductId();
            preview = issue.isNotForSale();
            locked = issue.isPublished();
            List<Integer> pages = issue.getPageNumbers();
            // True only for an issue that is for sale and has at least one page number. With
            // isNotForSale false and pages [1, 2] it is true; with an empty or null list it is
            // false.
            extra = !issue.isNotForSale() && pages != null && pages.size() > 0;
            variants = issue.getVariants();

            // Runs before status, favorite and pageNumbers are assigned in this constructor, so it
            // always receives IssuePurchaseType.NULL (which getStatus also stores), false and
            // null.
            String tableOfContents = issue.getTableOfContentsUrl(
                    getStatus(),
                    isFavorite(),
                    getPageNumbers()
            );
            setGalleryUrl(tableOfContents);
        }
    }

    /**
     * Initialize the data object from an {@link Issue} and an {@link PPArchivedIssue}.
     * This constructor is used to create an {@link IssueModel} instance for an archived issue.
     *
     * @param archivedIssue The {@link PPArchivedIssue} object.
     * @param issue The {@link Issue} object.
     */
    public IssueModel(PPArchivedIssue archivedIssue, Issue issue, String title) {
        // Builds the Issue-based model first, then overwrites most identity and display fields
        // from archivedIssue, which must be non-null here. Fields the archive does not supply,
        // such as description, coverPath, preview, locked, extra, variants and publicationName,
        // keep the Issue values. favorite stays false.
        this(issue, title);

        issueNumber = archivedIssue.getIssueNumber();
        publicationId = archivedIssue.getPublicationId();
        pageCount = archivedIssue.getPageCount();
        date = FileUtils.parseDate(archivedIssue.getPublishedDate());
        folderName = String.valueOf(archivedIssue.getRevision());
        this.title = title;
        name = archivedIssue.getName();
        section = archivedIssue.getSection();
        galleryUrl = archivedIssue.getGalleryUrl();
        // Keeps the Issue's metadata URL when there is one; the archived summary is used only when
        // that is null, including when issue was null.
        summary = summary == null ? archivedIssue.getSummary() : summary;
        edition = archivedIssue.getEdition();
        status = IssuePurchaseType.ARCHIVED;
        thumbnailUri = Uri.parse(archivedIssue.getThumbnailUrl());
    }

    /**
     * Initialize the data object from a {@link PPArchivedIssue}.
     * This constructor is used to create an {@link IssueModel} instance for an archived issue.
     *
     * @param archivedIssue The {@link PPArchivedIssue} object.
     */
    public IssueModel(PPArchivedIssue archivedIssue) {
        // A null archive leaves every field at its default. extra and favorite both take getExtra;
        // publicationName and variants stay null.
        super();

        if (archivedIssue != null) {
            issueNumber = archivedIssue.getIssueNumber();
            publicationId = archivedIssue.getPublicationId();
            pageCount = archivedIssue.getPageCount();
            date = FileUtils.parseDate(archivedIssue.getPublishedDate());
            folderName = String.valueOf(archivedIssue.getRevision());
            name = archivedIssue.getName();
            title = archivedIssue.getTitle();
            section = archivedIssue.getSection();
            galleryUrl = archivedIssue.getGalleryUrl();
            summary = archivedIssue.getSummary();
            edition = archivedIssue.getEdition();
            extra = favorite = archivedIssue.getExtra();
            status = IssuePurchaseType.ARCHIVED;
            thumbnailUri = Uri.parse(archivedIssue.getThumbnailUrl());
        }
    }

    /**
     * Creates a copy of the given instance.
     *
     * @param other {@link IssueModel} to be copied.
     */
    public IssueModel(IssueModel other) {
        // Copies every field, including the featuredContent and source that copyFields skips.
        // References such as pageNumbers, variants, date and featuredContent are shared, not
        // duplicated. A null status or thumbnail on other becomes NULL or Uri.EMPTY in both
        // objects, because the getters store those replacements.
        super();

        issueNumber = other.getIssueNumber();
        publicationId = other.getPublicationId();
        title = other.getTitle();
        description = other.getDescription();
        name = other.getName();
        thumbnailUri = other.getThumbnailUri();
        pageCount = other.getPageCount();
        coverPath = other.getCoverPath();
        status = other.getStatus();
        galleryUrl = other.getGalleryUrl();
        summary = other.getSummary();
        section = other.getSection();
        date = other.getDate();
        preview = other.isPreview();
        edition = other.getEdition();
        language = other.getLanguage();
        extra = other.isExtra();
        favorite = other.isFavorite();
        folderName = other.getFolderName();
        locked = other.isLocked();
        shortTitle = other.getShortTitle();
        subtitle = other.getSubtitle();
        variants = other.getVariants();
        pageNumbers = other.getPageNumbers();
        featuredContent = other.getFeaturedContent();
        publicationName = other.getPublicationName();
        productId = other.getProductId();
        source = other.getSource();
        storeTransactionId = other.getStoreTransactionId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(issueNumber);
        out.writeString(publicationId);
        out.writeString(folderName);
        out.writeString(title);
        out.writeString(description);
        out.writeString(name);
        // getThumbnailUri and getStatus replace nulls before toString, so these two strings always
        // have a value; the reader passes the status string to valueOf.
        out.writeString(getThumbnailUri().toString());
        out.writeInt(pageCount);
        out.writeString(coverPath);
        out.writeString(getStatus().toString());
        out.writeString(galleryUrl);
        out.writeString(summary);
        out.writeString(section);
        out.writeSerializable(date);
        // Booleans are written as bytes 1 and 0 and read back by comparing with 1.
        out.writeByte((byte) (preview ? 1 : 0));
        out.writeByte((byte) (locked ? 1 : 0));
        out.writeString(edition);
        out.writeString(language);
        out.writeByte((byte) (extra ? 1 : 0));
        out.writeByte((byte) (favorite ? 1 : 0));
        out.writeString(shortTitle);
        out.writeString(subtitle);
        out.writeIntArray(pageNumbers);
        out.writeTypedList(variants);
        // Absent featured content is written as an empty string, which the reader treats as
        // absent.
        String featuredContentJson = featuredContent != null ? featuredContent.getDataAsJsonObject().toString() : "";
        out.writeString(featuredContentJson);
        out.writeString(publicationName);
        out.writeInt(productId);
        out.writeString(source);
        out.writeString(storeTransactionId);
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field has to be added at the same
     * position in both, or every later value is read into the wrong field.
     */
    private IssueModel(Parcel in) {
        issueNumber = in.readString();
        publicationId = in.readString();
        folderName = in.readString();
        title = in.readString();
        description = in.readString();
        name = in.readString();
        thumbnailUri = Uri.parse(in.readString());
        pageCount = in.readInt();
        coverPath = in.readString();
        status = IssuePurchaseType.valueOf(in.readString());
        galleryUrl = in.readString();
        summary = in.readString();
        section = in.readString();
        date = (Date) in.readSerializable();
        preview = in.readByte() == 1;
        locked = in.readByte() == 1;
        edition = in.readString();
        language = in.readString();
        extra = in.readByte() == 1;
        favorite = in.readByte() == 1;
        shortTitle = in.readString();
        subtitle = in.readString();
        pageNumbers = in.createIntArray();
        // Unlike most other constructors, this one always leaves variants as a non-null list.
        variants = new ArrayList<>();
        in.readTypedList(variants, IssueVariant.CREATOR);

        String featuredContent = in.readString();
        if (featuredContent != null && !featuredContent.isEmpty()) {
            this.featuredContent = new FeaturedArticleContent().setData(featuredContent);
        }
        publicationName = in.readString();
        productId = in.readInt();
        source = in.readString();
        storeTransactionId = in.readString();
    }

    public static final Creator<IssueModel> CREATOR = new Creator<IssueModel>() {
        @Override
        public IssueModel createFromParcel(Parcel in) {
            return new IssueModel(in);
        }

        @Override
        public IssueModel[] newArray(int size) {
            return new IssueModel[size];
        }
    };

    /**
     * Verifies an archived issue matches with the current one.
     *
     * @param archivedIssue A reference to the {@link PPArchivedIssue} to be checked.
     * @return True, if the given data object matches this data object.
     */
    public boolean matchesArchivedIssue(PPArchivedIssue archivedIssue) {
        // A null archive gives false. The archive's own IDs must be non-null, and the comparison
        // is case-sensitive.
        return archivedIssue != null &&
                archivedIssue.getPublicationId().equals(publicationId) &&
                archivedIssue.getIssueNumber().equals(issueNumber);
    }

    /**
     * Verifies an issue matches with the current one.
     *
     * @param ppIssue A reference to the {@link PPIssue} to be checked.
     * @return True, if the given data object matches this data object.
     */
    public boolean matchesIssue(PPIssue ppIssue) {
        return ppIssue != null &&
                ppIssue.getPublicationId().equals(publicationId) &&
                ppIssue.getGalleryId().equals(issueNumber);
    }

    /**
     * @param publicationId A publication ID.
     * @param issueNumber An issue ID.
     * @return True, if the given IDs match this data object.
     */
    public boolean matchesIds(String publicationId, String issueNumber) {
        // A null argument gives false, and a model whose own IDs are null never matches.
        return publicationId != null &&
                issueNumber != null &&
                publicationId.equals(this.publicationId) &&
                issueNumber.equals(this.issueNumber);
    }

    public Uri getThumbnailUri() {
        // Stores Uri.EMPTY into the field itself, so this getter changes the object on its first
        // call when no thumbnail was set.
        if (null == thumbnailUri) {
            thumbnailUri = Uri.EMPTY;
        }
        return thumbnailUri;
    }

    public String getDescription() {
        return description;
    }

    public FeaturedArticleContent getFeaturedContent() {
        return featuredContent;
    }

    public String getIssueNumber() {
        return issueNumber;
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;

        if (obj == this) {
            ret = true;
        }
        else if (obj != null && obj.getClass() == getClass()) {
            IssueModel mod = (IssueModel)obj;
            ret = (mod.getPublicationId().equalsIgnoreCase(publicationId) &&
                    mod.getIssueNumber().equalsIgnoreCase(issueNumber) &&
                    mod.getPageCount() == pageCount &&
                    mod.isFavorite() == favorite &&
                    mod.isExtra() == extra);
        }

        return ret;
    }

    public String getName() {
        return name;
    }

    public IssuePurchaseType getStatus() {
        // Lazily stores IssuePurchaseType.NULL, so callers never receive null.
        if (status == null) {
            status = IssuePurchaseType.NULL;
        }
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getPublicationId() {
        return publicationId;
    }

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    public String getLanguage() {
        return language;
    }

    public String getSection() {
        return section;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getGalleryUrl() {
        return galleryUrl;
    }

    public String getFolderName() {
        return folderName;
    }

    public int[] getPageNumbers() {
        return pageNumbers;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getEdition() {
        return edition;
    }

    public ArrayList<IssueVariant> getVariants() {
        return variants;
    }

    // ---- the names other screens use for the same values -----------------------------------

    public String getIssueId() {
        return issueNumber;
    }

    public String getIssueIdentifier() {
        return issueNumber;
    }

    public String getPublicationIdentifier() {
        return publicationId;
    }

    public boolean matches(String publicationId, String issueNumber) {
        return matchesIds(publicationId, issueNumber);
    }

    public IssuePurchaseType getPurchaseType() {
        return getStatus();
    }

    public void setPurchaseType(IssuePurchaseType purchaseType) {
        setStatus(purchaseType);
    }

    /**
     * Available to buy or read: published (the locked flag holds Issue.isPublished, as the list's
     * grey covers read it).
     */
    public boolean isActive() {
        return locked;
    }

    public Uri getCoverUri() {
        return getThumbnailUri();
    }

    public String getCoverUrl() {
        // Reads the field directly, so a null thumbnail falls back to coverPath. Once
        // getThumbnailUri has stored Uri.EMPTY, this returns "" instead.
        return thumbnailUri != null ? thumbnailUri.toString() : coverPath;
    }

    /**
     * The table of contents of the issue (its gallery URL, read from the variant's
     * "tableOfContents").
     */
    public String getTableOfContents() {
        return galleryUrl;
    }

    public String getTocUrl() {
        return galleryUrl;
    }

    public String getTocFile() {
        return galleryUrl;
    }

    /**
     * getTableOfContents, getTocUrl and getTocFile all return galleryUrl; this check gives the
     * same result as hasGallery.
     */
    public boolean hasTableOfContents() {
        return galleryUrl != null && !galleryUrl.isEmpty();
    }

    public int[] getPageIndices() {
        return pageNumbers;
    }

    public String getMagazinePath() {
        return folderName;
    }

    /**
     * The kind of reader the issue opens in: the type of its default variant (else its first),
     * null when it has no variants.
     */
    public String getReaderType() {
        IssueVariant variant = getReaderVariant();
        return variant != null ? variant.getType() : null;
    }

    /**
     * The variant the issue opens in: its default variant (else its first), null when it has no
     * variants.
     */
    public IssueVariant getReaderVariant() {
        if (variants == null || variants.isEmpty()) {
            return null;
        }
        // If several variants are flagged as default, the first one in list order wins.
        for (IssueVariant variant : variants) {
            if (variant.isDefault()) {
                return variant;
            }
        }
        return variants.get(0);
    }

    public String getPublicationName() {
        return publicationName;
    }

    public void setPublicationName(String publicationName) {
        this.publicationName = publicationName;
    }

    /**
     * Also sets favorite: the name under which the reader's issue (PPIssue, as its free flag)
     * reads whether it is a preview.
     */
    public void setPreview(boolean preview) {
        this.preview = preview;
        this.favorite = preview;
    }

    /**
     * The store product bought for this issue, 0 when none.
     */
    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    /**
     * Where the issue was opened from (e.g. a preview link).
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStoreTransactionId() {
        return storeTransactionId;
    }

    public void setStoreTransactionId(String storeTransactionId) {
        this.storeTransactionId = storeTransactionId;
    }
}
