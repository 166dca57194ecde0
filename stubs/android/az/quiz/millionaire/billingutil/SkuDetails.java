/* Stand-in for the in-app billing helper (Google Play billing is not rebuilt): setup succeeds, the
 * inventory holds no price and no purchase but those a test adds, and every purchase flow fails,
 * so nothing is paid. */
package az.quiz.millionaire.billingutil;

public class SkuDetails {
    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
