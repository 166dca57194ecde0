/*
 * Gives each in-app item a button, hides the campaign button unless ConfigHelper.IsInAppCampaign
 * is set, and waits for the BillingHelper query. When it completes, each button is relabelled from
 * BillingHelper's static status and disabled if already bought. A tap routes by button id to the
 * matching purchase.
 */
package az.quiz.millionaire;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import az.quiz.millionaire.Model.InappStatusItem;
import az.quiz.millionaire.Service.BillingHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.Util.ConfigHelper;

/**
 * The in-app items, each a button titled with its price once the billing query completes; a tap
 * starts that item's purchase, and a bought item shows as owned.
 */
public class StoreActivity extends BaseActivity {
    BillingHelper billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        findViewById(R.id.store_btnCampaign).setVisibility(ConfigHelper.IsInAppCampaign ? View.VISIBLE : View.GONE);

        billingHelper = new BillingHelper(this);
        billingHelper.setOnCompleteQuery(new BillingHelper.OnComplete() {
            @Override
            public void completeQuery() {
                InappStatusItem status = BillingHelper.GetCurrentStatus();
                ShowItem(R.id.store_btnRemoveAd, BillingHelper.ITEM_REMOVEAD_TITLE, status.IsBuyRemoveAd);
                ShowItem(R.id.store_btnBonusVersion, BillingHelper.ITEM_BONUSVERSION_TITLE, status.IsBuyBonusVersion);
                ShowItem(R.id.store_btnFullDuel, BillingHelper.ITEM_FULLDUEL_TITLE, status.IsBuyFullDuel);
                ShowItem(R.id.store_btnCampaign, BillingHelper.ITEM_CAMPAIGN_TITLE, status.IsBuyCampaign);
            }
        });
    }

    /**
     * An owned item reads "<title> - <owned text>" and is disabled so it cannot be bought twice;
     * an unowned one shows the bare title and stays enabled.
     */
    private void ShowItem(int buttonId, String title, boolean owned) {
        Button button = (Button) findViewById(buttonId);
        button.setText(owned ? title + " - " + getString(R.string.str_inapp_owned) : title);
        button.setEnabled(!owned);
    }

    /**
     * Any id other than the first three falls to PurchaseCampaign, so a new button wired to onBuy
     * needs its own branch here.
     */
    public void onBuy(View view) {
        int id = view.getId();
        if (id == R.id.store_btnRemoveAd)
            billingHelper.PurchaseRemoveAd();
        else if (id == R.id.store_btnBonusVersion)
            billingHelper.PurchaseBonusVersion();
        else if (id == R.id.store_btnFullDuel)
            billingHelper.PurchaseFullDuel();
        else
            billingHelper.PurchaseCampaign();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the BillingHelper built in onCreate.
        billingHelper.destroy();
    }
}
