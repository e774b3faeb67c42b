package de.brilevia.data.adapter.generic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;

import java.util.List;

/**
 * Flat list adapter (for a grid) showing groups, the children of each group below it, and a
 * section header before every run of groups with the same getHeaderGroupKey. Clicking a group
 * calls onGroupClicked.
 */
public abstract class TecCat_ListHeaderExpandableListAdapter<G, C> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResId;
    protected int childResId;
    protected int headerResId;
    private List<G> groups;

    public TecCat_ListHeaderExpandableListAdapter(Context context, int itemResId, int childResId, int headerResId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResId = itemResId;
        this.childResId = childResId;
        this.headerResId = headerResId;
    }

    public AppContext getAppContext() {
        return TeccatApp.getAppContext();
    }

    public List<G> getGroups() {
        return groups;
    }

    public void setGroups(List<G> groups, boolean notify) {
        this.groups = groups;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    protected abstract Object getHeaderGroupKey(G groupItem, int groupItemIndex);

    protected abstract View getHeaderView(int sectionIndex, G anchorItem, View convertView, ViewGroup parent);

    /** The children shown below the group; null for none. */
    protected abstract List<C> getChildren(G anchor);

    protected abstract View getGroupView(int groupPosition, int groupItemIndex, G groupItem, boolean expanded, View convertView, ViewGroup parent);

    protected abstract View getChildView(int groupPosition, int groupItemIndex, G groupItem, C item, int childIndex, View convertView, ViewGroup parent);

    protected abstract void onGroupClicked(View anchor, G item);

    /** Rows: section headers, groups and their children. */
    @Override
    public int getCount() {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    public Object getItem(int position) {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
