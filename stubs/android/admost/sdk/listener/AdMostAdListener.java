/* Stand-in for the AdMost SDK (not served as a jar): no ad network here, so refreshAd answers
 * onFail (no fill) on the main thread. */
package admost.sdk.listener;

public interface AdMostAdListener {
    void onReady(String zone, int networkType);

    void onFail(int errorCode);

    void onDismiss(String zone);

    void onShown(String zone);

    void onClicked(String zone);

    void onStatusChanged(int status);

    void onComplete(String zone);
}
