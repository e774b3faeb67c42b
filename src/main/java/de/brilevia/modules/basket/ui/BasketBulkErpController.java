/*
 * Fetches missing ERP data for basket items with one bulk loader per stock location, run in
 * parallel. refresh groups the items, starts the loaders and keeps them in a map keyed by location
 * id. Each callback removes its loader, adds its results to the shared loaded list and rebinds the
 * grid. When the map is empty, onDataLoaded gets the whole list. onDestroy and cancel stop pending
 * loaders.
 */
package de.brilevia.modules.basket.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.enums.erp.EContextId;
import de.brilevia.modules.erp.ErpModule;
import de.brilevia.modules.erp.repository.ErpDataLoader;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.object.BasketArticle;
import de.brilevia.repository.DataLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.StatelessController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the ERP data of all basket items in one go, per stock location, stores it on each
 * article for its quantity and refreshes the grid rows (tagged erpRefreshOnly) when done.
 */
public class BasketBulkErpController extends StatelessController {
    final GridView gridView;
    F.Action<F.AsyncResult<List<ErpData>>> onDataLoaded;
    final Map<String, ErpDataLoader> loaders = new HashMap<>();
    List<BasketArticle> items;
    List<ErpData> loaded;

    public BasketBulkErpController(AppContext appContext, GridView gridView) {
        super(appContext, gridView);
        this.gridView = gridView;
        gridView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Every row view the grid attaches gets this tag, and nothing here clears it.
                child.setTag(R.id.erpRefreshOnly, true);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    public void setOnDataLoaded(F.Action<F.AsyncResult<List<ErpData>>> onDataLoaded) {
        this.onDataLoaded = onDataLoaded;
    }

    /**
     * Starts loading the ERP data the items do not have yet.
     */
    public void refresh(List<BasketArticle> items) {
        this.items = items;
        // Cancels and forgets the loaders of an earlier refresh before new ones start.
        onDestroy();
        Map<String, List<ErpLightIn>> groups = new LinkedHashMap<>();
        if (items != null)
            for (BasketArticle item : items)
                if (item.article.getErpData(item.quantity) == null) {
                    if (!groups.containsKey(item.getLocationId()))
                        groups.put(item.getLocationId(), new ArrayList<ErpLightIn>());
                    groups.get(item.getLocationId()).add(ErpLightIn.fromArticle(item.article, item.quantity, item.getLocationId()));
                }
        loaded = new ArrayList<>();
        // With nothing to load, the callback gets an empty list at once and no loader is created.
        if (groups.isEmpty()) {
            F.Actions.perform(onDataLoaded, new F.AsyncResult<List<ErpData>>(loaded));
            return;
        }
        for (final String locationId : groups.keySet()) {
            // Each location gets its own loader, so a location can be cancelled on its own.
            ErpDataLoader loader = appContext.getModule(ErpModule.class).getBulkErpDataLoader(EContextId.ContextID_2);
            loaders.put(locationId, loader);
            loader.load(groups.get(locationId), data -> {
                // The loader is removed before the emptiness check, so only the last location to
                // finish reports. For example, with locations A and B, A's callback only rebinds
                // rows, and B's also passes the combined list.
                loaders.remove(locationId);
                // A load without Data adds nothing, but it still counts as finished.
                if (data.Data != null)
                    loaded.addAll(data.Data);
                refreshRows();
                if (loaders.isEmpty())
                    F.Actions.perform(onDataLoaded, new F.AsyncResult<List<ErpData>>(loaded));
            });
        }
    }

    /** Binds the ERP part of the shown rows again: rows once bound are tagged erpRefreshOnly. */
    void refreshRows() {
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Cancels the pending load of one stock location.
     */
    public void cancel(String locationId) {
        // Dropping the loader from the map means its location no longer counts toward completion.
        DataLoader.cancel(loaders.remove(locationId));
    }

    @Override
    public void refresh() {
        // Repeats the last item list. Items that already have data stored are skipped by the check
        // in refresh.
        refresh(items);
    }

    @Override
    protected void onDestroy() {
        // Cancels over a copy of the values, then empties the map.
        DataLoader.cancel(new ArrayList<>(loaders.values()));
        loaders.clear();
    }
}
