/*
 * Parsed from addScore answers and, through PwmRespSubScore, from subScore ones. Scores and
 * records are BigInteger, so totals past the long range still parse; a field absent from the JSON
 * stays null, or 0 for the counter.
 */
package az.quiz.millionaire.webmodel;

import java.math.BigInteger;

public class PwmRespAddScore {
    private BigInteger TotalScore;
    private BigInteger TotalRecord;
    private BigInteger DayScore;
    private BigInteger DayRecord;
    private int TotalRecordCounter;

    public BigInteger getTotalScore() {
        return TotalScore;
    }

    public BigInteger getTotalRecord() {
        return TotalRecord;
    }

    public BigInteger getDayScore() {
        return DayScore;
    }

    public BigInteger getDayRecord() {
        return DayRecord;
    }

    public int getTotalRecordCounter() {
        return TotalRecordCounter;
    }
}
