package de.brilevia.data.adapter.generic;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * Base of the expandable list adapters: groups are the items, a group's children come from
 * getChildren. One group (and optionally one child) can be marked selected.
 */
public abstract class TecCat_ExpandableListAdapter<G, C> extends BaseExpandableListAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final int groupResId;
    protected final int childResId;
    /** The list given to setItems, not a copy; null when none was given. */
    public List<G> groups;
    protected Integer selectedGroup;
    protected Integer selectedChild;

    public TecCat_ExpandableListAdapter(Context context, int groupResId, int childResId, List<G> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groupResId = groupResId;
        this.childResId = childResId;
        this.groups = items;
    }

    /** The children of a group; null counts as none. */
    public abstract List<C> getChildren(G group);

    public void setItems(List<G> items, boolean notify) {
        groups = items;
        if (notify)
            notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getChildrenCount(getGroup(groupPosition));
    }

    public int getChildrenCount(G group) {
        List<C> children = getChildren(group);
        return children == null ? 0 : children.size();
    }

    /** Null for a position outside the groups. */
    @Override
    public G getGroup(int groupPosition) {
        return groupPosition >= 0 && groupPosition < getGroupCount() ? groups.get(groupPosition) : null;
    }

    /** Null for a position outside the group's children. */
    @Override
    public C getChild(int groupPosition, int childPosition) {
        List<C> children = getChildren(getGroup(groupPosition));
        return children != null && childPosition >= 0 && childPosition < children.size() ? children.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public boolean isGroupSelected(int groupPosition) {
        return selectedGroup != null && selectedGroup == groupPosition;
    }

    /** Marks a group and a child of it as selected; null clears the mark. */
    public void setSelectedIndex(Integer group, Integer child, boolean notify) {
        selectedGroup = group;
        selectedChild = child;
        if (notify)
            notifyDataSetChanged();
    }
}
