/*
 * Base list adapter over a list of items, each row inflated from itemResId. Counts and lookups
 * accept a null list and out-of-range positions. isEnabled(int) passes the item to an overridable
 * per-item check. When the row is a TextView, getView shows String.valueOf of the item, so a null
 * item shows "null".
 */
package de.brilevia.data.adapter.generic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter over a list of items, each row inflated from itemResId. Subclasses bind the rows
 * in getView; the base shows the item's text in a TextView row.
 */
public class TecCat_ListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final int itemResId;
    /**
     * Held by reference: setItems stores the list given and getItems returns that same list.
     */
    protected List<T> items;

    public TecCat_ListAdapter(Context context, int itemResId, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResId = itemResId;
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items, boolean notify) {
        this.items = items;
        // With notify false a caller can swap the list and refresh later, e.g. after several
        // changes.
        if (notify)
            notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /** Null for a position outside the items. */
    @Override
    public T getItem(int position) {
        // Checks against getCount, so both a null list and a position such as -1 give null.
        return position >= 0 && position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // A position outside the items passes null to isEnabled(T), and the default returns true
        // for it.
        return isEnabled(getItem(position));
    }

    protected boolean isEnabled(T item) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(itemResId, parent, false);
        // Only a TextView row gets text; rows from any other layout come back unbound for
        // subclasses to fill.
        if (convertView instanceof TextView)
            ((TextView) convertView).setText(String.valueOf(getItem(position)));
        return convertView;
    }
}
