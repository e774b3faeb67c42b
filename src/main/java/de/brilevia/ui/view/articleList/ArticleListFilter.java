package de.brilevia.ui.view.articleList;

import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.tools.TaggedListeners;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.List;

/**
 * A checkable list of filter values (product groups, manufacturers, locations, ...), optionally
 * with a search box that narrows the list by a keyword. The items are the web service's filter
 * items: their Bez is shown, their Checked is the selection, their ShowOnTop marks the top items.
 */
public class ArticleListFilter<T> extends Controller {

    /** The text typed into the search box, null when none. */
    public String searchKeyword;
    public BaseAdapter adapter;

    final boolean searchable;
    final F.Action<Void> onChanged;
    boolean singleChoice;
    boolean allSelectedByDefault;
    List<T> items = new ArrayList<>();
    /** The items that match the search keyword. */
    final List<T> shown = new ArrayList<>();

    public ArticleListFilter(AppContext appContext, ViewGroup container, boolean searchable, F.Action<Void> onChanged) {
        super(appContext, container);
        this.searchable = searchable;
        this.onChanged = onChanged;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.article_list_filter, container, false);
        container.addView(view);
        EditText search = view.findViewById(R.id.search);
        search.setVisibility(searchable ? View.VISIBLE : View.GONE);
        search.addTextChangedListener(new TaggedListeners.SimpleTextWatcher<Void>() {
            @Override
            public void afterTextChanged(Editable s) {
                searchKeyword = s.length() > 0 ? s.toString() : null;
                refresh();
            }
        });

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return shown.size();
            }

            @Override
            public T getItem(int position) {
                return shown.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
                view.setText((String) field(getItem(position), "Bez"));
                view.setChecked(Boolean.TRUE.equals(field(getItem(position), "Checked")));
                return view;
            }
        };
        ListView list = view.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, v, position, id) -> {
            T item = shown.get(position);
            boolean checked = !Boolean.TRUE.equals(field(item, "Checked"));
            if (singleChoice && checked)
                for (T other : items) setChecked(other, false);
            setChecked(item, checked);
            adapter.notifyDataSetChanged();
            F.Actions.perform(this.onChanged, null);
        });
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    /**
     * With nothing ticked, all items count as selected.
     */
    public void setAllSelectedByDefault(boolean allSelectedByDefault) {
        this.allSelectedByDefault = allSelectedByDefault;
    }

    public void setData(List<T> items) {
        setData(items, true);
    }

    /**
     * The list shows the new items at once, whatever the flag: its one caller, the search areas,
     * passes false and tells the list no other way.
     */
    public void setData(List<T> items, boolean notify) {
        this.items = items != null ? items : new ArrayList<T>();
        refresh();
    }

    public List<T> getItems() {
        return items;
    }

    public List<T> getSelectedItems() {
        List<T> result = new ArrayList<>();
        for (T item : items)
            if (Boolean.TRUE.equals(field(item, "Checked"))) result.add(item);
        return result.isEmpty() && allSelectedByDefault ? new ArrayList<>(items) : result;
    }

    /**
     * Returns true when a selection was removed.
     */
    public boolean deselectAll() {
        boolean changed = false;
        for (T item : items)
            changed |= setChecked(item, false);
        adapter.notifyDataSetChanged();
        return changed;
    }

    /**
     * Removes the selection of the items not shown on top.
     */
    public void deselectNonTop() {
        for (T item : items)
            if (!Boolean.TRUE.equals(field(item, "ShowOnTop"))) setChecked(item, false);
        adapter.notifyDataSetChanged();
    }

    void filter() {
        shown.clear();
        for (T item : items) {
            String text = (String) field(item, "Bez");
            if (searchKeyword == null || (text != null && text.toLowerCase().contains(searchKeyword.toLowerCase())))
                shown.add(item);
        }
    }

    /** True when the item's Checked changed. */
    static boolean setChecked(Object item, boolean checked) {
        if (Boolean.TRUE.equals(field(item, "Checked")) == checked) return false;
        try {
            item.getClass().getField("Checked").setBoolean(item, checked);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** The public field of a filter item, null when it has none. */
    static Object field(Object item, String name) {
        try {
            return item.getClass().getField(name).get(item);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @Override
    public void refresh() {
        filter();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        container.removeAllViews();
    }
}
