package de.brilevia.ui.view.articleList;

import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.ui.view.generic.Controller;

import java.util.List;

/**
 * A checkable list of filter values (product groups, manufacturers, locations, ...), optionally
 * with a search box that narrows the list by a keyword.
 */
public class ArticleListFilter<T> extends Controller {

    /** The text typed into the search box, null when none. */
    public String searchKeyword;
    public BaseAdapter adapter;

    final boolean searchable;
    final F.Action<Void> onChanged;
    boolean singleChoice;
    boolean allSelectedByDefault;

    public ArticleListFilter(AppContext appContext, ViewGroup container, boolean searchable, F.Action<Void> onChanged) {
        super(appContext, container);
        this.searchable = searchable;
        this.onChanged = onChanged;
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
        throw new UnsupportedOperationException("not joined yet");
    }

    public void setData(List<T> items, boolean notify) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public List<T> getItems() {
        throw new UnsupportedOperationException("not joined yet");
    }

    public List<T> getSelectedItems() {
        throw new UnsupportedOperationException("not joined yet");
    }

    /**
     * Returns true when a selection was removed.
     */
    public boolean deselectAll() {
        throw new UnsupportedOperationException("not joined yet");
    }

    /**
     * Removes the selection of the items not shown on top.
     */
    public void deselectNonTop() {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    public void refresh() {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    protected void onDestroy() {
        throw new UnsupportedOperationException("not joined yet");
    }
}
