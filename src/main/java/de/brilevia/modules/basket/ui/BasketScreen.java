/*
 * Drives the shopping-basket screen. It puts the basket layout into the given container, binds a
 * BasketAdapter to a GridView, and connects the adapter's callbacks to loaders from BasketModule
 * that list, update, delete and order items. The loaded list lives in State.Data, which is saved
 * to and restored from a Bundle. refresh reuses that list unless told to drop it, and both a
 * delete and a successful order drop it so the next display reloads. After each display,
 * BasketBulkErpController fetches ERP data for the items, and its result decides whether the
 * order, refresh-prices or blocked view shows and which totals event is published. An order passes
 * the BlackListFilter dialog, then order options, then a confirmed send whose response may open a
 * web order that reports back through onActivityResult.
 */
package de.brilevia.modules.basket.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.AsyncData;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.data.loader.UIDataLoader;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.dataservice.web.WebApplicationException;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.ArticleDetailModule;
import de.brilevia.modules.basket.ArticleTotalsChangedEventArgs;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.basket.repository.data.OrderOptions;
import de.brilevia.modules.basket.repository.data.SendOrderResponse;
import de.brilevia.modules.basket.repository.data.WebOrder;
import de.brilevia.modules.basket.ui.adapter.BasketAdapter;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.PriceValue;
import de.brilevia.modules.erp.ui.ErpInformation;
import de.brilevia.object.Article;
import de.brilevia.object.BasketArticle;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.repository.TagLoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.NavigationRoot;
import de.brilevia.ui.WebViewer;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.fragment.ControllerFragmentDialog;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameterised with its own State class. The constructor passes State.class to the base
 * controller together with the bundle, and the inherited state field used throughout is of that
 * type.
 */
