/* Stand-in for the in-app billing helper (Google Play billing is not rebuilt): setup succeeds, the
 * inventory holds no price and no purchase but those a test adds, and every purchase flow fails,
 * so nothing is paid. */
package az.quiz.millionaire.billingutil;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return null;
    }
}
