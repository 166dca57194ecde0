/*
 * Walks the language and category choice through real screen starts: StartActivity,
 * SettingsActivity and MainActivity are chained with TestSupport.next, which builds each screen
 * from the intent the previous one queued. Choices are stored through LocalDataHelper and turn
 * into UtilHelper's question and header files, which the tests read after each change.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.ConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The language and category choice: at the first start, on the settings screen and on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void aLaterStartGoesStraightToTheMainScreen() {
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Confirming the settings stores the answers, so a second start goes straight to
        // MainActivity.
        TestSupport.next(first, SettingsActivity.class).onOk(null);
        StartActivity second = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appOpenAdIsAwaitedBeforeTheNextScreen() {
        UtilHelper.settings.AdmobAppOpenId = "app-open";
        // Frequency 1 makes this first start wait for the app-open ad.
        ConfigHelper.FrequencyAppOpenAd = 1;
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // While it waits, no next screen has been started.
        assertNull(shadowOf(start).getNextStartedActivity());
        // After 5.1 s of looper time the start has gone on to settings.
        TestSupport.idleFor(5100);
        TestSupport.next(start, SettingsActivity.class);
        // Resets the static frequency so other tests do not wait.
        ConfigHelper.FrequencyAppOpenAd = 0;
    }

    @Test
    public void choosingEnglishShowsEnglishScreensAndQuestions() {
        // The source extra "start" makes OK lead on to the main screen, as checked below.
        Intent intent = new Intent().putExtra("source", "start");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        ((Spinner) controller.get().findViewById(R.id.settings_spinnerLanguage)).setSelection(1);
        // Gives the spinner's selection listener time to apply English.
        TestSupport.idleFor(100);
        SettingsActivity settings = controller.get();
        assertEquals("Language", ((TextView) settings.findViewById(R.id.settings_tvLanguage)).getText().toString());
        // The changed language also sets KeyRefreshLanguage to 1.
        assertEquals("1", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyRefreshLanguage));

        settings.onOk(null);
        MainActivity main = TestSupport.next(settings, MainActivity.class);
        assertEquals("New game", ((TextView) main.findViewById(R.id.main_btnNewGame)).getText().toString());
        assertEquals("General knowledge", ((TextView) main.findViewById(R.id.main_tvCategory)).getText().toString());
        main.startNewGame();
        GameActivity game = TestSupport.next(main, GameActivity.class);
        String question = ((TextView) game.findViewById(R.id.game_tvQuestion)).getText().toString();
        // Either of two English questions is accepted, so the check does not depend on which one
        // comes first.
        assertTrue(question.equals("What is the capital of Azerbaijan?") || question.equals("How many days are there in a week?"));
    }

    @Test
    public void categoryArrowsStayWithinTheCategoriesAndSwitchTheQuestionFiles() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView category = main.findViewById(R.id.main_tvCategory);
        // The previous arrow is dimmed to 0.3 alpha at the first category.
        assertEquals(0.3f, main.findViewById(R.id.main_imgBtnPrevCategory).getAlpha(), 0.01);
        main.OnNextCategory(null);
        // The second press is already at the last category and changes nothing, as data_az_2
        // shows; that arrow then dims while the other returns to full alpha.
        main.OnNextCategory(null);
        assertEquals("Tarix", category.getText().toString());
        assertEquals(R.raw.data_az_2, UtilHelper.DataFile);
        assertEquals(0.3f, main.findViewById(R.id.main_imgBtnNextCategory).getAlpha(), 0.01);
        assertEquals(1.0f, main.findViewById(R.id.main_imgBtnPrevCategory).getAlpha(), 0.01);
        main.OnPrevCategory(null);
        // Likewise the second press at the first category leaves it there.
        main.OnPrevCategory(null);
        assertEquals("Ümumi bilik", category.getText().toString());
        assertEquals(R.raw.header_az_1, UtilHelper.HeaderFile);
    }

    @Test
    public void settingsButtonAndLanguageDialogChangeTheLanguage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onSettings(null);
        SettingsActivity settings = TestSupport.next(main, SettingsActivity.class);
        // Opened from the main screen, settings also shows the category spinner.
        assertTrue(settings.findViewById(R.id.settings_spinnerCategory).isShown());

        main.ShowLanguageDialog();
        TestSupport.idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.dialoglanguage_spinnerLanguage)).setSelection(1);
        TestSupport.idleFor(100);
        dialog.findViewById(R.id.dialoglanguage_btnOk).performClick();
        assertEquals("EN", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyLanguage));
        assertEquals(R.raw.data_en_1, UtilHelper.DataFile);
    }
}
