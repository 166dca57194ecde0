/* Stand-in for Firebase (not served as a jar; sign-in is not rebuilt): no account service here,
 * so signing in with a credential fails unless a test first sets the user to return. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private static FirebaseUser testUser;
    private FirebaseUser currentUser;

    /** Only a test calls this: the user that the next sign-ins return. */
    public static void setUserForTest(FirebaseUser user) {
        testUser = user;
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (testUser == null)
            return new Task<>(null, new Exception("no account service"));
        currentUser = testUser;
        return new Task<>(new AuthResult(), null);
    }

    public void signOut() {
        currentUser = null;
    }
}
