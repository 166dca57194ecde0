/*
 * Body of updateLocation, acknowledged with a PwmStatus. Latitude and longitude travel as strings,
 * so their format and precision are whatever text the caller sets.
 */
package az.quiz.millionaire.webmodel;

public class PwmReqUpdateLocation {
    private String UserId;
    private String AppId;
    private String LocationLat;
    private String LocationLon;

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public void setAppId(String AppId) {
        this.AppId = AppId;
    }

    public void setLocationLat(String LocationLat) {
        this.LocationLat = LocationLat;
    }

    public void setLocationLon(String LocationLon) {
        this.LocationLon = LocationLon;
    }
}
