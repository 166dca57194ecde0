package az.quiz.millionaire.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import az.quiz.millionaire.Model.AppItem;

import java.util.List;

/**
 * The gift apps dialog's list: one row a app, showing its name.
 */
public class AppListAdapter extends ArrayAdapter<AppItem> {
    public AppListAdapter(Context context, List<AppItem> apps) {
        super(context, android.R.layout.simple_list_item_1, apps);
    }
}
