/*
 * Reply of updateCity, updateLocation and sendDuelResult: one message.
 */
package az.quiz.millionaire.webmodel;

public class PwmStatus {
    private String Message;

    public String getMessage() {
        return Message;
    }
}
