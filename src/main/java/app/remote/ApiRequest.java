/*
 * Wraps either a GET into a data object or a standalone loader. In the first form, execute chooses
 * the cache path or a direct fetch, turns any I/O or runtime failure into an ApiException with the
 * no-connection code, and parses the body into the target through ErrorCodes. In the second form,
 * execute only starts the loader on a new thread, and the results go to the loader's own listener
 * rather than to the return value.
 */
package app.remote;

import app.cache.CachedUrlRequest;
import app.cache.ConnectionFactory;
import app.cache.ImageCache;

import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.JsonDataObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A GET of a JSON document into a data object. With a cache and useCache, the reply goes
 * through the file cache (kept up to half an hour; refresh asks the server again whenever it can
 * be reached); otherwise it is fetched directly. The connection factory adds the session header.
 */
public class ApiRequest extends ApiRequestBase {

    @SuppressWarnings("rawtypes")
    private final JsonDataObject target;
    private final String url;
    private final ImageCache cache;
    private final boolean useCache;
    private final ConnectionFactory connectionFactory;
    private final boolean refresh;
    private final Runnable task;

    @SuppressWarnings("rawtypes")
    public ApiRequest(JsonDataObject target, String url, ImageCache cache, boolean useCache,
                      ConnectionFactory connectionFactory, boolean refresh) {
        this.target = target;
        this.url = url;
        this.cache = cache;
        this.useCache = useCache;
        this.connectionFactory = connectionFactory;
        this.refresh = refresh;
        // A null task makes execute take the fetch path.
        this.task = null;
    }

    @SuppressWarnings("rawtypes")
    public ApiRequest(JsonDataObject target, String url, ImageCache cache, boolean useCache,
                      ConnectionFactory connectionFactory) {
        this(target, url, cache, useCache, connectionFactory, false);
    }

    /**
     * A request that runs a loader (which makes its own API calls and reports to its listener)
     * on a worker thread; execute starts it and returns null.
     */
    public ApiRequest(Runnable loader) {
        this.target = null;
        this.url = null;
        this.cache = null;
        this.useCache = false;
        this.connectionFactory = null;
        this.refresh = false;
        this.task = loader;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public JsonDataObject execute() throws ApiException {
        if (task != null) {
            // Each execute starts a new thread, so executing this request twice runs the loader
            // twice.
            Thread thread = new Thread(task, "ApiRequest");
            thread.start();
            return null;
        }
        String body;
        try {
            // The cache is used only when a cache is present and useCache is set; otherwise
            // HttpClient fetches directly through the connection factory.
            body = cache != null && useCache ? readThroughCache() : new HttpClient().fetchBody(url, connectionFactory);
        } catch (IOException | RuntimeException e) {
            // An ApiException from either path passes through unchanged and keeps its server code;
            // anything else, such as an IOException, becomes noConnection with the original
            // message.
            if (e instanceof ApiException) {
                throw (ApiException) e;
            }
            throw new ApiException(ErrorCodes.noConnection, e.getMessage());
        }
        return ErrorCodes.parseInto(target, body);
    }

    private String readThroughCache() throws IOException {
        CachedUrlRequest request = new CachedUrlRequest(url, connectionFactory);
        request.setFromCache(true);
        if (refresh) {
            // With refresh, the cache request is given a zero timeout; everything else stays as it
            // is for a normal cached read.
            request.setTimeoutSeconds(0);
        }
        File file = cache.resolveFile(request);
        // When no file is resolved, the body is null rather than an exception, and that null is
        // what goes to parseInto.
        if (file == null || !file.exists()) {
            return null;
        }
        // The cached file is decoded as UTF-8.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