public class BasketScreen
        extends AndroidAwareController<BasketScreen.State> {

    /**
     * The list, delete and update loaders are fetched once in init and reused for every call.
     */
    IDataLoader<Void, List<BasketArticle>> dataLoader;
    IDataLoader<BasketArticle, Void> deleteItemDataLoader;
    IDataLoader<BasketArticle, Void> updateItemDataLoader;
    /**
     * Replaced for each order, because it is built from the items and options being sent; the
     * previous instance is cancelled first.
     */
    IDataLoader<Void, SendOrderResponse> sendOrderDataLoader;

    /**
     * Passed to startActivityForResult in openWebOrder and matched in onActivityResult. It is
     * taken from a resource id and narrowed to short.
     */
    private final static short BROWSER_REQUEST_CODE = (short) R.id.BROWSER_REQUEST_CODE;

    GridView gridView;
    BasketAdapter adapter;

    /**
     * Fetches ERP data for the basket items in bulk. It runs again after every showData and on
     * each refresh-prices click, and is cancelled per location when an item is deleted.
     */
    BasketBulkErpController bulkErpController;

    public BasketScreen(AppContext appContext, ViewGroup container,
                        Bundle savedInstanceState, AndroidAware androidAware)
    {
        super(appContext, container, savedInstanceState, State.class, androidAware);
        init();
    }

/* INIT */

    void init()
    {
        // Each get...DataLoader(state) ignores its State argument and asks BasketModule for the
        // loader; the getUI... methods later return these stored instances.
        this.dataLoader = getDataLoader(state);
        this.deleteItemDataLoader = getDeleteItemDataLoader(state);
        this.updateItemDataLoader = getUpdateItemDataLoader(state);

        // The basket layout must be in the container before the lookups below, which find the grid
        // and buttons inside it.
        ViewDataLoader.wrapContainer(R.layout.basket, container);

        this.gridView = container.findViewById(R.id.gridView);
        // The adapter starts with no item list; showData hands it State.Data once the list is
        // loaded.
        this.adapter = new BasketAdapter(appContext, getContext(), null, gridView, getAndroidAware());
        this.gridView.setAdapter(adapter);

        // Created after the GridView lookup because it is given that view.
        this.bulkErpController = new BasketBulkErpController(appContext, gridView);

        FloatingActionButton kfzButton = Utils.ViewHolder.get(container, R.id.kfzActionButton);
        // Only the tint is set here. Visibility and icon depend on the linked package and are
        // handled by setKfzActionButton.
        kfzButton.setBackgroundTintList(ActivityCompat.getColorStateList(getContext(), R.color.background));

        setKfzActionButton();

        // Listeners go in last, because the handlers reference the adapter, bulkErpController and
        // the buttons created above.
        initEventListeners();
    }

    void initEventListeners()
    {
        adapter.setOnItemSelected(new F.Action<BasketArticle>() {
            @Override
            public void perform(BasketArticle item) {
                Article article = item.article;
                // Opens the article under the Pkw catalog type, with a tracking state that names
                // Basket as the source module.
                Object args = ArticleDetailModule.getArgs(ECatalogType.Pkw, article, null, new TMA_State(TecCatModule.Basket, article), true);
                appContext.getModule(ArticleDetailModule.class).start(appContext, getContext(), args);
            }
        });

        adapter.setItemQuantityChanged(new F.Function<BasketArticle, Boolean>() {
            @Override
            public Boolean perform(BasketArticle item) {

                // The handler reports true to the adapter at once. A failed update is shown and
                // the basket reloaded from the loader.
                IDataLoader<BasketArticle,  Void> dataLoader = getUIUpdateItemDataLoader();

                dataLoader.load(item, new LoaderCallback<Void>() {
                    @Override
                    public void perform(F.AsyncResult<Void> data) {
                        if (data.Exception != null) {
                            // Only the failure path does anything here; a successful update leaves
                            // the adapter's display as it is.
                            appContext.onException(data.Exception, getContext());
                            refresh(true);
                        }
                    }
                });


                return true;
            }
        });

        adapter.setOnItemDelete(new F.Action<BasketArticle>() {
            @Override
            public void perform(final BasketArticle item) {
                // When hideSoftKeyboard returns true the tap is used up and nothing is deleted, so
                // the user has to tap delete again.
                if (!hideSoftKeyboard())
                    deleteItem(item);
            }
        });

        View orderButton = Utils.ViewHolder.get(container, R.id.order);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the whole cached basket. showOrderButton shows this button only when the
                // multi-instance basket is off, so the per-location flow never goes through here.
                onOrderClicked();
            }
        });

        adapter.setOnErpInformationRequest(new F.Action3<Article, ErpData, Integer>() {
            @Override
            public void perform(Article article, ErpData erpData, Integer position) {
                // This tracking state also carries the item's ERP data. It is sent as an event
                // before the ERP information activity starts for that grid position.
                TMA_State trackingState = new TMA_State(TecCatModule.Basket, article, erpData);
                appContext.getEvents().articleErpInfoFormCall(trackingState);
                ErpInformation.Activity.start(getContext(), article, position, trackingState);
            }
        });

        bulkErpController.setOnDataLoaded(new F.Action<F.AsyncResult<List<ErpData>>>() {
            @Override
            public void perform(F.AsyncResult<List<ErpData>> data) {
                // ERP data arrives after the item list has been loaded ... all order buttons need to be updated
                if (data != null)
                    adapter.setAllowIndividualErpLoad(true);
                // This runs whether or not data was null, so the per-item buttons and the
                // screen-level views always follow the adapter's current ERP state.
                adapter.setOrderButtonsEnabled();
                setOrderButtonEnabled(adapter.getERPDataState());
            }
        });

        adapter.setOnErpDataChanged(new F.Action<Void>() {
            @Override
            public void perform(Void data) {
                // A change in one item's ERP data updates only the screen-level views and totals;
                // the per-item order buttons are not recalculated here.
                setOrderButtonEnabled(adapter.getERPDataState());
            }
        });

        Utils.ViewHolder.get(container, R.id.refreshPrices)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // clear any errors before re-fetching prices
                        adapter.resetErrorState();
                        // Fetches again for every current adapter item, not only for those that
                        // failed.
                        bulkErpController.refresh(adapter.getItems());
                    }
                });

        // install listener only for multi location orders
        if (appContext.getConfig().hasMultiInstanceBasket()) {
            this.adapter.setOnStockLocationOrder(new F.Action2<String, List<BasketArticle>>() {
                @Override
                public void perform(String stockLocationId, List<BasketArticle> items) {
                    // Each stock-location group orders only its own items, tagged with that
                    // location id.
                    onStockLocationOrderClicked(stockLocationId, items);
                }
            });
        }

        FloatingActionButton kfzButton = Utils.ViewHolder.get(container, R.id.kfzActionButton);
        kfzButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is visible only while a linked package name is set (see
                // setKfzActionButton), so this hands the basket to that application.
                BasketModule.get(appContext).sendBasketToKfzApp(getContext());
            }
        });
    }

