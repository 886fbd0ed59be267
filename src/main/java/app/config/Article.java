/*
 * Holds one article's metadata and HTML body, plus an index of PageAnnotation items grouped by
 * page number. addItem builds each page's list lazily. getItems and hasItems read the index, and
 * getFirstPageNumber reports its lowest page. getBodyText turns the stored HTML into plain text
 * with Jsoup each time it is called.
 */
package app.config;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import app.issue.cache.PageAnnotation;

public class Article {

    /**
     * SparseArray keeps its keys sorted in ascending order, so keyAt(0) is always the lowest page
     * that has items.
     */
    private final SparseArray<List<PageAnnotation>> pageMap = new SparseArray<>();
    private String title;
    private String date;
    private String author;
    private String id;
    private String bodyHtml;
    private String imageUrl;
    /**
     * Stays 1 until setPageCount is called.
     */
    private int pages = 1;
    private String headline;
    private String subheadline;
    private String fullText;
    private int startPage;

    public void addItem(PageAnnotation item, int pageNumber) {
        List<PageAnnotation> items = pageMap.get(pageNumber);
        // The first item for a page creates that page's list. Later items, including repeats of
        // the same item, are appended in call order.
        if (items == null) {
            items = new ArrayList<>();
            pageMap.put(pageNumber, items);
        }
        items.add(item);
    }

    public List<PageAnnotation> getItems(int pageNumber) {
        // Returns null rather than an empty list for a page with no items; hasItems treats both
        // cases as false.
        return pageMap.get(pageNumber);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBodyText() {
        String result = null;
        // A null body gives null. Otherwise the tags are stripped, so "<p>Hi <b>there</b></p>"
        // becomes "Hi there". The HTML is parsed again on every call.
        if (bodyHtml != null) {
            Document doc = Jsoup.parse(bodyHtml);
            result = doc.text();
        }
        return result;
    }

    public void setBodyHtml(String bodyHtml) {
        this.bodyHtml = bodyHtml;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPageCount() {
        return pages;
    }

    public void setPageCount(int pages) {
        this.pages = pages;
    }

    public int getFirstPageNumber() {
        // Returns -1 until an item is added, and ignores startPage; for example, with items on
        // pages 5 and 3 it returns 3.
        return pageMap.size() > 0 ? pageMap.keyAt(0) : -1;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean hasItems(int pageNumber) {
        List<PageAnnotation> items = getItems(pageNumber);
        return items != null && !items.isEmpty();
    }

    public String getOvertitle() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getSubtitle() {
        return subheadline;
    }

    public void setSubheadline(String subheadline) {
        this.subheadline = subheadline;
    }

    /**
     * The byline is kept as the author.
     */
    public String getByline() {
        return author;
    }

    /**
     * The body as HTML, as set by setBodyHtml.
     */
    public String getContent() {
        return bodyHtml;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }
}
