/* Stand-in for the Facebook SDK (not served as a jar; sign-in is not rebuilt): no account service
 * here, so the login button answers onError unless a test first sets the token to sign in with. */
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }
}
