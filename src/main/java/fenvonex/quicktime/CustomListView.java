/*
 * Adapts one mixed list to a ListView, choosing each row's layout from the Java type of its item.
 * getItemViewType sorts items into three kinds, getViewTypeCount tells the ListView there are
 * three, and getView inflates or reuses the matching layout and casts the item to fill it. The
 * list is kept by reference, so callers add or remove items in it and the adapter reads them as
 * they stand.
 */
package fenvonex.quicktime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows a list of category headers (String), sub-category labels (subCategorie) and timer rows
 * (ArrayTimer). A reused row gets only its texts bound, so refreshing the list while a timer runs
 * leaves the open row as it is.
 */
public class CustomListView extends BaseAdapter {
    /**
     * View type ids; they must stay within 0 to getViewTypeCount() - 1, as the ListView requires.
     */
    private static final int HEADER = 0, SUB_CATEGORY = 1, TIMER = 2;

    private final LayoutInflater inflater;
    private final ArrayList<Object> items;

    public CustomListView(Context context, ArrayList<Object> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Three matches the three type ids, so the ListView only recycles a row into a position of
        // the same kind, and the casts of convertView below always meet the layout they expect.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // ArrayTimer is tested first, then subCategorie; any other object counts as a header, and
        // getView then casts it to String, so only strings may be put in the list besides those
        // two types.
        Object item = items.get(position);
        if (item instanceof ArrayTimer) {
            return TIMER;
        }
        return item instanceof subCategorie ? SUB_CATEGORY : HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        switch (getItemViewType(position)) {
            case TIMER:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_timer, parent, false);
                }
                ArrayTimer timer = (ArrayTimer) item;
                ((TextView) convertView.findViewById(R.id.emoji)).setText(timer.getEmoji());
                ((TextView) convertView.findViewById(R.id.timerName)).setText(timer.getName());
                ((TextView) convertView.findViewById(R.id.time)).setText(timer.getTime());
                return convertView;
            case SUB_CATEGORY:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_subcategory, parent, false);
                }
                ((TextView) convertView).setText(((subCategorie) item).getName());
                return convertView;
            default:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_header, parent, false);
                }
                ((TextView) convertView).setText((String) item);
                return convertView;
        }
    }
}
