/* Stand-in for Google sign-in (Play services, not served as a jar; not rebuilt): no account
 * service here, so a sign-in fails unless a test first sets the account to return. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static GoogleSignInAccount testAccount;

    /** Only a test calls this: the account that the next sign-ins return. */
    public static void setAccountForTest(GoogleSignInAccount account) {
        testAccount = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (testAccount == null)
            return new Task<>(null, new ApiException("no account service"));
        return new Task<>(testAccount, null);
    }
}
