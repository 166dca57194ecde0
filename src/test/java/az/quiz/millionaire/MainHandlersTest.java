/*
 * Drives MainActivity's handlers under Robolectric against GameServer, which is started before
 * every test: the sound, rate, privacy, gift, share, exit and permission actions, the dialogs a
 * start opens, Google and Facebook sign-in, and the push-message service. Most tests build a fresh
 * screen through main(), then read the outcome from shadows: the latest dialog, started intent,
 * toast, loaded WebView data or log tag. Static ConfigHelper fields and the shared LocalDataHelper
 * carry state between screens, so tests set them before building a screen, and @After clears
 * sign-in and GamePermission.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import az.quiz.millionaire.Service.FirebaseMessaging;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.SoundHelper2;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.ConfigHelper;

import com.facebook.AccessToken;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.RemoteMessage;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/** The main screen's other buttons, its start dialogs, sign-in and push messages. */
@RunWith(RobolectricTestRunner.class)
public class MainHandlersTest {

    /**
     * main() waits on the remote config and several tests read the player record, so the server
     * must be running before each test.
     */
    @Before
    public void startServer() throws Exception {
        GameServer.start();
    }

    /**
     * Clears every sign-in a test may set, whether Google, Firebase or Facebook, and the
     * GamePermission text, so a test that sets them does not leak them into the next one.
     */
    @After
    public void signOut() {
        GoogleSignIn.setAccountForTest(null);
        FirebaseAuth.setUserForTest(null);
        FirebaseAuth.getInstance().signOut();
        LoginButton.setTokenForTest(null);
        AccessToken.setCurrentAccessToken(null);
        ConfigHelper.GamePermission = "";
    }

