/*
 * Asks the game server for a duel as soon as the screen opens, then shows the opponent or that the
 * duel is new, and enables Start. onStartDuel passes the duel's id and question ids to
 * GameActivity, which plays the duel and reports the result.
 */
package az.quiz.millionaire;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.webmodel.PwmReqDuel;
import az.quiz.millionaire.webmodel.PwmRespDuel;
import az.quiz.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * An online duel on the same twelve questions: the game server gives an opponent's open duel, or
 * a new one; Start plays it in GameActivity.
 */
public class DuelMainActivity extends BaseActivity {
    /**
     * Null until the server answers; onStartDuel reads it, and Start is enabled only once it is
     * set.
     */
    PwmRespDuel duel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duel_main);

        PwmReqDuel req = new PwmReqDuel();
        req.setUserId(UtilHelper.GetUserId());
        req.setAppId(UtilHelper.GetWebServiceAppId());
        new WebServiceClientVolley().getDuel(req, new Response.Listener<PwmRespDuel>() {
            @Override
            public void onResponse(PwmRespDuel response) {
                // A null opponent name is shown as a new duel; otherwise the opponent's name and
                // level fill the format.
                duel = response;
                ((TextView) findViewById(R.id.duel_tvOpponent)).setText(duel.getOpponentName() == null
                        ? getString(R.string.str_duel_new)
                        : getString(R.string.str_duel_opponent, duel.getOpponentName(), duel.getOpponentLevel()));
                findViewById(R.id.duel_btnStart).setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure Start is not enabled here and the error is only logged.
                Log.e("DuelMainActivity", String.valueOf(error));
            }
        });
    }

    public void onStartDuel(View view) {
        Intent intent = new Intent(this, GameActivity.class);
        // GameActivity treats a non-null DuelId as a duel and, when QuestionIds is given, plays
        // those questions.
        intent.putExtra("DuelId", duel.getDuelId());
        intent.putStringArrayListExtra("QuestionIds", duel.getQuestionIds());
        startActivity(intent);
        // Finished so that Back from the game does not come back to this screen.
        finish();
    }
}
