/*
 * Plays a duel end to end against GameServer. Player A finds no open duel and opens one; a second
 * login then makes player B, who is offered A's duel, gets A's question ids and wins by reaching a
 * higher level. play drives the duel screen into GameActivity, and ids and result read that game's
 * state.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import az.quiz.millionaire.Model.Question;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Service.WebServiceBusiness;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/** A duel between two players through DuelMainActivity and GameActivity. */
@RunWith(RobolectricTestRunner.class)
public class DuelTest {

    /** Opens the duel screen, checks what it says of the opponent, plays to rightAnswers and gives the game. */
    private static GameActivity play(String opponent, int rightAnswers) {
        DuelMainActivity duel = Robolectric.buildActivity(DuelMainActivity.class).setup().get();
        // Waits for start to become enabled before the opponent label is read.
        TestSupport.waitFor(() -> duel.findViewById(R.id.duel_btnStart).isEnabled());
        assertEquals(opponent, ((TextView) duel.findViewById(R.id.duel_tvOpponent)).getText().toString());
        duel.findViewById(R.id.duel_btnStart).performClick();
        GameActivity game = TestSupport.next(duel, GameActivity.class);
        // rightAnswers right answers, then one wrong, so the game ends after rightAnswers
        // questions.
        for (int i = 0; i < rightAnswers; i++)
            GameTest.answer(game, true);
        GameTest.answer(game, false);
        return game;
    }

    private static List<String> ids(GameActivity game) {
        List<String> ids = new ArrayList<>();
        for (Question question : game.questions)
            ids.add(question.Id);
        return ids;
    }

    private static String result(GameActivity game) {
        TextView result = game.findViewById(R.id.game_tvResult);
        // Polled until the text has a second line, the duel outcome under the prize line.
        TestSupport.waitFor(() -> result.getText().toString().contains("\n"));
        return result.getText().toString();
    }

    @Test
    public void secondPlayerGetsTheFirstPlayersQuestionsAndTheLevelsDecide() throws Exception {
        TestSupport.startMain();
        String playerA = UtilHelper.GetUserId();
        GameActivity gameA = play("Yeni duel açırsınız", 2);
        // Two right answers win 200; the second line is the text for an open duel with no opponent
        // yet.
        assertEquals("Oyun bitdi. Qazancınız: 200 AZN\nRəqib gözlənilir.", result(gameA));

        // Clearing the cached id and guest name and logging in again makes the server register a
        // new player, B, whose id differs from A's.
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserId, "");
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyGuestName, "");
        new WebServiceBusiness().UserLogin(false, false);
        TestSupport.waitFor(() -> !UtilHelper.GetUserId().equals("") && !UtilHelper.GetUserId().equals(playerA));

        // B is shown A's stored name and A's two right answers, and after 3 right answers wins.
        GameActivity gameB = play("Rəqib: " + GameServer.player(playerA).name + ", 2 düzgün cavab", 3);
        assertEquals(ids(gameA), ids(gameB));
        assertTrue(result(gameB).endsWith("Siz qalib gəldiniz!"));
        // Each player's total grows by the prize shown.
        assertTrue(TestSupport.waitFor(() -> GameServer.player(playerA).total.equals(BigInteger.valueOf(200))));
        // Totals are polled until the server holds 200 for A and 500 for B.
        String playerB = UtilHelper.GetUserId();
        assertTrue(TestSupport.waitFor(() -> GameServer.player(playerB).total.equals(BigInteger.valueOf(500))));
    }
}
