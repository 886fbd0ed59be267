// Stand-in for the realtime database client's reference to a place in the database, under the
// obfuscated name the code uses (com.google.firebase.database.d_2; the Firebase Realtime Database
// client is not served). The database service is not rebuilt here: it answers as one that cannot
// be reached, so a listener gets no data, only a cancel with an error, on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class d_2 {

    private final String url;
    private final Set<l_2> listeners = new HashSet<>();

    d_2(String url) {
        this.url = url;
    }

    /** The reference to the child at the given path segment. */
    public d_2 g(String child) {
        return new d_2(url + "/" + child);
    }

    /** Adds a value listener; as the service cannot be reached, it is cancelled with an error. */
    public l_2 b(final l_2 listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean registered;
                synchronized (listeners) {
                    registered = listeners.remove(listener);
                }
                if (registered) {
                    listener.a(new b_2("database not reachable: " + url));
                }
            }
        });
        return listener;
    }

    /** Removes a value listener; it gets no more calls. */
    public void e(l_2 listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
