package de.brilevia.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.app.TecCatState;
import de.brilevia.core.F;
import de.brilevia.modules.productGroupSelector.ProductGroupSelectorModule;
import de.brilevia.object.parts.TreeNode_V2;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.List;

/**
 * A slim strip of the product groups of the current vehicle type (tablet article list); choosing
 * one starts a list for that group.
 */
public class SlimFastClickController extends Controller {

    /** Told with the groups each time they are shown. */
    public F.Action<List<TreeNode_V2>> onDataShown;

    final TecCatState catalogState;
    ArrayList<TreeNode_V2> nodes;
    F.Action<TreeNode_V2> onItemSelected;
    IDataLoader<Void, List<TreeNode_V2>> loader;

    SlimFastClickController(AppContext appContext, ViewGroup container, TecCatState catalogState) {
        super(appContext, container);
        this.catalogState = catalogState;
    }

    /**
     * Restores the strip saved under key in savedState, else builds it for the catalog state.
     */
    @SuppressWarnings("unchecked")
    public static SlimFastClickController createFromBundleOrState(AppContext appContext, ViewGroup container, Bundle savedState, String key, TecCatState catalogState) {
        SlimFastClickController result = new SlimFastClickController(appContext, container, catalogState);
        if (savedState != null) {
            result.nodes = (ArrayList<TreeNode_V2>) savedState.getSerializable(key);
        }
        return result;
    }

    public void setOnItemSelected(F.Action<TreeNode_V2> listener) {
        onItemSelected = listener;
    }

    /**
     * True when there are groups the user can choose.
     */
    public boolean available() {
        return F.count(nodes) > 0;
    }

    public void onSaveInstanceState(Bundle outState, String key) {
        outState.putSerializable(key, nodes);
    }

    /** Shows the end product groups of the vehicle's catalog, loading them once. */
    @Override
    public void refresh() {
        if (nodes != null) {
            show();
            return;
        }
        DataLoader.cancel(loader);
        loader = ProductGroupSelectorModule.getTreeNodesLoader(catalogState.CatalogType, catalogState.getKTypNr(), null, true);
        loader.load(null, result -> {
            appContext.onException(result.Exception, getContext());
            if (result.Data != null) {
                nodes = new ArrayList<>(result.Data);
            }
            show();
        });
    }

    void show() {
        LinearLayout strip = new LinearLayout(getContext());
        if (nodes != null) {
            for (final TreeNode_V2 node : nodes) {
                TextView item = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, strip, false);
                item.setText(node.Name);
                item.setSelected(catalogState.TreeNode != null && node.Id.equals(catalogState.TreeNode.Id));
                item.setOnClickListener(v -> F.Actions.perform(onItemSelected, node));
                strip.addView(item, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        container.removeAllViews();
        container.addView(strip);
        F.Actions.perform(onDataShown, nodes);
    }

    @Override
    protected void onDestroy() {
        DataLoader.cancel(loader);
    }
}
