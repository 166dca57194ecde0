/*
 * Connects the language and category spinners to stored settings, and applies language, category
 * and other choices made directly. Each choice is saved through UtilHelper.localDataHelper and
 * then followed by a reload: UtilHelper.LoadSettings for language, UtilHelper.SetDataFiles for
 * category. A language change also notifies the OnUIHelper listener and calls
 * ConfigHelper.GetRemoteConfig. The spinner's own initial selection skips these two steps. Both
 * spinner methods install their listener before setting the adapter, so the initial selection also
 * passes through the listener.
 */
package az.quiz.millionaire.Service;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import az.quiz.millionaire.Adapter.ImageTextSpinnerAdapter;
import az.quiz.millionaire.Model.ImageTextItem;
import az.quiz.millionaire.R;
import az.quiz.millionaire.Util.ConfigHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UIHelper {

    /**
     * Callback fired after a language change has been saved and the settings reloaded.
     */
    public interface OnUIHelper {
        void onLanguageChanged();
    }

    Context context;
    public OnUIHelper onUIHelper;

    public void setOnUIHelper(OnUIHelper onUIHelper) {
        this.onUIHelper = onUIHelper;
    }

    public UIHelper(Context ctx) {
        this.context = ctx;
    }

    /**
     * Builds the language list from a fixed set of codes filtered by
     * UtilHelper.settings.getAppLanguages(), sorts it, and preselects the stored language or the
     * default one.
     */
    public void SetLanguageSpinner(Spinner spinner) {

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ImageTextItem itemTextImage = (ImageTextItem) parent.getItemAtPosition(position);
                if (itemTextImage != null) {
                    String oChosenValue = itemTextImage.Text;
                    // Saves the item's code as listed. For example, a stored "az" is rewritten as
                    // "AZ" when the spinner reports its initial selection.
                    UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLanguage, oChosenValue);
                    UtilHelper.LoadSettings();

                    // The "start" tag marks the initial selection made while setting up the spinner
                    if (spinner.getTag() != null && !spinner.getTag().toString().equals("start")) {
                        if (onUIHelper != null) {
                            onUIHelper.onLanguageChanged();
                        }
                        ConfigHelper.GetRemoteConfig();
                    } else
                        spinner.setTag("");

                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        List<ImageTextItem> ListBox = new ArrayList<>();
        ListBox.add(new ImageTextItem("EN", R.drawable.flag_en, context.getString(R.string.languageEN)));
        ListBox.add(new ImageTextItem("AZ", R.drawable.flag_az, context.getString(R.string.languageAZ)));
        ListBox.add(new ImageTextItem("TR", R.drawable.flag_tr, context.getString(R.string.languageTR)));
        ListBox.add(new ImageTextItem("RU", R.drawable.flag_ru, context.getString(R.string.languageRU)));
        ListBox.add(new ImageTextItem("DE", R.drawable.flag_de, context.getString(R.string.languageDE)));
        ListBox.add(new ImageTextItem("UK", R.drawable.flag_uk, context.getString(R.string.languageUK)));
        ListBox.add(new ImageTextItem("BN", R.drawable.flag_uk, context.getString(R.string.languageBN)));

        // Drops codes the app does not offer, using an exact string match. i-- re-checks the same
        // index because removal shifts later items down, e.g. dropping AZ at index 1 moves TR into
        // index 1.
        for (int i = 0; i < ListBox.size(); i++) {
            if (!UtilHelper.settings.getAppLanguages().contains(ListBox.get(i).Text)) {
                ListBox.remove(i);
                i--;
            }
        }

        // Sorting happens before the adapter is built, so the preselection search below works on
        // sorted positions.
        Collections.sort(ListBox, ImageTextItem.COMPARE_TEXT);

        ImageTextSpinnerAdapter adapter = new ImageTextSpinnerAdapter(
                context,
                ListBox,
                ImageTextSpinnerAdapter.ConvertHashMapList(ListBox),
                R.layout.item_imagetextspinner,
                new String[]{"Name", "Icon", "Language"},
                new int[]{R.id.item_imagetextspinner_tv, R.id.item_imagetextspinner_img, R.id.item_imagetextspinner_language});

        spinner.setAdapter(adapter);

        int position = 0;
        // The stored code is lowercased before matching, and DefaultLanguage matches in any case.
        // A code that is not listed selects the first language.
        String value = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyLanguage).toLowerCase();
        if (!value.equals("")) {
            while (position < ListBox.size() && !ListBox.get(position).Text.toLowerCase().equals(value))
                position++;
            // The tag is set right after setSelection, so the listener treats its first report of
            // this selection as the initial one, not as a user change.
            spinner.setSelection(position < ListBox.size() ? position : 0);
            spinner.setTag("start");

        } else {
            while (position < ListBox.size() && !ListBox.get(position).Text.toLowerCase().equalsIgnoreCase(UtilHelper.settings.DefaultLanguage))
                position++;
            spinner.setSelection(position < ListBox.size() ? position : 0);
            spinner.setTag("start");
        }
    }

    /**
     * Offers at most the first five categories from UtilHelper.GetCategories(), each with Value
     * set to its 1-based index as text. For example, the third category has Value "3", and that
     * number, not the name, is what gets stored under KeyCategory.
     */
    public void SetCategorySpinner(Spinner spinner) {

        // This listener has no initial-selection guard, so the spinner's first report also saves
        // the category and calls UtilHelper.SetDataFiles.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ImageTextItem oImageTextItem = (ImageTextItem) parent.getItemAtPosition(position);
                if (oImageTextItem != null) {
                    String oChosenValue = oImageTextItem.Value;

                    UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCategory, oChosenValue);
                    UtilHelper.SetDataFiles();
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        List<ImageTextItem> ListBox = new ArrayList<>();
        String[] Catagories = UtilHelper.GetCategories();

        for (int i = 0; i < Catagories.length; i++) {
            try {
                if (i == 0)
                    ListBox.add(new ImageTextItem(Catagories[i], String.valueOf(i + 1), R.drawable.category1, Catagories[i]));
                else if (i == 1)
                    ListBox.add(new ImageTextItem(Catagories[i], String.valueOf(i + 1), R.drawable.category2, Catagories[i]));
                else if (i == 2)
                    ListBox.add(new ImageTextItem(Catagories[i], String.valueOf(i + 1), R.drawable.category3, Catagories[i]));
                else if (i == 3)
                    ListBox.add(new ImageTextItem(Catagories[i], String.valueOf(i + 1), R.drawable.category4, Catagories[i]));
                else if (i == 4)
                    ListBox.add(new ImageTextItem(Catagories[i], String.valueOf(i + 1), R.drawable.category5, Catagories[i]));
            } catch (Exception ex) {

            }
        }


        ImageTextSpinnerAdapter adapter = new ImageTextSpinnerAdapter(
                context,
                ListBox,
                ImageTextSpinnerAdapter.ConvertHashMapList(ListBox),
                R.layout.item_imagetextspinner,
                new String[]{"Name", "Icon", "Name"},
                new int[]{R.id.item_imagetextspinner_tv, R.id.item_imagetextspinner_img, R.id.item_imagetextspinner_language});

        spinner.setAdapter(adapter);

        int position = 0;
        String value = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCategory);
        if (!value.equals("")) {
            // Matches the stored category exactly against the 1-based Value. A category that is not
            // listed selects the first one.
            while (position < ListBox.size() && !ListBox.get(position).Value.equals(value))
                position++;
            spinner.setSelection(position < ListBox.size() ? position : 0);
        } else
            spinner.setSelection(0);

    }


    /**
     * A "-" argument means no change and returns before anything is saved; a null argument throws
     * on equals. Otherwise KeyIsAskCategory is recorded as "1" before the category is saved and
     * the data files are reloaded.
     */
    public void SetCategory(String Category) {
        if (Category.equals("-"))
            return;
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyIsAskCategory, "1");
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCategory, Category);
        UtilHelper.SetDataFiles();
    }

    /**
     * Calls onUIHelper without a null check, so setOnUIHelper must be called first; otherwise this
     * throws NullPointerException after the language is already saved and the settings reloaded.
     */
    public void SetLanguage(String Language) {
        if (Language.equals("-"))
            return;
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyIsAskLanguage, "1");
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLanguage, Language);
        UtilHelper.LoadSettings();

        onUIHelper.onLanguageChanged();

        ConfigHelper.GetRemoteConfig();

    }

    /**
     * This setter and the two below only save the value, again treating "-" as no change; nothing
     * is reloaded.
     */
    public void SetCountry(String Country) {
        if (Country.equals("-"))
            return;
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCountry, Country);
    }

    public void SetCategoryForScore(String CategoryForScore) {
        if (CategoryForScore.equals("-"))
            return;
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCategoryForScore, CategoryForScore);
    }

    public void SetCategoryForRemote(String CategoryForRemote) {
        if (CategoryForRemote.equals("-"))
            return;
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCategoryForRemoteFile, CategoryForRemote);
    }
}
