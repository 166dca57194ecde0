/*
 * Shows the player's figures from the score reply cached after a game, formatted with ToMoney and
 * the language's digits.
 */
package az.quiz.millionaire;

import android.os.Bundle;
import android.widget.TextView;

import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.webmodel.PwmRespAddScore;

import java.math.BigInteger;

/**
 * The player's own figures from the cached score: total, best prize and how often it was won,
 * and today's score and best.
 */
public class MyScoresActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_scores);

        // Reads the JSON that GameActivity.SendScore cached; nothing is fetched here.
        PwmRespAddScore score = UtilHelper.gson.fromJson(localDataHelper.GetData(LocalDataHelper.KeyCacheUserScore), PwmRespAddScore.class);
        // With nothing cached Gson gives null, and the views keep their layout text.
        if (score == null)
            return;
        show(R.id.myscores_tvTotal, R.string.str_total_award, score.getTotalScore());
        show(R.id.myscores_tvBest, R.string.str_highest_award, score.getTotalRecord());
        ((TextView) findViewById(R.id.myscores_tvBest)).append(" (" + score.getTotalRecordCounter() + ")");
        show(R.id.myscores_tvDayScore, R.string.str_day_score, score.getDayScore());
        show(R.id.myscores_tvDayBest, R.string.str_day_best, score.getDayRecord());
    }

    /**
     * Fills the string resource formatId with the grouped amount, then converts its digits to the
     * chosen language.
     */
    private void show(int viewId, int formatId, BigInteger money) {
        ((TextView) findViewById(viewId)).setText(UtilHelper.convertNumbersToLocale(getString(formatId, UtilHelper.ToMoney(money))));
    }
}
