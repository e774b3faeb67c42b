/*
 * Shows criterion values in an expandable list, one group per GroupNr with GroupBez as its header,
 * and reads and writes each item's public Bez, GroupBez, GroupNr and Checked fields through
 * ArticleListFilter's reflection helpers. refresh rebuilds the parallel groups and values lists
 * from items and the search keyword, and the adapter reads only those two lists, so every change
 * to items or the keyword has to go through refresh. A child click flips Checked on the item
 * itself and tells onChanged, so the selection lives in the items and stays when the search
 * narrows the list.
 */
package de.brilevia.ui.view.articleList;

import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.tools.TaggedListeners;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A checkable list of criterion values grouped by criterion, with a search box. The items are the
 * web service's criterion items: grouped by GroupNr under GroupBez, Bez shown, Checked the selection.
 */
public class ArticleListGroupFilter<T> extends Controller {

    /** The text typed into the search box, null when none. */
    public String searchKeyWord;
    public BaseExpandableListAdapter adapter;

    final F.Action<Void> onChanged;
    List<T> items = new ArrayList<>();
    /** The groups (GroupBez) with their values that match the search keyword. */
    final List<String> groups = new ArrayList<>();
    /**
     * Parallel to groups: values.get(i) holds the matching items of the group at groups.get(i).
     */
    final List<List<T>> values = new ArrayList<>();

    public ArticleListGroupFilter(AppContext appContext, ViewGroup container, F.Action<Void> onChanged) {
        super(appContext, container);
        this.onChanged = onChanged;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.article_list_filter, container, false);
        container.addView(view);
        // The shared filter layout holds both a flat and a grouped list; only the grouped one is
        // used here.
        view.findViewById(R.id.list).setVisibility(View.GONE);
        ((EditText) view.findViewById(R.id.search)).addTextChangedListener(new TaggedListeners.SimpleTextWatcher<Void>() {
            @Override
            public void afterTextChanged(Editable s) {
                searchKeyWord = s.length() > 0 ? s.toString() : null;
                refresh();
            }
        });

        adapter = new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                return groups.size();
            }

            @Override
            public int getChildrenCount(int group) {
                return values.get(group).size();
            }

            @Override
            public String getGroup(int group) {
                return groups.get(group);
            }

            @Override
            public T getChild(int group, int child) {
                return values.get(group).get(child);
            }

            @Override
            public long getGroupId(int group) {
                return group;
            }

            @Override
            public long getChildId(int group, int child) {
                return child;
            }

            // Ids are positions, which change whenever the search narrows the lists.
            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent) {
                TextView view = (TextView) (convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
                view.setText(getGroup(group));
                return view;
            }

            @Override
            public View getChildView(int group, int child, boolean isLastChild, View convertView, ViewGroup parent) {
                CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
                view.setText((String) ArticleListFilter.field(getChild(group, child), "Bez"));
                view.setChecked(Boolean.TRUE.equals(ArticleListFilter.field(getChild(group, child), "Checked")));
                return view;
            }

            @Override
            public boolean isChildSelectable(int group, int child) {
                return true;
            }
        };
        ExpandableListView list = view.findViewById(R.id.groupList);
        list.setVisibility(View.VISIBLE);
        list.setAdapter(adapter);
        list.setOnChildClickListener((parent, v, group, child, id) -> {
            // Positions index the filtered lists, so the item is looked up there and not in items.
            T item = values.get(group).get(child);
            ArticleListFilter.setChecked(item, !Boolean.TRUE.equals(ArticleListFilter.field(item, "Checked")));
            adapter.notifyDataSetChanged();
            F.Actions.perform(this.onChanged, null);
            // Returning true marks the click as handled.
            return true;
        });
    }

    public void setData(List<T> items) {
        // A null list becomes empty, so refresh and the selection methods need no null checks.
        this.items = items != null ? items : new ArrayList<T>();
        refresh();
    }

    public List<T> getSelectedItems() {
        List<T> result = new ArrayList<>();
        for (T item : items)
            if (Boolean.TRUE.equals(ArticleListFilter.field(item, "Checked"))) result.add(item);
        return result;
    }

    /**
     * The selected values, taken per criterion group.
     */
    public List<T> getSelectedGroups() {
        // LinkedHashMap keeps groups in the order their first selected value appears. Example:
        // selected A (group 1), B (group 2), C (group 1) come back as A, C, B.
        Map<Object, List<T>> byGroup = new LinkedHashMap<>();
        for (T item : getSelectedItems()) {
            Object group = ArticleListFilter.field(item, "GroupNr");
            if (!byGroup.containsKey(group)) byGroup.put(group, new ArrayList<T>());
            byGroup.get(group).add(item);
        }
        List<T> result = new ArrayList<>();
        for (List<T> group : byGroup.values()) result.addAll(group);
        return result;
    }

    /**
     * Returns true when a selection was removed.
     */
    public boolean deselectAll() {
        boolean changed = false;
        // Every item counts, including those the search keyword hides.
        for (T item : items)
            changed |= ArticleListFilter.setChecked(item, false);
        adapter.notifyDataSetChanged();
        return changed;
    }

    @Override
    public void refresh() {
        // Maps each GroupNr to its position in groups, in the order each GroupNr first appears
        // among the matching items.
        Map<Object, Integer> index = new LinkedHashMap<>();
        groups.clear();
        values.clear();
        for (T item : items) {
            String group = (String) ArticleListFilter.field(item, "GroupBez"), text = (String) ArticleListFilter.field(item, "Bez");
            // The keyword is matched case-insensitively against header and value together, so a
            // keyword found in the group name keeps every value of that group. Example: keyword
            // "axle" with GroupBez "Front axle" and Bez "left" tests "front axle left" and keeps
            // the item.
            if (searchKeyWord != null && !(group + " " + text).toLowerCase().contains(searchKeyWord.toLowerCase()))
                continue;
            Object key = ArticleListFilter.field(item, "GroupNr");
            // A group is added the first time one of its values matches, so groups without any
            // match are left out of the list.
            if (!index.containsKey(key)) {
                index.put(key, groups.size());
                groups.add(group);
                values.add(new ArrayList<T>());
            }
            values.get(index.get(key)).add(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Removes the inflated filter view from the container.
        container.removeAllViews();
    }
}
