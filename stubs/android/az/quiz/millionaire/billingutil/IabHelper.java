/* Stand-in for the in-app billing helper (Google Play billing is not rebuilt): setup succeeds, the
 * inventory holds no price and no purchase but those a test adds, and every purchase flow fails,
 * so nothing is paid. */
package az.quiz.millionaire.billingutil;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static final Set<String> testPurchases = new HashSet<>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Only a test calls these: an item that the inventory then holds as bought. */
    public static void addPurchaseForTest(String sku) {
        testPurchases.add(sku);
    }

    public static void clearPurchasesForTest() {
        testPurchases.clear();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /** Answers on the main thread, after the caller has set its listeners, as the real query does. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        for (String sku : moreSkus)
            if (testPurchases.contains(sku))
                inventory.addPurchase(new Purchase(sku));
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "No billing service here: not paid."), null);
    }

    public void dispose() {
    }
}