/* DATA LOADER */

    IDataLoader<Void, List<BasketArticle>> getDataLoader(State state)
    {
        return getModule(appContext).getDataLoader();
    }

    IDataLoader<Void, List<BasketArticle>> getUIDataLoader()
    {
        return dataLoader;
    }

    IDataLoader<BasketArticle, Void> getDeleteItemDataLoader(State state)
    {
        return getModule(appContext).getDeleteItemDataLoader();
    }

    IDataLoader<BasketArticle, Void> getUIDeleteItemDataLoader()
    {
        return deleteItemDataLoader;
    }

    IDataLoader<BasketArticle, Void> getUpdateItemDataLoader(State state)
    {
        return getModule(appContext).getUpdateItemDataLoader();
    }

    IDataLoader<BasketArticle, Void> getUIUpdateItemDataLoader()
    {
        return updateItemDataLoader;
    }

    IDataLoader<Void, SendOrderResponse> getSendOrderDataLoader(List<BasketArticle> items, OrderOptions options)
    {
        // The returned loader is bound to these items and options, which is why sendOrder builds a
        // new one for every order.
        return getModule(appContext).getSendOrderDataLoader(appContext, items, options);
    }

    UIDataLoader<Void, SendOrderResponse> getUISendOrderDataLoader()
    {
        // Wraps whatever sendOrderDataLoader currently holds, so it must be called after that
        // field is reassigned, as both sendOrder methods do; otherwise it would wrap the previous
        // or a null loader.
        return new ViewDataLoader<Void, SendOrderResponse>(appContext, container, sendOrderDataLoader, true, false);
    }

