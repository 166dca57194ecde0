/* Stand-in for the AdMost SDK (not served as a jar): no ad network here, so refreshAd answers
 * onFail (no fill) on the main thread. */
package admost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import admost.sdk.listener.AdMostAdListener;

public class AdMostInterstitial {
    public static final int NO_FILL = 400;
    private final AdMostAdListener listener;

    public AdMostInterstitial(Activity activity, String zone, AdMostAdListener listener) {
        this.listener = listener;
    }

    public void refreshAd(boolean autoShow) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFail(NO_FILL));
    }
}
