/*
 * Drives AdHelper.ShowAdPopup under Robolectric and reads which ad networks it tried from the
 * "trackEvent" log. The tests check the per-category count, the network order the ConfigHelper
 * flags and category choose, and the skip for remove-ads buyers and one city. The ConfigHelper
 * flags and the purchase list are static, so setUp sets them and tearDown restores them for later
 * tests. closed counts every popup close.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import az.quiz.millionaire.Service.AdHelper;
import az.quiz.millionaire.Service.BillingHelper;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.ConfigHelper;
import az.quiz.millionaire.billingutil.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** AdHelper: when an ad is due, which network it asks, and who is never shown one. */
@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AdHelper adHelper = new AdHelper(activity);
    private int closed;

    @Before
    public void setUp() {
        ConfigHelper.AdmobPopup = true;
        ConfigHelper.AdinPopup = false;
        ConfigHelper.QRefreshAdmobPopup = ConfigHelper.QRefreshAdinPopup = false;
        ConfigHelper.QRefreshAdmobPopup2 = ConfigHelper.QRefreshAdinPopup2 = false;
        new BillingHelper(activity);
        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onNotReward() {
            }

            @Override
            public void onPopupClosed() {
                closed++;
            }
        });
    }

    @After
    public void tearDown() {
        // Purchases and AdinPopup are static and would otherwise leak into later tests.
        IabHelper.clearPurchasesForTest();
        ConfigHelper.AdinPopup = true;
    }

    /** Shows the ad and gives the networks asked, in order ("Admob", "admost", ...). */
    private List<String> show(String category, int count) {
        // Cleared first so only this call's events are counted.
        ShadowLog.clear();
        adHelper.ShowAdPopup(category, count);
        TestSupport.idleFor(100);
        List<String> asked = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("trackEvent"))
            if (item.msg.contains("AdFailedToLoad") || item.msg.contains("enter"))
                asked.add(item.msg.split(" ")[2]);
        return asked;
    }

    /**
     * With count 3, only every third call per category asks Admob then Admob1, and count 1 asks on
     * every call. Every call closes the popup, shown or not, which gives 5 closes.
     */
    @Test
    public void countedAdIsShownOnEveryNthCall() {
        assertEquals(List.of(), show("main", 3));
        assertEquals(List.of(), show("main", 3));
        assertEquals(List.of("Admob", "Admob1"), show("main", 3));
        assertEquals(List.of(), show("main", 3));
        assertEquals(List.of("Admob", "Admob1"), show("main", 1));
        assertEquals(5, closed);

        // With no network on, the count for "other" is never stored, so its key other_AdCount
        // stays empty.
        ConfigHelper.AdmobPopup = false;
        assertEquals(List.of(), show("other", 1));
        assertEquals("", UtilHelper.localDataHelper.GetData("other_AdCount"));
    }

    /**
     * Count 0 asks on every call. Admost is tried first for main and twice for video, and for game
     * only once QRefreshAdinPopup is set; QRefreshAdmobPopup2 alone leaves game to Admob. Two
     * calls plus four make six closes.
     */
    @Test
    public void networkFollowsTheCategoryAndTheFlags() {
        // No network on: the popup closes at once.
        ConfigHelper.AdmobPopup = false;
        assertEquals(List.of(), show("main", 0));
        assertEquals(List.of(), show("game", 0));
        assertEquals(2, closed);

        UtilHelper.settings.AdmostId = "admost-app";
        ConfigHelper.AdinPopup = true;
        assertEquals(List.of("admost", "Admob", "Admob1"), show("main", 0));
        assertEquals(List.of("admost", "admost", "Admob", "Admob1"), show("video", 0));

        ConfigHelper.QRefreshAdmobPopup2 = true;
        assertEquals(List.of("Admob", "Admob1"), show("game", 0));
        ConfigHelper.QRefreshAdinPopup = true;
        assertEquals(List.of("admost", "Admob", "Admob1"), show("game", 0));
        assertEquals(6, closed);
    }

    /**
     * Neither a remove-ads purchase nor a cached city of Horadiz asks any network, yet each
     * skipped popup still reports closed.
     */
    @Test
    public void removeAdsBuyerAndHoradizSkipTheAd() {
        IabHelper.addPurchaseForTest(UtilHelper.GetPackageName() + ".removead");
        // A new BillingHelper, after the looper idles, picks up the test purchase into the static
        // status.
        new BillingHelper(activity);
        TestSupport.idleFor(10);
        assertTrue(BillingHelper.GetCurrentStatus().IsBuyRemoveAd);
        assertEquals(List.of(), show("main", 1));

        IabHelper.clearPurchasesForTest();
        new BillingHelper(activity);
        TestSupport.idleFor(10);
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheMyCity, "Azərbaycan, Horadiz");
        assertEquals(List.of(), show("video", 0));
        assertEquals(2, closed);
    }
}
