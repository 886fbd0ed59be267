// Stand-in for the realtime database client's error, under the obfuscated name the code uses
// (com.google.firebase.database.b_2; the Firebase Realtime Database client is not served).
package com.google.firebase.database;

public class b_2 {

    private final String message;

    b_2(String message) {
        this.message = message;
    }

    /** The error's message. */
    public String g() {
        return message;
    }
}
