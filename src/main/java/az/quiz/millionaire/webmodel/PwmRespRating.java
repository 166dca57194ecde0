package az.quiz.millionaire.webmodel;

import java.math.BigInteger;
import java.util.List;

/**
 * A rating list: the players in order, each with their position, name and total.
 */
public class PwmRespRating {
    private List<Item> Items;

    public List<Item> getItems() {
        return Items;
    }

    public static class Item {
        private int Position;
        private String UserName;
        private BigInteger TotalScore;

        public int getPosition() {
            return Position;
        }

        public String getUserName() {
            return UserName;
        }

        public BigInteger getTotalScore() {
            return TotalScore;
        }
    }
}
