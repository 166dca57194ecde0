/*
 * Gives each server method a typed wrapper that funnels into post. There the request object
 * becomes a UTF-8 JSON body through UtilHelper.gson and goes to ConfigHelper.ServiceUrl with the
 * method name appended. The reply is parsed into the given class on Volley's worker thread and
 * then handed to the listener. One static RequestQueue, made on the first post from
 * UtilHelper.context, carries every request of every instance.
 */
package az.quiz.millionaire.webmodel;

import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.ConfigHelper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;

/**
 * The game server's methods. Each posts its request as JSON to ConfigHelper.ServiceUrl plus the
 * method's name and hands the parsed answer to the listener on the main thread.
 */
public class WebServiceClientVolley {
    /**
     * Shared by all instances and never replaced once made, so UtilHelper.context must be set
     * before the first post.
     */
    private static RequestQueue queue;

    public void userLogin(PwmReqUserLogin req, Response.Listener<PwmRespUserLogin> listener, Response.ErrorListener errorListener) {
        post("userLogin", req, PwmRespUserLogin.class, listener, errorListener);
    }

    public void addScore(PwmReqAddScore req, Response.Listener<PwmRespAddScore> listener, Response.ErrorListener errorListener) {
        post("addScore", req, PwmRespAddScore.class, listener, errorListener);
    }

    public void subScore(PwmReqSubScore req, Response.Listener<PwmRespSubScore> listener, Response.ErrorListener errorListener) {
        post("subScore", req, PwmRespSubScore.class, listener, errorListener);
    }

    public void updateCity(PwmReqUpdateCity req, Response.Listener<PwmStatus> listener, Response.ErrorListener errorListener) {
        post("updateCity", req, PwmStatus.class, listener, errorListener);
    }

    public void updateLocation(PwmReqUpdateLocation req, Response.Listener<PwmStatus> listener, Response.ErrorListener errorListener) {
        post("updateLocation", req, PwmStatus.class, listener, errorListener);
    }

    public void getRating(PwmReqRating req, Response.Listener<PwmRespRating> listener, Response.ErrorListener errorListener) {
        post("getRating", req, PwmRespRating.class, listener, errorListener);
    }

    public void getDuel(PwmReqDuel req, Response.Listener<PwmRespDuel> listener, Response.ErrorListener errorListener) {
        post("getDuel", req, PwmRespDuel.class, listener, errorListener);
    }

    public void sendDuelResult(PwmReqDuelResult req, Response.Listener<PwmStatus> listener, Response.ErrorListener errorListener) {
        post("sendDuelResult", req, PwmStatus.class, listener, errorListener);
    }

    private <T> void post(String method, Object req, final Class<T> type, final Response.Listener<T> listener,
                          Response.ErrorListener errorListener) {
        // Serialized here, once, so changes to req after the call are not sent.
        final byte[] body = UtilHelper.gson.toJson(req).getBytes(StandardCharsets.UTF_8);
        // The URL is plain concatenation: a base ending in "/" plus "getDuel" gives that path
        // under the base, while a base without the slash runs the two together.
        Request<T> request = new Request<T>(Request.Method.POST, ConfigHelper.ServiceUrl + method, errorListener) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    String json = new String(response.data, StandardCharsets.UTF_8);
                    // Gson parses an empty body to null, and that null is still delivered as a
                    // success, so listeners may receive null.
                    return Response.success(UtilHelper.gson.fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    // Decoding with a charset replaces bad bytes instead of throwing, but
                    // malformed JSON or a type mismatch does throw, and reaches errorListener as a
                    // ParseError instead of reaching listener.
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(T response) {
                listener.onResponse(response);
            }
        };
        // Answers are not stored in Volley's cache, so each call goes to the server.
        request.setShouldCache(false);
        if (queue == null)
            queue = Volley.newRequestQueue(UtilHelper.context);
        queue.add(request);
    }
}
