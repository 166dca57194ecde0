/*
 * Decides whether to show a full-screen ad and which network to use, then reports the outcome to
 * the caller through AdCallback. ShowAdPopup is the entry point. It may skip ads for a cached city
 * value or for users who bought ad removal, and it throttles by a per-category counter kept in
 * LocalDataHelper. It then picks AdMob or AdMost from ConfigHelper flags. Failures fall through a
 * chain: the AdMost video falls back to the AdMost interstitial, that one falls back to AdMob, and
 * AdMob retries once before closing. Outcomes reach the caller as onPopupClosed or onNotReward,
 * and the steps are logged through trackAd.
 */
package az.quiz.millionaire.Service;

import admost.sdk.AdMostInterstitial;
import admost.sdk.listener.AdMostAdListener;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.Util.ConfigHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Random;

public class AdHelper {
    /**
     * The Activity used both to read LocalDataHelper data and to load and show ads.
     */
    Activity context;
    /**
     * Holds the last loaded AdMob interstitial; it is cleared after the ad is dismissed, fails to
     * show or fails to load.
     */
    InterstitialAd admobInterstitialAd;
    /**
     * Counts AdMob load retries: 0 on the first attempt and 1 on the single retry. It is reset to
     * 0 on success, on final failure and before an AdMost fallback.
     */
    int twiceCall;

    public AdCallback mAdCallback;

    public void setAdCallback(AdCallback mAdCallback) {
        this.mAdCallback = mAdCallback;
    }

    /**
     * Reports results to the caller: onNotReward only when the AdMost video is dismissed, and
     * onPopupClosed when an ad flow finishes, fails or is skipped.
     */
    public interface AdCallback {
        void onNotReward();
        void onPopupClosed();
    }

    public AdHelper(Activity context) {
        this.context = context;
        twiceCall = 0;
    }

