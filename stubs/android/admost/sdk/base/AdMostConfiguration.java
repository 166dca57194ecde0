/* Stand-in for the AdMost SDK (not served as a jar): no ad network here, so refreshAd answers
 * onFail (no fill) on the main thread. */
package admost.sdk.base;

import android.app.Activity;

public class AdMostConfiguration {
    public static class Builder {
        public Builder(Activity activity, String appId) {
        }

        public AdMostConfiguration build() {
            return new AdMostConfiguration();
        }
    }
}
