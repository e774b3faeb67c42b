/*
 * Fills its container with a grid plus progress, error and empty views and shows articles through
 * ArticleListAdapter, which also holds the basket, ERP information and fastTD callbacks passed to
 * it. Callers switch the views with setLoading, setError and setData. setLoading remembers whether
 * a null list should show the empty view on the next setData, and the retry button hides the error
 * and calls onRetryRequested.
 */
package de.brilevia.ui.view.articleList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.object.Article;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.adatper.ArticleListAdapter;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;

import java.util.List;
import java.util.Map;

/**
 * Shows articles in a grid (rows by ArticleListAdapter) with loading, error and retry states.
 */
public class ArticleListViewer extends AndroidAwareController {

    /**
     * Exposed so ScrollListPaging can watch its scrolling.
     */
    public GridView gridView;
    final Integer kTypNr;
    final ArticleListAdapter adapter;
    final View progress, error, empty;
    F.Action<Void> onRetryRequested;
    F.Action<Article> onItemSelected;
    boolean showEmpty = true;

    public ArticleListViewer(AppContext appContext, ViewGroup container, Integer kTypNr, AndroidAware androidAware) {
        super(appContext, container, androidAware);
        this.kTypNr = kTypNr;
        LayoutInflater.from(getContext()).inflate(R.layout.article_list_viewer, container, true);
        gridView = container.findViewById(R.id.gridView);
        progress = container.findViewById(R.id.progress);
        error = container.findViewById(R.id.error);
        empty = container.findViewById(R.id.empty);
        adapter = new ArticleListAdapter(appContext, getContext(), null, kTypNr, androidAware);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, row, id) -> {
            // Grid rows include group headers, so a header click is ignored and any other row is
            // mapped to its article index before the lookup.
            if (!adapter.isHeader(row))
                F.Actions.perform(onItemSelected, adapter.getItem(adapter.getItemIndex(row)));
        });
        container.findViewById(R.id.retry).setOnClickListener(v -> {
            error.setVisibility(View.GONE);
            F.Actions.perform(onRetryRequested, null);
        });
    }

    public GridView getGridView() {
        return gridView;
    }

    public void setOnRetryRequested(F.Action<Void> listener) {
        onRetryRequested = listener;
    }

    public void setOnItemSelected(F.Action<Article> listener) {
        onItemSelected = listener;
    }

    public void setOnItemSelected(F.ActionParam<Article> listener) {
        // These overloads adapt the ActionParam listener types to the Action types the viewer and
        // adapter store.
        onItemSelected = listener::perform;
    }

    public void setOnAddArticleToBasket(F.Action2<Article, ErpData> listener) {
        adapter.setOnAddArticleToBasket(listener);
    }

    public void setOnAddArticleToBasket(F.ActionParam2<Article, ErpData> listener) {
        adapter.setOnAddArticleToBasket(listener::perform);
    }

    public void setOnErpInformationRequest(F.Action3<Article, ErpData, Integer> listener) {
        adapter.setOnErpInformationRequest(listener);
    }

    public void setOnErpInformationRequest(F.ActionParam3<Article, ErpData, Integer> listener) {
        adapter.setOnErpInformationRequest(listener::perform);
    }

    /**
     * Told with the HaynesPro profit id of a group header's fastTD button and the button.
     */
    public void setOnFastTDSelected(F.Action2<Long, View> listener) {
        adapter.setOnFastTDSelected(listener);
    }

    /** A failed page: its message with the retry button. */
    public void setError(Exception exception) {
        progress.setVisibility(View.GONE);
        ((TextView) container.findViewById(R.id.errorText)).setText(exception.getMessage());
        error.setVisibility(View.VISIBLE);
    }

    public void setLoading(boolean loading) {
        setLoading(loading, true);
    }

    /** showEmpty: whether no list at all (nothing loaded) tells that there are no articles. */
    public void setLoading(boolean loading, boolean showEmpty) {
        // Kept for the next setData: with showEmpty false, a null article list leaves the empty
        // view hidden.
        this.showEmpty = showEmpty;
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Starting a load hides any earlier error and empty notice; ending one leaves them as they
        // are.
        if (loading) {
            error.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
        }
    }

    public void setData(List<Article> articles) {
        setData(articles, null);
    }

    public void setData(List<Article> articles, Map<Long, Long> profitIds) {
        adapter.setProfitIds(profitIds);
        adapter.setItems(articles, true);
        // An empty list shows the empty view; a null list shows it only if the last setLoading
        // call allowed it.
        F.setViewVisibility(empty, articles != null ? articles.isEmpty() : showEmpty);
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Detaches the adapter so the grid no longer holds it.
        gridView.setAdapter(null);
    }
}
