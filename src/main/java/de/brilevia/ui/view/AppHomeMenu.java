/*
 * Shows the home grid of entries that the current rights allow: one per accessible catalog type,
 * an external-links entry and a phone-sales admin entry. init inflates the layout into the
 * container, wires a RecyclerView to an AppHomeMenuAdapter that also supplies the grid layout
 * manager and item decoration, then attaches the click handlers. refresh posts showData, which
 * rebuilds the items from the rights and switches between the grid and the empty hint. Item clicks
 * are forwarded by item kind to the two public action fields, and the sign-in button starts the
 * login module.
 */
package de.brilevia.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.AppHomeMenuItem;
import de.brilevia.data.adapter.AppHomeMenuAdapter;
import de.brilevia.data.adapter.generic.TecCat_RecyclerViewAdapter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.login.LoginModule;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.List;

public class AppHomeMenu extends Controller<Controller.EmptyControllerState> {

    private RecyclerView recyclerView;
    private AppHomeMenuAdapter adapter;

    /**
     * Receives the ECatalogType of a tapped CatalogItem; it is assigned by the owner, not by this
     * class.
     */
    public F.Action<ECatalogType> onCatalogItemSelected;
    /**
     * Receives the PhoneSalesType of a tapped PhoneSalesItem: Info for the external-links entry,
     * Admin for phone sales.
     */
    public F.Action<AppHomeMenuItem.PhoneSalesType> onPhoneSalesItemSelected;

    public AppHomeMenu(
            AppContext appContext,
            ViewGroup container) {
        super(appContext, container);

        init();
    }

    void init(){

        LayoutInflater inflater = LayoutInflater.from(this.getContext());

        // Inflated with attachToRoot false and then added explicitly, so the findViewById lookups
        // below search the container's new child views.
        container.addView(inflater.inflate(R.layout.app_home_menu, container, false));

        recyclerView = container.findViewById(R.id.recyclerView);

        adapter = new AppHomeMenuAdapter(getContext());

        // The adapter supplies both the decoration and the layout manager, so the grid setup lives
        // in AppHomeMenuAdapter, not here.
        recyclerView.addItemDecoration(adapter.getItemDecoration());
        recyclerView.setLayoutManager(adapter.getGridLayoutManager(this.getContext()));
        recyclerView.setAdapter(adapter);

        initEventHandler();
    }

    private void initEventHandler() {
        // OnClick
        adapter.setOnItemClickListener(new TecCat_RecyclerViewAdapter.OnItemClickListener<AppHomeMenuItem>() {
            @Override
            public void onItemClick(View view, int position, AppHomeMenuItem item) {
                // Items of any other AppHomeMenuItem subtype are ignored.
                if(item instanceof AppHomeMenuItem.CatalogItem) {
                    F.Actions.perform(onCatalogItemSelected, ((AppHomeMenuItem.CatalogItem) item).CatalogType);
                } else if(item instanceof AppHomeMenuItem.PhoneSalesItem) {
                    F.Actions.perform(onPhoneSalesItemSelected, ((AppHomeMenuItem.PhoneSalesItem) item).Type);
                }
            }
        });

        // OnClick Sign in Button
        container.findViewById(R.id.home_sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts login with the app context, this controller's context and the arguments
                // from LoginModule.getArgs.
                appContext.getModule(LoginModule.class).start(appContext, getContext(), LoginModule.getArgs());
            }
        });
    }

    @Override
    protected void onDestroy() {

    }

    @Override
    public void refresh() {
        // Posting moves the rebuild onto the container's message queue, so it runs on the UI
        // thread after the caller returns, not inside it.
        container.post(new Runnable() {
            @Override
            public void run() {
                showData();
            }
        });
    }

    void showData() {
        // Replaces the adapter's items with a list rebuilt from the current rights, so a change in
        // rights shows up on the next refresh.
        adapter.setItems(getItems(), true);

        // The empty hint replaces the grid only when there are no items and login is allowed.
        // Otherwise the grid shows, an empty one too without login rights.
        if(adapter.getItemCount() == 0 && appContext.getRights().allowLogin()) {
            F.setViewVisibility(container.findViewById(R.id.home_grid_empty), true);
            F.setViewVisibility(recyclerView, false);
        } else {
            F.setViewVisibility(container.findViewById(R.id.home_grid_empty), false);
            F.setViewVisibility(recyclerView, true);
        }
    }

    /**
     * The order is fixed: the Pkw, Nkw, Lcv, Motorcycle, Universal and Tools catalogs, then the
     * external-links entry, then phone-sales admin. Each entry appears only if its check passes.
     * For example, a user with only Nkw and phone-sales rights sees two tiles, Nkw then admin.
     */
    private List<AppHomeMenuItem> getItems() {
        List<AppHomeMenuItem> result;

        result = new ArrayList<>();

        // Catalogs
        if(appContext.getRights().accessCatalog(ECatalogType.Pkw)){
            result.add(new AppHomeMenuItem.CatalogItem(ECatalogType.Pkw, getString(R.string.textPkw), R.drawable.catalog_car_light));
        }

        if(appContext.getRights().accessCatalog(ECatalogType.Nkw)){
            result.add(new AppHomeMenuItem.CatalogItem(ECatalogType.Nkw, getString(R.string.textNkw), R.drawable.catalog_truck_light));
        }

        if(appContext.getRights().accessCatalog(ECatalogType.Lcv)){
            result.add(new AppHomeMenuItem.CatalogItem(ECatalogType.Lcv, getString(R.string.textLcv), R.drawable.catalog_van_light));
        }

        if(appContext.getRights().accessCatalog(ECatalogType.Motorcycle)){
            result.add(new AppHomeMenuItem.CatalogItem(ECatalogType.Motorcycle, getString(R.string.textMotorcycle), R.drawable.catalog_bike_light));
        }

        if(appContext.getRights().accessCatalog(ECatalogType.Universal)){
            result.add(new AppHomeMenuItem.CatalogItem(ECatalogType.Universal, getString(R.string.textUniversalParts), R.drawable.catalog_univ_light));
        }

        // Ti Catalog
        if(appContext.getRights().accessCatalog(ECatalogType.Tools)){
            result.add(new AppHomeMenuItem.CatalogItem(ECatalogType.Tools, getString(R.string.textWorkshopEquipment), R.drawable.catalog_tools_light));
        }

        // Ext Links
        if(!F.isNullOrEmpty(appContext.getRights().getInfoExternSystemsLinks())) {
            String description = getString(R.string.textInfoTitle);

            // with a start link but no home page index, use the first link's description
            if (appContext.getRights().hasStartLink() && appContext.getRights().getHomePageLinkIndex() == null)
                description = appContext.getRights().getInfoExternSystemsLinks().get(0).Description;

            // Shares the PhoneSalesItem type with the admin entry and is told apart from it by
            // PhoneSalesType.Info.
            result.add(new AppHomeMenuItem.PhoneSalesItem(AppHomeMenuItem.PhoneSalesType.Info, description, R.drawable.ic_ext_links));
        }

        // Phonesales
        if(appContext.getRights().accessPhoneSales()) {
            result.add(new AppHomeMenuItem.PhoneSalesItem(AppHomeMenuItem.PhoneSalesType.Admin, getString(R.string.textSpecialAdmin), R.drawable.ic_phonesales));
        }

        return result;
    }


}
