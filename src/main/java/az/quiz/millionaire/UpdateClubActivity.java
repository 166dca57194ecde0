/*
 * Lets the user choose a club, stores it locally and sends it to the server inside a repeated user
 * login request. It then closes and may open the ratings list. Choices come from the club string
 * array while countryItems is null. When countryItems holds parsed country data, the same
 * country-then-item flow as the city screen is used, with Selected and a ", name" suffix in city,
 * but onSave only uses Selected. onSave builds the login request from the stored user identifiers
 * and appends the club to the user name. The ReturnMain extra decides whether the ratings screen
 * is opened afterwards.
 */
package az.quiz.millionaire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import az.quiz.millionaire.Model.CountryItem;
import az.quiz.millionaire.Service.BillingHelper;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.webmodel.PwmReqUserLogin;
import az.quiz.millionaire.webmodel.PwmRespUserLogin;
import az.quiz.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UpdateClubActivity extends BaseActivity {

    ListView lvList;
    /**
     * Chosen club, or the chosen country in the country flow; it stays null until a row is tapped.
     */
    String Selected = null;
    /**
     * Suffix set by city taps in the country flow; onSave and ShowScores do not read it.
     */
    String city = "";
    /**
     * Parsed country data, assigned only in ReadFile; while it is null the list shows clubs.
     */
    List<CountryItem> countryItems = null;

    public enum Tab { City, Country }
    Tab activeTab = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilHelper.LoadSettings();
        setContentView(R.layout.activity_update_club);

        lvList = (ListView) findViewById(R.id.updatecity_lvList);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                view.setSelected(true);
                if(countryItems != null) {
                    // A country tap switches the list to that country's items; other taps only
                    // record the ", name" suffix.
                    if(activeTab.equals(UpdateClubActivity.Tab.Country)){
                        Selected = (String) lvList.getItemAtPosition(position);
                        onSelectCity(null);
                    }
                    else
                    {
                        city = (String) lvList.getItemAtPosition(position);
                        city = ", " + city;
                    }
                }
                else
                    Selected = (String) lvList.getItemAtPosition(position);
            }
        });



        // When countryItems is null, onSelectCity shows the club array and sets activeTab to City.
        if(countryItems != null)
        {
            onSelectCountry(null);
        }
        else
        {
            onSelectCity(null);
        }
    }

    public void ReadFile()
    {
        try {
            InputStream is = this.getResources().openRawResource(R.raw.country);
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));

            String line;
            String data="";
            while ((line=bf.readLine())!=null){
                // Lines are concatenated with no separator, which the JSON parser tolerates
                // because line breaks are only whitespace.
                data+=line;
            }

            Type type = new TypeToken<ArrayList<CountryItem>>(){}.getType();
            // An IOException is swallowed, and countryItems keeps its previous value.
            countryItems = UtilHelper.gson.fromJson(data, type);

        }
        catch(IOException e)
        {

        }
    }
    private void ShowScores(){
        Intent intent = new Intent(this, RatingActivity.class);
        intent.putExtra("ListType", getIntent().getStringExtra("ListType"));
        intent.putExtra("FilterType", getIntent().getStringExtra("FilterType"));
        // Unlike the city screen, the incoming FilterValue is passed on unchanged rather than the
        // chosen club.
        intent.putExtra("FilterValue", getIntent().getStringExtra("FilterValue"));
        startActivity(intent);
    }

    public void RefreshList(List<String> list)
    {
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(UpdateClubActivity.this, R.layout.row_city_list, R.id.city_name, list);
        lvList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvList.setAdapter(arrayAdapter);
    }

    public void onSelectCity(View view)
    {
        if(countryItems != null) {

            List<String> list = GetCities(countryItems, Selected);

            // An empty lookup result returns early without changing the list or activeTab.
            if(list.size() == 0)
                return;

            RefreshList(list);
        }
        else
            RefreshList(UtilHelper.GetList(R.string.array_club));

        activeTab = Tab.City;
    }

    public void onSelectCountry(View view)
    {
        if(countryItems != null) {
            List<String> list = UtilHelper.GetList(R.string.array_country);

            List<String> countries = GetCountries(countryItems);

            // Countries from the file go first, without duplicates from the resource list
            for(int i = 0; i < list.size(); i++)
            {
                String curCountry = list.get(i);
                if(countries.contains(curCountry)) {
                    // Same in-place dedupe as the city screen: i-- rechecks the index after a
                    // removal, so [X, Y, Z] with Y in the file becomes [Y, X, Z] after the insert
                    // at the front.
                    list.remove(i);
                    i--;
                }
            }

            list.addAll(0, countries);
            RefreshList(list);
        }
        else
            RefreshList(UtilHelper.GetList(R.string.array_country));

        activeTab = Tab.Country;
    }


    public void onSave(View view) {
        if(Selected == null) {
            Toast toast = Toast.makeText(this, getString(R.string.str_warningclub), Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        // The club is cached before the request is sent, so it is stored locally whatever the
        // server replies.
        localDataHelper.SetData(LocalDataHelper.CacheClubName, Selected);

        WebServiceClientVolley webService = new WebServiceClientVolley();
        PwmReqUserLogin pwmReqLogin = new PwmReqUserLogin();

        pwmReqLogin.setFbId(UtilHelper.GetFbId());
        pwmReqLogin.setGoogleId(UtilHelper.GetGoogleUserId());
        pwmReqLogin.setAppId(UtilHelper.GetWebServiceAppId());
        pwmReqLogin.setDeviceId(UtilHelper.GetDeviceId());
        pwmReqLogin.setUserEmail(UtilHelper.GetEmailAddress());
        // The selected club is appended to the user name
        if(Selected != null && Selected.length() > 1)
            pwmReqLogin.setUserName(UtilHelper.GetUsername() + "#:" + Selected);
        else
            pwmReqLogin.setUserName(UtilHelper.GetUsername());
        pwmReqLogin.setUserInfo(BillingHelper.GetUserBillingInfo());
        pwmReqLogin.setUserPhotoUrl(UtilHelper.GetPictureUrl());
        pwmReqLogin.setUserId(UtilHelper.GetUserId());

        // The login call runs asynchronously; its reply is not used, and the screen closes without
        // waiting.
        webService.userLogin(pwmReqLogin,
                new Response.Listener<PwmRespUserLogin>() {
                    @Override
                    public void onResponse(PwmRespUserLogin response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String Status = error.getMessage();
                    }
                });

        // The rest of the method still runs after finish; a ReturnMain extra of 1 skips the
        // ratings screen.
        finish();
        String ReturnMain = getIntent().getStringExtra("ReturnMain");
        if(ReturnMain != null && ReturnMain.equals("1"))
            return;
        ShowScores();
    }


    public List<String> GetCities(List<CountryItem> countryItems, String countryName)
    {
        // Exact, case-sensitive name match. It returns the first match's Cities list, or an empty
        // list when nothing matches, including a null name.
        for(int i = 0; i < countryItems.size(); i++)
            if(countryItems.get(i).CountryName.equals(countryName))
                return countryItems.get(i).Cities;

        return new ArrayList<String>();
    }

    /**
     * Collects the country names in file order for the top of the country list.
     */
    public List<String> GetCountries(List<CountryItem> countryItems)
    {
        List<String> list = new ArrayList<String>();

        for(int i = 0; i < countryItems.size(); i++)
            list.add(countryItems.get(i).CountryName);

        return list;
    }
}
