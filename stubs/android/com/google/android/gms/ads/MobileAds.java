/* Stand-in for the Google Mobile Ads SDK (not served as a jar): no ad network here, so every
 * load ends in onAdFailedToLoad ("no fill"), answered on the main thread as the SDK does. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
