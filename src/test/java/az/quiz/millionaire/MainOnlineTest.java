/*
 * Checks MainActivity's network jobs against GameServer: the guest login and score display, the
 * profile dialog, the video-ad bonus, and game mode 4's daily bonus and game price. Each test
 * starts from TestSupport.startMain() and then uses TestSupport.waitFor on shown text or on the
 * player record GameServer holds, because the calls finish asynchronously. Amounts are checked
 * both on screen and in the server's total.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.ConfigHelper;
import az.quiz.millionaire.webmodel.PwmRespAddScore;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;

/** The main screen's online jobs against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainOnlineTest {

    /**
     * Reads a TextView's current text by id, so shown amounts can be compared as strings.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void startLogsInAGuestAndShowsTheScores() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        String userId = UtilHelper.GetUserId();
        // A first start creates a guest whose name begins with "User", caches the service URL and
        // shows a zero total with the "Ümumi:" label and AZN.
        assertTrue(UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyGuestName).startsWith("User"));
        assertEquals(ConfigHelper.ServiceUrl, UtilHelper.localDataHelper.GetData(LocalDataHelper.CacheServiceUrl));
        assertEquals("Ümumi: 0 AZN", text(main, R.id.tvTotal));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_btnDuel).getVisibility());
    }

    @Test
    public void profileDialogRefusesAnEmptyNameAndSendsAGivenOne() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        main.ShowProfileDialog();
        // The dialog appears later, so the test waits for it; an empty name is refused with a
        // warning toast, and the same dialog is then used again.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogprofile_txtUsername)).setText("");
        dialog.findViewById(R.id.dialogprofile_btnOk).performClick();
        assertEquals(main.getString(R.string.str_warning_insert_name), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.dialogprofile_txtUsername)).setText("Aysel");
        ((EditText) dialog.findViewById(R.id.dialogprofile_txtEmail)).setText("aysel@mail.example");
        dialog.findViewById(R.id.dialogprofile_btnOk).performClick();
        String userId = UtilHelper.GetUserId();
        // The new name reaches the server asynchronously, hence the wait on the player record.
        assertTrue(TestSupport.waitFor(() -> "Aysel".equals(GameServer.player(userId).name)));
    }

    @Test
    public void videoAdGivesTheBonusAndShowsTheNewTotal() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        // Watching the ad adds 20: the add panel shows "+ 20 AZN", and both the label and the
        // server total become 20.
        main.ShowVideoAd(null);
        assertTrue(TestSupport.waitFor(() -> main.findViewById(R.id.main_infoPanel_layout_add).getVisibility() == View.VISIBLE));
        assertTrue(text(main, R.id.main_infoPanel_text_footer_add).contains("+ 20 AZN"));
        assertEquals("Ümumi: 20 AZN", text(main, R.id.tvTotal));
        assertEquals(BigInteger.valueOf(20), GameServer.player(UtilHelper.GetUserId()).total);
    }

    @Test
    public void gameModeFourGivesTheDailyBonusAndSubtractsAGamesPrice() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        // Mode 4 with sub-score enabled shows the total as a bare number and charges a price for
        // each game.
        UtilHelper.settings.GameMode = "4";
        ConfigHelper.IsEnableSubScore = true;

        // Nothing played today: the daily bonus is added once.
        main.RefreshScores();
        assertTrue(TestSupport.waitFor(() -> text(main, R.id.tvTotal).equals("200")));
        assertTrue(text(main, R.id.main_infoPanel_text_footer_add).contains("+ 200"));
        // A second refresh on the same day must not add the bonus again, so the server total stays
        // 200.
        main.RefreshScores();
        TestSupport.idleFor(100);
        assertEquals(BigInteger.valueOf(200), GameServer.player(UtilHelper.GetUserId()).total);

        // A failed subtraction lets the next one be sent.
        String userId = UtilHelper.GetUserId();
        // A user id unknown to the server makes the subtraction fail; SUB_SCORE_NOT_FINISHED
        // returning to 0 is what the next NewGameStart needs, and the real id is restored
        // afterwards.
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserId, "unknown");
        main.NewGameStart();
        assertTrue(TestSupport.waitFor(() -> main.SUB_SCORE_NOT_FINISHED == 0));
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserId, userId);

        // Enough points: the price is taken and the game starts.
        main.NewGameStart();
        // The price here is 22, taking 200 to 178 with the sub panel shown; idling 2100 ms before
        // the check gives the start of GameActivity time to run.
        assertTrue(TestSupport.waitFor(() -> main.findViewById(R.id.main_infoPanel_layout_sub).getVisibility() == View.VISIBLE));
        assertEquals("178", text(main, R.id.tvTotal));
        TestSupport.idleFor(2100);
        assertEquals(GameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameModeFourOffersAnAdWhenPointsAreTooFew() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        UtilHelper.settings.GameMode = "4";
        ConfigHelper.IsEnableSubScore = true;
        // Storing today's day of month as the bonus day means no bonus is added, so the new
        // guest's 0 points are too few: the ad panel is offered and no game starts.
        UtilHelper.localDataHelper.SetData(LocalDataHelper.DailyBonus,
                String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)));
        main.NewGameStart();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_infoPanel_layout_AD).getVisibility());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
