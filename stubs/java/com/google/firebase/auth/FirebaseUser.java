// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth is not served): the signed-in
// user. The sign-in service is not rebuilt here, so no user is ever signed in.
package com.google.firebase.auth;

/**
 * Concrete here; the library's FirebaseUser is abstract.
 */
public class FirebaseUser {

    FirebaseUser() {
    }
}
