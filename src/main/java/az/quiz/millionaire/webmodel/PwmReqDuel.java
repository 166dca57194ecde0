/*
 * Body of getDuel, naming only the player and the app.
 */
package az.quiz.millionaire.webmodel;

public class PwmReqDuel {
    private String UserId;
    private String AppId;

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public void setAppId(String AppId) {
        this.AppId = AppId;
    }
}
