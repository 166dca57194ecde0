/*
 * One quiz question: its level, text, right answer, option texts, id and image URL.
 */
package az.quiz.millionaire.Model;

import java.util.ArrayList;
import java.util.List;

public class Question {
    public int Level;
    public String Text;
    public String Answer;
    public List<String> Options = new ArrayList<>();
    public String Id;
    public String ImageUrl;
}
