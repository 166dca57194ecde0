/*
 * Stores and reads app settings as strings in one private SharedPreferences file, and offers
 * helpers that parse the stored text as int or long. The public static fields hold the key strings
 * that callers pass in. Every read and write goes through the Context given to the constructor, so
 * that context must be set before any call. The reads never throw: a missing key, an unreadable
 * entry or an unparsable number yields "" or zero. SetData and IncData let exceptions through.
 */
package az.quiz.millionaire.Service;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalDataHelper {
    /**
     * Name of the single preferences file that all methods share; changing it would leave
     * previously saved values unreachable.
     */
    private static String SettingsName = "Settings";
    public Context mContext;
    /**
     * Each key string below is the literal name under which a value is saved, so editing a string
     * value (not just a field name) detaches data that is already saved.
     */
    public final static String AppOpenCounter = "AppOpenCounter";

    public static String KeyIsUserLogin = "IsUserLogin";
    public static String KeyCacheUserId = "CacheUserId";
    public static String KeyCacheGoogleUserId = "CacheGoogleUserId";
    public static String KeyCacheGoogleName = "CacheGoogleName";
    public static String KeyCacheGoogleEmail = "CacheGoogleEmail";
    public static String KeyCacheGooglePictureUrl = "CacheGooglePictureUrl";
    public static String KeyCacheFacebookName = "CacheFacebookName";
    public static String KeyCacheFacebookEmail = "CacheFacebookEmail";
    public static String KeyCacheUserScore = "CacheUserScore";
    public static String KeyCacheUserDuelScore = "CacheUserDuelScore";
    public static String KeyCacheBillingStatus = "CacheBillingStatus";
    public static String KeyCacheMyLocationLat = "CacheMyLocationLat";
    public static String KeyCacheMyLocationLon = "CacheMyLocationLon";
    public static String KeyCacheMyCity = "CacheMyCity";
    public static String KeyCacheMyLocationConfigDistanceRange = "CacheMyLocationConfigDistanceRange";
    public static String KeyCacheMyLocationConfigTopLimit = "CacheMyLocationConfigtopLimit";
    public static String CacheServiceUrl = "CacheServiceUrl";
    public static String CacheClubName = "CacheClubName";
    public static String KeyAllRemoteConfig = "AllRemoteConfig";

    public static String KeyTotalOdul = "TotalOdul";
    public static String KeyBestOdul = "BestOdul";
    public static String KeyLastClickGiftUrl = "LastClickGiftUrl";
    public static String KeyLastShowNewsId = "LastShowNewsId";

    public static String HourlyExtraBonusDateHour = "HourlyExtraBonusDateHour";
    public static String HourlyExtraBonus = "HourlyExtraBonus";
    public static String WeeklyGameLimit = "WeeklyGameLimit";


    public static String KeyCategory = "KeyCategory";
    public static String KeyCountry = "KeyCountry";
    public static String KeyLanguage = "KeyLanguage";
    public static String KeyIsAskLanguage = "KeyIsAskLanguage";
    public static String KeyIsAskCategory = "KeyIsAskCategory";
    public static String KeyRefreshLanguage = "KeyRefreshLanguage";
    public static String KeyCategoryForScore = "KeyCategoryForScore";
    public static String KeyCategoryForRemoteFile = "KeyCategoryForRemoteFile";

    public static String WeekDuelGameCounter = "WeekDuelGameCounter";
    public static String DuelWeekGameCounter = "DuelWeekGameCounter";
    public static String DayDuelGameCounter = "DayDuelGameCounter";
    public static String DuelDayGameCounter = "DuelDayGameCounter";
    public static String DuelGameCounter = "DuelGameCounter";
    public static String DuelDayNumber = "DuelDayNumber";
    public static String DuelWeekNumber = "DuelWeekNumber";

    public static String ScorePositionWeekALL = "ScorePositionWeekALL";

    public static String WeekGameCounter = "WeekGameCounter";
    public static String DailyBonus = "DailyBonus";
    public static String DailyExtraBonus = "DailyExtraBonus";
    public static String GameCounter = "GameCounter";
    public static String DayNumber = "DayNumber";
    public static String WeekNumber = "WeekNumber";

    public static String KeyGuestEmail = "KeyGuestEmail";
    public static String KeyGuestName = "KeyGuestName";

    public static String NumberOfResumeGame = "NumberOfResumeGame";

    public static String KeyLastGameGUID = "KeyLastGameGUID";
    public static String KeyLastPostGameGUID = "KeyLastPostGameGUID";

    /**
     * commit saves synchronously before returning, and its success result is ignored. A null Data
     * is skipped, so this method can't clear a key and the old value stays.
     */
    public void SetData(String Key, String Data) {
        if (Data == null) return;

        SharedPreferences mPrefs = mContext.getSharedPreferences(SettingsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putString(Key, Data);
        prefsEditor.commit();
    }

    /**
     * Adds i to a stored integer. A missing or empty value is first saved as "0", so a stored "3"
     * with i = 2 becomes "5" and an unset key becomes i. Other non-numeric text makes parseInt
     * throw uncaught, and int addition wraps on overflow.
     */
    public void IncData(String Key, int i) {
        String sData = GetData(Key);
        if (sData.equals("")) {
            sData = "0";
            SetData(Key, "0");
        }

        int iData = Integer.parseInt(sData);
        SharedPreferences mPrefs = mContext.getSharedPreferences(SettingsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putString(Key, String.valueOf(iData + i));
        prefsEditor.commit();
    }


    /**
     * Returns "" both for a missing key and for any exception, such as a null context or an entry
     * saved under another type, so callers test for "" rather than null.
     */
    public String GetData(String Key) {
        try {
            SharedPreferences mPrefs = mContext.getSharedPreferences(SettingsName, Context.MODE_PRIVATE);
            return mPrefs.getString(Key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A missing key parses the default "0". An empty or non-numeric string throws inside the try
     * and also yields 0, so a stored 0 can't be told apart from an unset or bad value.
     */
    public int GetDataInt(String Key) {
        try {
            SharedPreferences mPrefs = mContext.getSharedPreferences(SettingsName, Context.MODE_PRIVATE);
            return Integer.parseInt(mPrefs.getString(Key, "0"));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Expects text#number and parses the part after the first "#", so "abc#5" gives 5. A value
     * with no "#", including the default "0", fails on index 1 and yields 0.
     */
    public int GetDataIntWithPrefix(String Key, String Prefix) {
        try {
            SharedPreferences mPrefs = mContext.getSharedPreferences(SettingsName, Context.MODE_PRIVATE);
            return Integer.parseInt(mPrefs.getString(Key, "0").split("#")[1]);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same parsing as GetDataInt but for long values, boxed as Long, with failures giving 0L.
     */
    public Long GetDataLong(String Key) {
        try {
            SharedPreferences mPrefs = mContext.getSharedPreferences(SettingsName, Context.MODE_PRIVATE);
            return Long.parseLong(mPrefs.getString(Key, "0"));
        } catch (Exception e) {
            return 0L;
        }
    }


    /**
     * Compares the stored strings of two keys; two unset keys both read as "" and so count as
     * equal.
     */
    public Boolean EqualsData(String Key1, String Key2) {
        return GetData(Key1).equals(GetData(Key2));
    }

    public LocalDataHelper(Context context) {
        mContext = context;
    }

}
