package de.brilevia.modules.basket;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.AsyncData;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.basket.repairTimes.CalculationResult;
import de.brilevia.modules.basket.repairTimes.RepairTimeSource;
import de.brilevia.modules.basket.repairTimes.TimePrice;
import de.brilevia.modules.basket.repository.SendOrderDataLoader;
import de.brilevia.modules.basket.repository.data.OrderOptions;
import de.brilevia.modules.basket.repository.data.SendOrderResponse;
import de.brilevia.modules.basket.ui.BasketPage;
import de.brilevia.modules.basket.ui.BasketScreen;
import de.brilevia.modules.erp.repository.data.PriceValue;
import de.brilevia.object.BasketArticle;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.IDataLoader;

import java.util.HashMap;
import java.util.List;

/** The parts basket and the repair-times basket, their screens and loaders. */
public class BasketModule extends AppModule {

    /** Package of the linked workshop app the basket can be sent to; null or empty if none. */
    public String LinkedKfzApplicationPackage;

    final Basket basket = new Basket();
    final RepairTimesBasket repairTimesBasket;
    AsyncData<PriceValue> articleTotals;
    AsyncData<PriceValue> repairTimesTotals;

    public BasketModule(AppContext appContext) {
        super(appContext);
        repairTimesBasket = new RepairTimesBasket(appContext.getContext());
        // Stored before any screen hears of it: the module is made before the totals panel subscribes.
        appContext.getAppEvents().addEventHandler(this, ArticleTotalsChangedEventArgs.class, (sender, e) -> articleTotals = e.Totals);
        appContext.getAppEvents().addEventHandler(this, RepairTimesTotalsChangedEventArgs.class, (sender, e) -> repairTimesTotals = e.Totals);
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

    /** Phone: the basket page with the repair times and the totals; tablet: the basket dialog. */
    @Override
    protected void onStart(AppContext appContext, Context context, Object args) {
        if (appContext.getConfig().isTablet() && context instanceof FragmentActivity)
            BasketScreen.BasketDialogFragment.show(appContext, ((FragmentActivity) context).getSupportFragmentManager());
        else
            BasketPage.start(context);
    }

    public IDataLoader<Void, List<BasketArticle>> getDataLoader() {
        return new AsyncDataLoader<Void, List<BasketArticle>>() {
            @Override
            protected List<BasketArticle> run(Handler handler, Void input) {
                return basket.getItems();
            }
        };
    }

    public IDataLoader<BasketArticle, Void> getDeleteItemDataLoader() {
        return new AsyncDataLoader<BasketArticle, Void>() {
            @Override
            protected Void run(Handler handler, BasketArticle input) {
                basket.remove(input);
                return null;
            }
        };
    }

    public IDataLoader<BasketArticle, Void> getUpdateItemDataLoader() {
        return new AsyncDataLoader<BasketArticle, Void>() {
            @Override
            protected Void run(Handler handler, BasketArticle input) {
                basket.update(input);
                return null;
            }
        };
    }

    public IDataLoader<Void, SendOrderResponse> getSendOrderDataLoader(AppContext appContext, List<BasketArticle> items, OrderOptions options) {
        return new SendOrderDataLoader(items, options);
    }

    /** Prices each repair time of one vehicle with the hourly rate; the total sums them. */
    public IDataLoader<List<BasketRepairTime>, CalculationResult> getCalculationDataLoader(RepairTimeSource source, ECatalogType catalogType, Integer tecDocId, final double price) {
        return new AsyncDataLoader<List<BasketRepairTime>, CalculationResult>() {
            @Override
            protected CalculationResult run(Handler handler, List<BasketRepairTime> input) {
                CalculationResult result = new CalculationResult();
                result.TimePrices = new HashMap<>();
                double total = 0;
                for (BasketRepairTime item : input) {
                    result.TimePrices.put(item.Id, new TimePrice(item.Time, item.Time * price));
                    total += item.Time;
                }
                result.TotalTimePrice = new TimePrice(total, total * price);
                return result;
            }
        };
    }

    /** Sum of the articles (sales prices). */
    public AsyncData<PriceValue> getArticleTotals() {
        return articleTotals;
    }

    /** Sum of the repair times. */
    public AsyncData<PriceValue> getRepairTimesTotals() {
        return repairTimesTotals;
    }

    /** Sends the positions to the linked workshop app as text, one "article number;supplier;quantity" a line. */
    public void sendBasketToKfzApp(Context context) {
        StringBuilder text = new StringBuilder();
        for (BasketArticle item : basket.getItems())
            text.append(item.article.EArtNr).append(';').append(item.article.EinspNr).append(';').append(item.quantity).append('\n');
        context.startActivity(new Intent(Intent.ACTION_SEND).setPackage(LinkedKfzApplicationPackage)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString()));
    }

    /** A uri naming the position's article number, for dragging it to another app; a drop on this app searches for it. */
    public Uri getBasketArticleTransfer(Context context, BasketArticle item) {
        return Uri.parse(item.article.EArtNr);
    }
}
