/* Stand-in for the AdMost SDK (not served as a jar): no ad network here, so refreshAd answers
 * onFail (no fill) on the main thread. */
package admost.sdk.base;

public class AdMost {
    private static final AdMost instance = new AdMost();

    public static AdMost getInstance() {
        return instance;
    }

    public void init(AdMostConfiguration configuration) {
    }
}
