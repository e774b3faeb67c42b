package de.brilevia.data.adapter.generic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for a grid whose items are grouped by getGroupKey, each group under a header, with
 * an optional empty footer row after the last item. getView returns the rows it builds itself
 * (the footer) and null for item rows, which subclasses build.
 */
public class TecCat_ListHeaderAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResId;
    protected int headerResId;
    /** The group keys in the order of the items. */
    protected List<Object> groups = new ArrayList<>();
    private List<T> items;
    private boolean footer;

    public TecCat_ListHeaderAdapter(Context context, int itemResId, int headerResId, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResId = itemResId;
        this.headerResId = headerResId;
        this.items = items;
    }

    /**
     * footer adds an empty row after the items, e.g. so a floating button does not cover the last
     * item.
     */
    public void setItems(List<T> items, boolean notify, boolean footer) {
        this.items = items;
        this.footer = footer;
        groups = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            Object key = getGroupKey(items.get(i), i);
            if (!groups.contains(key)) {
                groups.add(key);
            }
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Items with equal keys form one group.
     */
    protected Object getGroupKey(T item, int position) {
        return null;
    }

    public List<T> getGroupItems(T item, int position) {
        return getGroupItems(getGroupKey(item, position));
    }

    public List<T> getGroupItems(Object groupKey) {
        List<T> result = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (Utils.nullSafeEquals(getGroupKey(items.get(i), i), groupKey)) {
                result.add(items.get(i));
            }
        }
        return result;
    }

    public boolean hasFooter() {
        return footer;
    }

    /**
     * True for the position of an item, false for the footer and outside the list.
     */
    public boolean validIndex(int position) {
        return position >= 0 && position < getItemCount();
    }

    int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getCount() {
        return getItemCount() + (footer ? 1 : 0);
    }

    /**
     * Null for the footer and outside the list (e.g. -1).
     */
    @Override
    public T getItem(int position) {
        return validIndex(position) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        T item = getItem(position);
        return item != null && isEnabled(item);
    }

    protected boolean isEnabled(T item) {
        return true;
    }

    /**
     * The first letter of the position's section, for fast scrolling.
     */
    public String getSectionIndexerString(int position) {
        Object key = validIndex(position) ? getGroupKey(getItem(position), position) : null;
        return key == null || key.toString().isEmpty() ? null : key.toString().substring(0, 1);
    }

    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(headerResId, parent, false);
        }
        Object key = validIndex(position) ? getGroupKey(getItem(position), position) : null;
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(key == null ? null : key.toString());
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /** 1 for the footer, which must not be recycled as an item row. */
    @Override
    public int getItemViewType(int position) {
        return validIndex(position) ? 0 : 1;
    }

    /** The footer row; null for item rows. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (validIndex(position)) {
            return null;
        }
        if (convertView == null) {
            convertView = new View(context);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (88 * context.getResources().getDisplayMetrics().density)));
        }
        return convertView;
    }
}
