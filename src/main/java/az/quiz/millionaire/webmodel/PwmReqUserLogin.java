/*
 * Login body, filled setter by setter in WebServiceBusiness.UserLogin; it has no getters, and
 * UtilHelper.gson reads its fields when post serializes it. UserName may carry the club after
 * "#:", UserInfo holds BillingHelper.GetUserBillingInfo and UserId is what UtilHelper.GetUserId
 * gave.
 */
package az.quiz.millionaire.webmodel;

public class PwmReqUserLogin {
    private String UserId;
    private String AppId;
    private String FbId;
    private String GoogleId;
    private String DeviceId;
    private String UserName;
    private String UserEmail;
    private String UserInfo;
    private String UserPhotoUrl;

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public void setAppId(String AppId) {
        this.AppId = AppId;
    }

    public void setFbId(String FbId) {
        this.FbId = FbId;
    }

    public void setGoogleId(String GoogleId) {
        this.GoogleId = GoogleId;
    }

    public void setDeviceId(String DeviceId) {
        this.DeviceId = DeviceId;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public void setUserEmail(String UserEmail) {
        this.UserEmail = UserEmail;
    }

    public void setUserInfo(String UserInfo) {
        this.UserInfo = UserInfo;
    }

    public void setUserPhotoUrl(String UserPhotoUrl) {
        this.UserPhotoUrl = UserPhotoUrl;
    }
}
