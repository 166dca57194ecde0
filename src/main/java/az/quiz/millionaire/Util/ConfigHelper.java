/*
 * Keeps the app's remote settings in static fields that any code can read. GetRemoteConfig
 * downloads a JSON list of config entries in the background and keeps the first entry whose
 * PackageName matches this app and whose version range covers the installed versionCode. It saves
 * that entry under KeyAllRemoteConfig, applies it through LoadConfig, and then calls the single
 * registered listener. LoadConfig reads only the saved copy, so it can also run on its own to
 * restore the last saved settings without a network call. A listener registered after the response
 * arrives is not called.
 */
package az.quiz.millionaire.Util;

import android.content.pm.PackageManager;

import az.quiz.millionaire.Model.AppItem;
import az.quiz.millionaire.Service.HttpAsyncTask;
import az.quiz.millionaire.Service.LocalDataHelper;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static az.quiz.millionaire.Service.UtilHelper.context;
import static az.quiz.millionaire.Service.UtilHelper.gson;
import static az.quiz.millionaire.Service.UtilHelper.settings;

public class ConfigHelper {
    /**
     * Stays a single space until a saved config with urlService has been loaded.
     */
    public static String ServiceUrl = " ";
    public static String BlackList = "";
    public static String GamePermission = "";
    public static int WeeklyGameLimit;
    public static int WeeklyDuelLimit;
    public static int DailyDuelLimit;

    public static int NewsId;
    public static String NewsText = "";
    public static String GiftUrl = "";

    /**
     * Starts at 4; LoadConfig raises any remote value below 1 to 1, so it is never zero or
     * negative.
     */
    public static int AdFrequency = 4;
    public static int DuelloAdFrequency = 2;
    /**
     * A remote value below 1 is replaced with 16, the same as this starting value, not raised to
     * 1.
     */
    public static int RateBoxFrequency = 16;

    public static int ShowScoreFrequency = 0;

    /**
     * A negative remote value becomes 3, but 0 is kept as it is.
     */
    public static int FrequencyAppOpenAd = 0;

    public static int frequencyResumeGame = 0;

    /**
     * These three flags are always set together from typeAdChangeQ, and only when that key is
     * present in the saved config.
     */
    public static boolean QRefreshAdmobPopup = true;
    public static boolean QRefreshAdinPopup;
    public static boolean QRefreshAdinVideo;

    /**
     * The same table as the first set, driven by typeAdChangeQ2 instead.
     */
    public static boolean QRefreshAdmobPopup2 = true;
    public static boolean QRefreshAdinPopup2;
    public static boolean QRefreshAdinVideo2;

    /**
     * Both stay false until a config with typeAdBanner is loaded.
     */
    public static boolean AdmobBanner;
    public static boolean AdinBanner;

    /**
     * Both start true, so both popup kinds are on until typeAdPopup says otherwise.
     */
    public static boolean AdmobPopup = true;
    public static boolean AdinPopup = true;

    public static boolean IsEnableInappBilling;
    public static boolean IsEnableShowMapButton;
    public static boolean IsEnableShowY2016Button;
    public static boolean IsEnableLocationButton;
    public static boolean IsEnableDuelButton;
    public static boolean IsEnableMyScoreButton;
    public static boolean IsEnableExtraPointsButton;
    public static boolean IsEnableFriendsButton;
    public static boolean IsInAppCampaign;
    public static boolean IsEnableQuizReview;
    public static List<AppItem> GiftApps;

    /**
     * Holds one listener only; a new call to setOnCompleteEventListener replaces the old one.
     */
    static OnCompleteEventListener mListener;

    public static boolean IsEnableShowPrivacy;
    public static boolean IsEnableShowHelp;
    public static boolean IsEnableSubScore;
    public static boolean buttonAdChangeQ2;

    public static void setOnCompleteEventListener(OnCompleteEventListener aListener) {
        mListener = aListener;
    }

