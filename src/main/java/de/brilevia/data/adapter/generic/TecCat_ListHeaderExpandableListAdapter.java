/*
 * Flattens the groups into one list of rows each time notifyDataSetChanged runs, and every other
 * adapter method reads that list, not the groups. setGroups only stores the list, so with notify
 * false the rows, and with them getCount, stay as they were until notifyDataSetChanged is called.
 * Subclasses supply the section key, the children and the three kinds of views, and getView hands
 * each of them the indexes stored in the row.
 */
package de.brilevia.data.adapter.generic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;

import de.brilevia.core.F;
import de.brilevia.util.Utils;

import java.util.ArrayList;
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
    /** The rows: section headers, groups and their children. */
    private List<Row> rows = new ArrayList<>();

    /**
     * One row. index is the section number for a header row and the group's position in groups for
     * a group or child row; childIndex is set only for child rows.
     */
    class Row {
        final int type;
        final int index;
        final G group;
        final C child;
        final int childIndex;

        Row(int type, int index, G group, C child, int childIndex) {
            this.type = type;
            this.index = index;
            this.group = group;
            this.child = child;
            this.childIndex = childIndex;
        }
    }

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

    @Override
    public void notifyDataSetChanged() {
        // A new list is built in full before super tells the view, so no reader sees a half-built
        // list.
        rows = new ArrayList<>();
        Object key = null;
        // Starts at -1 so that the first header gets section 0.
        int section = -1;
        for (int i = 0; i < F.count(groups); i++) {
            G group = groups.get(i);
            Object groupKey = getHeaderGroupKey(group, i);
            // i == 0 forces a header for the first group even when its key is null and so matches
            // the initial key.
            if (i == 0 || !Utils.nullSafeEquals(key, groupKey)) {
                // For keys x, x, y where the first group has two children, the rows are header 0,
                // group 0, child 0, child 1, group 1, header 1, group 2.
                rows.add(new Row(0, ++section, group, null, 0));
            }
            key = groupKey;
            rows.add(new Row(1, i, group, null, 0));
            List<C> children = getChildren(group);
            for (int c = 0; c < F.count(children); c++) {
                rows.add(new Row(2, i, group, children.get(c), c));
            }
        }
        super.notifyDataSetChanged();
    }

    /** Rows: section headers, groups and their children. */
    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        Row row = rows.get(position);
        // A header row answers with its anchor group, the first group of its section.
        return row.type == 2 ? row.child : row.group;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id does not stay with its row when the rows are rebuilt.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the row types 0 to 2, so the list hands each subclass view method only a
        // convertView of its own kind.
        return 3;
    }

    /** 0 header, 1 group, 2 child. */
    @Override
    public int getItemViewType(int position) {
        return rows.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Row row = rows.get(position);
        if (row.type == 0) {
            return getHeaderView(row.index, row.group, convertView, parent);
        } else if (row.type == 2) {
            return getChildView(position, row.index, row.group, row.child, row.childIndex, convertView, parent);
        }
        // getChildren is asked again at bind time, and the group counts as expanded when it has at
        // least one child.
        View view = getGroupView(position, row.index, row.group, F.count(getChildren(row.group)) > 0, convertView, parent);
        // The listener is set on every bind, so a recycled view reports the group of its current
        // row.
        view.setOnClickListener(v -> onGroupClicked(v, row.group));
        return view;
    }
}
