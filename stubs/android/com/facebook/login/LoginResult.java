/* Stand-in for the Facebook SDK (not served as a jar; sign-in is not rebuilt): no account service
 * here, so the login button answers onError unless a test first sets the token to sign in with. */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
