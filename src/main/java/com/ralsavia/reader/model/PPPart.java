package com.ralsavia.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.Asset;

import com.ralsavia.reader.util.FileUtils;

/**
 * A downloadable part of a PDF issue: the file at a URL that holds a run of the pages.
 * The URL is the part's name in the caches; its last segment ("001.pp1") is its file name.
 */
public class PPPart implements Parcelable {

    private final String url;
    private final int startPage;
    private final int pageCount;
    private final long size;

    /**
     * @param url       where the part file is downloaded from
     * @param startPage the 0-based index of its first page in the issue
     * @param pageCount how many pages it holds
     * @param size      its size in bytes
     */
    public PPPart(String url, int startPage, int pageCount, long size) {
        this.url = url;
        this.startPage = startPage;
        this.pageCount = pageCount;
        this.size = size;
    }

    /**
     * A part from an issue asset, starting at the given page.
     */
    public PPPart(Asset asset, int startPage) {
        this(asset.getAssetUrl(), startPage, asset.getNumberOfPages(), asset.getAssetSizeInBytes());
    }

    protected PPPart(Parcel in) {
        url = in.readString();
        startPage = in.readInt();
        pageCount = in.readInt();
        size = in.readLong();
    }

    public String getPartName() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public String getRemoteUrl() {
        return url;
    }

    public String getContentUrl() {
        return url;
    }

    public String getFileName() {
        return FileUtils.getFileName(url);
    }

    public int getStartPage() {
        return startPage;
    }

    public int getFirstPage() {
        return startPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getNumberOfPages() {
        return pageCount;
    }

    public long getSize() {
        return size;
    }

    /**
     * Whether the 0-based page index falls in this part.
     */
    public boolean containsPage(int pageIndex) {
        return pageIndex >= startPage && pageIndex - startPage < pageCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(startPage);
        dest.writeInt(pageCount);
        dest.writeLong(size);
    }

    public static final Creator<PPPart> CREATOR = new Creator<PPPart>() {
        @Override
        public PPPart createFromParcel(Parcel in) {
            return new PPPart(in);
        }

        @Override
        public PPPart[] newArray(int size) {
            return new PPPart[size];
        }
    };
}
