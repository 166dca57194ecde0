package az.quiz.millionaire.Util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;

/**
 * The base of every screen: shows the chosen language and gives the screen its LocalDataHelper.
 */
public class BaseActivity extends Activity {
    protected LocalDataHelper localDataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UtilHelper.ApplyLanguage(getResources());
        super.onCreate(savedInstanceState);
        localDataHelper = new LocalDataHelper(this);
    }

    public static void ilog(String... texts) {
        Log.i("ilog", String.join(" | ", texts));
    }
}
