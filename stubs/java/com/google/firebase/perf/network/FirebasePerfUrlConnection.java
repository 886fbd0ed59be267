// Stand-in for com.google.firebase.perf.network.FirebasePerfUrlConnection (Firebase Performance is
// not served): no tracing is done, the connection is handed on as it is.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    /** Returns the connection it is given. */
    public static Object instrument(Object connection) {
        return connection;
    }
}
