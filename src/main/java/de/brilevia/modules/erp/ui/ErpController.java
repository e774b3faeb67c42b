/*
 * Shows ERP prices and availability for one article inside a host container. The constructor
 * inflates the layout and wires the listeners. Each refresh() first clears the views with clean()
 * and then takes one of three paths: a stored Item is converted locally and displayed at once;
 * otherwise, if the rights allow, the ERP loader fetches data asynchronously for display();
 * otherwise only the buy button is decided from the request. erpLightIn and erpData are shared
 * state that the click listeners read later, so a click acts on whatever the last refresh stored.
 * A lifecycle observer re-runs refresh() on resume when its config key has changed, and
 * onDestroy() cancels both loaders.
 */
package de.brilevia.modules.erp.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.AvailabilityManager;
import de.brilevia.enums.erp.EContextId;
import de.brilevia.enums.erp.EErpAvailabilityStatus;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.basket.ui.DirectOrderFragment;
import de.brilevia.modules.erp.ErpModule;
import de.brilevia.modules.erp.Helper;
import de.brilevia.modules.erp.repository.ErpConverter;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.modules.erp.repository.data.Item;
import de.brilevia.modules.erp.repository.data.PriceValue;
import de.brilevia.modules.matthiesBasket.MatthiesBasketModule;
import de.brilevia.object.Article;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.repository.converters.ArticleConverter;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ArrayKey;
import de.brilevia.tools.Notify;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareStatelessController;
import de.brilevia.util.Utils;

/**
 * Controller zur Darstellung der ERP Informationen
 *
 */
public class ErpController extends AndroidAwareStatelessController
{
    /**
     * Passed unchanged to the alternative basket module when the buy button is clicked.
     */
    Integer kTypNr;
    /**
     * When false, setBuyButtonVisibility(data) and setBuyButtonVisibility(params) both yield
     * false, whatever the rights say.
     */
    boolean canAddToBasket;
    /**
     * Besides enabling the price area, this gates its highlighted background and the info icon in
     * display().
     */
    boolean canRequestErpInfo;
    /**
     * Obtained from ErpModule for the id returned by getContextId(), which is why that method runs
     * during construction.
     */
    IDataLoader<ErpLightIn, ErpData> erpLoader;
    /**
     * Cancelled in clean() at every refresh and in onDestroy().
     */
    IDataLoader<String, Bitmap> bitmapLoader;
    F.Action2<Article, ErpData> onAddArticleToBasket;
    F.Action2<ErpController, ErpData> onErpDataLoaded;
    public void setOnAddArticleToBasket(F.Action2<Article, ErpData> onAddArticleToBasket) {
        this.onAddArticleToBasket = onAddArticleToBasket;
    }
    /**
     * Result of the last display(), kept even when it carries an Exception; null after clean()
     * until a load or conversion finishes.
     */
    ErpData erpData;
    /**
     * Set only by refresh(Item) and never reset here, so once set, later refresh(ErpLightIn, ...)
     * calls still take the item path.
     */
    Item item;

    /**
     * Request for the current article and quantity; the click listeners dereference it and assume
     * a refresh has stored it.
     */
    protected ErpLightIn erpLightIn;
    /**
     * Handed back to the loader by the pre-load function in erpLoader(); set by
     * refresh(ErpLightIn, boolean).
     */
    boolean canDownload;
    /**
     * Read from the rights once; the deposit hint appears only when this holds and the data has a
     * DepositPrice.
     */
    boolean showDepositPriceHint;
    /**
     * Kept so onDestroy() can remove the same instance it registered.
     */
    LifecycleObserver lifecycleObserver;

    public void setOnErpDataLoaded(F.Action2<ErpController, ErpData> onErpDataLoaded) { this.onErpDataLoaded = onErpDataLoaded; }

    /**
     * Called from the price-area click with the article, the current data and the requested
     * quantity.
     */
    F.Action3<Article, ErpData, Integer> onErpInformationRequest;

    public void setOnErpInformationRequest(F.Action3<Article, ErpData, Integer> onErpInformationRequest)
    {
        this.onErpInformationRequest = onErpInformationRequest;
    }

    /**
     * Allows both adding to the basket and requesting further ERP information.
     */
    public ErpController(AppContext appContext, ViewGroup container, Integer kTypNr, AndroidAware androidAware)
    {
        this(appContext, container, kTypNr, true, true, androidAware);
    }

