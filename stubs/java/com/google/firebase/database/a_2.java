// Stand-in for the realtime database client's data snapshot, under the obfuscated name the code
// uses (com.google.firebase.database.a_2; the Firebase Realtime Database client is not served).
// The database service is not rebuilt here, so no snapshot is ever delivered.
package com.google.firebase.database;

public class a_2 {

    private final Object value;

    a_2(Object value) {
        this.value = value;
    }

    /** The value at the snapshot's place: a Map, a List, a scalar or null. */
    public Object c() {
        return value;
    }
}