/* UI STATE */

    void setKfzActionButton()
    {
        FloatingActionButton kfzButton = Utils.ViewHolder.get(container, R.id.kfzActionButton);

        String packageName = BasketModule.get(appContext).LinkedKfzApplicationPackage;

        // A null or empty package name hides the button. Otherwise the package's own icon is used,
        // and the app's launcher icon when getPackageIcon returns null.
        boolean isKfzApplication = !TextUtils.isEmpty(packageName);

        F.setViewVisibility(kfzButton, isKfzApplication);

        if (isKfzApplication) {
            Drawable icon = F.getPackageIcon(getContext(), packageName);

            if (icon != null) {
                kfzButton.setImageDrawable(icon);
            } else {
                kfzButton.setImageResource(R.drawable.ic_launcher);
            }
        }
    }

    /**
     * @see AndroidAwareController#refresh()
     */
    @Override
    public void refresh()
    {
        // Keeps the cached State.Data, so when a list is held this only redraws and loads nothing.
        refresh(false);
    }

    public void refresh(boolean invalidateCache)
    {
        refresh(invalidateCache, null);
    }

    public void refresh(boolean invalidateCache, final F.Action<Void> refreshCallback)
    {
        // Dropping State.Data forces the load branch below. For example, refresh(true) always
        // calls the list loader, while refresh(false) with a cached list only calls showData.
        if (invalidateCache)
            state.Data = null;

        // refreshCallback is invoked only in the load branch; with cached data it never runs.
        // Callers that rely on it, such as the order flows, therefore pass true.
        if (state.Data != null) {
            showData();
        } else {
            getUIDataLoader().load(null, new LoaderCallback<List<BasketArticle>>() {
                @Override
                public void perform(F.AsyncResult<List<BasketArticle>> data) {
                    appContext.onException(data.Exception, getContext());
                    // The result is stored even when the load failed, so State.Data may end up
                    // null and the next refresh loads again.
                    state.Data = data.Data;
                    showData();
                    F.Actions.perform(refreshCallback, null);
                }
            });
        }
    }

    void showData()
    {
        adapter.setItems(state.Data, true, !TextUtils.isEmpty(BasketModule.get(appContext).LinkedKfzApplicationPackage));
        // Each display sets the adapter's items, then starts the bulk ERP fetch; the ERP handler
        // installed in initEventListeners sets the order button state when that fetch reports
        // back.
        gridView.setAdapter(adapter);

        bulkErpController.refresh(adapter.getItems());

        showOrderButton();

        // The empty-basket text is set each time the adapter has no items and its view is shown.
        F.setViewVisibility(Utils.ViewHolder.get(container, R.id.empty), adapter.getCount() == 0);
        if (adapter.getCount() == 0)
        {
            TextView tvEmpty = Utils.ViewHolder.get(container, R.id.empty);
            tvEmpty.setText(R.string.textShoppingBasketEmpty);
        }
    }

    void showOrderButton()
    {
        // Example: with the multi-instance basket off, sending allowed and 3 items, the order
        // container shows; with 0 items, or with the multi-instance basket on, it stays hidden.
        setOrderButtonVisibility(
                // multi location orders are started from within the adapter list
                !appContext.getConfig().hasMultiInstanceBasket() &&
                appContext.getConfig().canSendOrder() &&
                adapter.getCount() > 0
        );
    }

    void setOrderButtonVisibility(boolean visible)
    {
        View orderContainer = Utils.ViewHolder.get(container, R.id.orderContainer);
        F.setViewVisibility(orderContainer, visible);
    }

    void setOrderButtonEnabled(int erpState)
    {
        // erpState 0 shows the order button, 1 shows the blocked view and 2 shows refresh prices.
        // Each of those values shows exactly one of the three, and any other value hides all
        // three.
        F.setViewVisibility(Utils.ViewHolder.get(container, R.id.order), erpState == 0);
        F.setViewVisibility(Utils.ViewHolder.get(container, R.id.refreshPrices), erpState == 2);
        F.setViewVisibility(Utils.ViewHolder.get(container, R.id.blocked), erpState ==1);

        // A totals event is published on every call, so each ERP state change reaches listeners,
        // not only changes of the price.
        appContext.getAppEvents().onEvent(this, new ArticleTotalsChangedEventArgs(getAsyncData(erpState)));
    }

    /**
     * Maps the state to the published value: the adapter's total price for 0, a boolean-flag
     * AsyncData for 1, an ERP_STATE_ERROR exception for 2, and a null price for anything else.
     */
    AsyncData<PriceValue> getAsyncData(int erpState)
    {
        if (erpState == 0)
            return new AsyncData<>(adapter.getTotalPrice());
        else if (erpState == 1)
            return new AsyncData<>(true);
        else if (erpState == 2)
            return new AsyncData<PriceValue>(new Exception("ERP_STATE_ERROR"));
        else
            return new AsyncData<>((PriceValue) null);
    }

    /* Load Data */

    void deleteItem(final BasketArticle article)
    {
        // The tracking event and the button update both happen before the delete request is sent,
        // so the screen reacts without waiting for the loader.
        appContext.getEvents().deleteBasketPositions(article, article.ErpData);

        // Stops the bulk ERP request for this item's location before the button states are
        // recalculated.
        bulkErpController.cancel(article.getLocationId());

        // recalculate button state
        adapter.setOrderButtonsEnabled();
        setOrderButtonEnabled(adapter.getERPDataState());

        getUIDeleteItemDataLoader().load(article, new LoaderCallback<Void>() {
            @Override
            public void perform(F.AsyncResult<Void> data) {
                // Whether the delete succeeded or failed, State.Data is dropped, so refresh()
                // reloads through the list loader just as refresh(true) would.
                appContext.onException(data.Exception, getContext());

                state.Data = null;
                refresh();
            }
        });
    }

    void onStockLocationOrderClicked(final String stockLocationId, final List<BasketArticle> items)
    {
        // When the dialog call returns true, this order attempt stops. The action passed in later
        // reloads the basket and, if the location group still has items, starts this flow again,
        // so the remaining items are checked once more.
        if (BlackListFilter.Dialog.show(appContext, getContext(), items, new F.Action<List<BasketArticle>>() {
            @Override
            public void perform(List<BasketArticle> filteredItems) {
                refresh(true,
                        new F.Action<Void>() {
                            @Override
                            public void perform(Void data) {
                                // recursive check order -> update basket -> check again
                                List<BasketArticle> items = adapter.getGroupItems(stockLocationId);
                                if (F.count(items) > 0)
                                    onStockLocationOrderClicked(stockLocationId, items);
                            }
                        }
                );
            }
        })) {
            return;
        }

        // The location id rides along as the action's tag and is read back as this.tag. Null
        // options mean nothing is sent.
        OrderOptionsController.show(appContext, getContext(),
                new F.TaggedAction<OrderOptions, String>(stockLocationId) {

                    @Override
                    public void perform(OrderOptions data) {
                        if (data != null) {
                            sendOrder(this.tag, items, data);
                        }
                    }
                }
        );
    }

    void onOrderClicked()
    {
        // Checks the cached State.Data list as a whole rather than the adapter's items.
        if (BlackListFilter.Dialog.show(appContext, getContext(), state.Data, new F.Action<List<BasketArticle>>() {
            @Override
            public void perform(List<BasketArticle> filteredItems) {
                refresh(true,
                        new F.Action<Void>() {
                            @Override
                            public void perform(Void data) {
                                // recursive check order -> update basket -> check again
                                if (adapter.getCount() > 0)
                                        onOrderClicked();
                            }
                        }
                );
            }
        })) {
            return;
        }

        // hide the order button while the order options are shown
        setOrderButtonVisibility(false);

        Context context = getContext();

        OrderOptionsController.show(appContext, context,
                new F.Action<OrderOptions>() {
                    @Override
                    public void perform(OrderOptions orderOptions) {
                        // Null options means the options were dismissed, so the order button is
                        // shown again; otherwise the whole cached list is sent.
                        if (orderOptions == null)
                            setOrderButtonVisibility(true);
                        else
                            sendOrder(state.Data, orderOptions);
                    }
                }
        );
    }

    void sendOrder(final String stockLocationId, final List<BasketArticle> items, final OrderOptions options)
    {
        // Writes the location into the OrderOptions object passed in, so the caller's instance is
        // changed as well.
        options.StockLocation = stockLocationId;

        // Any earlier order request is cancelled before the field is replaced;
        // getUISendOrderDataLoader then wraps the new loader.
        DataLoader.cancel(sendOrderDataLoader);
        sendOrderDataLoader = getSendOrderDataLoader(items, options);

        // Takes the result callback and a function that builds the message. TagLoaderCallback
        // hands the sent items back to perform, so only those items are removed from the basket.
        getUISendOrderDataLoader().loadWithConfirmation(null,
                new TagLoaderCallback<SendOrderResponse, List<BasketArticle>>(items)
                {
                    @Override
                    public void perform(F.AsyncResult<SendOrderResponse> data, List<BasketArticle> items) {
                        appContext.onException(data.Exception, null);

                        if (data.Exception == null) {
                            // remove the ordered positions from the basket
                            if (data.Data != null && data.Data.State == 1)
                                getModule(appContext).getBasket().clearItems(items);

                            // The tracking event goes out only when no exception occurred, even if
                            // the response data is null; tmaEvent then does nothing.
                            tmaEvent(data.Data);
                        }

                        // opened even if an error is in response
                        if (data.Data != null && data.Data.WebOrder != null)
                            openWebOrder(data.Data.WebOrder);

                        // Example: a failed send gives refresh(false), which redraws the cached
                        // list; a successful one gives refresh(true), which reloads it.
                        refresh(data.Exception != null ? false : true); // if order failed, don't invalidate cached data
                    }
                },
                new F.Function<F.AsyncResult<SendOrderResponse>, String>() {
                    @Override
                    public String perform(F.AsyncResult<SendOrderResponse> data) {
                        // Message choice: for a WebApplicationException its Data field, for any
                        // other exception its message, a success text only when no web order
                        // follows, and null when there is nothing to say.
                        if (data.Exception != null) {
                            if (data.Exception instanceof WebApplicationException)
                                return ((WebApplicationException)data.Exception).Data;
                            else
                                return data.Exception.getMessage();
                        } else if (data.Data != null && data.Data.WebOrder == null) {
                            return getOrderSuccessMessage(data.Data);
                        }

                        return null;
                    }
                }
        );
    }

    /**
     * Full-basket variant of the method above. It sets no StockLocation, and a State 1 response
     * clears the whole basket instead of only the items sent.
     */
    void sendOrder(List<BasketArticle> items, OrderOptions options)
    {
        DataLoader.cancel(sendOrderDataLoader);
        sendOrderDataLoader = getSendOrderDataLoader(items, options);

        getUISendOrderDataLoader().loadWithConfirmation(null,
                new LoaderCallback<SendOrderResponse>() {
                    @Override
                    public void perform(F.AsyncResult<SendOrderResponse> data) {
                        appContext.onException(data.Exception, null);

                        if (data.Exception == null) {
                            // remove the ordered positions from the basket
                            if (data.Data != null && data.Data.State == 1)
                                getModule(appContext).getBasket().clear();

                            tmaEvent(data.Data);
                        }

                        // opened even if an error is in response
                        if (data.Data != null && data.Data.WebOrder != null)
                            openWebOrder(data.Data.WebOrder);

                        refresh(data.Exception != null ? false : true); // if order failed, don't invalidate cached data
                    }
                },
                new F.Function<F.AsyncResult<SendOrderResponse>, String>() {
                    @Override
                    public String perform(F.AsyncResult<SendOrderResponse> data) {
                        if (data.Exception != null) {
                            if (data.Exception instanceof WebApplicationException)
                                return ((WebApplicationException)data.Exception).Data;
                            else
                                return data.Exception.getMessage();
                        } else if (data.Data != null && data.Data.WebOrder == null) {
                            return getOrderSuccessMessage(data.Data);
                        }

                        return null;
                    }
                }
        );
    }

    private String getOrderSuccessMessage(SendOrderResponse response)
    {
        // Example: an auto partner sees "<processing text>: <LocalOrderId> / <OrderId>". Others
        // see "<processing text>: " followed by OrderId and Message2, joined with a space by
        // joinNotNullOrEmpty.
        if (appContext.getRights().isAutoPartner()) {
            return String.format("%s: %s / %s",
                    getContext().getString(R.string.textOrderBeingProcessed),
                    response.LocalOrderId,
                    response.OrderId);
        } else return String.format("%s: %s",
                getContext().getString(R.string.textOrderBeingProcessed),
                Utils.joinNotNullOrEmpty(" ", response.OrderId, response.Message2));
    }

    void tmaEvent(SendOrderResponse data)
    {
        // No event is sent without the response's Request. When the request has no options, the
        // comment and shipping mode are passed as null.
        if (data != null && data.Request != null) {
            List<BasketArticle> items = data.Request.Items;
            OrderOptions options = data.Request.Options;

            String comment = null;
            String shippingMode = null;
            if (options != null) {
                comment = options.Info;
                shippingMode = options.ShippingMode;
            }

            appContext.getEvents().sendOrder(items, comment, shippingMode, F.defaultIfNull(data.OrderId, ""));
        }
    }

    void openWebOrder(WebOrder order)
    {
        Intent intent;
        // External orders open the URL in another app through ACTION_VIEW. The others open
        // WebViewer with the URL and the post data. Both are started for a result under
        // BROWSER_REQUEST_CODE.
        if (order.External) {
            intent = new Intent(Intent.ACTION_VIEW, order.Url);
        } else {
            intent = new Intent(getContext(), WebViewer.class);
            intent.putExtra(WebViewer.URL_KEY, F.toString(order.Url));
            intent.putExtra(WebViewer.POSTDATA_KEY, order.Data);
        }

        startActivityForResult(intent, BROWSER_REQUEST_CODE);
    }

    /**
     * @see AndroidAwareController#onActivityResult(int, int, Intent)
     * @param resultCode 1 marks a failed order
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == BROWSER_REQUEST_CODE) {
            // Any result code other than RESULT_FAILED for this request counts as success: the
            // whole basket is cleared and reloaded.
            if (resultCode == WebViewer.RESULT_FAILED) {
                Utils.showToast(getContext(), R.string.textOrderFailed);
            } else {
                getModule(appContext).getBasket().clear();
                refresh(true);
            }
        }

        // super runs for every request code, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    void onKfzPackageNameChanged()
    {
        // showData passes the new linked-package flag to the adapter, then the floating button's
        // visibility and icon are updated.
        showData();
        setKfzActionButton();
    }

/* Controller */

    @Override
    protected void onDestroy() {

        // Stops the ERP controller and cancels the container-bound loads, the list, delete and
        // order loaders.
        Controller.destroy(bulkErpController);

        ViewDataLoader.cancel(container);

        DataLoader.cancel(dataLoader);
        DataLoader.cancel(deleteItemDataLoader);
        DataLoader.cancel(sendOrderDataLoader);
    }
