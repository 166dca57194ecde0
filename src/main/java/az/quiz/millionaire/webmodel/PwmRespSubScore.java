package az.quiz.millionaire.webmodel;

/**
 * The server answers SubScore with the same figures as AddScore; the app caches it as a
 * PwmRespAddScore.
 */
public class PwmRespSubScore extends PwmRespAddScore {
}
