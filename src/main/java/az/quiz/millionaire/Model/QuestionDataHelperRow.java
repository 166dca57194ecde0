package az.quiz.millionaire.Model;

/**
 * One header row: the level, the 1-based line of its first question in the data file, how many
 * questions it has, and LastLine, the line of its last question.
 */
public class QuestionDataHelperRow {
    public int Level;
    public int Start;
    public int Count;
    public int LastLine;
}
