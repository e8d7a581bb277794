/*
 * Lists strings in a plain ArrayAdapter, with the row count and each item read straight from the
 * list given to the constructor.
 */
package app.seldetec.archibo.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class PlayListAdapter extends ArrayAdapter<String> {

    private ArrayList<String> arrList;
    private Context context;

    public PlayListAdapter(Context context, int textViewResourceId,
                                ArrayList<String> objects) {
        super(context, textViewResourceId, objects);
        arrList = objects;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from that same list, so a null list is not allowed here.
        return arrList.size();
    }

    @Override
    public String getItem(int position) {
        return arrList.get(position);
    }
}