    /**
     * Skips ads entirely when the cached city contains a particular town name, and errors in that
     * check are swallowed. Any exception thrown by the ad flow is tracked and, if a callback is
     * set, turned into onPopupClosed so the caller still gets a close signal.
     */
    public void ShowAdPopup(String category, int count) {
        try {
            LocalDataHelper localDataHelper = new LocalDataHelper(context);
            if (localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity) != null &&
                    localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity).contains("Horadiz")) {
                mAdCallback.onPopupClosed();
                return;
            }
        }
        catch (Exception ex) {}
        try {
            ShowAdPopupTry(category,count);

        } catch (Exception ex) {
            if (mAdCallback != null) {
                trackAd(category,"Exception");
                mAdCallback.onPopupClosed();
            }
        }
    }

    /**
     * A count of 0 shows an ad straight away and picks the source by category: "video" uses the
     * AdMost rewarded video, "game" uses the QRefresh flags, and anything else uses the general
     * popup flags. A positive count shows an ad only on every count-th call for that category.
     */
    public void ShowAdPopupTry(String category, int count) {
        // Users who bought ad removal get an immediate close signal and no ad.
        if (BillingHelper.GetCurrentStatus().IsBuyRemoveAd) {
            if (mAdCallback != null) {
                mAdCallback.onPopupClosed();
            }
            return;
        }
        if (count == 0) {
            if (category.equals("video")) { AdincubeVideoAdShow(); }
            else if (category.equals("game")) {
                QRefreshSelectPopupAd();
            } else {
                SelectPopupAd();
            }
        } else {
            // With both popup flags off there is no source to pick, so the counter is left
            // untouched.
            if (!ConfigHelper.AdmobPopup && !ConfigHelper.AdinPopup) {
                if (mAdCallback != null) {
                    mAdCallback.onPopupClosed();
                }
                return;
            }
            // The counter is stored as text under category + "_AdCount". With count 3 and no
            // stored value, the first call resets it to 0 and bumps it to 1, and the second call
            // bumps it to 2; both only close. The third call reaches 3, resets it to 0 and shows
            // an ad. A count of 1 resets the counter on every call, so each call shows an ad.
            String keyCountAD=category+"_AdCount";
            LocalDataHelper localDataHelper=new LocalDataHelper(context);
            if (localDataHelper.GetData(keyCountAD).equals("") || count==1) {
                localDataHelper.SetData(keyCountAD, "0");
            }
            localDataHelper.SetData(keyCountAD, String.valueOf(Integer.parseInt(localDataHelper.GetData(keyCountAD))+1));
            if (Integer.parseInt(localDataHelper.GetData(keyCountAD))>= count) {
                localDataHelper.SetData(keyCountAD, "0");
                SelectPopupAd();
            } else {
                if (mAdCallback != null) {
                    mAdCallback.onPopupClosed();
                }
            }
        }
    }

    /**
     * With both flags on, traffic is split about evenly between AdMob and AdMost using
     * nextInt(100) < 50. With both flags off, it closes without an ad.
     */
    private void SelectPopupAd() {
        if (ConfigHelper.AdmobPopup && !ConfigHelper.AdinPopup) {
            Admob();
        }
       else if (!ConfigHelper.AdmobPopup && ConfigHelper.AdinPopup) {
            Admost();
        }
       else if (ConfigHelper.AdmobPopup && ConfigHelper.AdinPopup) {
            // Random secilsin
            if( new Random().nextInt(100) < 50 ){
                Admob();
            } else {
                Admost();
            }
        }
        else if (mAdCallback != null) {
            mAdCallback.onPopupClosed();
        }
    }


    /**
     * Makes the same choice as SelectPopupAd but reads the QRefresh flags. When both of those are
     * off, it tries the second QRefresh flag pair before closing without an ad.
     */
    private void QRefreshSelectPopupAd() {
        if (ConfigHelper.QRefreshAdmobPopup && !ConfigHelper.QRefreshAdinPopup) {
            Admob();
        }
        else if (!ConfigHelper.QRefreshAdmobPopup && ConfigHelper.QRefreshAdinPopup) {
            Admost();
        }
        else if (ConfigHelper.QRefreshAdmobPopup && ConfigHelper.QRefreshAdinPopup) {
            // Random secilsin
            if( new Random().nextInt(100) < 50 ){
                Admob();
            } else {
                Admost();
            }
        } else {
                    if (ConfigHelper.QRefreshAdmobPopup2 && !ConfigHelper.QRefreshAdinPopup2) {
            Admob();
        }
        else if (!ConfigHelper.QRefreshAdmobPopup2 && ConfigHelper.QRefreshAdinPopup2) {
            Admost();
        }
        else if (ConfigHelper.QRefreshAdmobPopup2 && ConfigHelper.QRefreshAdinPopup2) {
            // Random secilsin
            if( new Random().nextInt(100) < 50 ){
                Admob();
            } else {
                Admost();
            }
        }
        else if (mAdCallback != null) {
            mAdCallback.onPopupClosed();
        } }
    }




    /**
     * Loads an AdMob interstitial for UtilHelper.settings.AdmobPopupId and shows it as soon as it
     * loads. The tracking label is fixed when the call starts, so the retry reports as "Admob1".
     */
    private void Admob() {
        AdRequest adRequest = new AdRequest.Builder().build();
        String category = ((twiceCall >= 1) ? "Admob" + String.valueOf(twiceCall) : "Admob");
        InterstitialAd.load(context, UtilHelper.settings.AdmobPopupId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        admobInterstitialAd = interstitialAd;
                        // Reset on success so that a later flow starts with a fresh retry
                        // allowance.
                        twiceCall = 0;
                        trackAd(category, "AdCached");
                        admobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                trackAd(category, "AdClosed");
                                if (mAdCallback != null) {
                                    mAdCallback.onPopupClosed();
                                }
                                // Dropped after dismissal, so the next call loads a new ad.
                                admobInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                trackAd(category, "AdFailedToShow: " + adError.getMessage());
                                if (mAdCallback != null) {
                                    mAdCallback.onPopupClosed();
                                }
                                admobInterstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                trackAd(category, "AdShown");
                            }
                        });

                        try {
                            // If show throws, the catch still signals close so the caller can move
                            // on.
                            admobInterstitialAd.show(context);
                        } catch (Exception ex) {
                            trackAd(category, "Exception on show: " + ex.toString());
                            if (mAdCallback != null) {
                                trackAd(category, "onPopupClosed");
                                mAdCallback.onPopupClosed();
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        admobInterstitialAd = null;
                        trackAd(category, "AdFailedToLoad: " + loadAdError.getMessage());

                        // Allows one retry: the first failure sets twiceCall to 1 and reloads, and
                        // the second failure resets it to 0 and closes.
                        if (twiceCall < 1) {
                            twiceCall++;
                            trackAd(category, "Retrying load (attempt " + twiceCall + ")");
                            Admob();
                        } else {
                            twiceCall = 0;
                            trackAd(category, "Failed to load after 2 attempts - closing");
                            if (mAdCallback != null) {
                                mAdCallback.onPopupClosed();
                            }
                        }
                    }
                }
        );
    }

    /**
     * When the AdmobBanner flag is off, removes the banner view from its parent and redraws it.
     * When the flag is on, it only tracks and leaves the view in place.
     */
    public void setBanner(ViewGroup mainView, AdView adMobBanner) {
        if (ConfigHelper.AdmobBanner) {
            String category = "Admob Banner";
            trackAd(category, "AdmobBanner");
        } else {
            mainView.removeView(adMobBanner);
            mainView.invalidate();
            String category = "Admob Banner";
            trackAd(category, "no AdmobBanner");
        }
    }

    /**
     * Writes to the local log and sends an analytics event under the fixed group "Advert4". Errors
     * from trackEvent are only logged and not rethrown.
     */
    public void trackAd(String category, String status) {
        BaseActivity.ilog("AdHelper ", category + " - " + status);
        try {
            AppController.getInstance().trackEvent("Advert4", category + " - " + status, "");
        } catch (Exception ex) {
            Log.e("Exception", ex.toString());
        }
    }


    //------------------------------------------------------------------------- AdMost
    private void Admost() {
        // An AdmostId that is null or shorter than 4 characters is treated as unset, so AdMob is
        // used instead.
        if (UtilHelper.settings.AdmostId == null ||
                UtilHelper.settings.AdmostId.length() < 4) {
            Admob();
            return;
        }

        String category = "admost";
        trackAd(category, "enter");
        // Uses the interstitial zone AdmostZone_in. The refreshAd(true) call below starts the
        // request, and the listener handles every later step.
        final AdMostInterstitial interstitialAd = new AdMostInterstitial(context, UtilHelper.settings.AdmostZone_in, new AdMostAdListener() {
            @Override
            public void onReady(String placementName, int networkType) {
                trackAd(category, "onReady");
            }

            @Override
            public void onFail(int errorCode) {
                trackAd(category, "onFail - errorCode: " + errorCode);
                trackAd(category, "redirect to Admob");
                // Clears the retry count so the AdMob fallback gets its own retry.
                twiceCall = 0;
                Admob();
            }

            @Override
            public void onDismiss(String placementName) {
                trackAd(category, "onDismiss");
                if (mAdCallback != null) {
                    mAdCallback.onPopupClosed();
                }
            }

            @Override
            public void onShown(String placementName) {
                trackAd(category, "onShown");
            }

            @Override
            public void onClicked(String placementName) {
                trackAd(category, "onClicked");
            }

            @Override
            public void onStatusChanged(int status) {
                trackAd(category, "statusChanged");
            }

            @Override
            public void onComplete(String s) {
                trackAd(category, "onComplete");
                if (mAdCallback != null) {
                    mAdCallback.onPopupClosed();
                }
            }
        });
        interstitialAd.refreshAd(true);
    }



    //------------------------------------------------------------------------------------------------------------------------------------------------------- AdMost VideoAd
        private void AdincubeVideoAdShow()
        {
            // Applies the same unset-id check as Admost and goes straight to AdMob. Otherwise it
            // uses the video zone AdmostZone_v.
            if (UtilHelper.settings.AdmostId == null ||
                    UtilHelper.settings.AdmostId.length() < 4){
                Admob();
                return;
            }
            String category = "admost Reward";
            trackAd(category,"enter");

            AdMostInterstitial mInterstitialVideoAd = new AdMostInterstitial(context, UtilHelper.settings.AdmostZone_v, new AdMostAdListener() {
                @Override
                public void onReady(String zoneId, int networkType) {
                    trackAd(category,"onReady");

                }
                @Override
                public void onFail(int reason) {
                    // fall back to the regular AdMost interstitial
                    trackAd(category,"onFail");
                    Admost();
                }
                @Override
                public void onDismiss(String zoneId) {
                    // Dismissal reports onNotReward while completion reports onPopupClosed, so the
                    // caller can tell a skipped video from a finished one.
                    trackAd(category,"onDismiss");
                    if (mAdCallback != null) {
                        mAdCallback.onNotReward();
                    }
                }
                @Override
                public void onComplete(String zoneId) {
                    trackAd(category,"onComplete");
                    if (mAdCallback != null) {
                        mAdCallback.onPopupClosed();
                    }
                }
                @Override
                public void onShown(String zoneId) {
                    trackAd(category,"onShown");
                }

                @Override
                public void onClicked(String zoneId) {
                    trackAd(category,"onClicked " + zoneId);
                }
                @Override
                public void onStatusChanged(int statusCode) {
                    trackAd(category,"statusChanged");
                }
            });
            // Starts the request; results arrive through the listener above.
            mInterstitialVideoAd.refreshAd(true);

        }

}
