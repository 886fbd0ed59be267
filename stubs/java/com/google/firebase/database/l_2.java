// Stand-in for the realtime database client's value listener, under the obfuscated name the code
// uses (com.google.firebase.database.l_2; the Firebase Realtime Database client is not served).
// b is called with a snapshot of the data, a when the listening is cancelled with an error.
package com.google.firebase.database;

public interface l_2 {

    void b(a_2 snapshot);

    void a(b_2 error);
}
