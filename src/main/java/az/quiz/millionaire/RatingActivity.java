/*
 * Requests one rating list from the game server with the user id, the app id and the three extras,
 * then fills a plain list with one formatted row per entry. With no connection a toast is shown
 * and no request is made. A failed request is only logged, so the list stays empty.
 */
package az.quiz.millionaire;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.webmodel.PwmReqRating;
import az.quiz.millionaire.webmodel.PwmRespRating;
import az.quiz.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * A rating list from the game server, as the ListType, FilterType ("All", "City", "Friend") and
 * FilterValue extras ask for it.
 */
public class RatingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        // Offline, the screen stays as laid out and nothing is sent.
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }
        PwmReqRating req = new PwmReqRating();
        req.setUserId(UtilHelper.GetUserId());
        req.setAppId(UtilHelper.GetWebServiceAppId());
        // Missing extras reach the request as null.
        req.setListType(getIntent().getStringExtra("ListType"));
        req.setFilterType(getIntent().getStringExtra("FilterType"));
        req.setFilterValue(getIntent().getStringExtra("FilterValue"));
        new WebServiceClientVolley().getRating(req, new Response.Listener<PwmRespRating>() {
            @Override
            public void onResponse(PwmRespRating response) {
                ShowList(response.getItems());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("RatingActivity", String.valueOf(error));
            }
        });
    }

    /**
     * Each row is str_rating_row filled with the position, the name and the total from ToMoney, so
     * 1234567 shows as "1,234,567". Unlike the game screens, the digits are not converted to the
     * language here.
     */
    void ShowList(List<PwmRespRating.Item> items) {
        List<String> rows = new ArrayList<>();
        for (PwmRespRating.Item item : items)
            rows.add(getString(R.string.str_rating_row, item.getPosition(), item.getUserName(),
                    UtilHelper.ToMoney(item.getTotalScore())));
        ((ListView) findViewById(R.id.rating_lvList)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The empty note shows only when the server returned no entries.
        findViewById(R.id.rating_tvEmpty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
