/*
 * Builds a login request from the player's ids, profile, club and billing info, posts it through
 * WebServiceClientVolley.userLogin, and on the server's answer stores the user id, a guest name, a
 * logged-in flag and the service URL in the shared LocalDataHelper. A listener set with
 * SetOnWebServiceBusinessCallback hears of success only after those values are stored. A failed
 * request is only logged, so the cache and the callback stay untouched.
 */
package az.quiz.millionaire.Service;

import android.util.Log;

import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.Util.ConfigHelper;
import az.quiz.millionaire.webmodel.PwmReqUserLogin;
import az.quiz.millionaire.webmodel.PwmRespUserLogin;
import az.quiz.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Logs the player in to the game server and caches what the server answers.
 */
public class WebServiceBusiness {

    public interface OnWebServiceBusinessCallback {
        void onLoginSuccess();
    }

    /**
     * Null until set; a login with no callback still fills the cache. The field is read when the
     * answer arrives, so a callback set after UserLogin returns is the one called.
     */
    private OnWebServiceBusinessCallback callback;

    public void SetOnWebServiceBusinessCallback(OnWebServiceBusinessCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends the profile as UpdateClubActivity.onSave does, the cached club included. On success
     * the user id, a guest name the server gave and the service URL used are cached.
     */
    public void UserLogin(boolean isSocialLogin, boolean isSetUsername) {
        BaseActivity.ilog("UserLogin", "social=" + isSocialLogin, "setUsername=" + isSetUsername);
        final LocalDataHelper localDataHelper = UtilHelper.localDataHelper;
        // Read before the request is built, so the URL cached on success is the one this request
        // was posted to, even if ConfigHelper.ServiceUrl changes while it is in flight.
        final String serviceUrl = ConfigHelper.ServiceUrl;
        String club = localDataHelper.GetData(LocalDataHelper.CacheClubName);

        PwmReqUserLogin pwmReqLogin = new PwmReqUserLogin();
        pwmReqLogin.setFbId(UtilHelper.GetFbId());
        pwmReqLogin.setGoogleId(UtilHelper.GetGoogleUserId());
        pwmReqLogin.setAppId(UtilHelper.GetWebServiceAppId());
        pwmReqLogin.setDeviceId(UtilHelper.GetDeviceId());
        pwmReqLogin.setUserEmail(UtilHelper.GetEmailAddress());
        // A club of one character or none is left off; otherwise it follows the name after "#:",
        // so name Player and club Lions send Player#:Lions.
        if (club.length() > 1)
            pwmReqLogin.setUserName(UtilHelper.GetUsername() + "#:" + club);
        else
            pwmReqLogin.setUserName(UtilHelper.GetUsername());
        pwmReqLogin.setUserInfo(BillingHelper.GetUserBillingInfo());
        pwmReqLogin.setUserPhotoUrl(UtilHelper.GetPictureUrl());
        pwmReqLogin.setUserId(UtilHelper.GetUserId());

        new WebServiceClientVolley().userLogin(pwmReqLogin,
                new Response.Listener<PwmRespUserLogin>() {
                    @Override
                    public void onResponse(PwmRespUserLogin response) {
                        localDataHelper.SetData(LocalDataHelper.KeyCacheUserId, response.getUserId());
                        // An existing guest name is kept; only an empty one takes the name the
                        // server answered with.
                        if (localDataHelper.GetData(LocalDataHelper.KeyGuestName).equals(""))
                            localDataHelper.SetData(LocalDataHelper.KeyGuestName, response.getUserName());
                        localDataHelper.SetData(LocalDataHelper.KeyIsUserLogin, "1");
                        localDataHelper.SetData(LocalDataHelper.CacheServiceUrl, serviceUrl);
                        if (callback != null)
                            callback.onLoginSuccess();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("UserLogin", String.valueOf(error));
                    }
                });
    }
}
