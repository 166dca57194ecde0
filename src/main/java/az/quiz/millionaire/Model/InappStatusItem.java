/*
 * Flags for four in-app purchases, each true once bought; toString prints all four as name=value
 * pairs on one line.
 */
package az.quiz.millionaire.Model;

public class InappStatusItem {
    public boolean IsBuyRemoveAd;
    public boolean IsBuyBonusVersion;
    public boolean IsBuyCampaign;
    public boolean IsBuyFullDuel;

    @Override
    public String toString() {
        return "RemoveAd=" + IsBuyRemoveAd + " BonusVersion=" + IsBuyBonusVersion
                + " Campaign=" + IsBuyCampaign + " FullDuel=" + IsBuyFullDuel;
    }
}
