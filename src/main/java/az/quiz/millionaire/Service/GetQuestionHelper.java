/*
 * Builds quiz question packages from two raw resources: a header with line ranges per level and a
 * data file with one encrypted line per question. ReadHeader must run before
 * GetAllEncryptQuestions, which uses its ranges to split the data lines into per-level lists. Both
 * are cached in static fields and reloaded only when UtilHelper points to a different resource.
 * Each picked line is decrypted, split on "#" into text, answer, up to three wrong options, ID and
 * optional image, and its options are shuffled. Random picks skip blacklisted subjects and
 * questions already answered in the database.
 */
package az.quiz.millionaire.Service;

import android.app.Activity;
import android.util.Log;

import az.quiz.millionaire.Model.Question;
import az.quiz.millionaire.Model.QuestionDataHelperRow;
import az.quiz.millionaire.Util.ConfigHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GetQuestionHelper {

    /**
     * Static caches shared by all instances; the Last* fields hold the resource IDs they came
     * from.
     */
    static List<QuestionDataHelperRow> helpers;
    static int LastReadDataFile;
    static int LastReadHeaderFile;
    static List<List<String>> AllEncryptQuestions;

    Activity activity;
    DBOperations db;

    public GetQuestionHelper(Activity activity) {
        this.activity = activity;
        db = new DBOperations(activity);
    }


    public List<Question> ListQuestionPackage(int size, List<String> neededQuestionId) {


        // ReadHeader must run first, because GetAllEncryptQuestions reads the helpers ranges.
        ReadHeader();

            if (AllEncryptQuestions == null || LastReadDataFile != UtilHelper.DataFile) {
                AllEncryptQuestions = GetAllEncryptQuestions();
            }


        List<String> allTenQuestions = null;
        // With a list of IDs, entry i picks the question for level i+1, so the list needs at least
        // size entries.
        if (neededQuestionId == null)
            allTenQuestions = GetQuestionsRandom(size);
        else
            allTenQuestions = GetQuestionsByQuestionIds(size, neededQuestionId);

        List<Question> questionPackage = new ArrayList<>();

        if (allTenQuestions != null)
            for (int i = 0; i < allTenQuestions.size(); i++) {

                String q = allTenQuestions.get(i);
                String[] parts = q.split("#");

                Question question = new Question();
                // Level is the position in the package, starting at 1.
                question.Level = i + 1;
                question.Text = parts[1];
                question.Answer = parts[2];
                // Empty wrong-answer fields are skipped, so a question can have two to four
                // options; the correct answer is always added last and then shuffled in.
                if (!parts[3].equals("")) question.Options.add(parts[3]);
                if (!parts[4].equals("")) question.Options.add(parts[4]);
                if (!parts[5].equals("")) question.Options.add(parts[5]);
                question.Options.add(question.Answer);
                question.Id = parts[6];
                if(parts.length>7){
                    question.ImageUrl = parts[7];
                }


                questionPackage.add(ShuffleQuestionOptions(question));
            }

        return questionPackage;
    }

    public void ReadHeader() {  // reads the header file with the per-level line ranges of the data file

        try {
            // Header lines have the form level#start#count; LastLine is start+count-1, for example
            // "1#0#120" gives 119. An IOException keeps the rows read so far.
            if (helpers == null || LastReadHeaderFile != UtilHelper.HeaderFile) {

                helpers = new ArrayList<>();

                InputStream is = activity.getResources().openRawResource(UtilHelper.HeaderFile);
                Log.d("READFILE", "Header File:" + activity.getResources().getResourceName(UtilHelper.HeaderFile));
                LastReadHeaderFile = UtilHelper.HeaderFile;
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String line = br.readLine();
                while (line != null) {
                    String[] parts = line.split("#");

                    QuestionDataHelperRow helper = new QuestionDataHelperRow();
                    helper.Level = Integer.parseInt(parts[0]);
                    helper.Start = Integer.parseInt(parts[1]);
                    helper.Count = Integer.parseInt(parts[2]);
                    helper.LastLine = helper.Start + helper.Count - 1;
                    helpers.add(helper);

                    line = br.readLine();
                }
                br.close();
                is.close();
            }
        } catch (IOException ex) {
        }
    }

    public List<String> GetQuestionsRandom(int size) {

        List<String> results = new ArrayList<>();

        if (AllEncryptQuestions == null)
            AllEncryptQuestions = GetAllEncryptQuestions();

        for (int i = 0; i < size; i++) {
            int level = i + 1;
            List<String> allQuestions = AllEncryptQuestions.get(i);
            String question = GetQuestionLineRandom(String.valueOf(level), allQuestions);
            results.add(question);
        }

        return results;
    }

    public List<String> GetQuestionsByQuestionIds(int size, List<String> neededQuestionId) {

        if (AllEncryptQuestions == null)
            AllEncryptQuestions = GetAllEncryptQuestions();

        List<String> results = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            int level = i + 1;
            List<String> allQuestions = AllEncryptQuestions.get(i);
            String question = GetQuestionLineById(String.valueOf(level), allQuestions, neededQuestionId.get(i));
            results.add(question);
        }
        return results;
    }

    public List<List<String>> GetAllEncryptQuestions() {

        try {

            List<List<String>> all = new ArrayList<>();

            InputStream is = activity.getResources().openRawResource(UtilHelper.DataFile);
            Log.d("READFILE", "Data File:" + activity.getResources().getResourceName(UtilHelper.DataFile));
            LastReadDataFile = UtilHelper.DataFile;
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line = br.readLine();

            int i = 0;
            // Lines are counted from 0. Each line whose index is below the current header row's
            // LastLine goes into that row's list. When the index reaches LastLine the code moves
            // to the next header row and takes its LastLine; the line at that index is not added
            // to any list.
            int len = helpers.get(i).LastLine;

            // Exactly 12 empty level lists are created up front, so level numbers up to 12 can be
            // looked up.
            for (int j = 0; j < 12; j++)
                all.add(new ArrayList<String>()); // herne job bos olan list yaradir

            int index = 0;
            while (line != null) {

                if (len > index) {
                    all.get(i).add(line);
                }
                if (len == index) {
                    i++;
                    len = helpers.get(i).LastLine;
                }

                index++;
                line = br.readLine();
            }
            br.close();
            is.close();
            return all;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Shuffles the shared cached level list in place, then returns the first decrypted line that
     * passes both checks, or null when none does.
     */
    public String FindQuestionLineRandom(String level, List<String> dataFile) {
        String blackList = ConfigHelper.BlackList;
        // A null blacklist becomes " ", which contains no "#", so no subject is blocked.
        if (blackList == null) blackList = " ";

        Collections.shuffle(dataFile, new Random(System.nanoTime()));

        for (int i = 0; i < dataFile.size(); i++) {
            String line = UtilHelper.DESDecrypt(dataFile.get(i));
            String[] parts = line.split("#");
            String questionId = parts[6];

            // The subject is the ID part before the first "-"; for example ID "geo-15" is blocked
            // when the blacklist contains "#geo", in any case.
            String[] subject = questionId.split("-");

            boolean isBlackList = blackList.toLowerCase().contains("#" + subject[0].toLowerCase());

            if (!isBlackList && !db.existAnsweredQuestion(questionId)) {
                return line;
            }
        }
        return null;
    }

    public String GetQuestionLineRandom(String level, List<String> dataFile) {

        String question = FindQuestionLineRandom(level, dataFile);

        // When every question of the level is blocked or answered, that level's answered records
        // are cleared and the search runs again. If it still finds nothing (all blacklisted), the
        // first line of the now-shuffled list is used.
        if (question == null) {
            try {
                db.deleteAnsweredQuestionByLevel(level);
            } catch (Exception e) {
                Log.e("deleteAnswered", e.toString());
            }
            question = FindQuestionLineRandom(level, dataFile);
            if (question == null)
                question = UtilHelper.DESDecrypt(dataFile.get(0));
        }

        return question;
    }

    public String GetQuestionLineById(String level, List<String> dataFile, String questionId) {
        String selectedQuestion = null;

        // A linear scan that decrypts each line until the ID matches; an unknown ID falls back to
        // a random pick for the level.
        for (int i = 0; i < dataFile.size(); i++) {
            String line = UtilHelper.DESDecrypt(dataFile.get(i));
            String[] parts = line.split("#");
            String currentquestionId = parts[6];

            if (questionId.equals(currentquestionId)) {
                selectedQuestion = line;
                break;
            }
        }

        if (selectedQuestion == null)
            selectedQuestion = GetQuestionLineRandom(level, dataFile);

        return selectedQuestion;
    }

    public Question GetRandomQuestion(int level) {

        // AllEncryptQuestions must already be loaded, since this method does not load it; level 1
        // maps to list 0.
        List<String> allQuestions = AllEncryptQuestions.get(level - 1);

        String q = GetQuestionLineRandom(String.valueOf(level), allQuestions);
        String[] parts = q.split("#");

        Question question = new Question();
        question.Level = level;
        question.Text = parts[1];
        question.Answer = parts[2];
        if (!parts[3].equals("")) question.Options.add(parts[3]);
        if (!parts[4].equals("")) question.Options.add(parts[4]);
        if (!parts[5].equals("")) question.Options.add(parts[5]);
        question.Options.add(question.Answer);
        question.Id = parts[6];
        if(parts.length>7){
            question.ImageUrl = parts[7];
        }


        return ShuffleQuestionOptions(question);
    }

    /**
     * Copies the options into a new list and shuffles that copy, so the shown order is random and
     * the answer is found by value, not position.
     */
    private Question ShuffleQuestionOptions(Question question) {
        List<String> answerOptions = new ArrayList<>();

        for (int j = 0; j < question.Options.size(); j++) {
            answerOptions.add(question.Options.get(j));
        }

        Collections.shuffle(answerOptions, new Random(System.nanoTime()));

        question.Options = answerOptions;

        return question;
    }

}
