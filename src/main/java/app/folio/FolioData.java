/*
 * Holds the two values of a folio issue's html asset, both set once in the constructor and only
 * read afterwards.
 */
package app.folio;

/**
 * The html asset of a folio issue: where its content archive is and how big it is.
 */
public class FolioData {

    private final int sizeInBytes;
    private final String url;

    public FolioData(int sizeInBytes, String url) {
        this.sizeInBytes = sizeInBytes;
        this.url = url;
    }

    public int getSizeInBytes() {
        return sizeInBytes;
    }

    public String getUrl() {
        return url;
    }
}
