/*
 * Exercises GetQuestionHelper on the question files shipped with the app, with DBOperations
 * recording answered questions. ListQuestionPackage(12, ids) fills the package that
 * GetRandomQuestion(level) draws from, so each test builds it first; the helper and the database
 * share one Robolectric activity. The expected ids follow the shipped files, where level 1 holds
 * geo-1 and sci-1. BlackList is static and is emptied after every test.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import az.quiz.millionaire.Model.Question;
import az.quiz.millionaire.Service.DBOperations;
import az.quiz.millionaire.Service.GetQuestionHelper;
import az.quiz.millionaire.Util.ConfigHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** GetQuestionHelper over the shipped question files. */
@RunWith(RobolectricTestRunner.class)
public class QuestionRulesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final GetQuestionHelper helper = new GetQuestionHelper(activity);
    private final DBOperations db = new DBOperations(activity);

    @After
    public void clearBlackList() {
        ConfigHelper.BlackList = "";
    }

    @Test
    public void packageHasTwelveLevelsOfCompleteQuestions() {
        // A package of 12 holds one question per level from 1 to 12; each level has two encrypted
        // candidates, and each question has four distinct options that include the answer.
        List<Question> questions = helper.ListQuestionPackage(12, null);
        assertEquals(12, questions.size());
        for (int i = 0; i < 12; i++) {
            Question question = questions.get(i);
            assertEquals(i + 1, question.Level);
            assertEquals(2, helper.GetAllEncryptQuestions().get(i).size());
            assertEquals(4, new HashSet<>(question.Options).size());
            assertTrue(question.Options.contains(question.Answer));
        }
        // Level 1's candidates are geo-1 and sci-1 and level 12's are sci-10 and geo-7, so either
        // one may be picked.
        assertTrue(questions.get(0).Id.equals("geo-1") || questions.get(0).Id.equals("sci-1"));
        assertTrue(questions.get(11).Id.equals("sci-10") || questions.get(11).Id.equals("geo-7"));
    }

    @Test
    public void optionsAreShuffled() {
        helper.ListQuestionPackage(12, null);
        Set<List<String>> orders = new HashSet<>();
        // Twenty draws of a level-3 question should give more than one option order; if all twenty
        // matched, the options were not shuffled.
        for (int i = 0; i < 20; i++)
            orders.add(helper.GetRandomQuestion(3).Options);
        assertTrue(orders.size() > 1);
    }

    @Test
    public void blackListedSubjectsAreNeverAsked() {
        helper.ListQuestionPackage(12, null);
        // A BlackList of "#geo" rules out geo questions, leaving sci-1 as the only level-1 choice.
        ConfigHelper.BlackList = "#geo";
        for (int i = 0; i < 10; i++)
            assertEquals("sci-1", helper.GetRandomQuestion(1).Id);
    }

    @Test
    public void answeredQuestionsAreSkippedUntilTheLevelRunsOut() {
        helper.ListQuestionPackage(12, null);
        // With geo-1 marked answered, level 1 yields only sci-1.
        db.insertAnsweredQuestion("geo-1", 1);
        for (int i = 0; i < 5; i++)
            assertEquals("sci-1", helper.GetRandomQuestion(1).Id);

        // Once both level-1 questions are answered the level has run out: the next draw clears
        // that level's answered records and picks from both again, while geo-2 at level 2 stays
        // recorded.
        db.insertAnsweredQuestion("sci-1", 1);
        db.insertAnsweredQuestion("geo-2", 2);
        String id = helper.GetRandomQuestion(1).Id;
        assertTrue(id.equals("geo-1") || id.equals("sci-1"));
        assertFalse(db.existAnsweredQuestion("geo-1") || db.existAnsweredQuestion("sci-1"));
        assertTrue(db.existAnsweredQuestion("geo-2"));
    }

    @Test
    public void duelQuestionsAreFoundByIdAndAnUnknownIdFallsBackToItsLevel() {
        List<String> ids = new ArrayList<>();
        for (Question question : helper.ListQuestionPackage(12, null))
            ids.add(question.Id);
        // Given ids are returned as those exact questions in order; the unknown id at index 5,
        // which is level 6, is replaced by a random level-6 question, geo-4 or sci-5.
        ids.set(5, "unknown-1");
        List<Question> duel = helper.ListQuestionPackage(12, ids);
        for (int i = 0; i < 12; i++)
            if (i != 5)
                assertEquals(ids.get(i), duel.get(i).Id);
        assertTrue(duel.get(5).Id.equals("geo-4") || duel.get(5).Id.equals("sci-5"));
    }
}
