package de.brilevia.modules.basket;

import android.content.Context;
import android.net.Uri;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.AsyncData;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.basket.repairTimes.CalculationResult;
import de.brilevia.modules.basket.repairTimes.RepairTimeSource;
import de.brilevia.modules.basket.repository.data.OrderOptions;
import de.brilevia.modules.basket.repository.data.SendOrderResponse;
import de.brilevia.modules.erp.repository.data.PriceValue;
import de.brilevia.object.BasketArticle;
import de.brilevia.repository.IDataLoader;

import java.util.List;

/** The parts basket and the repair-times basket, their screens and loaders. */
public class BasketModule extends AppModule {

    /** Package of the linked workshop app the basket can be sent to; null or empty if none. */
    public String LinkedKfzApplicationPackage;

    final Basket basket = new Basket();
    final RepairTimesBasket repairTimesBasket = new RepairTimesBasket();

    public BasketModule(AppContext appContext) {
        super(appContext);
    }

    public static BasketModule get(AppContext appContext) {
        return appContext.getModule(BasketModule.class);
    }

    public Basket getBasket() {
        return basket;
    }

    public RepairTimesBasket getRepairTimesBasket() {
        return repairTimesBasket;
    }

    /** The basket belongs to the user, so a fresh start drops it. */
    @Override
    public boolean onClear() {
        return true;
    }

    public IDataLoader<Void, List<BasketArticle>> getDataLoader() {
        throw new UnsupportedOperationException("not joined yet");
    }

    public IDataLoader<BasketArticle, Void> getDeleteItemDataLoader() {
        throw new UnsupportedOperationException("not joined yet");
    }

    public IDataLoader<BasketArticle, Void> getUpdateItemDataLoader() {
        throw new UnsupportedOperationException("not joined yet");
    }

    public IDataLoader<Void, SendOrderResponse> getSendOrderDataLoader(AppContext appContext, List<BasketArticle> items, OrderOptions options) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public IDataLoader<List<BasketRepairTime>, CalculationResult> getCalculationDataLoader(RepairTimeSource source, ECatalogType catalogType, Integer tecDocId, double price) {
        throw new UnsupportedOperationException("not joined yet");
    }

    /** Sum of the articles (sales prices). */
    public AsyncData<PriceValue> getArticleTotals() {
        throw new UnsupportedOperationException("not joined yet");
    }

    /** Sum of the repair times. */
    public AsyncData<PriceValue> getRepairTimesTotals() {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void sendBasketToKfzApp(Context context) {
        throw new UnsupportedOperationException("not joined yet");
    }

    /** A content uri of the position, for dragging it to another app. */
    public Uri getBasketArticleTransfer(Context context, BasketArticle item) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
