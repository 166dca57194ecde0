/* Stand-in for Google sign-in (Play services, not served as a jar; not rebuilt): no account
 * service here, so a sign-in fails unless a test first sets the account to return. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    public GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
