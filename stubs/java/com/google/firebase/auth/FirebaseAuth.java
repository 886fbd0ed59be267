// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth is not served). The sign-in
// service is not rebuilt here: it answers as a service that cannot be reached, so every sign-in
// task fails and no user is signed in, and the callers' own failure paths run.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    /**
     * Needs no initialised FirebaseApp here, unlike the library, whose getInstance fails when
     * there is no default app.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** The task fails: the sign-in service cannot be reached. */
    public Task<FirebaseUser> signInWithCustomToken(String token) {
        return Tasks.forException(new IOException("sign-in service not reachable"));
    }

    /** The user of the last successful sign-in; none, as no sign-in succeeds. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
