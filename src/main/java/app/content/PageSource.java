/*
 * A single call that starts loading one page; results arrive on the PageLoadListener.
 */
package app.content;

/**
 * Loads one page of articles and reports it to its PageLoadListener.
 */
interface PageSource {

    void load(int pageId, boolean hasFilter);
}
