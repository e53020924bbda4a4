package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here. The app keeps
 * its own session (Prevalent and Paper); this only answers the calls it makes.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
    }
}
