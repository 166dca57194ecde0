/*
 * Sends the device's last GPS position to the web service as the user's location, caches it, and
 * then either closes or moves on to the ratings list. onLocation first checks the fine location
 * permission. If the permission is missing it asks for it and stops, and
 * onRequestPermissionsResult calls onLocation again once the user grants it. With permission, the
 * last known GPS fix is read and passed to saveLocation2. saveLocation2 posts the fix, stores the
 * latitude and longitude strings, and uses the ReturnMain extra to choose between returning and
 * ShowScores.
 */
package az.quiz.millionaire;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.webmodel.PwmReqUpdateLocation;
import az.quiz.millionaire.webmodel.PwmStatus;
import az.quiz.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class UpdateLocationActivity extends BaseActivity {

    /**
     * Updated by getLocationPermission and by the permission callback; onLocation reads it right
     * after the check.
     */
    private boolean locationPermissionGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilHelper.LoadSettings();
        setContentView(R.layout.activity_update_location);
    }

    private void ShowScores(){
        Intent intent = new Intent(this, RatingActivity.class);
        intent.putExtra("ListType", getIntent().getStringExtra("ListType"));
        intent.putExtra("FilterType", getIntent().getStringExtra("FilterType"));
        intent.putExtra("FilterValue", getIntent().getStringExtra("FilterValue"));
        startActivity(intent);
        // Passes the incoming list and filter extras through unchanged and closes this screen.
        finish();
    }


    private void getLocationPermission() {
        // checkSelfPermission and requestPermissions are the Android 6.0+ runtime permission
        // calls. A request is answered later in onRequestPermissionsResult, not here.
        locationPermissionGranted = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!locationPermissionGranted)
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Starts from false so that a denied or cancelled request leaves the permission marked as
        // missing.
        locationPermissionGranted = false;
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationPermissionGranted = true;
                    // Retries the lookup now that access is granted, so the user does not have to
                    // tap again.
                    onLocation(null);
                }
                return;
            }
        }
        // Only other request codes reach the base class; the location code returns above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onLocation(View view)
    {
        getLocationPermission();
        String Lat = localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLat);
        String Lon = localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLon);
        if (!locationPermissionGranted)
            return;
        // The permission is checked just above.
        Location location = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // getLastKnownLocation can return null when no GPS fix is cached; then nothing is sent and
        // the screen stays open.
        if (location != null)
            saveLocation2(location.getLatitude(), location.getLongitude());
    }

    public void saveLocation2(Double lat, Double lon)
    {

        WebServiceClientVolley webService = new WebServiceClientVolley();
        PwmReqUpdateLocation pwmReqUpdateLocation = new PwmReqUpdateLocation();
        pwmReqUpdateLocation.setAppId(UtilHelper.GetWebServiceAppId());
        pwmReqUpdateLocation.setUserId(UtilHelper.GetUserId());
        // String.valueOf on the boxed Double gives its decimal text, for example 40.5 becomes
        // "40.5".
        pwmReqUpdateLocation.setLocationLat(String.valueOf(lat));
        pwmReqUpdateLocation.setLocationLon(String.valueOf(lon));
        // The call is asynchronous; the caching and navigation below do not wait for the reply.
        webService.updateLocation(pwmReqUpdateLocation,
                new Response.Listener<PwmStatus>() {
                    @Override
                    public void onResponse(PwmStatus response) {
                        String Status = response.getMessage();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String Status = error.getMessage();
                    }
                });


        // The cached strings are the same ones sent to the server.
        localDataHelper.SetData(LocalDataHelper.KeyCacheMyLocationLon, String.valueOf(lon));
        localDataHelper.SetData(LocalDataHelper.KeyCacheMyLocationLat, String.valueOf(lat));
        finish();
        String ReturnMain = getIntent().getStringExtra("ReturnMain");
        if(ReturnMain != null && ReturnMain.equals("1"))
            return;
        ShowScores();
        finish();
    }

    public void saveLocation()
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    private static final int PLACE_PICKER_REQUEST = 1;
    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult to match the answer
     * to its request.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
}
