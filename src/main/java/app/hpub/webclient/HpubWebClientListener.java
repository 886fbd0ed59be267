/*
 * Callbacks HpubSinglePageWebClient uses to hand off page jumps and mailto, external, browser and
 * highlight URLs, plus view closing, loading indicators and page errors.
 */
package app.hpub.webclient;

public interface HpubWebClientListener {

    void closeView();

    void showLoading();

    boolean isActive();

    void goToPage(int pageIndex, String anchor);

    void hideLoading();

    void showPageError(int pageIndex, String url);

    void openExternalUrl(String rawUrl);

    void openSafariUrl(String rawUrl);

    void openMailtoUrl(String url);

    void openHighlightUrl(String modifiedUrl);
}