/* Static */

    static BasketModule getModule(AppContext appContext)
    {
        return appContext.getModule(BasketModule.class);
    }

/* Wrapper */

    public static Bundle getWrapperBundle()
    {
        Bundle args = new Bundle();
        // The bundle holds a fresh State with no Data, so a screen started from it loads the
        // basket on its first refresh.
        Controller.toBundle(new State(), args, BasketScreen.class);

        return args;
    }

/* States */

    public static class State extends ControllerState {

        /**
         * Null until loaded, and again after a delete, a successful order or refresh(true).
         */
        List<BasketArticle> Data;

    /* Serialization / Activity State */

        @Override
        public void fromBundle(Bundle args) {
            Data = args.getParcelableArrayList(DATA_KEY);
        }

        @Override
        public void toBundle(Bundle args) {
            // The cast requires Data to be an ArrayList or null when the state is saved; any other
            // List type would throw here.
            args.putParcelableArrayList(DATA_KEY, (ArrayList<BasketArticle>)Data);
        }

        static final String DATA_KEY = "DATA";
    }

/* Activities */

    @NavigationRoot(action = NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Basket)
    public static class BasketActivity
            extends ControllerActivity<BasketScreen> {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The soft keyboard starts hidden when the basket activity opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        @Override
        protected BasketScreen createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState)
        {
            return new BasketScreen(appContext, container, getBundle(savedInstanceState, getIntent()), getAndroidAware());
        }

        @Override
        public boolean  onCreateOptionsMenu(Menu menu) {
            return false;
        }

        @Override
        public void onRestart() {
            // Coming back to a stopped activity always reloads the basket and drops the cached
            // list.
            if (controller != null)
                controller.refresh(true);

            super.onRestart();
        }

        String kfzPackageName;
        @Override
        public void onResume() {
            super.onResume();

            String newPackageName = BasketModule.get(getAppContext()).LinkedKfzApplicationPackage;
            // kfzPackageName starts null. Example: on the first resume with package "p" linked,
            // null and "p" differ, so the screen redraws and "p" is stored; later resumes redraw
            // only when the link changes.
            if (!Utils.nullSafeEquals(kfzPackageName, newPackageName)) {
                if (controller != null)
                    controller.onKfzPackageNameChanged();
                this.kfzPackageName = newPackageName;
            }
        }

        public static void start(Context context)
        {
            show(context, BasketActivity.class, BasketScreen.getWrapperBundle());
        }
    }

