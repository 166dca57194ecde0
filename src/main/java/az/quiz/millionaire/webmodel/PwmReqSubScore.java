package az.quiz.millionaire.webmodel;

public class PwmReqSubScore {
    private String UserId;
    private String AppId;
    private int Points;
    private int AppVersion;

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public void setAppId(String AppId) {
        this.AppId = AppId;
    }

    public void setPoints(int Points) {
        this.Points = Points;
    }

    public void setAppVersion(int AppVersion) {
        this.AppVersion = AppVersion;
    }
}
