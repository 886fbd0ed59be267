/*
 * Supplies the HTTP connection for a URL; fetchFile hands one to its CachedUrlRequest.
 */
package app.cache;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface ConnectionFactory {
    HttpURLConnection openConnection(String url) throws IOException;
}