    /**
     * Returns at once; the work happens in the response callback. On success the result is saved,
     * applied and then reported. If the callback throws, the last saved config is applied and the
     * listener is still called.
     */
    public static void GetRemoteConfig() {
        HttpAsyncTask task = new HttpAsyncTask();
        task.setOnResponse(new HttpAsyncTask.OnResponse() {
            @Override
            public void onEvent(String Response) {
                try {
                    JSONObject newJsonObject = null;
                    JSONObject mainJsonObject = new JSONObject(Response);
                    JSONArray mainJsonArray = mainJsonObject.getJSONArray("config");
                    PackageManager packageManager = context.getPackageManager();
                    String packageName = context.getApplicationContext().getPackageName();
                    int versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
                    // pick the first entry for this package whose version range covers the installed version
                    for (int i = 0; i < mainJsonArray.length(); i++) {
                        newJsonObject = (JSONObject) mainJsonArray.get(i);
                        if (newJsonObject != null && newJsonObject.has("PackageName")) {
                            if (newJsonObject.getString("PackageName").equals(context.getApplicationContext().getPackageName())) {
                                int MinVersion = newJsonObject.getInt("MinAppVersion");
                                int MaxVersion = newJsonObject.getInt("MaxAppVersion");
                                if (versionCode >= MinVersion && versionCode <= MaxVersion)
                                    break;
                            }
                        }
                        // Reached by every entry that did not break out of the loop, so after the
                        // loop newJsonObject is non-null only when an entry matched.
                        newJsonObject = null;
                    }
                    // When nothing matches, nothing is saved, LoadConfig is not run and the
                    // listener is not called, so the previous saved config stays in place.
                    if (newJsonObject != null) {
                        // The entry must be saved before LoadConfig runs, because LoadConfig reads
                        // the saved text, not newJsonObject.
                        new LocalDataHelper(context).SetData(LocalDataHelper.KeyAllRemoteConfig, newJsonObject.toString());
                        LoadConfig();
                        if (mListener != null)
                            mListener.onEvent();
                    }
                } catch (Exception e) {
                    // Reached on bad JSON, a matching entry without MinAppVersion or
                    // MaxAppVersion, or a failed package lookup; it falls back to whatever was
                    // saved earlier.
                    LoadConfig();
                    if (mListener != null)
                        mListener.onEvent();
                }
            }
        });
        // In game mode "4" the URL gets a suffix from the saved category hash. For example,
        // "cfg.txt" with hash "abc" becomes "cfg_abc.txt". Note that replace drops every ".txt" in
        // the URL, not only the last one.
        if (settings.GameMode.equals("4")) {
            LocalDataHelper localDataHelper = new LocalDataHelper(context);
            String savedCategoryHashId = localDataHelper.GetData(LocalDataHelper.KeyCategoryForRemoteFile);
            // With no saved hash, or an empty one, the plain RemoteConfigUrl is requested.
            if (savedCategoryHashId != null && !savedCategoryHashId.equals("")) {
                task.execute(settings.RemoteConfigUrl.replace(".txt", "") + "_" + savedCategoryHashId + ".txt");
            } else {
                task.execute(settings.RemoteConfigUrl);
            }

            BaseActivity.ilog("RemoteConfigUrl", settings.RemoteConfigUrl.replace(".txt", "") + "_" + savedCategoryHashId + ".txt", "", "", "");
        } else {
            task.execute(settings.RemoteConfigUrl);
        }
    }

