/* Stand-in for the Google Mobile Ads SDK (not served as a jar): no ad network here, so every
 * load ends in onAdFailedToLoad ("no fill"), answered on the main thread as the SDK does. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner that never fills: an empty view. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
