/*
 * Adapts a list to a Spinner, showing each item as the text that label returns. The closed spinner
 * uses simple_spinner_item rows, the open list simple_spinner_dropdown_item rows; both are bound
 * by the shared package-private getView.
 */
package de.brilevia.data.adapter.generic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.brilevia.core.F;

import java.util.List;

/**
 * Spinner adapter over a list, showing for each item the text that label returns.
 */
public class TecCatSpinnerListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected F.Function<T, String> label;

    public TecCatSpinnerListAdapter(Context context, List<T> items, F.Function<T, String> label) {
        this.context = context;
        this.items = items;
        this.label = label;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem has no such check and is only safe for positions
        // below this count.
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they don't follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    View getView(int position, View convertView, ViewGroup parent, int layout) {
        // Recycled views are reused as they are; both platform layouts are plain TextViews, which
        // the cast below relies on.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView).setText(label.perform(getItem(position)));
        return convertView;
    }
}
