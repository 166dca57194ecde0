/* Stand-in for Firebase (not served as a jar; sign-in is not rebuilt): no account service here,
 * so signing in with a credential fails unless a test first sets the user to return. */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
