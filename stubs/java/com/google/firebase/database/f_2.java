// Stand-in for the realtime database client's entry point, under the obfuscated name the code uses
// (com.google.firebase.database.f_2; the Firebase Realtime Database client is not served).
// One instance per database URL; its references answer as a service that cannot be reached.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class f_2 {

    private static final Map<String, f_2> instances = new HashMap<>();

    private final String url;

    private f_2(String url) {
        this.url = url;
    }

    /** The database at the given URL (scheme and host). */
    public static synchronized f_2 b(String url) {
        f_2 database = instances.get(url);
        if (database == null) {
            database = new f_2(url);
            instances.put(url, database);
        }
        return database;
    }

    /** The reference to the database's root. */
    public d_2 d() {
        return new d_2(url);
    }
}
