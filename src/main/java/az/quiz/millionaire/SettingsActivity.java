package az.quiz.millionaire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import az.quiz.millionaire.Model.ImageTextItem;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UIHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;

/**
 * Language and category choice. Opened from the start screen (extra source "start") it shows
 * what the settings ask for and goes on to MainActivity; otherwise what the settings screen
 * offers.
 */
public class SettingsActivity extends BaseActivity {
    UIHelper uiHelper;
    Spinner spinnerLanguage, spinnerCategory;
    boolean fromStart, showLanguage, showCategory, saving;
    String shownLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        fromStart = "start".equals(getIntent().getStringExtra("source"));
        showLanguage = fromStart ? UtilHelper.settings.IsAskLanguage() : UtilHelper.settings.SelectLanguageAtSettings;
        showCategory = fromStart ? UtilHelper.settings.IsAskCategory() : UtilHelper.settings.SelectCategoryAtSettings;

        shownLanguage = localDataHelper.GetData(LocalDataHelper.KeyLanguage);
        uiHelper = new UIHelper(this);
        uiHelper.setOnUIHelper(new UIHelper.OnUIHelper() {
            @Override
            public void onLanguageChanged() {
                // MainActivity reloads in the new language when it comes back.
                localDataHelper.SetData(LocalDataHelper.KeyRefreshLanguage, "1");
                // Shown again in the new language; a spinner's repeated report of the same one is ignored.
                if (!saving && !shownLanguage.equals(localDataHelper.GetData(LocalDataHelper.KeyLanguage)))
                    recreate();
            }
        });

        spinnerLanguage = (Spinner) findViewById(R.id.settings_spinnerLanguage);
        spinnerCategory = (Spinner) findViewById(R.id.settings_spinnerCategory);
        if (showLanguage)
            uiHelper.SetLanguageSpinner(spinnerLanguage);
        else
            hide(spinnerLanguage, R.id.settings_tvLanguage);
        if (showCategory)
            uiHelper.SetCategorySpinner(spinnerCategory);
        else
            hide(spinnerCategory, R.id.settings_tvCategory);
    }

    private void hide(View spinner, int labelId) {
        spinner.setVisibility(View.GONE);
        findViewById(labelId).setVisibility(View.GONE);
    }

    public void onOk(View view) {
        saving = true;
        uiHelper.SetLanguage(showLanguage ? ((ImageTextItem) spinnerLanguage.getSelectedItem()).Text : "-");
        uiHelper.SetCategory(showCategory ? ((ImageTextItem) spinnerCategory.getSelectedItem()).Value : "-");
        if (fromStart)
            startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
