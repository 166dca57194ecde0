/*
 * Covers the three screens that set where a player is: UpdateCityActivity, UpdateClubActivity and
 * UpdateLocationActivity, each opened with ReturnMain "1" after TestSupport.startMain() has logged
 * a guest in. Choices are made by tapping list items by their text through tap(), saved under
 * LocalDataHelper cache keys, then awaited in GameServer's player record, since the upload
 * finishes asynchronously. The city test also rebuilds MainActivity to check the saved city on its
 * button.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.ListView;

import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The player's city, club and location: chosen, cached and sent to the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaceTest {

    /**
     * Clicks the first item whose value equals the text, passing its position as both position and
     * id; if no item matches, the test fails.
     */
    private static void tap(ListView list, String item) {
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i).equals(item)) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        throw new AssertionError(item + " is not listed");
    }

    @Test
    public void cityIsChosenFromACountrySavedAndShownOnTheMainScreen() throws Exception {
        TestSupport.startMain();
        Intent intent = new Intent().putExtra("ReturnMain", "1");
        UpdateCityActivity activity = Robolectric.buildActivity(UpdateCityActivity.class, intent).setup().get();
        // Saving with nothing chosen is refused with the city warning toast.
        activity.onSave(null);
        assertEquals(activity.getString(R.string.str_warningcity), ShadowToast.getTextOfLatestToast());

        ListView list = activity.findViewById(R.id.updatecity_lvList);
        // The list first shows countries; tapping one loads its cities into the same list, which
        // needs a short idle before the next tap.
        tap(list, "Türkiyə");
        TestSupport.idleFor(10);
        tap(list, "Ankara");
        // Another country drops the city picked before.
        activity.onSelectCountry(null);
        TestSupport.idleFor(10);
        tap(list, "Azərbaycan");
        TestSupport.idleFor(10);
        // Saving with only a country chosen stores the country on its own.
        activity.onSave(null);
        assertEquals("Azərbaycan", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity));

        activity = Robolectric.buildActivity(UpdateCityActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.updatecity_lvList);
        // A country and then a city are stored as "country, city", and the server receives the
        // same string.
        tap(list, "Azərbaycan");
        TestSupport.idleFor(10);
        tap(list, "Gəncə");
        activity.onSave(null);
        assertEquals("Azərbaycan, Gəncə", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity));
        String userId = UtilHelper.GetUserId();
        assertTrue(TestSupport.waitFor(() -> "Azərbaycan, Gəncə".equals(GameServer.player(userId).city)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen's city button shows only the part after the comma, leading space kept:
        // "Azərbaycan, Gəncə" becomes " Gəncə".
        assertEquals(" Gəncə", ((Button) main.findViewById(R.id.main_btnCityScores)).getText().toString());
    }

    @Test
    public void clubIsSavedAndCarriedInTheLoginName() throws Exception {
        TestSupport.startMain();
        Intent intent = new Intent().putExtra("ReturnMain", "1");
        UpdateClubActivity activity = Robolectric.buildActivity(UpdateClubActivity.class, intent).setup().get();
        // As with the city, saving with no club chosen is refused with a warning toast.
        activity.onSave(null);
        assertEquals(activity.getString(R.string.str_warningclub), ShadowToast.getTextOfLatestToast());

        tap(activity.findViewById(R.id.updatecity_lvList), "Neftçi");
        // The chosen club is cached and sent to the server appended to the player's name after
        // "#:".
        activity.onSave(null);
        assertEquals("Neftçi", UtilHelper.localDataHelper.GetData(LocalDataHelper.CacheClubName));
        String userId = UtilHelper.GetUserId();
        assertTrue(TestSupport.waitFor(() -> GameServer.player(userId).name.endsWith("#:Neftçi")));
    }

    @Test
    public void locationIsAskedForThenTheLastKnownOneIsSaved() throws Exception {
        TestSupport.startMain();
        // A last known GPS fix is set on the shadow LocationManager so the screen has a location
        // to read once it is allowed.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.4);
        location.setLongitude(49.9);
        LocationManager manager = (LocationManager) UtilHelper.context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        Intent intent = new Intent().putExtra("ReturnMain", "1");
        UpdateLocationActivity activity = Robolectric.buildActivity(UpdateLocationActivity.class, intent).setup().get();
        // Without the fine-location permission, onLocation only asks for it and stores nothing
        // yet.
        activity.onLocation(null);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLat));

        // Granting the permission and reporting the result makes the screen read the last known
        // fix, cache the latitude as "40.4" and send the longitude to the server.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("40.4", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLat));
        String userId = UtilHelper.GetUserId();
        assertTrue(TestSupport.waitFor(() -> "49.9".equals(GameServer.player(userId).lon)));
    }
}
