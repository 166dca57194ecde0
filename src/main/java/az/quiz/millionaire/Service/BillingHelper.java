/*
 * Keeps the user's in-app purchase state for four products whose IDs are the app's package name
 * plus a fixed suffix. The constructor loads the cached status and starts billing setup. A
 * successful setup queries the inventory, which saves the purchase flags as JSON in local storage,
 * reloads them into the static CurrentStatus and fills the price titles before notifying the
 * registered listener. Purchases launch the billing flow and query the inventory again on success.
 * The static setters edit the cached JSON directly, then reload it.
 */
package az.quiz.millionaire.Service;

import android.app.Activity;
import android.util.Log;

import az.quiz.millionaire.Model.InappStatusItem;
import az.quiz.millionaire.R;
import az.quiz.millionaire.billingutil.IabHelper;
import az.quiz.millionaire.billingutil.IabResult;
import az.quiz.millionaire.billingutil.Inventory;
import az.quiz.millionaire.billingutil.Purchase;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {

    /**
     * Static, so it is shared by every instance; the constructor later replaces it with the
     * activity's class name, which changes the tag for all later logs.
     */
    private static String TAG = "BillingHelper";
    /**
     * Product IDs are set in the constructor as package name plus suffix, for example a package
     * "az.quiz.millionaire" gives "az.quiz.millionaire.removead". They stay null until the first
     * instance is built.
     */
    public static String ITEM_REMOVEAD;
    public static String ITEM_CAMPAIGN;
    public static String ITEM_BONUSVERSION;
    public static String ITEM_FULLDUEL;


    /**
     * Button captions with the store price put in place of "*"; these stay null until an inventory
     * query succeeds.
     */
    public static String ITEM_REMOVEAD_TITLE;
    public static String ITEM_CAMPAIGN_TITLE;
    public static String ITEM_BONUSVERSION_TITLE;
    public static String ITEM_FULLDUEL_TITLE;


    /**
     * Effective purchase flags, filled only by LoadFromCache from the JSON in local storage, never
     * straight from the inventory.
     */
    private static InappStatusItem CurrentStatus;

    private Activity mActivity;
    public IabHelper mHelper;


    public BillingHelper(Activity context) {
        mActivity = context;
        try {
            // The IDs must be built before LoadFromCache and the inventory query, because both
            // look purchases up by these strings.
            String BILLING_PRODUCT_PREFIX = UtilHelper.GetPackageName();
            ITEM_REMOVEAD = BILLING_PRODUCT_PREFIX + ".removead";
            ITEM_BONUSVERSION = BILLING_PRODUCT_PREFIX + ".bonusversion";
            ITEM_CAMPAIGN = BILLING_PRODUCT_PREFIX + ".campaign";
            ITEM_FULLDUEL = BILLING_PRODUCT_PREFIX + ".fullduel";
            Log.d(TAG, "Package: " + BILLING_PRODUCT_PREFIX);
            Log.d(TAG, "ITEM_CAMPAIGN: " + ITEM_CAMPAIGN);

            // CurrentStatus must exist before LoadFromCache, which writes into it without a null
            // check.
            CurrentStatus = new InappStatusItem();
            LoadFromCache();
            TAG = mActivity.getClass().getName();

            // If anything up to here throws, the catch below only logs, and mHelper can stay null;
            // LaunchPurchaseFlow checks for that case.
            mHelper = new IabHelper(context, UtilHelper.settings.AppLicenceKey);

            // Setup finishes asynchronously, so inventory and prices are only available after the
            // callback runs QueryInventory.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        Log.e(TAG, "In-app Billing setup failed: " + result);
                    } else {
                        // IAB is fully set up. Now, let's get an inventory of stuff we own.
                        Log.d(TAG, "In-app Billing is set up OK");
                        QueryInventory();
                    }
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "BillingHelper initialization error: " + ex.getMessage());
        }
    }

    /**
     * Listener called only after an inventory query succeeds and the titles are filled; it is not
     * called on failure, null inventory or exception.
     */
    OnComplete onComplete = null;

    public void setOnCompleteQuery(OnComplete oc) {
        onComplete = oc;
    }

    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            try {
                if (result.isFailure()) {
                    // Handle failure
                    Log.e(TAG, "Query inventory failed: " + result);
                    return;
                }

                // Both early returns leave the cache, CurrentStatus and titles as they were, and
                // onComplete is not called.
                if (inventory == null) {
                    Log.e(TAG, "Inventory is null");
                    return;
                }

                // A product counts as bought when the inventory holds any purchase record for its
                // ID.
                InappStatusItem inappStatusItem = new InappStatusItem();
                inappStatusItem.IsBuyFullDuel = inventory.getPurchase(ITEM_FULLDUEL) != null;
                inappStatusItem.IsBuyRemoveAd = inventory.getPurchase(ITEM_REMOVEAD) != null;
                inappStatusItem.IsBuyBonusVersion = inventory.getPurchase(ITEM_BONUSVERSION) != null;
                inappStatusItem.IsBuyCampaign = inventory.getPurchase(ITEM_CAMPAIGN) != null;

                Log.i(TAG, "Billing Status: " + inappStatusItem.toString());

                // The result is written to storage first and then read back through LoadFromCache,
                // so the campaign rule there also applies to fresh inventory data.
                UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheBillingStatus,
                        UtilHelper.gson.toJson(inappStatusItem));
                LoadFromCache();

                String priceAdRemove = getProductPrice(inventory, ITEM_REMOVEAD);
                String priceBonusVer = getProductPrice(inventory, ITEM_BONUSVERSION);
                String priceCampaign = getProductPrice(inventory, ITEM_CAMPAIGN);
                String priceFullDuel = getProductPrice(inventory, ITEM_FULLDUEL);

                // Each template's "*" is replaced by the price; when the price is unknown
                // getProductPrice returns "*", so the placeholder is left as it is.
                ITEM_REMOVEAD_TITLE = UtilHelper.context.getString(R.string.str_inapp_removead_buy).replace("*",
                        priceAdRemove);
                ITEM_FULLDUEL_TITLE = UtilHelper.context.getString(R.string.str_inapp_fullduel_buy).replace("*",
                        priceFullDuel);
                ITEM_BONUSVERSION_TITLE = UtilHelper.context.getString(R.string.str_inapp_bonusversion_buy)
                        .replace("*", priceBonusVer);
                ITEM_CAMPAIGN_TITLE = UtilHelper.context.getString(R.string.str_inapp_campaign_buy).replace("*",
                        priceCampaign);

                if (onComplete != null) {
                    onComplete.completeQuery();
                }

            } catch (Exception ex) {
                Log.e(TAG, "In-app Billing exception: " + ex.getMessage());
            }

        }
    };

    /**
     * All four IDs are passed so the async query also returns their SKU details, which
     * getProductPrice needs for prices. If mHelper is null (after destroy or a failed init) the
     * exception is caught and logged.
     */
    public void QueryInventory() {
        try {
            List<String> additionalSkuList = new ArrayList<>();
            additionalSkuList.add(ITEM_REMOVEAD);
            additionalSkuList.add(ITEM_CAMPAIGN);
            additionalSkuList.add(ITEM_BONUSVERSION);
            additionalSkuList.add(ITEM_FULLDUEL);
            mHelper.queryInventoryAsync(true, additionalSkuList, mReceivedInventoryListener);
        } catch (Exception ex) {
            Log.e(TAG, "QueryInventory error: " + ex.getMessage());
        }
    }

    /**
     * getSkuDetails is called twice, once to test for null and once to read the price. Any missing
     * detail or exception gives "*".
     */
    private static String getProductPrice(Inventory inventory, String productSku) {
        try {
            if (inventory.getSkuDetails(productSku) != null) {
                return inventory.getSkuDetails(productSku).getPrice();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error getting price for " + productSku + ": " + ex.getMessage());
        }
        return "*";
    }

    /**
     * CurrentStatus must not be null here. Empty, missing or unparsable cache leaves the current
     * flags untouched.
     */
    private static void LoadFromCache() {
        try {
            String cachedStatus = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheBillingStatus);
            if (cachedStatus != null && !cachedStatus.isEmpty()) {
                InappStatusItem inappStatusItem = UtilHelper.gson.fromJson(cachedStatus, InappStatusItem.class);
                if (inappStatusItem != null) {
                    CurrentStatus.IsBuyBonusVersion = inappStatusItem.IsBuyBonusVersion;
                    CurrentStatus.IsBuyRemoveAd = inappStatusItem.IsBuyRemoveAd;
                    CurrentStatus.IsBuyFullDuel = inappStatusItem.IsBuyFullDuel;
                    CurrentStatus.IsBuyCampaign = inappStatusItem.IsBuyCampaign;

                    // A bought campaign unlocks everything: all four flags become true even if the
                    // stored JSON says otherwise for the others.
                    if (inappStatusItem.IsBuyCampaign) {
                        CurrentStatus.IsBuyBonusVersion = true;
                        CurrentStatus.IsBuyRemoveAd = true;
                        CurrentStatus.IsBuyCampaign = true;
                        CurrentStatus.IsBuyFullDuel = true;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "LoadFromCache error: " + ex.getMessage());
        }
    }

    /**
     * The purchase listener queries the inventory again on success, so the cache and titles are
     * refreshed from the store rather than set locally.
     */
    public void LaunchPurchaseFlow(String item) {
        if (mHelper != null) {
            try {
                mHelper.launchPurchaseFlow(mActivity, item, 1001, new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        if (result.isSuccess()) {
                            Log.d(TAG, "Purchase successful: " + item);
                            QueryInventory();
                        } else {
                            Log.e(TAG, "Purchase error: " + result);
                        }
                    }
                });
            } catch (Exception ex) {
                Log.e(TAG, "Launch purchase flow error: " + ex.getMessage());
            }
        } else {
            Log.e(TAG, "IabHelper not initialized");
        }
    }

    public void PurchaseCampaign() {
        LaunchPurchaseFlow(ITEM_CAMPAIGN);
    }

    public void PurchaseRemoveAd() {
        LaunchPurchaseFlow(ITEM_REMOVEAD);
    }

    public void PurchaseBonusVersion() {
        LaunchPurchaseFlow(ITEM_BONUSVERSION);
    }

    public void PurchaseFullDuel() {
        LaunchPurchaseFlow(ITEM_FULLDUEL);
    }

    /**
     * The four setters below change one flag in the cached JSON without contacting the store; each
     * passes a field name that updateBillingStatus matches.
     */
    public static void SetIsBuyBonusVersion(Boolean isBuyBonusVersion) {
        updateBillingStatus("IsBuyBonusVersion", isBuyBonusVersion);
    }

    public static void SetIsBuyRemoveAd(Boolean isBuyRemoveAd) {
        updateBillingStatus("IsBuyRemoveAd", isBuyRemoveAd);
    }

    public static void SetIsBuyCampaign(Boolean isBuyCampaign) {
        updateBillingStatus("IsBuyCampaign", isBuyCampaign);
    }

    public static void SetIsBuyFullDuel(Boolean isBuyFullDuel) {
        updateBillingStatus("IsBuyFullDuel", isBuyFullDuel);
    }

    /**
     * Nothing is written when no cache exists yet, so these setters only work after at least one
     * successful inventory query. An unmatched fieldName writes the JSON back unchanged.
     */
    private static void updateBillingStatus(String fieldName, Boolean value) {
        try {
            String cachedStatus = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheBillingStatus);
            if (cachedStatus != null && !cachedStatus.isEmpty()) {
                InappStatusItem inappStatusItem = UtilHelper.gson.fromJson(cachedStatus, InappStatusItem.class);
                if (inappStatusItem != null) {
                    switch (fieldName) {
                        case "IsBuyBonusVersion":
                            inappStatusItem.IsBuyBonusVersion = value;
                            break;
                        case "IsBuyRemoveAd":
                            inappStatusItem.IsBuyRemoveAd = value;
                            break;
                        case "IsBuyCampaign":
                            inappStatusItem.IsBuyCampaign = value;
                            break;
                        case "IsBuyFullDuel":
                            inappStatusItem.IsBuyFullDuel = value;
                            break;
                    }
                    UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheBillingStatus,
                            UtilHelper.gson.toJson(inappStatusItem));
                    LoadFromCache();
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Update billing status error: " + ex.getMessage());
        }
    }

    /**
     * Returns the raw cached JSON only when bonus version, remove-ad or campaign is set; a
     * full-duel purchase alone gives "". CurrentStatus must already exist.
     */
    public static String GetUserBillingInfo() {
        String cachedInfo = "";
        if (CurrentStatus.IsBuyBonusVersion || CurrentStatus.IsBuyRemoveAd || CurrentStatus.IsBuyCampaign) {
            cachedInfo = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheBillingStatus);
        }
        return cachedInfo;
    }

    /**
     * Lazily creates and loads the status when no BillingHelper has been constructed yet.
     */
    public static InappStatusItem GetCurrentStatus() {
        if (CurrentStatus == null) {
            CurrentStatus = new InappStatusItem();
            LoadFromCache();
        }
        return CurrentStatus;
    }

    public interface OnComplete {
        void completeQuery();
    }

    /**
     * After this, mHelper is null, so purchases only log an error and QueryInventory fails inside
     * its own catch.
     */
    public void destroy() {
        if (mHelper != null) {
            try {
                mHelper.dispose();
                mHelper = null;
            } catch (Exception ex) {
                Log.e(TAG, "Error disposing helper: " + ex.getMessage());
            }
        }
    }
}
