/* Stand-in for the Google Mobile Ads SDK (not served as a jar): no ad network here, so every
 * load ends in onAdFailedToLoad ("no fill"), answered on the main thread as the SDK does. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
