/*
 * Shows one level of a catalog's product-group tree in a list and opens the next step when a group
 * is tapped. The bundle from getWrapperBundle carries the catalog type, the vehicle, the parent
 * group and the TMA state, and the constructor reads them back under the same keys. refresh loads
 * the groups through ProductGroupSelectorModule into nodes and shows their names. open then takes
 * the group at the tapped position and opens either a new page of its subgroups or an article
 * list.
 */
package de.brilevia.modules.productGroupSelector.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articles.universalArticleList.UniversalArticleList;
import de.brilevia.modules.productGroupSelector.ProductGroupSelectorModule;
import de.brilevia.modules.productGroupSelector.repository.data.TreeNode;
import de.brilevia.object.EnumHelper;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.object.parts.TreeNode_V2;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.articleList.ArticleListController;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;

import java.util.ArrayList;
import java.util.List;

/**
 * The product-group selector screen: the groups below a group of the catalog's tree (the top ones
 * first). A group with subgroups opens them as the next page, an end group its article list.
 */
public class ProductGroupSelectorScreen extends AndroidAwareController {

    static final String PARENT_KEY = "parentId";

    /** How product groups are offered: the fast-click strip or the group tree. */
    public enum ProductGroupScreenType implements EnumHelper.CodeEnum {
        /**
         * Each constant has a fixed code, 0 for FastClick and 1 for Tree, stored apart from its
         * declaration order.
         */
        FastClick(0), Tree(1);

        final int code;

        ProductGroupScreenType(int code) {
            this.code = code;
        }

        @Override
        public int getCode() {
            return code;
        }
    }

    final ECatalogType catalogType;
    final CatalogType vehicle;
    final Integer parentId;
    final TMA_State tmaState;
    final ListView list;
    List<TreeNode_V2> nodes = new ArrayList<>();

    public ProductGroupSelectorScreen(AppContext appContext, ViewGroup container, Bundle bundle, AndroidAware androidAware) {
        super(appContext, container, androidAware);
        catalogType = (ECatalogType) bundle.getSerializable("catalogType");
        vehicle = bundle.getParcelable("vehicle");
        parentId = F.getInteger(bundle, PARENT_KEY);
        tmaState = TMA_State.fromBundle(bundle);
        ViewDataLoader.wrapContainer(R.layout.product_group_selector, container);
        list = container.findViewById(R.id.list);
        // The tapped position indexes nodes, which holds the groups in the same order as the
        // adapter's names.
        list.setOnItemClickListener((parent, view, position, id) -> open(nodes.get(position)));
    }

    @Override
    public void refresh() {
        // The fast-click type offers all end groups at once, the tree type one level per page.
        boolean leaves = parentId == null && appContext.getConfig().getAppConfig().getProductGroupScreenType(catalogType) == ProductGroupScreenType.FastClick;
        new ViewDataLoader<>(appContext, container, ProductGroupSelectorModule.getTreeNodesLoader(catalogType, vehicle != null ? vehicle.getTypeNr() : null, parentId, leaves))
                .load(null, result -> {
                    appContext.onException(result.Exception, getContext());
                    // A failed load yields an empty list, so the list shows no rows and a tap
                    // cannot index past the end of nodes.
                    nodes = F.defaultIfNull(result.Data, new ArrayList<TreeNode_V2>());
                    List<String> names = new ArrayList<>();
                    for (TreeNode_V2 node : nodes) names.add(node.Name);
                    list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
                });
    }

    void open(TreeNode_V2 node) {
        // The tree id is read from the user config for this catalog type and passed to both kinds
        // of article list.
        Integer treeId = appContext.getConfig().getUserConfig().getTreeNodeTreeID(catalogType);
        // A group with children opens another page of this screen with itself as parent and its
        // name as title. An end group opens the universal article list when there is no vehicle,
        // and the vehicle's article list otherwise.
        if (node.HasChildren) {
            BaseFragment.startNewFragment(getContext(), getWrapperBundle(catalogType, vehicle, node.Id, node.Name, tmaState), Fragment.class);
        } else if (vehicle == null) {
            UniversalArticleList.Fragment.start(appContext, getContext(), catalogType, node.Id, treeId, tmaState, node.Name);
        } else {
            Bundle args = ArticleListController.createFragmentWrapper(appContext, node.Name, catalogType, vehicle, TreeNode.fromTreeNodeV2(node), treeId, tmaState).getArguments();
            BaseFragment.startNewFragment(getContext(), args, ArticleListController.ArticleList.class);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the container's loads keeps a pending result from reaching the list after the
        // screen is gone.
        ViewDataLoader.cancel(container);
    }

    public static Bundle getWrapperBundle(ECatalogType catalogType, CatalogType vehicle, Integer parentId, String title, TMA_State tmaState) {
        Bundle bundle = new Bundle();
        bundle.putString("fragmentClassKey", Fragment.class.getName());
        bundle.putString("title", title);
        bundle.putSerializable("catalogType", catalogType);
        bundle.putParcelable("vehicle", vehicle);
        F.putInteger(bundle, PARENT_KEY, parentId);
        TMA_State.toBundle(tmaState, bundle);
        return bundle;
    }

    public static class Fragment extends ControllerFragment<ProductGroupSelectorScreen> {
        @Override
        protected ProductGroupSelectorScreen createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState) {
            return new ProductGroupSelectorScreen(appContext, container, getBundle(savedInstanceState), getAndroidAware());
        }
    }
}
