/*
 * Keeps static state shared by all screens, filled in by AppController: context and
 * localDataHelper first. LoadSettings then reads settings.json, fixes the language and picks the
 * raw question files for the language and category. Category changes go through SetCategory, which
 * stores the new category and picks the files again. Other helpers read cached user data, count
 * events, format money and digits, and decrypt question lines.
 */
package az.quiz.millionaire.Service;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import az.quiz.millionaire.Model.SettingsModel;
import az.quiz.millionaire.R;

import com.facebook.AccessToken;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Process-wide state and helpers: the settings, the chosen language and category with their
 * question files, the cached player and small formatting helpers.
 */
public class UtilHelper {
    /**
     * Application context set by AppController.onCreate; every helper that touches resources or
     * storage needs it set.
     */
    public static Context context;
    public static Gson gson = new Gson();
    public static SettingsModel settings;
    public static LocalDataHelper localDataHelper;
    /**
     * Raw resource ids of the question data and header files; 0 when no file matches, as
     * getIdentifier returns.
     */
    public static int DataFile;
    public static int HeaderFile;

    /**
     * Lower-case language code; it stays empty until LoadSettings runs, and ApplyLanguage does
     * nothing while it is empty.
     */
    private static String language = "";
    private static final String DES_KEY = "Mq1z9Kx4";

    /**
     * Reads res/raw/settings.json, picks the language (the stored one, else the default, "local"
     * meaning the device's, kept within AppLanguages), shows it and sets the question files.
     */
    public static void LoadSettings() {
        if (localDataHelper == null)
            localDataHelper = new LocalDataHelper(context);
        settings = gson.fromJson(new InputStreamReader(context.getResources().openRawResource(R.raw.settings),
                StandardCharsets.UTF_8), SettingsModel.class);

        String chosen = localDataHelper.GetData(LocalDataHelper.KeyLanguage);
        // Example: nothing stored, local language on, device "ru", AppLanguages ["AZ","EN"]. "RU"
        // is not listed, so the first entry, "AZ", is taken and language becomes "az".
        if (chosen.equals(""))
            chosen = settings.IsLocalLanguage() ? Locale.getDefault().getLanguage() : settings.DefaultLanguage;
        List<String> languages = settings.getAppLanguages();
        // AppLanguages holds upper-case codes, hence toUpperCase; with no list, any code is kept.
        if (languages != null && !languages.contains(chosen.toUpperCase()))
            chosen = settings.IsLocalLanguage() ? languages.get(0) : settings.DefaultLanguage;
        language = chosen.toLowerCase();

        ApplyLanguage(context.getResources());
        SetDataFiles();
    }

