/*
 * Lets the user choose a city, or a country and then one of its cities, sends that choice to the
 * web service, caches it locally and moves on to a scores screen. ReadFile fills countryItems from
 * the country raw resource. When that works the screen starts on the country tab: a country tap
 * stores Selected and switches the list to that country's cities, and a city tap stores a ", name"
 * suffix in city. When countryItems stays null the list shows only the city string array, and a
 * tap stores the city itself in Selected. onSave and ShowScores both use Selected followed by city
 * as the chosen value.
 */
package az.quiz.millionaire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import az.quiz.millionaire.Model.CountryItem;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.webmodel.PwmReqUpdateCity;
import az.quiz.millionaire.webmodel.PwmStatus;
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

public class UpdateCityActivity extends BaseActivity {

    ListView lvList;
    Button btnCity;
    Button btnCountry;
    /**
     * Chosen country, or the chosen city when no country data is loaded; it stays null until a row
     * is tapped, which onSave checks.
     */
    String Selected = null;
    /**
     * Suffix appended to Selected: either empty or a comma, a space and the city name. It is
     * cleared whenever a new country is picked.
     */
    String city = "";
    /**
     * Parsed country data, or null if the file could not be read; this null check switches the
     * whole screen between the two modes.
     */
    List<CountryItem> countryItems = null;

    public enum Tab { City, Country }
    /**
     * Set by onSelectCity and onSelectCountry and read by the row click handler to tell a country
     * tap from a city tap.
     */
    Tab activeTab = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilHelper.LoadSettings();
        setContentView(R.layout.activity_update_city);

        // Runs before the views are set up because the branch at the end of onCreate chooses the
        // starting tab from countryItems.
        ReadFile();

