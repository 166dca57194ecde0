package az.quiz.millionaire.webmodel;

import java.util.ArrayList;

/**
 * A duel: an opponent's open one (their name, the level they reached and their questions) or,
 * without an opponent, a new one of the player's own.
 */
public class PwmRespDuel {
    private String DuelId;
    private String OpponentName;
    private int OpponentLevel;
    private ArrayList<String> QuestionIds;

    public String getDuelId() {
        return DuelId;
    }

    public String getOpponentName() {
        return OpponentName;
    }

    public int getOpponentLevel() {
        return OpponentLevel;
    }

    public ArrayList<String> getQuestionIds() {
        return QuestionIds;
    }
}