    public static void ApplyLanguage(Resources resources) {
        if (language.equals(""))
            return;
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale(language));
        // Changes the given Resources in place.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void SetDataFiles() {
        // For example, language "az" and category 2 look up the raw resources data_az_2 and
        // header_az_2.
        String suffix = language + "_" + GetCurrentCategoryId();
        DataFile = context.getResources().getIdentifier("data_" + suffix, "raw", context.getPackageName());
        HeaderFile = context.getResources().getIdentifier("header_" + suffix, "raw", context.getPackageName());
    }

    public static String[] GetCategories() {
        return context.getResources().getStringArray(R.array.categories);
    }

    public static int GetCurrentCategoryId() {
        String category = localDataHelper.GetData(LocalDataHelper.KeyCategory);
        // The stored or default category must be a number, or parseInt throws.
        return Integer.parseInt(category.equals("") ? settings.DefaultCategory : category);
    }

    public static String GetCurrentCategoryName() {
        // Category ids are 1-based, so id 1 is the first entry of R.array.categories.
        return GetCategories()[GetCurrentCategoryId() - 1];
    }

    public static void SetNextCategory() {
        // Clamped: Next at the last category stays there, and Prev at 1 stays at 1.
        SetCategory(Math.min(GetCurrentCategoryId() + 1, GetCategories().length));
    }

    public static void SetPrevCategory() {
        SetCategory(Math.max(GetCurrentCategoryId() - 1, 1));
    }

    private static void SetCategory(int category) {
        localDataHelper.SetData(LocalDataHelper.KeyCategory, String.valueOf(category));
        SetDataFiles();
    }

    public static int GetCategoryIdForScore() {
        String category = localDataHelper.GetData(LocalDataHelper.KeyCategoryForScore);
        // Falls back to the current category when none is stored for scores.
        return category.equals("") ? GetCurrentCategoryId() : Integer.parseInt(category);
    }

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String GetPackageName() {
        return context.getPackageName();
    }

    public static int GetPackageVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // 0 when the package info can't be read.
            return 0;
        }
    }

    public static String GetWebServiceAppId() {
        return settings.WebServiceAppId;
    }

    public static String GetUserId() {
        return localDataHelper.GetData(LocalDataHelper.KeyCacheUserId);
    }

    public static String GetFbId() {
        return AccessToken.getCurrentAccessToken() != null ? GetGoogleUserId() : "";
    }

    public static String GetGoogleUserId() {
        return localDataHelper.GetData(LocalDataHelper.KeyCacheGoogleUserId);
    }

    public static boolean GetIsLoginGoogle() {
        return !GetGoogleUserId().equals("");
    }

    public static String GetDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String GetEmailAddress() {
        return Cached(LocalDataHelper.KeyCacheGoogleEmail, LocalDataHelper.KeyGuestEmail);
    }

    public static String GetUsername() {
        return Cached(LocalDataHelper.KeyCacheGoogleName, LocalDataHelper.KeyGuestName);
    }

    public static String GetPictureUrl() {
        return localDataHelper.GetData(LocalDataHelper.KeyCacheGooglePictureUrl);
    }

    private static String Cached(String signedInKey, String guestKey) {
        String value = localDataHelper.GetData(signedInKey);
        // The signed-in value wins; an empty one falls back to the guest value.
        return value.equals("") ? localDataHelper.GetData(guestKey) : value;
    }

    /**
     * Counts the calls under key and is true on every n-th one, when the count goes back to 0.
     */
    public static boolean Counter(String key, int n) {
        // Once SetPassiveCounterRateBox has marked the key, this returns false from then on.
        if (localDataHelper.GetData(key + "_passive").equals("1"))
            return false;
        // Example with n = 3: a stored 0 becomes 1, then 2, and the third call reaches 3, stores 0
        // and returns true. With n of 1 or less, every call returns true.
        int count = localDataHelper.GetDataInt(key) + 1;
        if (count >= n) {
            localDataHelper.SetData(key, "0");
            return true;
        }
        localDataHelper.SetData(key, String.valueOf(count));
        return false;
    }

    public static void SetPassiveCounterRateBox(String key) {
        localDataHelper.SetData(key + "_passive", "1");
    }

    public static String ToMoney(BigInteger money) {
        // Uses US grouping, so 1000000 becomes "1,000,000"; convertNumbersToLocale can localise
        // the digits afterwards.
        return String.format(Locale.US, "%,d", money);
    }

    public static String convertNumbersToLocale(String text) {
        // Each ASCII digit is shifted by the zero digit of the language's locale, so with a zero
        // of U+0660 the digit 5 becomes U+0665. Where the zero is '0', the text is unchanged.
        char zero = DecimalFormatSymbols.getInstance(new Locale(language)).getZeroDigit();
        StringBuilder builder = new StringBuilder(text);
        for (int i = 0; i < builder.length(); i++) {
            char c = builder.charAt(i);
            if (c >= '0' && c <= '9')
                builder.setCharAt(i, (char) (zero + c - '0'));
        }
        return builder.toString();
    }

    /**
     * A question file line: Base64 of the DES (ECB, PKCS5) encrypted question text.
     */
    public static String DESDecrypt(String line) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
            // Any failure, such as a bad Base64 line, is logged and returns "" instead of
            // throwing.
            return new String(cipher.doFinal(Base64.decode(line, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e("DESDecrypt", e.toString());
            return "";
        }
    }

    public static List<String> GetList(int stringRes) {
        List<String> list = new ArrayList<>();
        // Splits a comma-separated string resource and trims each entry, so "a, b" gives ["a",
        // "b"].
        for (String item : Arrays.asList(context.getString(stringRes).split(",")))
            list.add(item.trim());
        return list;
    }
}