        lvList = (ListView) findViewById(R.id.updatecity_lvList);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                view.setSelected(true);
                // Example with country data: tapping country A sets Selected to A, empties city,
                // labels the city button A and lists A's cities. Tapping city B then sets city to
                // ", B", so "A, B" is saved.
                if(countryItems != null) {
                    if(activeTab.equals(UpdateCityActivity.Tab.Country)){
                        Selected = (String) lvList.getItemAtPosition(position);
                        city = "";
                        btnCity.setText(Selected);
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

        btnCity = (Button) findViewById(R.id.updatecity_btnCity);
        btnCountry = (Button) findViewById(R.id.updatecity_btnOtherCountry);

        if(countryItems != null)
        {
            onSelectCountry(null);
            // The city tab starts blank and disabled because no country has been chosen yet.
            btnCity.setEnabled(false);
            btnCity.setText("");
        }
        else
        {
            onSelectCity(null);
        }
    }

    public void ReadFile()
    {
        try (InputStream is = this.getResources().openRawResource(R.raw.country);
             BufferedReader bf = new BufferedReader(new InputStreamReader(is))) {

            String line;
            String data="";
            while ((line=bf.readLine())!=null){
                // Lines are joined without separators, which is enough for JSON since line breaks
                // there are only whitespace.
                data+=line;
            }

            Type type = new TypeToken<ArrayList<CountryItem>>(){}.getType();
            // On an IOException the empty catch leaves countryItems null, so the screen falls back
            // to the plain city list.
            countryItems = UtilHelper.gson.fromJson(data, type);

        }
        catch(IOException e)
        {

        }
    }
    private void ShowScores(){
        Intent intent;

        // Under the package_futbol package name the flow goes on to the club picker instead of the
        // ratings list; both receive the list and filter extras.
        if(UtilHelper.GetPackageName().equals(getString(R.string.package_futbol)))
            intent = new Intent(this, UpdateClubActivity.class);
        else
            intent = new Intent(this, RatingActivity.class);

        intent.putExtra("ListType", getIntent().getStringExtra("ListType"));
        intent.putExtra("FilterType", getIntent().getStringExtra("FilterType"));
        // FilterValue carries the same combined value that onSave caches.
        intent.putExtra("FilterValue", Selected + city);
        startActivity(intent);
    }

    public void RefreshList(List<String> list)
    {
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(UpdateCityActivity.this, R.layout.row_city_list, R.id.city_name, list);
        lvList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvList.setAdapter(arrayAdapter);
    }

    public void onSelectCity(View view)
    {
        if(countryItems != null) {

            // With no country chosen yet, or a name not in the data, GetCities returns an empty
            // list. The method then returns early, leaving the current list, button styles and tab
            // unchanged.
            List<String> list = GetCities(countryItems, Selected);

            if(list.size() == 0)
                return;

            RefreshList(list);
        }
        else
            RefreshList(UtilHelper.GetList(R.string.array_city));

        btnCity.setBackgroundResource(R.drawable.scores_button);
        btnCity.setTextColor(getResources().getColor(R.color.scores_header_textcolor_active));
        btnCountry.setTextColor(getResources().getColor(R.color.scores_header_textcolor_deactive));
        btnCountry.setBackgroundResource(0);

        activeTab = Tab.City;
    }

    public void onSelectCountry(View view)
    {
        if(countryItems != null) {
            List<String> list = UtilHelper.GetList(R.string.array_country);

            if(UtilHelper.GetPackageName().equals(getString(R.string.package_azercell)))
            {
                // Under the package named by package_azercell the resource countries are dropped,
                // so only the countries from the file are listed.
                list.clear();
            }

            List<String> countries = GetCountries(countryItems);

            // Countries from the file go first, without duplicates from the resource list
            for(int i = 0; i < list.size(); i++)
            {
                String curCountry = list.get(i);
                if(countries.contains(curCountry)) {
                    // Removing shifts later items left, so i-- makes the same index be checked
                    // again. For example, [X, Y, Z] with Y in the file removes Y and then checks Z
                    // at index 1, and addAll then gives [Y, X, Z].
                    list.remove(i);
                    i--;
                }
            }

            list.addAll(0, countries);
            RefreshList(list);
        }
        else
            RefreshList(UtilHelper.GetList(R.string.array_country));

        btnCity.setBackgroundResource(0);
        btnCountry.setBackgroundResource(R.drawable.scores_button);
        btnCountry.setTextColor(getResources().getColor(R.color.scores_header_textcolor_active));
        btnCity.setTextColor(getResources().getColor(R.color.scores_header_textcolor_deactive));

        activeTab = Tab.Country;
    }

    public void onSave(View view) {

        // Nothing is sent until a row has been tapped; the warning keeps the screen open.
        if(Selected == null) {
            Toast toast = Toast.makeText(this, getString(R.string.str_warningcity), Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        WebServiceClientVolley webService = new WebServiceClientVolley();
        PwmReqUpdateCity pwmReqUpdateCity = new PwmReqUpdateCity();
        pwmReqUpdateCity.setAppId(UtilHelper.GetWebServiceAppId());
        pwmReqUpdateCity.setUserId(UtilHelper.GetUserId());
        pwmReqUpdateCity.setCityName(Selected + city);
        // The request is sent asynchronously; the local cache and the screen change below happen
        // without waiting for its reply.
        webService.updateCity(pwmReqUpdateCity,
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

        localDataHelper.SetData(LocalDataHelper.KeyCacheMyCity, Selected + city);
        // finish only marks the activity to close, so the code after it still runs and can start
        // the next screen.
        finish();
        String ReturnMain = getIntent().getStringExtra("ReturnMain");
        // A ReturnMain extra of 1 means the caller wants the user back, so no scores screen is
        // opened.
        if(ReturnMain != null && ReturnMain.equals("1"))
            return;
        ShowScores();
    }


    public List<String> GetCities(List<CountryItem> countryItems, String countryName)
    {
        // Exact, case-sensitive match on CountryName. The first match's own Cities list is
        // returned, and a null name matches nothing.
        for(int i = 0; i < countryItems.size(); i++)
            if(countryItems.get(i).CountryName.equals(countryName))
                return countryItems.get(i).Cities;

        return new ArrayList<String>();
    }

    /**
     * Country names in file order; onSelectCountry puts them at the top of the list.
     */
    public List<String> GetCountries(List<CountryItem> countryItems)
    {
        List<String> list = new ArrayList<String>();

        for(int i = 0; i < countryItems.size(); i++)
            list.add(countryItems.get(i).CountryName);

        return list;
    }
}