    /* @param canAddToBasket Wenn false, ist es nicht möglich sich über den Controller Artikel in den Warenkorb zu legen.*/
    /* @param canRequestErpInfo Wenn false, ist es nicht möglich sich über den Controller weitere ERP Informationen abrufen.*/
    public ErpController(AppContext appContext, ViewGroup container, Integer kTypNr, boolean canAddToBasket, boolean canRequestErpInfo, AndroidAware androidAware)
    {
        super(appContext, container, androidAware);
        this.kTypNr = kTypNr;
        this.canAddToBasket = canAddToBasket;
        this.canRequestErpInfo = canRequestErpInfo;
        // Because this runs inside the constructor, a subclass override of getContextId() executes
        // before that subclass's own field initialisers.
        this.erpLoader = appContext.getModule(ErpModule.class).getErpDataLoader(getContextId());
        this.bitmapLoader = appContext.getBitmapDataLoader();
        this.showDepositPriceHint = appContext.getRights().isAutoPartner();
        // Must come after the fields above, since init() reads canRequestErpInfo.
        init();
    }


    void init()
    {
        // The layout is attached directly to container, and all later view lookups go through
        // Utils.ViewHolder on that container.
        LayoutInflater.from(getContext()).inflate(R.layout.erp_layout, container, true);

        Utils.ViewHolder.<View>get(container, R.id.erpPrices).setEnabled(canRequestErpInfo);
        F.setViewVisibility(Utils.ViewHolder.<View>get(container, R.id.erp_info), canRequestErpInfo);

        TextView tvPromotion = Utils.ViewHolder.get(container, R.id.promotion);
        tvPromotion.setPaintFlags(tvPromotion.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        Utils.ViewHolder.<TextView>get(container, R.id.total_promotion).setPaintFlags(tvPromotion.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Styling of net and gross fields is delegated to Helper, once for the unit prices and
        // once for the totals.
        Helper.setPriceHighlights(appContext, Utils.ViewHolder.get(container, R.id.netto), Utils.ViewHolder.get(container, R.id.brutto));
        Helper.setPriceHighlights(appContext, Utils.ViewHolder.get(container, R.id.total_netto), Utils.ViewHolder.get(container, R.id.total_brutto));

        initEventListeners();
    }

    void initEventListeners()
    {
        // The assignment inside the call stores the observer so onDestroy() can remove it.
        getAndroidAware().getLifecycle().addObserver(lifecycleObserver = new LifecycleObserver()
        {
            // Snapshot taken when the observer is created and compared on each resume.
            ArrayKey previousConfig = getConfigKey(appContext);

            private ArrayKey getConfigKey(AppContext appContext)
            {
                // Built from the app's price filter and a sample formatted in the default
                // currency.
                return ArrayKey.create(
                        appContext.getConfig()
                                .getAppConfig()
                                .getPriceFilter()
                        ,
                        appContext.getCurrencyFormatter()
                                .getSample(appContext.getConfig().getDefaultCurrencyCode())
                );
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            public void onResume()
            {
                ArrayKey configKey = getConfigKey(appContext);
                // Only an unequal key triggers refresh(), so an ordinary resume does not reload.
                // The snapshot is updated before refreshing.
                if (!configKey.equals(previousConfig))
                {
                    previousConfig = configKey;
                    refresh();
                }
            }
        });

        Utils.ViewHolder.get(container, R.id.btnAddToBasket)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onBuyButtonClick(v);
                    }
                });
        Utils.ViewHolder.get(container, R.id.erpPrices)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Ignored until displayed data with an Item exists and a listener is set.
                        if (erpData != null && erpData.Item != null && onErpInformationRequest != null)
                            onErpInformationRequest.perform(erpLightIn.article, erpData, erpLightIn.Quantity);
                    }
                });
        Utils.ViewHolder.get(container, R.id.verfuegbar_image)
                .setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        // setAvailability() stores the availability description as a tag under
                        // R.id.title. A null tag shows nothing, but the long click is still
                        // consumed.
                        String description = (String) v.getTag(R.id.title);
                        if (description != null)
                            Toast.makeText(v.getContext(), description, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
    }

    public void refresh(ErpLightIn erpLightIn)
    {
        // Downloading is allowed for this overload.
        refresh(erpLightIn, true);
    }

    public void refresh(ErpLightIn erpLightIn, boolean canDownload)
    {
        // Both values are stored before the shared refresh() reads them.
        this.erpLightIn = erpLightIn;
        this.canDownload = canDownload;
        refresh();
    }

    /**
     * Displays an Item without the loader. The item is turned into a request, and its ERP data is
     * converted locally and wrapped in an AsyncResult for display().
     */
    public void refresh(Item item)
    {
        this.item = item;

        // Quantity is fixed at 1 on the item path.
        this.erpLightIn = ErpLightIn.fromArticle(ArticleConverter.convert(item), 1);

        display(new F.AsyncResult<>(ErpConverter.convertErpData(item)), erpLightIn);
    }

    @Override
    public void refresh()
    {
        // Resets erpData and hides the price, availability and buy views before any branch, so
        // values of the previous article are not left showing.
        clean();

        if(item != null)
        {
            refresh(item);
        }
        else if (canLoadErpInformation(erpLightIn))
        {
            // Asynchronous: the views stay cleared until the loader calls back.
            erpLoader();
        }
        else
        {
            // Without ERP data, the buy button depends only on whether the rights allow ordering
            // without prices.
            setBuyButtonVisibility(erpLightIn);
            View erpView = Utils.ViewHolder.get(container, R.id.erpPrices);
            erpView.setBackgroundDrawable(null);
        }
    }

    void display(F.AsyncResult<ErpData> result, ErpLightIn params)
    {
        erpData = result.Data;
        // A loader failure and an error carried inside the data are treated alike. In both cases
        // only the error icon is shown.
        if (result.Exception != null || (result.Data != null && result.Data.Exception != null))
        {
            showError();
        }
        else
        {
            // A missing request or a missing quantity both fall back to 1.
            int quantity = params != null ? F.defaultIfNull(params.Quantity, 1) : 1;

            if (canRequestErpInfo)
            {
                View erpView = Utils.ViewHolder.get(container, R.id.erpPrices);
                erpView.setBackgroundResource(R.drawable.erp_prices_background);
            }

            F.setViewVisibility(Utils.ViewHolder.<View>get(container, R.id.erp_info_icon), canRequestErpInfo);
            // Prices are filled before setAvailability() starts its icon load, which completes
            // later.
            setPrices(quantity);
            setAvailability();
        }
        // Runs in both branches, so the rights decide the button from the data even after an
        // error.
        setBuyButtonVisibility(result.Data);
    }

    void showError()
    {
        ImageView avail = Utils.ViewHolder.get(container, R.id.verfuegbar_image);
        F.setViewVisibility(avail, true);
        avail.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.erp_error));
    }

    void setPrices(int quantity)
    {
        if (erpData == null)
            return;

        F.setViewVisibility(Utils.ViewHolder.get(container, R.id.depositPriceHint), showDepositPriceHint && erpData.DepositPrice != null);

        // Each price is shown only if its price code passes Helper.showPrice. The flags are reused
        // for the totals, so unit and total fields stay consistent.
        boolean isPromoPriceValid = Helper.showPrice(appContext, PriceValue.getPriceCode(erpData.PromotionPrice));
        if (isPromoPriceValid)
        {
            // When showPromotionalPrice() is false, null is passed in place of the promotion
            // price.
            showPrice(Utils.ViewHolder.get(container, R.id.promotion), showPromotionalPrice() ? erpData.PromotionPrice : null);
        }

        boolean isPurchasePriceValid = Helper.showPrice(appContext, PriceValue.getPriceCode(erpData.PurchasePrice));
        if (isPurchasePriceValid)
        {
            showPrice(Utils.ViewHolder.get(container, R.id.netto), erpData.PurchasePrice);
        }

        boolean isSalesPriceValid = Helper.showPrice(appContext, PriceValue.getPriceCode(erpData.SalesPrice));
        if (isSalesPriceValid)
        {
            showPrice(Utils.ViewHolder.get(container, R.id.brutto), erpData.SalesPrice);
        }

        // The totals are filled only in subclasses that override showTotalPrices(); here it
        // returns false.
        if (showTotalPrices())
        {
            if (isPromoPriceValid)
            {
                showPrice(Utils.ViewHolder.get(container, R.id.total_promotion), showPromotionalPrice() ? erpData.PromotionPrice : null, quantity);
            }
            if (isPurchasePriceValid)
            {
                showPrice(Utils.ViewHolder.get(container, R.id.total_netto), erpData.PurchasePrice, quantity);
            }
            if (isSalesPriceValid)
            {
                showPrice(Utils.ViewHolder.get(container, R.id.total_brutto), erpData.SalesPrice, quantity);
            }
        }
    }

    void showPrice(TextView txtVPrice, PriceValue priceValue)
    {
        // Passing BatchSize as the quantity makes the factor in the other overload BatchSize /
        // BatchSize = 1, so the batch price is shown unchanged. A null price goes on with quantity
        // 1.
        showPrice(txtVPrice, priceValue, priceValue != null ? priceValue.BatchSize : 1);
    }

    /**
     * Multiplies the price by the number of whole batches in quantity. For example, Value 3.0 with
     * BatchSize 2 and quantity 5 gives 5 / 2 = 2, so 6.0 is formatted. Quantity 1 with BatchSize 2
     * gives a factor of 0.
     */
    void showPrice(TextView txtVPrice, PriceValue priceValue, int quantity)
    {
        // An empty price leaves the field as clean() left it, hidden.
        if (PriceValue.isNullOrEmpty(priceValue))
            return;

        F.setViewVisibility(txtVPrice, true);

        Double value = priceValue.Value;
        // A null Value skips the multiplication and is passed to the formatter as null.
        if (value != null)
        {
            // whole batches only (integer division)
            value *= quantity / priceValue.BatchSize;
        }

        txtVPrice.setText(appContext.getCurrencyFormatter().format(value, priceValue.Currency));
    }

    void setAvailability()
    {
        // The tag is cleared first, so a long click without data finds no stale description.
        Utils.ViewHolder.get(container, R.id.verfuegbar_image).setTag(R.id.title, null);

        if (erpData == null)
            return;

        Utils.ViewHolder.get(container, R.id.verfuegbar_image).setTag(R.id.title, erpData.AvailDescription);

        // The icon loads asynchronously. The URL action shows the progress bar, and the result
        // callback hides it and sets the image.
        bitmapLoader.load(erpData.AvailIconUrl, new LoaderCallback<Bitmap>()
        {
            @Override
            public void perform(F.AsyncResult<Bitmap> result)
            {
                View view = Utils.ViewHolder.get(container, R.id.progressbar);
                F.setViewVisibility(view, false);

                ImageView avail = Utils.ViewHolder.get(container, R.id.verfuegbar_image);
                F.setViewVisibility(avail, true);
                Bitmap bitmap = result.Data;
                // Falls back to a local bitmap for the availability state. erpData is checked
                // again because clean() may have reset it after the load began; in that case the
                // state stays unbekannt.
                if (bitmap == null) //Lokal entsprechendes Bild holen
                {
                    EErpAvailabilityStatus state = EErpAvailabilityStatus.unbekannt;

                    if (erpData != null)
                    {
                        state = erpData.Availability;
                    }

                    AvailabilityManager manager = new AvailabilityManager(getContext());
                    bitmap = manager.get(state);
                }
                avail.setImageBitmap(bitmap);
            }
        }, new F.Action<String>()
        {
            @Override
            public void perform(String url)
            {
                F.setViewVisibility(Utils.ViewHolder.<View>get(container, R.id.progressbar), true);
            }
        });
    }

    void setBuyButtonVisibility(ErpData data)
    {
        // Decision from loaded data: both this controller's flag and the rights must allow it.
        boolean visible = canAddToBasket && appContext.getRights().canAddToBasket(data);
        setBuyButtonVisibility(visible);
    }

    void setBuyButtonVisibility(ErpLightIn params)
    {
        // Decision from the request alone, used when no ERP data will be loaded.
        boolean visible = canAddToBasket && appContext.getRights().canAddToBasketWithoutPrices(params);
        setBuyButtonVisibility(visible);
    }

    void setBuyButtonVisibility(boolean visible)
    {
        View view = Utils.ViewHolder.get(container, R.id.btnAddToBasket);

        // The margin and width changes below run only when F.setViewVisibility returns true.
        if (!F.setViewVisibility(view, visible))
            return;

        ViewGroup erpPricesContainer = Utils.ViewHolder.get(container, R.id.erpPrices);
        ViewGroup.LayoutParams layoutParams = erpPricesContainer.getLayoutParams();

        // Only margin-aware params get the gap: 4 dp beside a visible button, 0 otherwise.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams)
        {
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = (int) Utils.convertDpToPixel(visible ? 4 : 0, getContext());
        }

        erpPricesContainer.setLayoutParams(layoutParams);
        // While the button shows, the price area keeps a minimum width of 93 dp.
        erpPricesContainer.setMinimumWidth(visible ? (int) Utils.convertDpToPixel(93, getContext()) : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    void onBuyButtonClick(View v)
    {
        // Under these rights the article goes to the alternative basket module with kTypNr and a
        // quantity defaulted to 1. Neither the add listener nor any notification runs in this
        // branch.
        if (appContext.getRights().isMatthies())
        {
            appContext.getModule(MatthiesBasketModule.class).add(
                    erpLightIn.article,
                    kTypNr,
                    F.defaultIfNull(erpLightIn.Quantity, 1), container);
        }
        else
        {
            // The standard basket also receives the current data. Here Quantity is passed as is,
            // without the default of 1.
            BasketModule.get(appContext).getBasket().add(this.erpLightIn.article, this.erpData, this.erpLightIn.Quantity);
            F.Actions.perform(onAddArticleToBasket, this.erpLightIn.article, this.erpData);

            // The client config decides between opening a direct-order dialog and showing a plain
            // basket notification.
            if (appContext.getConfig().getClientConfig().getDirectOrder())
            {
                DirectOrderFragment fragment = new DirectOrderFragment();
                fragment.show(Utils.getFragmentManager(getContext(), v), "directorder_fragment");
            }
            else
            {
                Notify.addToBasket(getContext());
            }
        }
    }

    protected void clean()
    {
        erpData = null;

        // Any pending icon load is cancelled.
        DataLoader.cancel(bitmapLoader);

        View view = Utils.ViewHolder.get(container, R.id.depositPriceHint);
        F.setViewVisibility(view, false);

        view = Utils.ViewHolder.get(container, R.id.progressbar);
        F.setViewVisibility(view, false);

        view = Utils.ViewHolder.get(container, R.id.verfuegbar_image);
        F.setViewVisibility(view, false);

        F.setViewVisibility(Utils.ViewHolder.<View>get(container, R.id.promotion), false);
        F.setViewVisibility(Utils.ViewHolder.<View>get(container, R.id.netto), false);
        F.setViewVisibility(Utils.ViewHolder.<View>get(container, R.id.brutto), false);

        F.setViewVisibility(Utils.ViewHolder.<View>get(container, R.id.total_promotion), false);
        F.setViewVisibility(Utils.ViewHolder.<View>get(container, R.id.total_netto), false);
        F.setViewVisibility(Utils.ViewHolder.<View>get(container, R.id.total_brutto), false);

        // Hidden here; every refresh path sets the button again, the loader path only once its
        // callback arrives.
        setBuyButtonVisibility(false);
        F.setViewVisibility(Utils.ViewHolder.<View>get(container, R.id.erp_info_icon), false); //TODO: ausblenden wenn: Daten in den Preisfeldern vorhanden, Bereitstellung gemeldet oder Artikel nicht bestellbar
        View erpView = Utils.ViewHolder.get(container, R.id.erpPrices);
        erpView.setBackgroundDrawable(null);
    }

    public void setBuyButtonEnabled(boolean enabled)
    {
        Utils.ViewHolder.<View>get(container, R.id.btnAddToBasket).setEnabled(enabled);
    }

    protected boolean canLoadErpInformation(ErpLightIn params)
    {
        // Overridable gate that decides whether refresh() uses the ERP loader.
        return appContext.getRights().canLoadErpInformation(params);
    }

    protected EContextId getContextId()
    {
        // Subclasses may return another context; this method is called from the constructor,
        // before their fields are initialised.
        return EContextId.ContextID_2;
    }

    //-------------------------------------------------------------------------
    // Methods
    //-------------------------------------------------------------------------

    protected boolean showTotalPrices()
    {
        // Subclasses return true to also fill the three total fields scaled by quantity.
        return false;
    }

    /**
     * Subclasses return false to pass null in place of the promotion price.
     */
    protected boolean showPromotionalPrice()
    {
        return true;
    }

    private void erpLoader()
    {
        erpLoader.load(erpLightIn, new LoaderCallback<ErpData>()
        {
            @Override
            public void perform(F.AsyncResult<ErpData> result)
            {
                View v = Utils.ViewHolder.get(container, R.id.progressbar);
                F.setViewVisibility(v, false);
                // display() receives the erpLightIn field as it is at callback time, which a later
                // refresh may already have replaced.
                display(result, erpLightIn);
                // Runs after display(), so the listener sees erpData as just set: the new result,
                // or null.
                F.Actions.perform(onErpDataLoaded, ErpController.this, erpData);
            }
        }, new F.Function<ErpLightIn, Boolean>()
        {
            // Called by the loader before it loads. It shows the progress bar and returns
            // canDownload to the loader.
            @Override
            public Boolean perform(ErpLightIn params)
            {
                View v = Utils.ViewHolder.get(container, R.id.progressbar);
                F.setViewVisibility(v, true);
                return canDownload;
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // Both loaders are cancelled, the lifecycle observer is removed and the callbacks are
        // dropped, so no pending load or resume reaches a listener after destruction.
        getAndroidAware().getLifecycle().removeObserver(lifecycleObserver);
        DataLoader.cancel(erpLoader);
        DataLoader.cancel(bitmapLoader);
        onAddArticleToBasket = null;
        onErpDataLoaded = null;
    }
}
