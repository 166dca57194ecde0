/*
 * The userLogin reply: the id to cache and the name an empty guest name takes.
 */
package az.quiz.millionaire.webmodel;

public class PwmRespUserLogin {
    private String UserId;
    private String UserName;

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }
}
