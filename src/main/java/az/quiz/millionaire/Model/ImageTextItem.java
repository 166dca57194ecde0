package az.quiz.millionaire.Model;

import java.util.Comparator;

/**
 * A spinner entry: Text is the code that is stored (a language code), Value the stored value of
 * a category, icon the drawable shown and Name the text shown.
 */
public class ImageTextItem {
    public String Text;
    public String Value;
    public int icon;
    public String Name;

    public ImageTextItem(String text, int icon, String name) {
        this.Text = text;
        this.icon = icon;
        this.Name = name;
    }

    public ImageTextItem(String text, String value, int icon, String name) {
        this(text, icon, name);
        this.Value = value;
    }

    public static final Comparator<ImageTextItem> COMPARE_TEXT = new Comparator<ImageTextItem>() {
        @Override
        public int compare(ImageTextItem a, ImageTextItem b) {
            return a.Text.compareTo(b.Text);
        }
    };
}
