/*
 * Lets a spinner show ImageTextItems through SimpleAdapter. ConvertHashMapList turns the items
 * into the maps that the caller passes back as data. The same list also goes in as items, so
 * getItem can return the item behind a row.
 */
package az.quiz.millionaire.Adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import az.quiz.millionaire.Model.ImageTextItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds ImageTextItems to item_imagetextspinner through the maps of ConvertHashMapList, while
 * getItem hands back the ImageTextItem itself.
 */
public class ImageTextSpinnerAdapter extends SimpleAdapter {
    /**
     * Must hold the same entries in the same order as data, since one position indexes both.
     */
    private final List<ImageTextItem> items;

    public ImageTextSpinnerAdapter(Context context, List<ImageTextItem> items, List<? extends Map<String, ?>> data,
                                   int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.items = items;
        // The drop-down rows use the same layout as the closed spinner.
        setDropDownViewResource(resource);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public static List<HashMap<String, Object>> ConvertHashMapList(List<ImageTextItem> items) {
        List<HashMap<String, Object>> list = new ArrayList<>();
        for (ImageTextItem item : items) {
            HashMap<String, Object> map = new HashMap<>();
            // The from array must name these keys; the item's Text is stored under "Language", not
            // "Text".
            map.put("Name", item.Name);
            map.put("Icon", item.icon);
            map.put("Language", item.Text);
            list.add(map);
        }
        return list;
    }
}