    /** Waits for the next dialog: the start's background choice and the dialogs' half-second delay. */
    private static Dialog latestDialog() throws InterruptedException {
        // Remembers the dialog already shown so the loop can tell when a new one appears; with
        // none it gives up after 50 rounds of a 100 ms sleep plus a 600 ms idle, and returns the
        // old dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == before; i++) {
            Thread.sleep(100);
            TestSupport.idleFor(600);
        }
        return ShadowDialog.getLatestDialog();
    }

    /** The main screen once the stand-in's remote config is applied. */
    private static MainActivity main() {
        // Emptying the cached config makes the wait below mean something: the screen counts as
        // ready only once a new, non-empty config has been stored.
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyAllRemoteConfig, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> !UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyAllRemoteConfig).equals(""));
        return main;
    }

    @Test
    public void soundButtonSwitchesAndTheGameIsSilentWhileOff() throws Exception {
        MainActivity main = main();
        Button sound = main.findViewById(R.id.btnSound);
        // The first press turns sound off, storing "0" and switching the button to the sound-off
        // drawable.
        main.Sound(sound);
        assertEquals("0", UtilHelper.localDataHelper.GetData("SOUND"));
        assertEquals(R.drawable.new_soundoff, shadowOf(sound.getBackground()).getCreatedFromResId());

        // soundPool is private, so reflection reaches it for its Robolectric shadow; a
        // SoundHelper2 built while SOUND is "0" must not play.
        Field pool = SoundHelper2.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SoundHelper2 off = new SoundHelper2(activity);
        // Marking the sound as loaded means a missing play can only come from the off switch, not
        // from an unloaded resource.
        shadowOf((SoundPool) pool.get(off)).notifyResourceLoaded(R.raw.correct, true);
        off.playSoundCorrect();
        assertFalse(shadowOf((SoundPool) pool.get(off)).wasResourcePlayed(R.raw.correct));

        // A second press turns sound back on, and a new helper then plays the same loaded sound.
        main.Sound(sound);
        assertEquals(R.drawable.new_soundon, shadowOf(sound.getBackground()).getCreatedFromResId());
        SoundHelper2 on = new SoundHelper2(activity);
        shadowOf((SoundPool) pool.get(on)).notifyResourceLoaded(R.raw.correct, true);
        on.playSoundCorrect();
        assertTrue(shadowOf((SoundPool) pool.get(on)).wasResourcePlayed(R.raw.correct));
    }

    @Test
    public void rateBoxOpensTheStorePageOrStopsForGood() throws Exception {
        MainActivity main = main();
        // The rate dialog appears after a delay, hence latestDialog(); Yes opens the app's store
        // page through a market URI.
        main.newRate(null);
        latestDialog().findViewById(R.id.dialogRate_yes).performClick();
        assertEquals(Uri.parse("market://details?id=az.quiz.millionaire"), shadowOf(main).getNextStartedActivity().getData());

        main.newRate(null);
        // No makes the counter passive, so even a frequency of 1, which otherwise fires on the
        // first call, now returns false.
        latestDialog().findViewById(R.id.dialogRate_no).performClick();
        assertFalse(UtilHelper.Counter("ratebox", 1));
    }

    @Test
    public void startShowsHelpOnceThenNewNewsThenTheCountedDialogs() throws Exception {
        // With help enabled, the first start opens the help dialog, and IsEnableSubScore false
        // hides its sub-score part.
        ConfigHelper.IsEnableShowHelp = true;
        ConfigHelper.IsEnableSubScore = false;
        main();
        Dialog help = latestDialog();
        assertEquals(View.GONE, help.findViewById(R.id.dialoghelp_subscore).getVisibility());

        // The stand-in's config has news 1.
        main();
        // The second start shows news 1 as HTML in the news dialog with both privacy buttons
        // hidden, and stores 1 as the last shown news id.
        Dialog newsDialog = latestDialog();
        WebView news = newsDialog.findViewById(R.id.dialognews_webContent);
        assertEquals("<p>New questions are in!</p>", shadowOf(news).getLastLoadData().data);
        assertEquals(View.GONE, newsDialog.findViewById(R.id.dialognews_btnIn).getVisibility());
        assertEquals(View.GONE, newsDialog.findViewById(R.id.dialognews_btnOut).getVisibility());
        assertEquals(1, UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.KeyLastShowNewsId));

        // A guest without a name is asked for one on the counted start.
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyGuestName, "");
        // With an empty guest name and a frequency of 6, this counted start opens the profile
        // dialog asking for a name.
        ConfigHelper.RateBoxFrequency = 6;
        main();
        assertTrue(latestDialog().findViewById(R.id.dialogprofile_txtUsername) != null);
        // A stored count of 11 with frequency 6 makes this start one on which the counter fires,
        // so the rate dialog is shown.
        UtilHelper.localDataHelper.SetData("ratebox", "11");
        ConfigHelper.RateBoxFrequency = 6;
        main();
        assertTrue(latestDialog().findViewById(R.id.dialogRate_yes) != null);
        // The frequency is static, so it is set to 16 here to keep later tests from running with
        // 6.
        ConfigHelper.RateBoxFrequency = 16;
    }

    @Test
    public void privacyButtonsSwitchEachOther() {
        MainActivity main = main();
        // ShowPrivacy loads the privacy page into the news dialog layout; its Out and In buttons
        // each hide themselves and show the other.
        main.ShowPrivacy(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("http://quizstudio.example/milyoncu/all/privacy4.html",
                shadowOf((WebView) dialog.findViewById(R.id.dialognews_webContent)).getLastLoadedUrl());
        dialog.findViewById(R.id.dialognews_btnOut).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialognews_btnIn).getVisibility());
        dialog.findViewById(R.id.dialognews_btnIn).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.dialognews_btnIn).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialognews_btnOut).getVisibility());
    }

    @Test
    public void giftButtonOpensTheAppsOrThePageAndStopsBlinking() {
        ConfigHelper.GiftUrl = "gift-1";
        MainActivity main = main();
        main.BindUIConfig();
        Button gift = main.findViewById(R.id.btnGift);
        // Before any tap, BindUIConfig gives the gift button the red drawable and an animation.
        assertEquals(R.drawable.new_appsred, shadowOf(gift.getBackground()).getCreatedFromResId());
        assertTrue(gift.getAnimation() != null);
        // Gift_Click with the config's app list opens a list dialog; tapping an item opens its
        // store page or its own page, stops the blinking, and the next bind uses the plain
        // drawable.
        main.Gift_Click(gift);
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.dialogapps_lvApps);
        // The stand-in's config names two apps, the second with a page of its own.
        shadowOf(apps).performItemClick(0);
        assertEquals(Uri.parse("market://details?id=az.quiz.geography"), shadowOf(main).getNextStartedActivity().getData());
        shadowOf(apps).performItemClick(1);
        assertEquals(Uri.parse("https://quiz.example/history"), shadowOf(main).getNextStartedActivity().getData());
        assertNull(gift.getAnimation());
        main.BindUIConfig();
        assertEquals(R.drawable.new_apps, shadowOf(gift.getBackground()).getCreatedFromResId());

        // With no app list the click goes straight to the store page of the package named by
        // GiftUrl.
        ConfigHelper.GiftApps = null;
        main.Gift_Click(gift);
        assertEquals(Uri.parse("market://details?id=gift-1"), shadowOf(main).getNextStartedActivity().getData());
        ConfigHelper.GiftUrl = "";

        // No page and an empty list: no button.
        ConfigHelper.GiftApps = new ArrayList<>();
        main.BindUIConfig();
        assertEquals(View.GONE, gift.getVisibility());
    }

    @Test
    public void shareExitAndGamePermission() {
        MainActivity main = main();
        main.ShareApp(null);
        // ShareApp starts a chooser, so the share intent sits inside it as EXTRA_INTENT, and its
        // text carries the app's store id.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=az.quiz.millionaire"));

        // GetRemoteConfig shows this GamePermission text as HTML in a message dialog, and that
        // dialog's OK finishes the screen.
        ConfigHelper.GamePermission = "<p>Come back soon</p>";
        main.GetRemoteConfig();
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("<p>Come back soon</p>", shadowOf((WebView) message.findViewById(R.id.dialognews_webContent)).getLastLoadData().data);
        message.findViewById(R.id.dialognews_btnOk).performClick();
        assertTrue(main.isFinishing());

        MainActivity blocked = main();
        // Setting "exit" after the screen is built makes NewGameStart start no activity and show
        // the unpublished message instead.
        ConfigHelper.GamePermission = "exit";
        blocked.NewGameStart();
        assertNull(shadowOf(blocked).getNextStartedActivity());
        WebView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialognews_webContent);
        assertTrue(shadowOf(text).getLastLoadData().data.contains("Game is unpublished"));

        MainActivity exiting = main();
        exiting.GameExit(null);
        assertTrue(exiting.isFinishing());
    }

    @Test
    public void signInFailsWithoutAnAccountAndCachesTheSetOne() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_googleLogout).getVisibility());
        // The Google button starts sign-in for a result with request code 0; a result with no
        // account set, then a Facebook tap with no token, leave the Google id empty and the
        // profile button visible.
        main.findViewById(R.id.main_googleLogin).performClick();
        assertEquals(0, shadowOf(main).getNextStartedActivityForResult().requestCode);
        main.onActivityResult(0, Activity.RESULT_OK, null);
        main.findViewById(R.id.main_facebookLoginButton).performClick();
        TestSupport.idleFor(100);
        assertEquals("", UtilHelper.GetGoogleUserId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_imgBtnProfile).getVisibility());

        // With a Facebook token set, the tap gets as far as signing in and fails with a toast; the
        // token is cleared afterwards.
        LoginButton.setTokenForTest(new AccessToken("fb-token"));
        main.findViewById(R.id.main_facebookLoginButton).performClick();
        TestSupport.idleFor(100);
        assertEquals("Facebook authentication failed.", ShadowToast.getTextOfLatestToast());
        AccessToken.setCurrentAccessToken(null);

        // With an account and a Firebase user set, the result caches the name, rewrites the photo
        // URL's size from sz=50 to sz=120, hides the profile button and sends the Google id and
        // name to the server.
        GoogleSignIn.setAccountForTest(new GoogleSignInAccount("id-token"));
        FirebaseAuth.setUserForTest(new FirebaseUser("g-42", "Leyla", "leyla@mail.example", Uri.parse("https://photo.example/l.png?sz=50")));
        main.onActivityResult(0, Activity.RESULT_OK, null);
        TestSupport.idleFor(100);
        assertEquals("Leyla", UtilHelper.GetUsername());
        assertEquals("https://photo.example/l.png?sz=120", UtilHelper.GetPictureUrl());
        assertEquals(View.GONE, main.findViewById(R.id.main_imgBtnProfile).getVisibility());
        String userId = UtilHelper.GetUserId();
        // The server update runs asynchronously, so waitFor polls until the player record carries
        // the Google id.
        assertTrue(TestSupport.waitFor(() -> "g-42".equals(GameServer.player(userId).googleId)));
        assertEquals("Leyla", GameServer.player(userId).name);

        // Signing out forgets the account: the next start offers the sign-in again.
        main.findViewById(R.id.main_googleLogout).performClick();
        TestSupport.idleFor(100);
        assertTrue(main.isFinishing());
        assertEquals("", UtilHelper.GetGoogleUserId());
        assertEquals(View.VISIBLE, main().findViewById(R.id.main_googleLogin).getVisibility());
    }

    @Test
    public void pushMessagesAreTrackedAndANewTokenLogged() {
        // The service logs each message's data map and body under the trackEvent tag, and a new
        // token under FirebaseMsgService.
        FirebaseMessaging service = Robolectric.setupService(FirebaseMessaging.class);
        service.onMessageReceived(new RemoteMessage(Map.of("gift", "1"), "Hello"));
        service.onNewToken("token-1");
        String events = ShadowLog.getLogsForTag("trackEvent").toString();
        assertTrue(events.contains("sFCM_data: {gift=1}") && events.contains("sFCM_body: Hello"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseMsgService").get(0).msg.contains("token-1"));
    }
}
