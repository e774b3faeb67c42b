package de.brilevia.ui.view.articleList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.object.Article;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;

import java.util.List;
import java.util.Map;

/**
 * Shows articles in a grid (rows by ArticleListAdapter) with loading, error and retry states.
 */
public class ArticleListViewer extends AndroidAwareController {

    public GridView gridView;
    final Integer kTypNr;

    public ArticleListViewer(AppContext appContext, ViewGroup container, Integer kTypNr, AndroidAware androidAware) {
        super(appContext, container, androidAware);
        this.kTypNr = kTypNr;
    }

    public GridView getGridView() {
        return gridView;
    }

    public void setOnRetryRequested(F.Action<Void> listener) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void setOnItemSelected(F.Action<Article> listener) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void setOnItemSelected(F.ActionParam<Article> listener) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void setOnAddArticleToBasket(F.Action2<Article, ErpData> listener) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void setOnAddArticleToBasket(F.ActionParam2<Article, ErpData> listener) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void setOnErpInformationRequest(F.Action3<Article, ErpData, Integer> listener) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void setOnErpInformationRequest(F.ActionParam3<Article, ErpData, Integer> listener) {
        throw new UnsupportedOperationException("not joined yet");
    }

    /**
     * Told with the HaynesPro profit id of a group header's fastTD button and the button.
     */
    public void setOnFastTDSelected(F.Action2<Long, View> listener) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void setError(Exception exception) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void setLoading(boolean loading) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void setLoading(boolean loading, boolean showEmpty) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void setData(List<Article> articles) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void setData(List<Article> articles, Map<Long, Long> profitIds) {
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
