package de.brilevia.modules.productGroupSelector;

import android.os.Handler;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.enums.ECatalogType;
import de.brilevia.method.parts.GetTreeNodes_V2;
import de.brilevia.modules.productGroupSelector.ui.ProductGroupSelectorScreen;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.object.parts.TreeNode_V2;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

/** Product group trees of a vehicle, of the universal parts or of the tools catalog. */
public class ProductGroupSelectorModule extends AppModule {

    public ProductGroupSelectorModule(AppContext appContext) {
        super(appContext);
    }

    /** The top product groups of the vehicle (a page of the catalog pager). */
    public static Object getArgs(ECatalogType catalogType, CatalogType vehicle, TMA_State tmaState) {
        return ProductGroupSelectorScreen.getWrapperBundle(catalogType, vehicle, null, vehicle != null ? vehicle.getName() : null,
                tmaState != null ? tmaState : new TMA_State(TecCatModule.Catalog, catalogType, null, null));
    }

    public static Object getUniversalArgs() {
        return ProductGroupSelectorScreen.getWrapperBundle(ECatalogType.Universal, null, null,
                TeccatApp.getAppContext().getContext().getString(R.string.textUniversalParts),
                new TMA_State(TecCatModule.Catalog, ECatalogType.Universal, null, null));
    }

    public static Object getToolsArgs() {
        return ProductGroupSelectorScreen.getWrapperBundle(ECatalogType.Tools, null, null,
                TeccatApp.getAppContext().getContext().getString(R.string.textTools),
                new TMA_State(TecCatModule.Catalog, ECatalogType.Tools, null, null));
    }

    /**
     * Loads the product groups below parentId (the top ones for null) of the user's tree of the
     * catalog; with leaves, all end groups below it.
     */
    public static IDataLoader<Void, List<TreeNode_V2>> getTreeNodesLoader(final ECatalogType catalogType, final Integer kTypNr, final Integer parentId, final boolean leaves) {
        return new AsyncDataLoader<Void, List<TreeNode_V2>>() {
            @Override
            protected List<TreeNode_V2> run(Handler handler, Void input) throws Exception {
                Integer treeId = getAppContext().getConfig().getUserConfig().getTreeNodeTreeID(catalogType);
                return WebServiceV4.getInstance().getResponseData(new GetTreeNodes_V2(catalogType, kTypNr, treeId, parentId, leaves));
            }
        };
    }
}
