/*
 * Plays GameActivity the way a player would: answer taps the option whose text matches, or does
 * not match, the current question's answer, then idles 1000 ms. The tests check the prize shown
 * per level and the prize kept after a wrong answer. They also check the server total and
 * main-screen total after a game started from MainActivity, the top prize after
 * GameActivity.LEVELS right answers, and question changes.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigInteger;

/** The game, played through GameActivity as the main screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /** Taps the right or a wrong option of the current question and lets the blink finish. */
    static void answer(GameActivity game, boolean right) {
        String answer = game.questions.get(game.level).Answer;
        // The first option on the wanted side is tapped; if none is, nothing happens and the game
        // stays on the same question.
        for (Button option : game.options)
            if (option.getText().toString().equals(answer) == right) {
                option.performClick();
                TestSupport.idleFor(1000);
                return;
            }
    }

    private static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void rightAnswerGoesOnAndWrongOneEndsWithTheLastPrize() throws Exception {
        // Unlike the other two tests, this game starts from MainActivity, and its score reaches
        // GameServer.
        ActivityController<MainActivity> controller = TestSupport.startMain();
        MainActivity main = controller.get();
        // Played this month already: no duel is offered, the game starts at once.
        UtilHelper.localDataHelper.SetData(LocalDataHelper.DayNumber,
                String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)));
        main.NewGame(main.findViewById(R.id.main_btnNewGame));
        GameActivity game = TestSupport.next(main, GameActivity.class);
        assertEquals("Sual 1: 100 AZN", text(game, R.id.game_tvLevel));

        answer(game, true);
        assertEquals("Sual 2: 200 AZN", text(game, R.id.game_tvLevel));
        // Wrong on question 2 keeps the 100 won on question 1.
        answer(game, false);
        assertEquals("Oyun bitdi. Qazancınız: 100 AZN", text(game, R.id.game_tvResult));
        String userId = UtilHelper.GetUserId();
        // Polled until the server's total matches the prize.
        TestSupport.waitFor(() -> GameServer.player(userId).total.equals(BigInteger.valueOf(100)));

        Thread.sleep(1000);
        // Pausing and resuming makes MainActivity show the total again; the label is polled until
        // it contains 100.
        controller.pause().resume();
        TestSupport.waitFor(() -> ((TextView) main.findViewById(R.id.tvTotal)).getText().toString().contains("100"));
        assertEquals("Ümumi: 100 AZN", ((TextView) main.findViewById(R.id.tvTotal)).getText().toString());
    }

    @Test
    public void twelveRightAnswersWinTheTopPrizeAndANewGameAsksOtherQuestions() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class, new Intent()).setup().get();
        String firstId = game.questions.get(0).Id;
        // LEVELS right answers end the game with the top prize, printed with grouping commas, and
        // show the finish button.
        for (int i = 0; i < GameActivity.LEVELS; i++)
            answer(game, true);
        assertEquals("Oyun bitdi. Qazancınız: 1,000,000 AZN", text(game, R.id.game_tvResult));
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_btnFinish).getVisibility());
        // Not logged in: nothing is sent, so no score is cached.
        TestSupport.idleFor(500);
        assertEquals("", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheUserScore));

        GameActivity second = Robolectric.buildActivity(GameActivity.class, new Intent()).setup().get();
        assertNotEquals(firstId, second.questions.get(0).Id);
    }

    @Test
    public void wrongFirstAnswerWinsNothingAndChangeQuestionGivesAnotherQuestion() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class, new Intent()).setup().get();
        String before = game.questions.get(0).Id;
        // One change swaps question 0 and hides the change button; later changes call the handler
        // directly, without the button.
        game.onChangeQuestion(null);
        TestSupport.waitFor(() -> !game.questions.get(0).Id.equals(before));
        assertEquals(View.GONE, game.findViewById(R.id.game_btnChangeQuestion).getVisibility());
        assertEquals(game.questions.get(0).Text, text(game, R.id.game_tvQuestion));
        // With all of the level's questions answered the draw starts over, and still gives another one.
        String other = game.questions.get(0).Id;
        // Each round marks both earlier ids answered at level 1 in the game's db and then changes
        // again; the shown question must still change every time.
        for (int i = 0; i < 8; i++) {
            String shown = game.questions.get(0).Id;
            game.db.insertAnsweredQuestion(before, 1);
            game.db.insertAnsweredQuestion(other, 1);
            game.onChangeQuestion(null);
            assertTrue(TestSupport.waitFor(() -> !game.questions.get(0).Id.equals(shown)));
        }
        // A wrong first answer leaves 0, as no earlier prize was won.
        answer(game, false);
        assertEquals("Oyun bitdi. Qazancınız: 0 AZN", text(game, R.id.game_tvResult));
    }
}
