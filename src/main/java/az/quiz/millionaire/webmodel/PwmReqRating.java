/*
 * Body of getRating, answered by a PwmRespRating. ListType, FilterType and FilterValue are plain
 * strings passed through as set; nothing here limits them to particular values.
 */
package az.quiz.millionaire.webmodel;

public class PwmReqRating {
    private String UserId;
    private String AppId;
    private String ListType;
    private String FilterType;
    private String FilterValue;

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public void setAppId(String AppId) {
        this.AppId = AppId;
    }

    public void setListType(String ListType) {
        this.ListType = ListType;
    }

    public void setFilterType(String FilterType) {
        this.FilterType = FilterType;
    }

    public void setFilterValue(String FilterValue) {
        this.FilterValue = FilterValue;
    }
}
