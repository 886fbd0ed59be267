/*
 * Builds HTTP connections for the app's server requests and opens their response bodies.
 * openConnection2 only configures a connection: timeouts, device and bundle headers from the
 * ApplicationState snapshot, gzip acceptance, user agent and an optional bearer token. The request
 * is actually sent when openResponseStream, reached through getStream or openDownloadStream, first
 * reads a header or the body. Since gzip is requested explicitly, openResponseStream unwraps a
 * gzip-encoded body itself.
 */
package com.ralsavia.reader.util;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import app.cache.CachedUrlRequest;
import app.log.Logger;
import app.reader4.ApplicationState;

import org.json.JSONObject;

/**
 *
 * Fabbrica di connessioni HTTP.
 */
public class HttpConnectionFactory {

    /**
     * Adds "Authorization: Bearer <token>" only when the state holds a non-empty authToken;
     * otherwise the request goes without it.
     */
    private void addAuthHeader(HttpURLConnection conn, JSONObject configuration) {
        String authToken = ApplicationState.getStringOrEmpty(configuration, "authToken");
        if (!app.text.StringUtils.isEmpty(authToken)) {
            conn.setRequestProperty("Authorization", "Bearer " + authToken);
        }
    }

    private InputStream openResponseStream(HttpURLConnection urlConnection) throws IOException {
        String header;
        boolean compressed = false;
        InputStream is;
        
        // Reading a header field triggers the request, so every request property must already be
        // set by now. The match is exact and case-sensitive: only "gzip" selects decompression.
        header = urlConnection.getHeaderField("Content-Encoding");
        compressed = (header != null) && header.equals("gzip");
        
        is = urlConnection.getInputStream();
        
        if (compressed) {
            return new GZIPInputStream(is);
        } else {
            return is;
        }
    }
    
    /**
     * Reads the body of the connection the request object already holds, with the same gzip
     * handling as getStream.
     */
    public InputStream openDownloadStream(CachedUrlRequest request) throws IOException {
        HttpURLConnection urlConnection = request.getConnection();
        return this.openResponseStream(urlConnection);
    }
    
    /**
     * Ottiene una connessione alla risorsa web indicata.
     * @param absoluteURL L'URL assoluto della risorsa a cui connettersi.
     * @return La connessione, in lettura binaria.
     * @throws java.io.IOException Se qualche eccezione è occorsa.
     */
    public HttpURLConnection openConnection2(String absoluteURL) throws IOException {
        HttpURLConnection httpConn = null;
        try {
            // The cast fails when the URL's scheme does not give an HttpURLConnection (for example
            // file:), and the handler below reports that as an invalid URL.
            httpConn = (HttpURLConnection) (FirebasePerfUrlConnection.instrument(new URL(absoluteURL).openConnection()));
            // Both timeouts are in milliseconds, so connecting and each read may block for up to
            // 60 seconds.
            httpConn.setConnectTimeout(60000);
            httpConn.setReadTimeout(60000);
            httpConn.setAllowUserInteraction(false);

            // All headers come from one full-state snapshot taken per connection, so later state
            // changes affect only new connections.
            JSONObject appStatus = ApplicationState.getInstance().getFullState();
            httpConn.addRequestProperty("X-Ralsavia-Bundle-Id", FileUtils.getJsonString(appStatus,"bundleIdStore"));
            httpConn.addRequestProperty("X-Ralsavia-Bundle-Version", FileUtils.getJsonString(appStatus,"bundleVersion"));
            httpConn.addRequestProperty("X-Ralsavia-Bundle-Name", FileUtils.getJsonString(appStatus,"bundleName"));

            httpConn.addRequestProperty("X-Ralsavia-System-Name", FileUtils.getJsonString(appStatus,"systemName"));
            httpConn.addRequestProperty("X-Ralsavia-System-Version", FileUtils.getJsonString(appStatus,"systemVersion"));
            httpConn.addRequestProperty("X-Ralsavia-Device-Brand", FileUtils.getJsonString(appStatus,"deviceBrand"));
            httpConn.addRequestProperty("X-Ralsavia-Device-Model", FileUtils.getJsonString(appStatus,"deviceModel"));
            httpConn.addRequestProperty("X-Ralsavia-Device-Type", FileUtils.getJsonString(appStatus,"deviceType"));
            // Joined as width x height: screenWidth 1080 and screenHeight 1920 give "1080x1920".
            httpConn.addRequestProperty("X-Ralsavia-Device-Screen", FileUtils.getJsonString(appStatus,"screenWidth") + "x" + FileUtils.getJsonString(appStatus, "screenHeight"));
            httpConn.addRequestProperty("X-Ralsavia-Device-Id", FileUtils.getJsonString(appStatus,"deviceId"));
            httpConn.addRequestProperty("X-Ralsavia-Network-Type", FileUtils.getJsonString(appStatus,"networkType"));
            httpConn.addRequestProperty("X-Ralsavia-Network-Operator", FileUtils.getJsonString(appStatus,"networkOperator"));

            httpConn.setRequestProperty("Accept-Encoding", "gzip");
            httpConn.setRequestProperty("User-Agent", FileUtils.getJsonString(appStatus,"webViewUserAgent"));
            addAuthHeader(httpConn, appStatus);
            Logger.debug("HttpUrlConnectionUtils.getNewConnection - created new connection [ " + httpConn.getRequestProperty("User-Agent") + " ]");
        } catch (ClassCastException ccex) {
            throw new IOException("The given HTTP url is not valid or malformed: " + absoluteURL, ccex);
        } catch (Exception ex) {
            throw new IOException("Exception processing the following HTTP url: " + absoluteURL, ex);
        }
        return httpConn;
    }

    public InputStream getStream(HttpURLConnection httpConn) throws IOException {
        return this.openResponseStream(httpConn);
    }

}
