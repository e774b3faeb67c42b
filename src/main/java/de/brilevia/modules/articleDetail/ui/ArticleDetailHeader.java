package de.brilevia.modules.articleDetail.ui;

import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.ui.ErpController;
import de.brilevia.object.Article;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareStatelessController;

/**
 * Head of the article detail and the ERP information screen: image, title and the ERP block
 * (prices, availability, buy button) of the article.
 */
public class ArticleDetailHeader extends AndroidAwareStatelessController {
    Integer kTypNr;
    boolean canAddToBasket;
    boolean canRequestErpInfo;
    boolean showArticleInfo;
    ErpController erpController;
    F.Action<String> onImageSelected;
    F.Action<Article> onAddArticleToBasket;
    F.Action3<Article, ErpData, Integer> onErpInformationRequest;
    F.Action<Article> onErpDataLoaded;

    public ArticleDetailHeader(AppContext appContext, ViewGroup container, Integer kTypNr, boolean canAddToBasket, boolean canRequestErpInfo, boolean showArticleInfo, AndroidAware androidAware) {
        super(appContext, container, androidAware);
        this.kTypNr = kTypNr;
        this.canAddToBasket = canAddToBasket;
        this.canRequestErpInfo = canRequestErpInfo;
        this.showArticleInfo = showArticleInfo;
    }

    public void setOnImageSelected(F.Action<String> onImageSelected) {
        this.onImageSelected = onImageSelected;
    }

    public void setOnAddArticleToBasket(F.Action<Article> onAddArticleToBasket) {
        this.onAddArticleToBasket = onAddArticleToBasket;
    }

    public void setOnErpInformationRequest(F.Action3<Article, ErpData, Integer> onErpInformationRequest) {
        this.onErpInformationRequest = onErpInformationRequest;
    }

    /** Called with the article after its ERP data for the shown quantity is stored in it. */
    public void setOnErpDataLoaded(F.Action<Article> onErpDataLoaded) {
        this.onErpDataLoaded = onErpDataLoaded;
    }

    public ErpController getErpController() {
        return erpController;
    }

    public void refresh(Article article) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void refresh(Article article, int quantity) {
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
