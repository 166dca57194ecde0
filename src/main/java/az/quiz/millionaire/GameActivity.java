/*
 * Runs one game as a loop over level. ShowQuestion shows questions[level]; onAnswer records and
 * judges the tapped option, blinks it, and then either shows the next level or calls EndGame. The
 * answering flag is set in onAnswer and cleared in ShowQuestion, so a second tap cannot judge the
 * same question twice. EndGame shows the prize, reports the level reached when DuelId was given,
 * and sends the score for a signed-in player; the score reply is cached for MyScoresActivity.
 * Sound follows the activity's pause, resume and destroy.
 */
package az.quiz.millionaire;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import az.quiz.millionaire.Model.Question;
import az.quiz.millionaire.Service.AdHelper;
import az.quiz.millionaire.Service.CustomAnimationDrawable;
import az.quiz.millionaire.Service.DBOperations;
import az.quiz.millionaire.Service.GetQuestionHelper;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.SoundHelper2;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.webmodel.PwmReqAddScore;
import az.quiz.millionaire.webmodel.PwmReqDuelResult;
import az.quiz.millionaire.webmodel.PwmRespAddScore;
import az.quiz.millionaire.webmodel.PwmStatus;
import az.quiz.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * The quiz: twelve questions of growing prizes. A right answer goes on to the next level; a wrong
 * one, or the twelfth right one, ends the game with the prize of the last level answered right.
 * A duel (extras DuelId and, when joining one, QuestionIds) plays the duel's questions and sends
 * the level reached as well as the score.
 */
public class GameActivity extends BaseActivity {
    /**
     * Number of questions in a game; prizes is indexed 0 to LEVELS - 1 by level.
     */
    public static final int LEVELS = 12;

    GetQuestionHelper questionHelper;
    DBOperations db;
    SoundHelper2 sound;
    AdHelper adHelper;
    List<Question> questions;
    /**
     * Prize amounts as decimal strings; prizes[i] is the prize for answering level i + 1 right.
     */
    String[] prizes;
    /**
     * Zero-based index of the current question, which is also the count of questions answered
     * right so far.
     */
    int level;
    /**
     * True from a tap until the next question is shown, so taps in between are ignored.
     */
    boolean answering;
    /**
     * Null outside a duel.
     */
    String duelId;

    TextView tvLevel, tvQuestion, tvResult;
    Button[] options;
    Button btnChangeQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        tvLevel = (TextView) findViewById(R.id.game_tvLevel);
        tvQuestion = (TextView) findViewById(R.id.game_tvQuestion);
        tvResult = (TextView) findViewById(R.id.game_tvResult);
        btnChangeQuestion = (Button) findViewById(R.id.game_btnChangeQuestion);
        options = new Button[]{(Button) findViewById(R.id.game_btnOption1), (Button) findViewById(R.id.game_btnOption2),
                (Button) findViewById(R.id.game_btnOption3), (Button) findViewById(R.id.game_btnOption4)};

