/*
 * Holds one issue page: its number, label and bounds, a link back to its issue, and a mutable list
 * of annotations. Highlights, notes and search hits are added to and removed from that list. Each
 * add or remove builds a PageAnnotation with fixed values for its category, so removal finds an
 * item by equals against one built the same way. Only the number, label and bounds go through a
 * parcel; PPIssue restores the issue link, and the annotation lists start empty.
 */
package com.ralsavia.reader.model.issue;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import bf.a_2;

import java.util.ArrayList;
import java.util.List;

import app.config.Gravity;

import app.issue.cache.PageAnnotation;

/**
 * <p>
 * Represents a specific Page of an Issue.</p>
 */
public final class PPPage implements Parcelable {
    public static final Parcelable.Creator<PPPage> CREATOR = new Parcelable.Creator<PPPage>() {

        public PPPage createFromParcel(Parcel in) {
            return new PPPage(in);
        }

        public PPPage[] newArray(int size) {
            return new PPPage[size];
        }

    };
    /**
     * Public and final: callers can change its contents directly, and getItems returns this same
     * list.
     */
    public final ArrayList<PageAnnotation> items = new ArrayList<PageAnnotation>();
    private final ArrayList<PageAnnotation> extraItems = new ArrayList<PageAnnotation>();
    private final String pageLabel;
    private final int pageNumber;
    private final Rect bounds;
    private PPIssue issue;

    /**
     * Reads bounds in the order bottom, left, top, right, as writeToParcel writes them. issue
     * stays null until PPIssue calls setIssue.
     */
    public PPPage(Parcel in) {
        pageNumber = in.readInt();
        pageLabel = in.readString();
        bounds = new Rect();
        bounds.bottom = in.readInt();
        bounds.left = in.readInt();
        bounds.top = in.readInt();
        bounds.right = in.readInt();
    }

    public PPPage(PPIssue issue, int pageNumber, Rect bounds, String pageLabel) {
        a_2.c(issue);
        a_2.c(bounds);

        this.issue = issue;
        this.pageNumber = pageNumber;
        this.bounds = bounds;
        this.pageLabel = pageLabel;
    }

    public void addHighlight(Rect h) {
        items.add(new PageAnnotation(
                h,
                null,
                null,
                null,
                "highlight",
                null,
                1,
                true,
                false,
                Gravity.CENTER,
                null));
    }

    /** Adds the annotations of a text selection (see addItems). */
    public void setAnnotations(ArrayList<PageAnnotation> list) {
        addItems(list);
    }

    /** Takes the last count annotations off the page again (see truncateItems). */
    public void setAnnotationCount(int count) {
        truncateItems(count);
    }

    /** Marks a search match on the page (see addSearchHit). */
    public void highlight(Rect h) {
        addSearchHit(h);
    }

    /** Readies the page for a new search: the marks of the last one go (see removeSearchHits). */
    public void load() {
        removeSearchHits();
    }

    public void addItems(ArrayList<PageAnnotation> list) {
        this.items.addAll(list);
    }

    public void addNote(Rect h, String id) {
        items.add(new PageAnnotation(
                h,
                "PPNOTE:" + id,
                "PPNOTE:" + id,
                null,
                "note",
                "",
                1,
                true,
                false,
                Gravity.CENTER,
                null));
    }

    /**
     * Adds a pastille representing a searchhit on the page.
     *
     * @param h Rect location
     */
    public void addSearchHit(Rect h) {
        items.add(new PageAnnotation(
                h,
                null,
                null,
                null,
                "search",
                null,
                1,
                true,
                false,
                Gravity.CENTER,
                null));
    }

    public ArrayList<PageAnnotation> getItems() {
        return items;
    }

    public ArrayList<PageAnnotation> getExtraItems() {
        return extraItems;
    }

    public Rect getBounds() {
        return this.bounds;
    }

    /**
     * Gets the parent Issue this Page refers to.
     *
     * @return PPIssue to which this Page is linked.
     */
    public PPIssue getIssue() {
        return issue;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void removeHighlights(ArrayList<Rect> list) {
        if (items == null) {
            return;
        }
        for (Rect r : list) {
            // List.remove drops only the first annotation equal to one built with these values,
            // and nothing if none matches. removeNote works the same way.
            items.remove(new PageAnnotation(
                    r,
                    null,
                    null,
                    null,
                    "highlight",
                    null,
                    1,
                    true,
                    false,
                    Gravity.CENTER,
                    null));
        }

    }

    public void truncateItems(int from) {
        // Removes the last from items, counting down from the end: with 5 items and from 2, l is
        // 2, so indexes 4 and 3 go and 3 items remain. from equal to the size clears the list, and
        // a larger from drives the index below zero and throws.
        for (int i = items.size() - 1, l = (items.size() - from) - 1; i > l; i--) {
            items.remove(i);
        }
    }

    public void removeNote(Rect h, String id) {
        items.remove(new PageAnnotation(
                h,
                "PPNOTE:" + id,
                "PPNOTE:" + id,
                null,
                "note",
                "",
                1,
                true,
                false,
                Gravity.CENTER,
                null));
    }

    /**
     * Removes all searchhit pastilles.
     */
    public void removeSearchHits() {
        if (items == null)
            return;
        // Matches are collected first and removed afterwards, since removing while iterating the
        // list would throw ConcurrentModificationException.
        List<PageAnnotation> toRemove = new ArrayList<PageAnnotation>();
        for (PageAnnotation a : items) {
            if ("search".equals(a.getCategory()))
                toRemove.add(a);
        }
        items.removeAll(toRemove);
    }

    /**
     * Sets the parent Issue.
     *
     * @param iss Issue
     */
    public void setIssue(PPIssue iss) {
        issue = iss;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("PPPage I='").append(this.pageNumber);
        buf.append("' B='").append(bounds.toString());
        buf.append("' S='").append(pageLabel).append("'");
        return buf.toString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor's order. The issue link and the annotation lists are
        // not written.
        dest.writeInt(pageNumber);
        dest.writeString(pageLabel);
        dest.writeInt(bounds.bottom);
        dest.writeInt(bounds.left);
        dest.writeInt(bounds.top);
        dest.writeInt(bounds.right);
    }
}
