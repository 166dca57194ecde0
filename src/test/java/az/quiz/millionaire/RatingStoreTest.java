/*
 * Drives the rating, my-scores and store screens from MainActivity against a local game server on
 * port 8470, which the first test also feeds directly through post as a second player would. Lists
 * are read through rows, which takes the RatingActivity intent that the main screen queued, so
 * every Show call that opens a list is followed by one rows call. The store and billing tests set
 * static flags on ConfigHelper and test purchases on IabHelper, and undo them at the end.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import az.quiz.millionaire.Service.BillingHelper;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.ConfigHelper;
import az.quiz.millionaire.billingutil.IabHelper;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The rating lists, the player's own scores and the store, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RatingStoreTest {

    /** Posts to the game-server stand-in as another player's app would; gives the answer. */
    static String post(String method, String json) throws Exception {
        // The method name is appended as the last path segment under /service/.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8470/service/" + method).openConnection();
        // Enabling output makes HttpURLConnection send the body as a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream sends the request and throws on an HTTP error status, so a
        // failed call fails the test.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Opens the rating screen that the main screen started and gives its rows once they arrive. */
    private static List<String> rows(MainActivity main) {
        // Runs pending and delayed main-looper work for up to 1 s so that the start of
        // RatingActivity has been queued before it is read.
        TestSupport.idleFor(1000);
        RatingActivity rating = TestSupport.next(main, RatingActivity.class);
        ListView list = rating.findViewById(R.id.rating_lvList);
        // The adapter is set only once the list has arrived; waitFor gives up after 10 seconds,
        // and the loop below then reads no rows.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            rows.add((String) list.getItemAtPosition(i));
        // An empty list must show the empty-text view instead, which the location case below
        // relies on.
        if (rows.isEmpty())
            assertEquals(View.VISIBLE, rating.findViewById(R.id.rating_tvEmpty).getVisibility());
        return rows;
    }

    @Test
    public void topCityAndLocationListsComeFromTheServer() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        String me = UtilHelper.GetUserId();
        // The regex keeps only the digits of UserId from the login answer; with no match the whole
        // answer would be used as the id.
        String bob = post("userLogin", "{\"UserName\":\"Bob\"}").replaceAll(".*\"UserId\":\"(\\d+)\".*", "$1");
        post("addScore", "{\"UserId\":\"" + bob + "\",\"Points\":500000}");
        post("updateCity", "{\"UserId\":\"" + bob + "\",\"CityName\":\"Azərbaycan, Gəncə\"}");
        post("addScore", "{\"UserId\":\"" + me + "\",\"Points\":100}");

        TestSupport.idleFor(1000);
        main.ShowRichList(null);
        List<String> top = rows(main);
        // Row text is rank, name and points with grouping commas, e.g. "1. Bob: 500,000 AZN", so
        // the own row is matched by the name the server holds.
        String myName = GameServer.player(me).name;
        int bobRow = -1, mine = -1;
        for (int i = 0; i < top.size(); i++) {
            if (top.get(i).equals((i + 1) + ". Bob: 500,000 AZN"))
                bobRow = i;
            if (top.get(i).equals((i + 1) + ". " + myName + ": 100 AZN"))
                mine = i;
        }
        // Bob's higher score must rank above the own 100 points; other rows may sit in between.
        assertTrue(bobRow >= 0 && mine > bobRow);

        // With no cached city, ShowCityScores starts UpdateCityActivity instead of a list;
        // getNextStartedActivity removes that intent from the queue.
        main.ShowCityScores(null);
        assertEquals(UpdateCityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheMyCity, "Azərbaycan, Gəncə");
        TestSupport.idleFor(1000);
        // Now the cached city filters the list to Gəncə, where only Bob posted a city in this
        // test.
        main.ShowCityScores(null);
        assertEquals(List.of("1. Bob: 500,000 AZN"), rows(main));

        // Likewise, with no cached latitude the player is sent to UpdateLocationActivity first.
        main.onLocation(null);
        assertEquals(UpdateLocationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheMyLocationLat, "40.4");
        main.onLocation(null);
        // Only the latitude is cached and the list arrives empty, which also makes rows check the
        // empty-text view.
        assertEquals(List.of(), rows(main));

        // ShowFriendList without a login shows the warning toast and starts no screen.
        main.ShowFriendList(null);
        assertEquals(main.getString(R.string.str_facebook_login_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void ratingWithoutAConnectionSaysSo() {
        ConnectivityManager manager = (ConnectivityManager) UtilHelper.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        // RatingActivity is built directly, without the main screen, with the All filter.
        Robolectric.buildActivity(RatingActivity.class, new Intent().putExtra("FilterType", "All")).setup();
        assertEquals(UtilHelper.context.getString(R.string.str_internetwarning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myScoresShowTheCachedFigures() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserScore,
                "{\"TotalScore\":1500,\"TotalRecord\":1000,\"TotalRecordCounter\":2,\"DayScore\":500,\"DayRecord\":500}");
        main.onMyScores(null);
        MyScoresActivity scores = TestSupport.next(main, MyScoresActivity.class);
        assertEquals("Ümumi: 1,500 AZN", ((TextView) scores.findViewById(R.id.myscores_tvTotal)).getText().toString());
        // The figure in brackets is TotalRecordCounter, here 2; DayRecord is not asserted.
        assertEquals("Ən yüksək: 1,000 AZN (2)", ((TextView) scores.findViewById(R.id.myscores_tvBest)).getText().toString());
        assertEquals("Bu gün: 500 AZN", ((TextView) scores.findViewById(R.id.myscores_tvDayScore)).getText().toString());
    }

    @Test
    public void storeTitlesItemsLeavesPurchasesUnpaidAndShowsABoughtOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set before the store opens, so the campaign button is hidden.
        ConfigHelper.IsInAppCampaign = false;
        main.onStore(main.findViewById(R.id.main_btnStore));
        StoreActivity store = TestSupport.next(main, StoreActivity.class);
        TestSupport.idleFor(10);
        Button removeAd = store.findViewById(R.id.store_btnRemoveAd);
        assertEquals("Reklamsız: *", removeAd.getText().toString());
        assertEquals("Limitsiz duel: *", ((Button) store.findViewById(R.id.store_btnFullDuel)).getText().toString());
        assertEquals(View.GONE, store.findViewById(R.id.store_btnCampaign).getVisibility());
        // Clicking buy does not complete a purchase here, so the status stays unbought.
        removeAd.performClick();
        TestSupport.idleFor(10);
        assertFalse(BillingHelper.GetCurrentStatus().IsBuyRemoveAd);

        // A test purchase named by the package name plus .removead counts as the remove-ad product
        // when a new store loads its status.
        IabHelper.addPurchaseForTest(UtilHelper.GetPackageName() + ".removead");
        ConfigHelper.IsInAppCampaign = true;
        StoreActivity again = Robolectric.buildActivity(StoreActivity.class).setup().get();
        TestSupport.idleFor(10);
        // An owned product's button is disabled, and turning the campaign on shows its button.
        assertFalse(again.findViewById(R.id.store_btnRemoveAd).isEnabled());
        assertEquals(View.VISIBLE, again.findViewById(R.id.store_btnCampaign).getVisibility());
        // Resets the static purchase list and flag set above so later tests start without them.
        IabHelper.clearPurchasesForTest();
        ConfigHelper.IsInAppCampaign = false;
    }

    @Test
    public void billingStatusIsCachedAndTheCampaignGrantsEverything() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleFor(10);
        // Billing info stays empty until the campaign is bought; the full-duel purchase alone does
        // not fill it.
        assertEquals("", BillingHelper.GetUserBillingInfo());
        BillingHelper.SetIsBuyFullDuel(true);
        assertTrue(BillingHelper.GetCurrentStatus().IsBuyFullDuel);
        assertEquals("", BillingHelper.GetUserBillingInfo());
        BillingHelper.SetIsBuyCampaign(true);
        // Buying the campaign also sets remove-ad and the bonus version.
        assertTrue(BillingHelper.GetCurrentStatus().IsBuyRemoveAd && BillingHelper.GetCurrentStatus().IsBuyBonusVersion);
        assertTrue(BillingHelper.GetUserBillingInfo().contains("\"IsBuyCampaign\":true"));

        IabHelper.addPurchaseForTest(UtilHelper.GetPackageName() + ".removead");
        // A new BillingHelper reloads the status from the test purchases, so only remove-ad is set
        // and the earlier campaign flag is gone.
        new BillingHelper(main);
        TestSupport.idleFor(10);
        assertTrue(BillingHelper.GetCurrentStatus().IsBuyRemoveAd);
        assertFalse(BillingHelper.GetCurrentStatus().IsBuyCampaign);
        IabHelper.clearPurchasesForTest();
    }
}
