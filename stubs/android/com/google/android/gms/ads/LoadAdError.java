/* Stand-in for the Google Mobile Ads SDK (not served as a jar): no ad network here, so every
 * load ends in onAdFailedToLoad ("no fill"), answered on the main thread as the SDK does. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
