/*
 * Builds the navigation drawer menu and keeps it current. It inflates the drawer layout into the
 * container, fills a RecyclerView with the items that getItems assembles from the user's rights
 * and configuration, and shows a logo chosen from the configuration or from resources. A click on
 * an item either rebuilds the list (Refresh) or marks the clicked row selected and passes its
 * action to the listener set through setOnActionSelected. When route information is enabled, its
 * updates are cached in routeInfo and shown at once only while the drawer is open, which
 * onDrawerOpen and onDrawerClose track. setSelectedItem checks the item whose action matches the
 * drawer action stored by the activity, and onDestroy detaches the basket listener and destroys
 * the route controller.
 */
package de.brilevia.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.data.adapter.NavigationDrawerMenuAdapter;
import de.brilevia.data.adapter.generic.TecCat_RecyclerViewAdapter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.about.AboutModule;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.login.repository.ws.data.CustomerUserModuleMainExternSystem_V2;
import de.brilevia.modules.offers.OffersModule;
import de.brilevia.modules.routeInformation.Helper;
import de.brilevia.modules.routeInformation.RouteInformation;
import de.brilevia.modules.routeInformation.repository.data.RouteInfo;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.activity.DrawerLayoutActivity;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerMenuController extends StatelessController
{
    /**
     * Created once in init with the first item list; later rebuilds replace its items through
     * setItems instead of creating a new adapter.
     */
    NavigationDrawerMenuAdapter adapter;

    RecyclerView recyclerView;

    /**
     * Non-null only when the user qualified for route information when init ran; getItems and
     * refresh skip everything route-related while it is null.
     */
    RouteInformation routeInformation;
    /**
     * Latest data from the route callback; while it is still null, getItems shows a placeholder
     * row instead of the formatted time.
     */
    RouteInfo routeInfo;
    /**
     * Decides whether a route update rebuilds the list immediately or waits for the next refresh.
     */
    boolean drawerOpen;
    /**
     * The whole view is built during construction, and the inflated layout is added to the
     * caller's container.
     */
    public NavigationDrawerMenuController(AppContext appContext, ViewGroup container)
    {
        super(appContext, container);

        init();
    }

    /**
     * Receives every clicked action except Refresh; while it is null, clicks only mark the row
     * selected.
     */
    F.Action<NavigationDrawerMenuItem.NavigationDrawerMenuItemAction> onActionSelected;
    public void setOnActionSelected(F.Action<NavigationDrawerMenuItem.NavigationDrawerMenuItemAction> value)
    {
        onActionSelected = value;
    }

    /**
     * Null-guarded, so clicks before a listener is set are ignored.
     */
    void onActionSelected(NavigationDrawerMenuItem.NavigationDrawerMenuItemAction item)
    {
        if(onActionSelected != null)
            onActionSelected.perform(item);
    }

    /**
     * Order matters here: the layout must be inflated before recyclerView and the logo views can
     * be looked up, and the adapter must exist before initEventListeners attaches its click
     * listener.
     */
    void init()
    {
        // attachToRoot is true, so the layout becomes a child of container and later lookups go
        // through container.findViewById.
        LayoutInflater.from(getContext()).inflate(R.layout.navigation_drawer_controller, container, true);

        recyclerView = container.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // getItems runs here, before routeInformation is created further down, so the first list
        // has no route rows; they appear on the first refresh, or on a route update that arrives
        // while the drawer is open.
        adapter = new NavigationDrawerMenuAdapter(
                appContext
                ,getContext()
                ,getItems());

        recyclerView.setAdapter(adapter);

        // Logo precedence: a configured custom drawable wins, then the resource flag picks the
        // left-menu logo, and otherwise the default app logo is used.
        if(appContext.getConfig().getCustomLogo() != null)
        {
            ((ImageView)Utils.ViewHolder.get(container, R.id.logo)).setImageDrawable(appContext.getConfig().getCustomLogo());
        }
        else{
            if(getContext().getResources().getBoolean(R.bool.use_custom_app_logo_for_left_menu)){
                ((ImageView)Utils.ViewHolder.get(container, R.id.logo)).setImageResource(R.drawable.app_logo_left_menu);
            }else
                ((ImageView)Utils.ViewHolder.get(container, R.id.logo)).setImageResource(R.drawable.app_logo);
        }

        // - route information only for logged-in auto partner users
        // - not shown for demo users
        if (appContext.getRights().isAutoPartner() && appContext.getConfig().isLoggedIn() && !appContext.getConfig().getUserConfig().isDemoUser())
            routeInformation = new RouteInformation(appContext, Controller.createContainer(getContext()));


        // The logo container is hidden unless the client config enables it; its click listener is
        // attached in either case.
        F.setViewVisibility(Utils.ViewHolder.<ViewGroup>get(container, R.id.logoContainer), appContext.getConfig().getClientConfig().showLogoInMenu() );

        initEventListeners();
    }

    /**
     * Relies on init having already set adapter and routeInformation.
     */
    void initEventListeners(){

        // Removed in onDestroy using the same field instance, so onBasketChanged must not be
        // reassigned in between.
        BasketModule.get(appContext).getBasket().addOnBasketChangedListener(onBasketChanged);

        Utils.ViewHolder.<ViewGroup>get(container, R.id.logoContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appContext.getModule(AboutModule.class).start(appContext, getContext());
            }
        });

        // Refresh is only used by the route time row, so tapping that row reloads route data
        // instead of navigating.
        adapter.setOnItemClickListener(new TecCat_RecyclerViewAdapter.OnItemClickListener<NavigationDrawerMenuItem>() {
            @Override
            public void onItemClick(View view, int position, NavigationDrawerMenuItem item) {

                // refresh item
                if (item.Action == NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Refresh)
                {
                    refresh();
                }
                else
                {
                    // The row is marked selected at once; setSelectedItem later recomputes Checked
                    // from the activity's stored action.
                    view.setSelected(true);
                    onActionSelected(item.Action);
                }
            }
        });

        if(routeInformation != null)
            routeInformation.setOnDataChanged(new F.Action<RouteInfo>() {
                @Override
                public void perform(RouteInfo routeInfo) {

                    // Cached even while the drawer is closed, so the next showData builds the time
                    // row from it.
                    NavigationDrawerMenuController.this.routeInfo = routeInfo;

                    if(drawerOpen)
                        showData();
                }
            });
    }

    /**
     * Asks route information to reload, whose result arrives later through the data callback, then
     * rebuilds the items now and applies the selection both immediately and after a delay.
     */
    @Override public void refresh(){
        if(routeInformation != null)
            routeInformation.refresh();

        showData();
        // Reads the stored drawer action again 500 ms later and applies it with a full data-set
        // notification.
        postSetSelectedItem(true);
    }

    private void showData(){
        // A fresh getItems call picks up the current rights, offers, basket eligibility and
        // routeInfo.
        adapter.setItems(getItems(), false);

        setSelectedItem(true);
    }

    /**
     * Posts to the RecyclerView's message queue with a 500 ms delay; the Runnable captures the
     * final flag.
     */
    void postSetSelectedItem(final boolean notifyDatasetChanged){
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSelectedItem(notifyDatasetChanged);
            }
        }, 500);
    }

    /**
     * Clears Checked on every item, then checks each item whose action equals the stored one, and
     * lastItem ends as the last match. Example: with stored action Search and items [User, Search,
     * Settings], only Search stays checked and index 1 is selected. If nothing matches, every item
     * ends unchecked and setSelected is not called.
     */
    void setSelectedItem(boolean notifyDatasetChanged){
        NavigationDrawerMenuItem.NavigationDrawerMenuItemAction lastAction = DrawerLayoutActivity.getSelectedDrawerAction(getContext());

        NavigationDrawerMenuItem lastItem = null;
        for(NavigationDrawerMenuItem item : adapter.getItems()){
            item.Checked  = false;

            if(item.Action == lastAction) {
                item.Checked = true;
                lastItem = item;
            }
        }

        if(lastItem != null){
            // The position is looked up again on the adapter's list, and the -1 guard skips
            // selection when the item is not found.
            int index = adapter.getItems().indexOf(lastItem);
            if(index != -1)
                adapter.setSelected(index, notifyDatasetChanged);
        }
    }

    /**
     * Only the flag changes here; the list is not rebuilt when the drawer opens.
     */
    public void onDrawerOpen(){
        drawerOpen = true;
    }

    public void onDrawerClose(){
        drawerOpen = false;
    }

    /**
     * Redraws the existing rows without rebuilding, so the visibility rules in getItems, such as
     * the basket condition, are not evaluated again here.
     */
    F.Action<Void> onBasketChanged = new F.Action<Void>() {
        @Override
        public void perform(Void v) {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Undoes what init set up: the basket listener and the route information controller.
     */
    @Override
    protected void onDestroy()
    {
        BasketModule.get(appContext).getBasket().removeOnBasketChangedListener(onBasketChanged);

        Controller.destroy(routeInformation);
    }

    /**
     * Builds the menu top to bottom in a fixed order: user, search, route block, offers, catalog
     * header with its catalogs, a divider, basket, info, phone-sales admin, settings, about and
     * the optional admin block. Each check runs at call time, so repeated calls can return
     * different lists.
     */
    List<NavigationDrawerMenuItem> getItems(){

        Context context = getContext();
        NavigationDrawerMenuItem.NavigationDrawerMenuItemAction[] drawerItems = NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.values();
        // The length of values() is only an initial capacity; the list grows past it when needed,
        // for example with two dividers.
        List<NavigationDrawerMenuItem> items = new ArrayList<>(drawerItems.length);

        if (appContext.getConfig().getUserConfig().loginAllowed()) {

            // Falls back to the sign-in text when no display name is set.
            String userName = F.defaultIfNullOrEmpty(appContext.getConfig().getDisplayUserName(), context.getString(R.string.textAnmelden));

            items.add(new NavigationDrawerMenuItem(
                    userName
                    , R.drawable.sm_user
                    , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.User
                    , NavigationDrawerMenuItem.NavigationDrawerItemType.Item));
        }

        if(appContext.getRights().showSearch(appContext)) {
            items.add(new NavigationDrawerMenuItem(
                    context.getString(R.string.textSuche)
                    , R.drawable.sm_search
                    , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Search
                    , NavigationDrawerMenuItem.NavigationDrawerItemType.Item));
        }


        // A header row with action None, followed by either the time row, which is tappable
        // through Refresh, or a placeholder row with None before any data has arrived.
        if (routeInformation != null)
        {
            items.add(new NavigationDrawerMenuItem(
                        context.getString(R.string.textRouteInformation)
                        , R.drawable.ic_route_information_delivery_truck_icon
                        , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.None
                        , NavigationDrawerMenuItem.NavigationDrawerItemType.Header)
                );

            if (routeInfo != null)
                items.add(new NavigationDrawerMenuItem(
                            Helper.formatTime(getContext(), routeInfo)
                            , 0
                            , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Refresh
                            , NavigationDrawerMenuItem.NavigationDrawerItemType.TextInfo
                ));
                else
            items.add(new NavigationDrawerMenuItem(
                        "-- -- --\n-- -- --"
                        , 0
                        , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.None
                        , NavigationDrawerMenuItem.NavigationDrawerItemType.TextInfo
                        ));
        }

        // Needs both the right and a non-empty offers list from the offers module.
        if(appContext.getRights().accessOffers() && !F.isNullOrEmpty(OffersModule.get(appContext).getOffers())){
            items.add(new NavigationDrawerMenuItem(
                    context.getString(R.string.textPriceOffers)
                    , R.drawable.sm_offers
                    , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Offers
                    , NavigationDrawerMenuItem.NavigationDrawerItemType.Offers));
        }

        // Catalog rows are collected separately so their header is added only when at least one
        // catalog is accessible; with none, neither the header nor any rows appear.
        List<NavigationDrawerMenuItem> kataloge = new ArrayList<>(4);

        if(appContext.getRights().accessCatalog(ECatalogType.Pkw)) {
            kataloge.add(new NavigationDrawerMenuItem(
                    context.getString(R.string.textPkw)
                    , R.drawable.sm_passengercar
                    , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.PassengerCar
                    , NavigationDrawerMenuItem.NavigationDrawerItemType.Item));
        }

        if(appContext.getRights().accessCatalog(ECatalogType.Nkw)){
            kataloge.add(new NavigationDrawerMenuItem(
                    context.getString(R.string.textNkw)
                    , R.drawable.sm_truck
                    , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.CommercialVehicles
                    , NavigationDrawerMenuItem.NavigationDrawerItemType.Item));
        }

        if(appContext.getRights().accessCatalog(ECatalogType.Lcv)){
            kataloge.add(new NavigationDrawerMenuItem(
                    context.getString(R.string.textLcv)
                    , R.drawable.sm_lcv
                    , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Van
                    , NavigationDrawerMenuItem.NavigationDrawerItemType.Item));
        }

        if(appContext.getRights().accessCatalog(ECatalogType.Motorcycle)){
            kataloge.add(new NavigationDrawerMenuItem(
                    context.getString(R.string.textMotorcycle)
                    , R.drawable.sm_bike
                    , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Motorcycle
                    , NavigationDrawerMenuItem.NavigationDrawerItemType.Item));
        }

        if(appContext.getRights().accessCatalog(ECatalogType.Universal)){
            kataloge.add(new NavigationDrawerMenuItem(
                    context.getString(R.string.textUniversalParts)
                    , R.drawable.sm_universal
                    , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Universal
                    , NavigationDrawerMenuItem.NavigationDrawerItemType.Item));
        }


        if(appContext.getRights().accessCatalog(ECatalogType.Tools)){
            kataloge.add(new NavigationDrawerMenuItem(
                    context.getString(R.string.textWorkshopEquipment)
                    , R.drawable.sm_tools
                    , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Tools
                    , NavigationDrawerMenuItem.NavigationDrawerItemType.Item));
        }

        if(kataloge.size() > 0) {
            items.add(new NavigationDrawerMenuItem(
                    context.getString(R.string.textKataloge)
                    , R.drawable.sm_catalog
                    , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Catalogs
                    , NavigationDrawerMenuItem.NavigationDrawerItemType.Header));

            items.addAll(kataloge);

        }

        // This divider is added unconditionally, even when no catalog block comes before it.
        items.add(new NavigationDrawerMenuItem(
                ""
                , 0
                , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Divider
                , NavigationDrawerMenuItem.NavigationDrawerItemType.Header));

        // Basket appears when an order mode is set and direct order is off, or, independently of
        // that, when repair times can be added to the basket.
        if (   (!TextUtils.isEmpty(appContext.getConfig().getUserConfig().getOrderMode()) && !appContext.getConfig().getClientConfig().getDirectOrder())
                || appContext.getConfig().canAddRepairTimesToBasket()){
            items.add(new NavigationDrawerMenuItem(
                    context.getString(R.string.textBasket)
                    , R.drawable.sm_shoppingcart
                    , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Basket
                    , NavigationDrawerMenuItem.NavigationDrawerItemType.Basket));
        }


        List<CustomerUserModuleMainExternSystem_V2> infoExternSystemsLinks = appContext.getRights().getInfoExternSystemsLinks();
        if (!F.isNullOrEmpty(infoExternSystemsLinks))
        {
            String stringInfo = context.getString(R.string.textInfoTitle);
            // With a start link and no home page index, the first link's description replaces the
            // generic info title.
            if(appContext.getRights().hasStartLink() && appContext.getRights().getHomePageLinkIndex() == null){
                stringInfo = infoExternSystemsLinks.get(0).Description;
            }
            items.add(new NavigationDrawerMenuItem(
                    stringInfo
                    , R.drawable.sm_info
                    , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Info
                    , NavigationDrawerMenuItem.NavigationDrawerItemType.Item));
        }

        // Phone-sales access adds the Admin action, which is separate from the AdminUser entry in
        // the block below.
        if(appContext.getRights().accessPhoneSales()) {
            items.add(new NavigationDrawerMenuItem(
                    context.getString(R.string.textSpecialAdmin)
                    , R.drawable.sm_admin
                    , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Admin
                    , NavigationDrawerMenuItem.NavigationDrawerItemType.Item));
        }

        // Settings and About are added without any condition.
        items.add(new NavigationDrawerMenuItem(
                context.getString(R.string.textEinstellungen)
                , R.drawable.sm_settings
                , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Settings
                , NavigationDrawerMenuItem.NavigationDrawerItemType.Item));

        items.add(new NavigationDrawerMenuItem(
                context.getString(R.string.override_textAbout)
                , R.drawable.about
                , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.About
                , NavigationDrawerMenuItem.NavigationDrawerItemType.Item));

        // show admin menu item
        if (appContext.getConfig().getUserConfig().canAccessAdminModule())
        {
            // The divider opens the admin block: the user administration, then push notifications
            // where they are allowed.
            items.add(new NavigationDrawerMenuItem(
                    ""
                    , 0
                    , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Divider
                    , NavigationDrawerMenuItem.NavigationDrawerItemType.Header));

            items.add(new NavigationDrawerMenuItem(
                    context.getString(R.string.textUserAdministration)
                    , R.drawable.sm_user
                    , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.AdminUser
                    , NavigationDrawerMenuItem.NavigationDrawerItemType.Item));

            if(appContext.getConfig().canAcessPushNotification()) {
                items.add(new NavigationDrawerMenuItem(
                        context.getString(R.string.textPushNotification)
                        , R.drawable.sm_push_notification
                        , NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.PushNotifications
                        , NavigationDrawerMenuItem.NavigationDrawerItemType.Item));
            }
        }


        return items;
    }
}
