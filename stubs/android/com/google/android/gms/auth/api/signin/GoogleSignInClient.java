/* Stand-in for Google sign-in (Play services, not served as a jar; not rebuilt): no account
 * service here, so a sign-in fails unless a test first sets the account to return. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
