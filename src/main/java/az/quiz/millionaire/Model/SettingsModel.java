/*
 * Holds app configuration as public fields, mostly strings, covering ad unit identifiers, language
 * and category selection options and feature flags. It also has helpers that turn the string
 * options into lists and booleans. Only the fields initialised here have defaults; the rest start
 * as null or false until assigned.
 */
package az.quiz.millionaire.Model;

import java.util.Arrays;
import java.util.List;

public class SettingsModel {
    public String WebServiceAppId;
    public String RemoteConfigUrl;

    public String AdmobBannerId;
    public String AdmobPopupId;
    public String AdmobVideoId;
    public String StartappAppId;
    public String AdmostId;
    public String AdmostZone_in;
    public String AdmostZone_v;
    public String FBAppLink;
    public String FBImageUrl;

    public String AppLicenceKey;
    public String DefaultCategory;
    public String AppFbPageUrl;
    public String AppLanguages;
    public String DefaultLanguage;
    public String SelectLanguageAtStart;
    public String SelectCategoryAtStart;
    public boolean SelectLanguageAtSettings;
    public boolean SelectCategoryAtSettings;
    public boolean SelectCategoryAtLogo;
    public boolean IsVisibleSettingsButton;
    public boolean CheckGamePermission = false;
    public boolean IsShowFlags = false;
    public boolean IsShowCategory = false;
    public String AdmobAppOpenId = "";
    public String GameMode = "1";
    public boolean SelectGameLevel = false;

    /**
     * Uppercases the comma-separated AppLanguages, splits it and trims each entry, so " az, en"
     * becomes [AZ, EN]. It returns null, not an empty list, when the field is null or empty. The
     * list from Arrays.asList has a fixed size and is backed by the split array, so entries are
     * replaced in place with set.
     */
    public List<String> getAppLanguages() {
        List<String> appLanguages = null;
        if (AppLanguages != null && !AppLanguages.equals("")) {
            appLanguages = Arrays.asList(AppLanguages.toUpperCase().split(","));
            for (int i = 0; i < appLanguages.size(); i++) {
                appLanguages.set(i, appLanguages.get(i).trim());
            }
        }
        return appLanguages;
    }

    /**
     * A missing or empty DefaultLanguage counts as local; otherwise only a case-insensitive
     * "local" does.
     */
    public boolean IsLocalLanguage() {
        if (DefaultLanguage != null && !DefaultLanguage.equals(""))
            return DefaultLanguage.toLowerCase().equals("local");
        else
            return true;
    }

    /**
     * True only for "ask_once" or "ask_always", compared case-insensitively; null or empty means
     * no prompt. IsAskCategory applies the same rule to SelectCategoryAtStart.
     */
    public boolean IsAskLanguage() {
        if (SelectLanguageAtStart != null && !SelectLanguageAtStart.equals(""))
            return SelectLanguageAtStart.toLowerCase().equals("ask_once") || SelectLanguageAtStart.toLowerCase().equals("ask_always");
        else
            return false;
    }

    public boolean IsAskCategory() {
        if (SelectCategoryAtStart != null && !SelectCategoryAtStart.equals(""))
            return SelectCategoryAtStart.toLowerCase().equals("ask_once") || SelectCategoryAtStart.toLowerCase().equals("ask_always");
        else
            return false;
    }

    public boolean IsCheckGamePermission() {
        return CheckGamePermission;
    }

    public boolean isShowFlags() {
        return IsShowFlags;
    }

    public boolean isShowCategory() {
        return IsShowCategory;
    }
}
