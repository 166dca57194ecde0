/*
 * Runs the first start end to end against the local game server: StartActivity asks for settings,
 * and confirming them opens the main screen with its new-game button shown.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertTrue;

import android.widget.Button;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartAsksSettingsThenReachesMainScreen() throws Exception {
        GameServer.start();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        SettingsActivity settings = TestSupport.next(start, SettingsActivity.class);
        settings.onOk(null);
        MainActivity main = TestSupport.next(settings, MainActivity.class);
        // The button text is searched among all visible texts, and the button itself must be
        // shown.
        assertTrue(TestSupport.visibleTexts(main.getWindow().getDecorView()).contains(main.getString(R.string.str_new_game)));
        assertTrue(((Button) main.findViewById(R.id.main_btnNewGame)).isShown());
    }
}
