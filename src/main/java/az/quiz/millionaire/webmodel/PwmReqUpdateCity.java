/*
 * Body of updateCity, acknowledged with a PwmStatus; the city goes as the single string the caller
 * set.
 */
package az.quiz.millionaire.webmodel;

public class PwmReqUpdateCity {
    private String UserId;
    private String AppId;
    private String CityName;

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public void setAppId(String AppId) {
        this.AppId = AppId;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
    }
}