    /**
     * Applies the saved config to the static fields. Most keys are handled one at a time: a
     * missing key or a non-integer value leaves that field unchanged. The calls to getString sit
     * only in the outer try, so a JSONException there ends the load and skips every later key.
     */
    public static void LoadConfig() {
        try {
            LocalDataHelper localDataHelper = new LocalDataHelper(context);
            String savedRemoteConfig = localDataHelper.GetData(LocalDataHelper.KeyAllRemoteConfig);

            // If the saved text is not valid JSON, the JSONException is caught at the end and
            // every field keeps its current value.
            JSONObject remoteConfig = new JSONObject(savedRemoteConfig);
            // The mapping is 1 for Admob popup only, 2 for Adin popup only, 3 for both popups, 4
            // for Adin video only; any other integer turns all three off.
            if (remoteConfig.has("typeAdChangeQ")) {
                try {
                    int typeAdChangeQ = remoteConfig.getInt("typeAdChangeQ");
                    if (typeAdChangeQ == 1) {
                        QRefreshAdmobPopup = true;
                        QRefreshAdinPopup = false;
                        QRefreshAdinVideo = false;
                    } else if (typeAdChangeQ == 2) {
                        QRefreshAdmobPopup = false;
                        QRefreshAdinPopup = true;
                        QRefreshAdinVideo = false;
                    } else if (typeAdChangeQ == 3) {
                        QRefreshAdmobPopup = true;
                        QRefreshAdinPopup = true;
                        QRefreshAdinVideo = false;
                    } else if (typeAdChangeQ == 4) {
                        QRefreshAdmobPopup = false;
                        QRefreshAdinPopup = false;
                        QRefreshAdinVideo = true;
                    } else {
                        QRefreshAdmobPopup = false;
                        QRefreshAdinPopup = false;
                        QRefreshAdinVideo = false;
                    }
                } catch (Exception e) {
                }
            }
            // Uses the same 1 to 4 table as typeAdChangeQ, applied to the second set of flags.
            if (remoteConfig.has("typeAdChangeQ2")) {
                try {
                    int typeAdChangeQ2 = remoteConfig.getInt("typeAdChangeQ2");
                    if (typeAdChangeQ2 == 1) {
                        QRefreshAdmobPopup2 = true;
                        QRefreshAdinPopup2 = false;
                        QRefreshAdinVideo2 = false;
                    } else if (typeAdChangeQ2 == 2) {
                        QRefreshAdmobPopup2 = false;
                        QRefreshAdinPopup2 = true;
                        QRefreshAdinVideo2 = false;
                    } else if (typeAdChangeQ2 == 3) {
                        QRefreshAdmobPopup2 = true;
                        QRefreshAdinPopup2 = true;
                        QRefreshAdinVideo2 = false;
                    } else if (typeAdChangeQ2 == 4) {
                        QRefreshAdmobPopup2 = false;
                        QRefreshAdinPopup2 = false;
                        QRefreshAdinVideo2 = true;
                    } else {
                        QRefreshAdmobPopup2 = false;
                        QRefreshAdinPopup2 = false;
                        QRefreshAdinVideo2 = false;
                    }
                } catch (Exception e) {
                }
            }

            // 1 selects the Admob banner, 2 the Adin banner; any other integer turns both banners
            // off.
            if (remoteConfig.has("typeAdBanner")) {
                try {
                    int typeAdBanner = remoteConfig.getInt("typeAdBanner");
                    if (typeAdBanner == 1) {
                        AdmobBanner = true;
                        AdinBanner = false;
                    } else if (typeAdBanner == 2) {
                        AdmobBanner = false;
                        AdinBanner = true;
                    } else {
                        AdmobBanner = false;
                        AdinBanner = false;
                    }
                } catch (Exception e) {
                }
            }
            // Like the banner choice, but 3 turns on both popup kinds at once.
            if (remoteConfig.has("typeAdPopup")) {
                try {
                    int typeAdPopup = remoteConfig.getInt("typeAdPopup");
                    if (typeAdPopup == 1) {
                        AdmobPopup = true;
                        AdinPopup = false;
                    } else if (typeAdPopup == 2) {
                        AdmobPopup = false;
                        AdinPopup = true;
                    } else if (typeAdPopup == 3) {
                        AdmobPopup = true;
                        AdinPopup = true;
                    } else {
                        AdmobPopup = false;
                        AdinPopup = false;
                    }
                } catch (Exception e) {
                }
            }
            if (remoteConfig.has("NewsId")) {
                try {
                    NewsId = remoteConfig.getInt("NewsId");
                } catch (Exception e) {
                }
            }
            // The isNull check stops an explicit JSON null from replacing NewsText.
            if (remoteConfig.has("NewsText") && !remoteConfig.isNull("NewsText")) {
                NewsText = remoteConfig.getString("NewsText");
            }
            if (remoteConfig.has("frequencyAd")) {
                try {
                    AdFrequency = remoteConfig.getInt("frequencyAd");
                    // Clamped so that 0 or a negative value cannot reach code that uses it as an
                    // ad interval.
                    if (AdFrequency < 1) {
                        AdFrequency = 1;
                    }
                } catch (Exception e) {
                }
            }
            if (remoteConfig.has("frequencyDuelAd")) {
                try {
                    DuelloAdFrequency = remoteConfig.getInt("frequencyDuelAd");
                    if (DuelloAdFrequency < 1) {
                        DuelloAdFrequency = 1;
                    }
                } catch (Exception e) {
                }
            }
            if (remoteConfig.has("frequencyRateBox")) {
                try {
                    RateBoxFrequency = remoteConfig.getInt("frequencyRateBox");
                    // Example: a remote 0 gives 16, while a remote 1 stays 1.
                    if (RateBoxFrequency < 1) {
                        RateBoxFrequency = 16;
                    }
                } catch (Exception e) {
                }
            }
            if (remoteConfig.has("frequencyAppOpenAd")) {
                try {
                    FrequencyAppOpenAd = remoteConfig.getInt("frequencyAppOpenAd");
                    // Example: -2 becomes 3, and 0 stays 0.
                    if (FrequencyAppOpenAd < 0) {
                        FrequencyAppOpenAd = 3;
                    }
                } catch (Exception e) {
                }
            }
            if (remoteConfig.has("GiftUrl")) {
                GiftUrl = remoteConfig.getString("GiftUrl");
            }
            if (remoteConfig.has("GiftApps")) {
                // The value is read as text and then parsed by Gson. The TypeToken keeps the
                // ArrayList<AppItem> element type, which a plain class literal cannot carry. If
                // parsing fails, the previous GiftApps list is kept.
                String jsGiftApps = remoteConfig.getString("GiftApps");
                Type listType = new TypeToken<ArrayList<AppItem>>() {
                }.getType();
                try {
                    GiftApps = gson.fromJson(jsGiftApps, listType);
                } catch (Exception e) {
                }
            }
            if (remoteConfig.has("buttonStore")) {
                try {
                    // Only exactly 1 turns this on; any other integer turns it off.
                    IsEnableInappBilling = remoteConfig.getInt("buttonStore") == 1;
                } catch (Exception e) {
                }
            }
            if (remoteConfig.has("buttonMap")) {
                try {
                    // This key and buttonOldYear use "not zero", so a value such as 2 turns them
                    // on, whereas the keys compared with 1 would stay off.
                    IsEnableShowMapButton = remoteConfig.getInt("buttonMap") != 0;
                } catch (Exception e) {
                }
            }
            if (remoteConfig.has("buttonOldYear")) {
                try {
                    IsEnableShowY2016Button = remoteConfig.getInt("buttonOldYear") != 0;
                } catch (Exception e) {
                }
            }
            if (remoteConfig.has("buttonLocation")) {
                try {
                    IsEnableLocationButton = remoteConfig.getInt("buttonLocation") == 1;
                } catch (Exception e) {
                }
            }
            if (remoteConfig.has("buttonDuel")) {
                try {
                    IsEnableDuelButton = remoteConfig.getInt("buttonDuel") == 1;
                } catch (Exception e) {
                }
            }
            if (remoteConfig.has("buttonMyScore")) {
                try {
                    IsEnableMyScoreButton = remoteConfig.getInt("buttonMyScore") == 1;
                } catch (Exception e) {
                }
            }
            if (remoteConfig.has("buttonExtraPoints")) {
                try {
                    IsEnableExtraPointsButton = remoteConfig.getInt("buttonExtraPoints") == 1;
                } catch (Exception e) {
                }
            }
            if (remoteConfig.has("buttonFriends")) {
                try {
                    IsEnableFriendsButton = remoteConfig.getInt("buttonFriends") == 1;
                } catch (Exception e) {
                }
            }
            // Unlike most keys, a missing showBundlePurchase resets the flag to false instead of
            // keeping the earlier value.
            if (remoteConfig.has("showBundlePurchase")) {
                try {
                    IsInAppCampaign = remoteConfig.getInt("showBundlePurchase") == 1;
                } catch (Exception e) {
                }
            } else {
                IsInAppCampaign = false;
            }
            if (remoteConfig.has("showQuestionStats")) {
                try {
                    IsEnableQuizReview = remoteConfig.getInt("showQuestionStats") == 1;
                } catch (Exception e) {
                }
            }
            // The three limits are taken as given, with no clamping, so zero or negative values
            // pass through.
            if (remoteConfig.has("limitWeekly")) {
                try {
                    WeeklyGameLimit = remoteConfig.getInt("limitWeekly");
                } catch (Exception e) {
                }
            }
            if (remoteConfig.has("limitWeeklyDuel")) {
                try {
                    WeeklyDuelLimit = remoteConfig.getInt("limitWeeklyDuel");
                } catch (Exception e) {
                }
            }
            if (remoteConfig.has("limitDailyDuel")) {
                try {
                    DailyDuelLimit = remoteConfig.getInt("limitDailyDuel");
                } catch (Exception e) {
                }
            }
            if (remoteConfig.has("frequencyRatingProgress")) {
                try {
                    ShowScoreFrequency = remoteConfig.getInt("frequencyRatingProgress");
                } catch (Exception e) {
                }
            }
            // The three string settings are copied as they are, with no check for empty values.
            if (remoteConfig.has("urlService")) {
                ServiceUrl = remoteConfig.getString("urlService");
            }
            if (remoteConfig.has("BlackList")) {
                BlackList = remoteConfig.getString("BlackList");
            }

            if (remoteConfig.has("GamePermission")) {
                GamePermission = remoteConfig.getString("GamePermission");
            }

            if (remoteConfig.has("buttonAdChangeQ2")) {
                try {
                    buttonAdChangeQ2 = remoteConfig.getInt("buttonAdChangeQ2") == 1;
                } catch (Exception e) {
                }
            }

            if (remoteConfig.has("IsEnableShowPrivacy")) {
                try {
                    IsEnableShowPrivacy = remoteConfig.getInt("IsEnableShowPrivacy") == 1;
                } catch (Exception e) {
                }
            }
            // IsEnableShowHelp, IsEnableSubScore and frequencyResumeGame are reset to false or 0
            // when their key is missing, so a newer config without them turns them off.
            if (remoteConfig.has("IsEnableShowHelp")) {
                try {
                    IsEnableShowHelp = remoteConfig.getInt("IsEnableShowHelp") == 1;
                } catch (Exception e) {
                }
            } else {
                IsEnableShowHelp = false;
            }
            if (remoteConfig.has("IsEnableSubScore")) {
                try {
                    IsEnableSubScore = remoteConfig.getInt("IsEnableSubScore") == 1;
                } catch (Exception e) {
                }
            } else {
                IsEnableSubScore = false;
            }
            if (remoteConfig.has("frequencyResumeGame")) {
                try {
                    frequencyResumeGame = remoteConfig.getInt("frequencyResumeGame");
                } catch (Exception e) {
                }
            } else {
                frequencyResumeGame = 0;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Callback with no arguments, run after GetRemoteConfig has applied a config; listeners read
     * the static fields for the values.
     */
    public interface OnCompleteEventListener {
        public void onEvent();
    }
}
