package de.brilevia.ui.view.articleList;

import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.ui.view.generic.Controller;

import java.util.List;

/**
 * A checkable list of criterion values grouped by criterion, with a search box.
 */
public class ArticleListGroupFilter<T> extends Controller {

    /** The text typed into the search box, null when none. */
    public String searchKeyWord;
    public BaseExpandableListAdapter adapter;

    final F.Action<Void> onChanged;

    public ArticleListGroupFilter(AppContext appContext, ViewGroup container, F.Action<Void> onChanged) {
        super(appContext, container);
        this.onChanged = onChanged;
    }

    public void setData(List<T> items) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public List<T> getSelectedItems() {
        throw new UnsupportedOperationException("not joined yet");
    }

    /**
     * The selected values, taken per criterion group.
     */
    public List<T> getSelectedGroups() {
        throw new UnsupportedOperationException("not joined yet");
    }

    /**
     * Returns true when a selection was removed.
     */
    public boolean deselectAll() {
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
