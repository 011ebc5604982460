/*
 * Adapts a list of ArrayTimer objects to a GridView, one grid_item cell per timer showing its
 * emoji and name. The adapter keeps the caller's list itself, so changes the caller makes to it
 * appear the next time the grid lays out its cells.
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
 * Shows the most used timers as grid cells, each with its emoji and name.
 */
public class CustomGridView extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArrayList<ArrayTimer> timers;

    public CustomGridView(Context context, ArrayList<ArrayTimer> timers) {
        this.inflater = LayoutInflater.from(context);
        this.timers = timers;
    }

    @Override
    public int getCount() {
        return timers.size();
    }

    @Override
    public Object getItem(int position) {
        return timers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell is inflated only when the grid has none to recycle; both texts are set on every
        // call, so a recycled cell never keeps another timer's emoji or name.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item, parent, false);
        }
        ArrayTimer timer = timers.get(position);
        ((TextView) convertView.findViewById(R.id.emoji)).setText(timer.getEmoji());
        ((TextView) convertView.findViewById(R.id.timerName)).setText(timer.getName());
        return convertView;
    }
}
