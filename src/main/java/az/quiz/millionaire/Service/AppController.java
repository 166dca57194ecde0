/*
 * Sets up process-wide state when the app starts. It records itself as the singleton and gives
 * UtilHelper its context and LocalDataHelper before loading the settings and config, which rely on
 * them. showAdIfAvailable loads an app-open ad for an activity and reports back through
 * OnShowAdCompleteListener, so a caller can go on whether or not an ad appears. trackEvent only
 * writes to the log.
 */
package az.quiz.millionaire.Service;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import az.quiz.millionaire.Util.ConfigHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * The application: loads the settings and the stored remote config before the first screen,
 * tracks events and shows the app-open ad.
 */
public class AppController extends Application {
    /**
     * Set in onCreate; null before the Application is created.
     */
    private static AppController instance;

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must come first, because LocalDataHelper and LoadSettings use UtilHelper.context.
        UtilHelper.context = this;
        UtilHelper.localDataHelper = new LocalDataHelper(this);
        UtilHelper.LoadSettings();
        ConfigHelper.LoadConfig();
    }

    public void trackEvent(String category, String action, String label) {
        Log.i("trackEvent", category + " | " + action + " | " + label);
    }

    /**
     * Loads and shows the app-open ad; whether it is shown, dismissed or fails, the listener is
     * called once at the end.
     */
    public void showAdIfAvailable(final Activity activity, final OnShowAdCompleteListener listener) {
        // A fresh ad is loaded on each call with the app-open unit id from settings.json, so the
        // settings must already be loaded.
        AppOpenAd.load(activity, UtilHelper.settings.AdmobAppOpenId, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                listener.onShowAdComplete();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                listener.onShowAdComplete();
                            }
                        });
                        // The listener waits for the ad to be dismissed, not just shown, so the
                        // caller goes on only after the ad is closed.
                        ad.show(activity);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A load failure is logged, and the caller goes on at once.
                        trackEvent("AppOpenAd", "AdFailedToLoad: " + loadAdError.getMessage(), "");
                        listener.onShowAdComplete();
                    }
                });
    }
}
