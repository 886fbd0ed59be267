/*
 * Callback taking a clicked link's URL plus isExternal and forceOpening flags. ReaderWebViewClient
 * passes false and true for navto: and goto: links.
 */
package reader2;

public interface LinkClickListener {
    void onLinkClicked(String url, boolean isExternal, boolean forceOpening);
}