/* Fragments */

    public static class Fragment
            extends ControllerFragment<BasketScreen> {

        @Override
        protected BasketScreen createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState) {
            return new BasketScreen(appContext, container, getBundle(savedInstanceState), getAndroidAware());
        }

        @Override
        public void onStart() {
            super.onStart();
            // Every start of the fragment reloads the basket from the loader.
            if (controller != null)
                controller.refresh(true);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        }
    }

    public static class BasketDialogFragment
            extends ControllerFragmentDialog<BasketScreen> {

        static BasketDialogFragment newInstance(
                AppContext appContext
        ) {
            BasketDialogFragment f = new BasketDialogFragment();

            Bundle args = BasketScreen.getWrapperBundle();
            // The dialog's arguments are the wrapper bundle plus a title string.
            args.putString("title", appContext.getString(R.string.textBasket));
            f.setArguments(args);

            return f;
        }

        @Override
        protected BasketScreen createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState) {
            return new BasketScreen(appContext, container, F.defaultIfNull(savedInstanceState, getArguments()), getAndroidAware());
        }

        @Override
        public void onStart() {
            super.onStart();
            // As the fragment: each start loads the basket.
            if (controller != null)
                controller.refresh(true);
        }

        @Override
        protected void onDialogShow(Dialog dialog) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Clearing these flags lets the dialog window take focus and use the soft
                // keyboard; the keyboard starts hidden and the window pans to keep the focused
                // view visible.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }

        public static void show(
                AppContext appContext,
                FragmentManager fragmentManager
        )
        {
            // Shown under its class name as the fragment tag.
            newInstance(appContext).show(fragmentManager, BasketDialogFragment.class.getName());
        }
    }
}
