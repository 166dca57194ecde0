package az.quiz.millionaire.webmodel;

/**
 * A game's price taken from the total: the same fields as PwmReqAddScore.
 */
public class PwmReqSubScore extends PwmReqAddScore {
}
