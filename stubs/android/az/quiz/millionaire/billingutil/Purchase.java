/* Stand-in for the in-app billing helper (Google Play billing is not rebuilt): setup succeeds, the
 * inventory holds no price and no purchase but those a test adds, and every purchase flow fails,
 * so nothing is paid. */
package az.quiz.millionaire.billingutil;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    String getSku() {
        return sku;
    }
}
