/*
 * Callback that receives an InputStream along with the key it belongs to.
 */
package app.pdfcache;

import java.io.InputStream;

public interface StreamListener {

    void onStreamReady(InputStream stream, String key);

}