        prizes = getResources().getStringArray(R.array.prizes);
        sound = new SoundHelper2(this);
        db = new DBOperations(this);
        adHelper = new AdHelper(this);
        questionHelper = new GetQuestionHelper(this);
        duelId = getIntent().getStringExtra("DuelId");
        // QuestionIds is absent unless joining an opponent's duel, so the helper gets null then.
        questions = questionHelper.ListQuestionPackage(LEVELS, getIntent().getStringArrayListExtra("QuestionIds"));
        ShowQuestion();
    }

    void ShowQuestion() {
        Question question = questions.get(level);
        // For example level 0 is shown as level 1 with prizes[0], grouped by ToMoney and written
        // in the language's digits.
        tvLevel.setText(UtilHelper.convertNumbersToLocale(getString(R.string.str_level, level + 1,
                UtilHelper.ToMoney(new BigInteger(prizes[level])))));
        tvQuestion.setText(question.Text);
        for (int i = 0; i < options.length; i++) {
            // A question with fewer than four options hides the spare buttons.
            boolean shown = i < question.Options.size();
            options[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            options[i].setText(shown ? question.Options.get(i) : "");
            // Resets the colour because onAnswer replaced the tapped button's background with the
            // blink.
            options[i].setBackgroundColor(Color.DKGRAY);
            options[i].setEnabled(true);
        }
        // Taps are accepted again only once the new question is on screen.
        answering = false;
        sound.playSoundStart();
    }

    public void onAnswer(View view) {
        if (answering)
            return;
        answering = true;
        final Question question = questions.get(level);
        // The option is judged by its text, so Answer must equal one option string exactly.
        final boolean right = ((Button) view).getText().toString().equals(question.Answer);
        // Every question answered, right or wrong, is stored as answered.
        db.insertAnsweredQuestion(question.Id, question.Level);
        // Disabling every option keeps taps off during the blink.
        for (Button option : options)
            option.setEnabled(false);
        if (right)
            sound.playSoundCorrect();
        else
            sound.playSoundWrong();

        AnimationDrawable blink = new AnimationDrawable();
        // Three cycles of 150 ms colour then 150 ms grey make a 900 ms blink that plays once.
        for (int i = 0; i < 3; i++) {
            blink.addFrame(new ColorDrawable(right ? Color.rgb(0x2e, 0x7d, 0x32) : Color.rgb(0xc6, 0x28, 0x28)), 150);
            blink.addFrame(new ColorDrawable(Color.DKGRAY), 150);
        }
        blink.setOneShot(true);
        view.setBackground(blink);
        new CustomAnimationDrawable(blink) {
            @Override
            public void onAnimationFinish() {
                // On a wrong answer, level still equals the number of right answers, so a miss on
                // the fourth question ends with three. A right answer on the twelfth question
                // raises level to 12 and ends with the top prize.
                if (!right)
                    EndGame(level);
                else if (++level == LEVELS)
                    EndGame(LEVELS);
                else
                    ShowQuestion();
            }
        }.start();
    }

    /** Once a game: after the "game" ad the question is replaced by another of its level. */
    public void onChangeQuestion(View view) {
        // Hidden at once, so a question can be changed only once a game, even when no reward
        // follows.
        btnChangeQuestion.setVisibility(View.GONE);
        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                Question question = questions.get(level);
                // The replaced question is stored as answered too.
                db.insertAnsweredQuestion(question.Id, question.Level);
                // level + 1 is the question's level as shown on screen.
                Question next = questionHelper.GetRandomQuestion(level + 1);
                // If the draw gives back the same question, one more draw is made, and its result
                // is used as it is.
                if (next.Id.equals(question.Id)) {
                    db.insertAnsweredQuestion(question.Id, question.Level);
                    next = questionHelper.GetRandomQuestion(level + 1);
                }
                // Replacing in place keeps the level, and SendDuelResult later sends the new
                // question's id.
                questions.set(level, next);
                ShowQuestion();
            }

            // Without a reward the question stays, and the button stays hidden.
            @Override
            public void onNotReward() {
            }
        });
        adHelper.ShowAdPopup("game", 0);
    }

    /** Ends the game after rightAnswers levels with the prize of the last of them. */
    void EndGame(int rightAnswers) {
        // A count of 0 gives no prize; otherwise the prize of the last right level, so 3 gives
        // prizes[2].
        BigInteger prize = rightAnswers == 0 ? BigInteger.ZERO : new BigInteger(prizes[rightAnswers - 1]);
        tvResult.setText(UtilHelper.convertNumbersToLocale(getString(R.string.str_game_over, UtilHelper.ToMoney(prize))));
        tvResult.setVisibility(View.VISIBLE);
        findViewById(R.id.game_btnFinish).setVisibility(View.VISIBLE);
        // After the end only Finish is left to tap.
        btnChangeQuestion.setVisibility(View.GONE);
        for (Button option : options)
            option.setVisibility(View.GONE);
        // Only a duel reports its level; the score is sent in either case.
        if (duelId != null)
            SendDuelResult(rightAnswers);
        SendScore(prize);
    }

    /** A duel's end: the level reached goes to the server, which answers how the duel stands. */
    void SendDuelResult(int rightAnswers) {
        PwmReqDuelResult req = new PwmReqDuelResult();
        req.setUserId(UtilHelper.GetUserId());
        req.setAppId(UtilHelper.GetWebServiceAppId());
        req.setDuelId(duelId);
        req.setLevel(rightAnswers);
        // The ids of the questions actually played, in level order, including any changed one.
        List<String> ids = new ArrayList<>();
        for (Question question : questions)
            ids.add(question.Id);
        req.setQuestionIds(ids);
        new WebServiceClientVolley().sendDuelResult(req, new Response.Listener<PwmStatus>() {
            @Override
            public void onResponse(PwmStatus response) {
                // Any message other than won, lost or draw is shown with str_duel_waiting.
                int text = response.getMessage().equals("won") ? R.string.str_duel_won
                        : response.getMessage().equals("lost") ? R.string.str_duel_lost
                        : response.getMessage().equals("draw") ? R.string.str_duel_draw : R.string.str_duel_waiting;
                // Appended under the prize text that EndGame has already set.
                tvResult.append("\n" + getString(text));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("SendDuelResult", String.valueOf(error));
            }
        });
    }

    void SendScore(BigInteger prize) {
        // Guests send no score; only a stored login flag of "1" counts as signed in.
        if (!localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("1"))
            return;
        PwmReqAddScore req = new PwmReqAddScore();
        req.setUserId(UtilHelper.GetUserId());
        req.setAppId(UtilHelper.GetWebServiceAppId());
        // The prize is sent as an int.
        req.setPoints(prize.intValue());
        req.setAppVersion(UtilHelper.GetPackageVersionCode());
        new WebServiceClientVolley().addScore(req, new Response.Listener<PwmRespAddScore>() {
            @Override
            public void onResponse(PwmRespAddScore res) {
                // The whole reply is cached as JSON; MyScoresActivity reads it from this key.
                localDataHelper.SetData(LocalDataHelper.KeyCacheUserScore, UtilHelper.gson.toJson(res));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("SendScore", String.valueOf(error));
            }
        });
    }

    public void onFinish(View view) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sound stops while the screen is paused and resumes with it; onDestroy releases it.
        sound.Stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sound.Resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sound.Release();
    }
}
