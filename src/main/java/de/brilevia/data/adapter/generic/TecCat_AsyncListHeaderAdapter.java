package de.brilevia.data.adapter.generic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose items are split into groups: a header row is inserted before every run of
 * items with the same group key. Rows are header rows and item rows; getItem, getHeaderView and
 * getViewItem take item indexes, getView and getCount work on rows.
 */
public abstract class TecCat_AsyncListHeaderAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResId;
    protected int headerResId;
    private List<T> items;
    /** Per row: the item index, or -(index + 1) for the header before that item. */
    private final List<Integer> rows = new ArrayList<>();
    private boolean rowsValid;

    public TecCat_AsyncListHeaderAdapter(Context context, int itemResId, int headerResId, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResId = itemResId;
        this.headerResId = headerResId;
        // Neither setItems nor getGroupKey is called here: subclass fields are not initialized
        // yet. The rows are built on first use.
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items, boolean notify) {
        this.items = items;
        rowsValid = false;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * The item at this index, or null outside the list (e.g. -1 for "before the first").
     */
    @Override
    public T getItem(int index) {
        return items != null && index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /**
     * Items with equal keys in a row share one header; a null key means no header.
     */
    protected Object getGroupKey(T item, int index) {
        return null;
    }

    public abstract View getHeaderView(int index, View convertView, ViewGroup parent);

    protected abstract View getViewItem(int index, View convertView, ViewGroup parent);

    List<Integer> rows() {
        if (!rowsValid) {
            buildRows();
            rowsValid = true;
        }
        return rows;
    }

    void buildRows() {
        rows.clear();
        Object previous = null;
        for (int i = 0, n = items != null ? items.size() : 0; i < n; i++) {
            Object key = getGroupKey(items.get(i), i);
            if (key != null && !key.equals(previous)) {
                rows.add(-(i + 1));
            }
            previous = key;
            rows.add(i);
        }
    }

    public boolean isHeader(int row) {
        return rows().get(row) < 0;
    }

    /** The item index shown by this row (for a header row, the first item of its group). */
    public int getItemIndex(int row) {
        int value = rows().get(row);
        return value < 0 ? -value - 1 : value;
    }

    @Override
    public int getCount() {
        return rows().size();
    }

    @Override
    public long getItemId(int row) {
        return row;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int row) {
        return isHeader(row) ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int row) {
        return !isHeader(row);
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        return isHeader(row)
                ? getHeaderView(getItemIndex(row), convertView, parent)
                : getViewItem(getItemIndex(row), convertView, parent);
    }
}
