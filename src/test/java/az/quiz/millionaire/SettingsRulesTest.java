/*
 * Checks the rules behind language, category and start routing without walking through every
 * screen. Tests change stored keys through data and the static UtilHelper.settings and
 * ConfigHelper fields, then rebuild StartActivity or UIHelper to see the effect; each route call
 * builds a fresh StartActivity, so the app-open counter advances once per call.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import az.quiz.millionaire.Model.SettingsModel;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UIHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.ConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The rules behind the language and category choice and the start's routing. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    private final LocalDataHelper data = UtilHelper.localDataHelper;

    @Test
    public void settingsModelReadsLanguagesAndAskModes() {
        SettingsModel model = new SettingsModel();
        // With AppLanguages unset the list is null, and a model without DefaultLanguage counts as
        // local.
        assertNull(model.getAppLanguages());
        assertTrue(model.IsLocalLanguage());
        model.AppLanguages = "az, en";
        model.DefaultLanguage = "LOCAL";
        // The list is split at commas, trimmed and upper-cased: "az, en" gives AZ and EN.
        assertEquals(Arrays.asList("AZ", "EN"), model.getAppLanguages());
        assertTrue(model.IsLocalLanguage());
        model.DefaultLanguage = "az";
        assertFalse(model.IsLocalLanguage());

        model.SelectLanguageAtStart = "ASK_ALWAYS";
        model.SelectCategoryAtStart = "never";
        // The ask modes compare without case: ASK_ALWAYS asks, never does not.
        assertTrue(model.IsAskLanguage());
        assertFalse(model.IsAskCategory());
    }

    /** Where a start goes: "Main", "Settings", or "" while it waits for the app-open ad. */
    private static String route() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        // getShortClassName gives the name relative to the package, e.g. .MainActivity, which the
        // replacements turn into Main.
        return next == null ? "" : next.getComponent().getShortClassName().replace(".", "").replace("Activity", "");
    }

    @Test
    public void startAsksUntilBothAnswersAreStoredAndAlwaysWhenSoSet() {
        // With nothing stored yet, the start goes to the settings screen.
        assertEquals("Settings", route());
        data.SetData(LocalDataHelper.KeyIsAskLanguage, "1");
        assertEquals("Settings", route());
        data.SetData(LocalDataHelper.KeyIsAskCategory, "1");
        // Only with both the language and the category answer stored does the start skip to the
        // main screen.
        assertEquals("Main", route());
        UtilHelper.settings.SelectCategoryAtStart = "ask_always";
        // ask_always sends the player to settings even with both answers stored.
        assertEquals("Settings", route());
        UtilHelper.settings.SelectLanguageAtStart = null;
        UtilHelper.settings.SelectCategoryAtStart = "";
        assertEquals("Main", route());
        // Without settings at all the start goes straight to main.
        UtilHelper.settings = null;
        assertEquals("Main", route());
    }

    @Test
    public void appOpenAdWaitsOnEveryNthStart() {
        UtilHelper.settings.AdmobAppOpenId = "app-open";
        ConfigHelper.FrequencyAppOpenAd = 3;
        // With frequency 3 the first two starts go on, the third waits for the ad, and the fourth
        // goes on again.
        assertEquals("Settings", route());
        assertEquals("Settings", route());
        assertEquals("", route());
        assertEquals("Settings", route());
        ConfigHelper.FrequencyAppOpenAd = 0;
        // Frequency 0 turns the wait off.
        assertEquals("Settings", route());
    }

    @Test
    public void dashLeavesAChoiceUnchangedAndSpinnersShowTheStoredOnes() {
        UIHelper uiHelper = new UIHelper(UtilHelper.context);
        uiHelper.SetCategory("2");
        // A dash keeps the stored category 2; for language and country, which were unset, it
        // stores nothing, so GetData gives an empty string.
        uiHelper.SetCategory("-");
        uiHelper.SetLanguage("-");
        uiHelper.SetCountry("-");
        assertEquals("2", data.GetData(LocalDataHelper.KeyCategory));
        assertEquals("", data.GetData(LocalDataHelper.KeyLanguage));
        assertEquals("", data.GetData(LocalDataHelper.KeyCountry));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Spinner language = new Spinner(activity);
        Spinner category = new Spinner(activity);
        new UIHelper(activity).SetLanguageSpinner(language);
        new UIHelper(activity).SetCategorySpinner(category);
        // Two app languages are listed; with no stored language the first is selected, and the
        // stored category 2 sits at position 1.
        assertEquals(2, language.getCount());
        assertEquals(0, language.getSelectedItemPosition());
        assertEquals(1, category.getSelectedItemPosition());
        data.SetData(LocalDataHelper.KeyLanguage, "EN");
        new UIHelper(activity).SetLanguageSpinner(language);
        assertEquals(1, language.getSelectedItemPosition());

        // A stored choice that is not listed selects the first; the default matches in any case.
        data.SetData(LocalDataHelper.KeyLanguage, "TR");
        data.SetData(LocalDataHelper.KeyCategory, "7");
        new UIHelper(activity).SetLanguageSpinner(language);
        new UIHelper(activity).SetCategorySpinner(category);
        assertEquals(0, language.getSelectedItemPosition());
        assertEquals(0, category.getSelectedItemPosition());
        data.SetData(LocalDataHelper.KeyLanguage, "");
        UtilHelper.settings.DefaultLanguage = "EN";
        new UIHelper(activity).SetLanguageSpinner(language);
        // An empty stored language falls back to DefaultLanguage, here EN at position 1.
        assertEquals(1, language.getSelectedItemPosition());
    }

    @Test
    public void languageIsStoredDefaultOrLocalWithinTheAppLanguages() {
        UtilHelper.LoadSettings();
        // With nothing stored, the first category's AZ file is loaded.
        assertEquals(R.raw.data_az_1, UtilHelper.DataFile);
        data.SetData(LocalDataHelper.KeyLanguage, "TR");
        data.SetData(LocalDataHelper.KeyCategory, "2");
        UtilHelper.LoadSettings();
        // TR is not among the app languages, so the AZ files are used with the stored category 2.
        assertEquals(R.raw.data_az_2, UtilHelper.DataFile);
        data.SetData(LocalDataHelper.KeyLanguage, "EN");
        UtilHelper.LoadSettings();
        assertEquals(R.raw.header_en_2, UtilHelper.HeaderFile);
        assertEquals("History", UtilHelper.GetCurrentCategoryName());
        // The score category follows the current category unless KeyCategoryForScore is set, as 7
        // shows.
        assertEquals(2, UtilHelper.GetCategoryIdForScore());
        data.SetData(LocalDataHelper.KeyCategoryForScore, "7");
        assertEquals(7, UtilHelper.GetCategoryIdForScore());
    }
}
