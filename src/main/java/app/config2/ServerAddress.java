/*
 * fill replaces every occurrence of the placeholder in the given text with the server address. A
 * set system property wins over the resource.
 */
package app.config2;

import android.content.Context;

import com.ralsavia.android.weinmagazinde.R;

/**
 * The one setting that gives the server's address. Every server URL in the bundled settings,
 * merged.json and the server.xml resources starts with "{serverUrl}", which is filled with the
 * server_url resource, or with the "serverUrl" system property when one is set (a test or launcher
 * that starts the stand-in server of stubs/server on a free port sets it).
 */
public final class ServerAddress {

    private ServerAddress() {
    }

    public static String fill(Context context, String data) {
        // The resource string is read on every call, even when the property is set, because it is
        // passed as the default argument.
        String serverUrl = System.getProperty("serverUrl", context.getString(R.string.server_url));
        // Text without the placeholder comes back unchanged.
        return data.replace("{serverUrl}", serverUrl);
    }
}
