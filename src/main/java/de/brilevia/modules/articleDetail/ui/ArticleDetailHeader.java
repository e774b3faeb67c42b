/*
 * Drives the header view of one article. The constructor inflates the layout into the container
 * and builds an ErpController on its ERP block. It relays that controller's basket,
 * information-request and data-loaded callbacks to listeners that the setters store later.
 * refresh(article, quantity) stores both values and redraws the title, subtitle, thumbnail and ERP
 * block. The no-argument refresh reuses the stored values, so one of the other refresh calls must
 * come first. onDestroy hands the ERP controller to Controller.destroy.
 */
package de.brilevia.modules.articleDetail.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.modules.erp.ui.ErpController;
import de.brilevia.object.Article;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ImageLoader;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareStatelessController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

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
    Article article;
    int quantity = 1;

    public ArticleDetailHeader(AppContext appContext, ViewGroup container, Integer kTypNr, boolean canAddToBasket, boolean canRequestErpInfo, boolean showArticleInfo, AndroidAware androidAware) {
        super(appContext, container, androidAware);
        this.kTypNr = kTypNr;
        this.canAddToBasket = canAddToBasket;
        this.canRequestErpInfo = canRequestErpInfo;
        this.showArticleInfo = showArticleInfo;

        LayoutInflater.from(getContext()).inflate(R.layout.article_detail_header, container, true);
        erpController = new ErpController(appContext, Utils.ViewHolder.<ViewGroup>get(container, R.id.erpLayout), kTypNr, canAddToBasket, canRequestErpInfo, androidAware);
        // The wrappers read the listener fields only when they fire, so listeners set after
        // construction still receive the events.
        erpController.setOnAddArticleToBasket(new F.Action2<Article, ErpData>() {
            @Override
            public void perform(Article article, ErpData data) {
                // The ERP data is dropped here; the outer listener gets only the article.
                F.Actions.perform(onAddArticleToBasket, article);
            }
        });
        erpController.setOnErpInformationRequest(new F.Action3<Article, ErpData, Integer>() {
            @Override
            public void perform(Article article, ErpData data, Integer quantity) {
                F.Actions.perform(onErpInformationRequest, article, data, quantity);
            }
        });
        // The ERP loader has stored the data on the article when this is called.
        erpController.setOnErpDataLoaded(new F.Action2<ErpController, ErpData>() {
            @Override
            public void perform(ErpController controller, ErpData data) {
                // The article sent is the one stored by the last refresh, not anything taken from
                // the controller or its data.
                F.Actions.perform(onErpDataLoaded, article);
            }
        });
        Utils.ViewHolder.get(container, R.id.image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image click passes on the title built from the article stored by the last
                // refresh.
                F.Actions.perform(onImageSelected, ArticleDetailScreen.getArticleTitle(article));
            }
        });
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
        // The quantity is reset to 1, so a quantity chosen earlier is not kept.
        refresh(article, 1);
    }

    public void refresh(Article article, int quantity) {
        this.article = article;
        this.quantity = quantity;
        refresh();
    }

    /** Title "EArtNr ArtBez"; with showArticleInfo also "GenBez - EinspBez" below it. */
    @Override
    public void refresh() {
        // Needs an article stored by a refresh call first. article.Thumb below is read in every
        // case, so a null article throws.
        Utils.ViewHolder.<TextView>get(container, R.id.title).setText(ArticleDetailScreen.getArticleTitle(article));
        // Without showArticleInfo the text passed is null. With it, GenBez "Brake disc" and
        // EinspBez "Maker" give "Brake disc - Maker".
        F.setTextOrHide(Utils.ViewHolder.<TextView>get(container, R.id.subtitle), showArticleInfo ? String.format("%s - %s", article.GenBez, article.EinspBez) : null);
        // not_found is the drawable handed to the loader together with the thumbnail.
        ImageLoader.load(article.Thumb, Utils.ViewHolder.<ImageView>get(container, R.id.image), R.drawable.not_found);
        // The ERP block gets an input built from this article and the stored quantity; its
        // callbacks then report for the article stored above.
        erpController.refresh(ErpLightIn.fromArticle(article, quantity));
    }

    @Override
    protected void onDestroy() {
        Controller.destroy(erpController);
    }
}
