package az.quiz.millionaire;

/**
 * The game of GameMode "3": the same quiz.
 */
public class GameActivity3 extends GameActivity {
}
