/*
 * Body of sendDuelResult, answered by a PwmStatus: the DuelId of a PwmRespDuel, the level reached
 * and the question ids played; an unset Level stays 0.
 */
package az.quiz.millionaire.webmodel;

import java.util.List;

public class PwmReqDuelResult {
    private String UserId;
    private String AppId;
    private String DuelId;
    private int Level;
    private List<String> QuestionIds;

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public void setAppId(String AppId) {
        this.AppId = AppId;
    }

    public void setDuelId(String DuelId) {
        this.DuelId = DuelId;
    }

    public void setLevel(int Level) {
        this.Level = Level;
    }

    public void setQuestionIds(List<String> QuestionIds) {
        this.QuestionIds = QuestionIds;
    }
}
