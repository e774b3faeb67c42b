/*
 * Runs an article list screen whose rows come from one of three loaders, chosen by which source
 * fields are set in a restored ArticleListState. refresh() shows a cached result or loads the
 * first page through a view-bound wrapper. Scrolling then appends further pages through
 * loadNextPage and addData. Filter changes and tablet fast-click selections rewrite the shared
 * state's request, clear the cached result and reload. The static factories pack a fresh state
 * plus TMA data into bundles or fragments, and the nested fragment later reads them back into the
 * constructor.
 */
package de.brilevia.ui.view.articleList;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.brilevia.app.AppContext;
import de.brilevia.app.TecCatState;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.DAT.repository.data.SectionItem;
import de.brilevia.modules.articleDetail.ArticleDetailModule;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.ui.ErpInformation;
import de.brilevia.modules.haynesPro.HaynesProModule;
import de.brilevia.modules.haynesPro.repository.data.ExtCarType;
import de.brilevia.modules.productGroupSelector.repository.data.TreeNode;
import de.brilevia.object.Article;
import de.brilevia.object.cars.CatType;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.object.parts.TreeNode_V2;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.repository.data.articleList.ArticleListGroupFilterItem;
import de.brilevia.repository.data.articleList.ArticleListRequest;
import de.brilevia.repository.data.articleList.ArticleListResult;
import de.brilevia.repository.data.articleList.EinspeiserFilterItem;
import de.brilevia.repository.data.articleList.GenArtFilterItem;
import de.brilevia.repository.data.articleList.LocationFilterItem;
import de.brilevia.repository.loaders.ArticleListLoader;
import de.brilevia.repository.loaders.ArticleListMemoryLoader;
import de.brilevia.repository.loaders.GenArtArticleListLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.SlimFastClickController;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.FragmentController;
import de.brilevia.ui.view.generic.ScrollListPaging;
import de.brilevia.ui.view.splitLayout.MasterSlaveLayoutSwipe;
import de.brilevia.ui.view.splitLayout.SideMenuLayout;
import de.brilevia.ui.view.splitLayout.SplitLayout;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ArticleListController extends FragmentController {

    /**
     * Key under which the fast-click controller stores its own state inside the same bundle that
     * carries the list state and TMA state.
     */
    static final String SLIM_FAST_CLICK_CONTROLLER_BUNDLE_KEY = SlimFastClickController.class.getName();

    /**
     * Chosen by getDataLoader from the state's source fields; later replaced only when a
     * fast-click group is selected, because that switches the list to a tree-node source.
     */
    IDataLoader<ArticleListRequest, ArticleListResult> dataLoader;
    /**
     * Stays null unless the device is a tablet, fast click is allowed for the catalog type, a type
     * is set and no fixed article list was given; every use below checks for null.
     */
    SlimFastClickController fastClickController;

    ScrollListPaging paging;
    ArticleListFilters filters;
    ArticleListViewer viewer;

    /**
     * Shared by every listener: the request holds the page index, page size and filter selections,
     * and Result caches all pages loaded so far. It is written back to the bundle in
     * onSaveInstanceState.
     */
    ArticleListState state;
    TMA_State tmaState;

    public ArticleListController(AppContext appContext,
                                 ViewGroup container,
                                 Bundle savedInstance,
                                 AndroidAware androidAware) {
        super(appContext, container, androidAware);

        // Both states are read before init because init picks the loader from state. Via
        // ArticleList.createController, savedInstance falls back to the fragment arguments, so on
        // first start this is the bundle built by a factory below.
        state = TecCatState.fromBundle(savedInstance, ArticleListState.class, appContext);
        tmaState = TMA_State.fromBundle(savedInstance);

        init(savedInstance);
    }

    //region INIT

    void init(Bundle savedState) {

        dataLoader = getDataLoader(state);
        // The fastClickContainer and content views looked up below are expected to come from the
        // layout passed here.
        ViewDataLoader.wrapContainer(R.layout.article_list_controller, container);

        final SplitLayout layout;
        if (appContext.getConfig().isTablet()) {
            // A fixed article list (state.Articles) rules out fast click, since picking a group
            // would replace that list with a tree-node query.
            if (appContext.getRights().showFastClick(state.CatalogType) && state.Type != null && state.Articles == null) {

                ViewGroup fastClickContainer = container.findViewById(R.id.fastClickContainer);
                fastClickContainer.setVisibility(View.VISIBLE);
                fastClickController = SlimFastClickController.createFromBundleOrState(
                        appContext, fastClickContainer, savedState,
                        SLIM_FAST_CLICK_CONTROLLER_BUNDLE_KEY,
                        state);

            }

            // Tablets show list and filters side by side; phones put the filters in a side menu at
            // the end edge with a filter icon, and only that layout is registered as a component.
            layout = new MasterSlaveLayoutSwipe(appContext, (ViewGroup) container.findViewById(R.id.content));
        } else {
            layout = new SideMenuLayout(appContext, (ViewGroup) container.findViewById(R.id.content),
                                        Gravity.END, R.drawable.ic_action_filter_light);
            registerComponent(layout);
        }

        // The first pane hosts the list and the second the filters; paging watches the viewer's
        // grid to ask for more pages.
        viewer = new ArticleListViewer(appContext, layout.getFirstView(), state.getKTypNr(), getAndroidAware());
        filters = new ArticleListFilters(appContext, layout.getSecondView());
        paging = new ScrollListPaging(appContext, viewer.gridView);

        initEventListeners();
    }

    void initEventListeners() {
        // The returned flag tells paging whether a page request was actually started; it is false
        // when nothing is cached yet or the last page is already shown.
        paging.setOnNextPageRequest(new F.Function<Void, Boolean>() {
            @Override
            public Boolean perform(Void v) {
                return loadNextPage();
            }
        });

        // Clearing Result and resetting to page 0 makes refresh() reload from the server with the
        // new selections instead of redrawing the cached pages.
        filters.setOnFiltersChanged(new F.Action<Void>() {
            @Override
            public void perform(Void v) {
                state.Result = null;
                state.Request.PageIndex = 0;
                state.Request.SelectedGenArts = filters.getSelectedGenArts();
                state.Request.SelectedEinspeiser = filters.getSelectedEispeiser();
                state.Request.SelectedLocations = filters.getSelectedLocations();
                state.Request.SelectedCriteria = filters.getSelectedCriteria();
                state.Request.ExtendedAssortment = filters.getAliefFilter();

                refresh();
            }
        });

        // A failed page load has already rolled PageIndex back, so calling loadNextPage again
        // requests the same page rather than skipping one.
        viewer.setOnRetryRequested(new F.Action<Void>() {
            @Override
            public void perform(Void v) {
                loadNextPage();
            }
        });

        viewer.setOnItemSelected(new F.Action<Article>() {
            @Override
            public void perform(Article article) {
                // The type number is null when the list has no vehicle type, and the detail module
                // receives it as is.
                Integer typeKey = state.Type != null ? state.Type.getTypeNr() : null;
                Object args = ArticleDetailModule.getArgs(state.CatalogType,
                                                          article,
                                                          typeKey,
                                                          tmaState,
                                                          false);
                appContext.getModule(ArticleDetailModule.class)
                          .start(appContext, getContext(), args);
            }
        });

        // The basket event carries whatever tmaState.addArticle returns for this article and its
        // ERP data.
        viewer.setOnAddArticleToBasket(new F.Action2<Article, ErpData>() {
            @Override
            public void perform(Article article, ErpData data) {
                appContext.getEvents()
                          .addArticleToBasket(tmaState.addArticle(article, data));
            }
        });

        viewer.setOnErpInformationRequest(new F.Action3<Article, ErpData, Integer>() {
            @Override
            public void perform(Article article, ErpData data, Integer piecesPerPackage) {
                appContext.getEvents()
                          .articleErpInfoFormCall(tmaState);

                ErpInformation.Activity.start(getContext(), article, piecesPerPackage,
                                              tmaState.addArticle(article, data));
            }
        });

        // Opens the HaynesPro module for the single tapped profit id, passing state.Type as a
        // CatalogType along with the stored carType.
        viewer.setOnFastTDSelected((profitId, button) -> {
            //profitmodus
            Integer typeKey = state.Type != null ? state.Type.getTypeNr() : null;
            List fastTdIds = Collections.singletonList(profitId);
            appContext.getModule(HaynesProModule.class)
                      .start(appContext, getContext(), HaynesProModule.getProfitArgs(state.CatalogType, typeKey, (CatalogType) state.Type, state.carType, fastTdIds, tmaState, null));
        });

        if (fastClickController != null) {

            fastClickController.onDataShown = new F.Action<List<TreeNode_V2>>() {
                @Override
                public void perform(List<TreeNode_V2> fastclickGroups) {
                    // The fast-click strip is shown only when the loaded group list counts more
                    // than zero entries.
                    F.setViewVisibility(fastClickController.getContainer(), F.count(fastclickGroups) > 0);
                }
            };

            fastClickController.setOnItemSelected(new F.Action<TreeNode_V2>() {
                @Override
                public void perform(TreeNode_V2 node) {
                    // Selecting a group turns the list into a tree-node query. Earlier filter
                    // selections are dropped, while the extended-assortment flag is kept from the
                    // filter panel.
                    state.TreeNode = TreeNode.fromTreeNodeV2(node);
                    state.Result = null;

                    state.Request.PageIndex = 0;
                    state.Request.SelectedEinspeiser = null;
                    state.Request.SelectedGenArts = null;
                    state.Request.SelectedCriteria = null;
                    state.Request.SelectedLocations = null;
                    state.Request.ExtendedAssortment = filters.getAliefFilter();
                    tmaState.module = TecCatModule.MiniFastClick;

                    // These three sources must be cleared, or getDataLoader would keep returning
                    // the GenArt loader instead of the tree-node loader.
                    state.SynonimQuery = null;
                    state.GenArts = null;
                    state.GpsSectionRows = null;

                    // The tree id comes from the user config for this catalog type and is used
                    // only by ArticleListLoader.
                    state.TreeId = F.toInteger(appContext.getConfig().
                            getUserConfig().
                            getTreeNodeTreeID(state.CatalogType));

                    // The loader is rebuilt only after the source fields above are reset, because
                    // getDataLoader reads them.
                    dataLoader = getDataLoader(state);

                    setTitle(node.Name);
                    // Passing true defers the fast-click refresh until the new list has loaded,
                    // instead of refreshing it before the load.
                    refresh(true);
                }
            });
        }
    }

    //endregion

    //region DATA

    boolean loadNextPage() {
        // Pages are zero-based. For example, if getPageCount gives 5 for the page size, then at
        // PageIndex 3 the check 4 < 5 loads page 4, while at PageIndex 4 the check 5 < 5 stops
        // paging.
        if (state.Result != null && (state.Request.PageIndex + 1) < state.Result.getPageCount(state.Request.PageSize)) {
            // The index is raised before the call so the request carries the new page number; the
            // error branch lowers it again.
            state.Request.PageIndex++;
            // Later pages bypass the view-bound wrapper used by refresh; the third argument
            // switches the viewer's loading indicator on and returns true.
            dataLoader.load(state.Request, new LoaderCallback<ArticleListResult>() {
                @Override
                public void perform(F.AsyncResult<ArticleListResult> response) {
                    // The exception is handed to the app context on every response, whether or not
                    // one occurred; the analytics event fires only on success.
                    appContext.onException(response.Exception, getContext());

                    if (response.Exception == null) {
                        fireEvent(response.Data);
                    }

                    if (state.Result != null && response.Data != null) {
                        // The cached page count follows each response, so the paging bound in
                        // loadNextPage and showData tracks what the latest page reported.
                        state.Result.setPageCount(response.Data.pageCount);
                    }

                    if (response.Exception != null) {
                        viewer.setError(response.Exception);
                        state.Request.PageIndex--;
                    } else {
                        addData(response.Data);
                    }
                }
            }, new F.Function<ArticleListRequest, Boolean>() {
                @Override
                public Boolean perform(ArticleListRequest request) {
                    viewer.setLoading(true);
                    return true;
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Merges a newly loaded page into the cached result. Articles are appended to the cached list
     * itself, so state.Result keeps every page for later redraws and saving. Filter lists come
     * only from the newest response. The extended-assortment flag is taken from the response, else
     * from the cache, else from the request.
     */
    void addData(ArticleListResult result) {
        List<Article> list = null;
        List<GenArtFilterItem> genArts = null;
        List<EinspeiserFilterItem> einspeiser = null;
        List<LocationFilterItem> locations = null;
        List<ArticleListGroupFilterItem> criterias = null;
        Boolean alief = state.Request.ExtendedAssortment;
        Map<Long, Long> profitIds = null;

        if (state.Result != null) {
            list = state.Result.Articles;
            alief = state.Result.ExtendedAssortment;
        }

        if (result != null) {
            genArts = result.GenArts;
            einspeiser = result.Einspeiser;
            locations = result.Locations;
            criterias = result.Criteria;
            alief = result.ExtendedAssortment;
            profitIds = result.ProfitIds;

            // With no cached list, the response's list is used directly; a null page adds nothing.
            if (list == null) {
                list = result.Articles;
            } else if (result.Articles != null) {
                list.addAll(result.Articles);
            }
        }

        showData(list, genArts, einspeiser, locations, criterias, alief, profitIds);
    }

    void showData(List<Article> list, List<GenArtFilterItem> genArts, List<EinspeiserFilterItem> einspeiser,
                  List<LocationFilterItem> locations, List<ArticleListGroupFilterItem> criterias, Boolean alief,
                  Map<Long, Long> profitIds) {
        // Runs after both first-page and next-page loads, turning the loading indicator off before
        // the rows and filter panel are replaced.
        viewer.setLoading(false, false);
        viewer.setData(list, profitIds);

        filters.setData(genArts, einspeiser, locations, criterias, alief);

        // Paging is unlocked only while the current index is below the page count; for example,
        // with 3 pages, indexes 0 to 2 unlock it.
        if (state.Result != null && state.Request.PageIndex < state.Result.getPageCount(state.Request.PageSize)) {
            paging.unLock();
        }

        paging.check();
    }

    /**
     * The source check runs in a fixed order. A fixed article list wins and is served from memory.
     * Otherwise, any of GenArts, GPS rows or a synonym query selects the GenArt loader, and only
     * when all are null is the tree-node loader used.
     */
    IDataLoader<ArticleListRequest, ArticleListResult> getDataLoader(ArticleListState state) {

        if (state.Articles != null) {
            return new ArticleListMemoryLoader(state.Articles);
        }

        if (state.GenArts != null || state.GpsSectionRows != null || state.SynonimQuery != null) {
            return new GenArtArticleListLoader(state.CatalogType, state.Type, state.GenArts, state.GpsSectionRows, state.SynonimQuery);
        } else {
            return new ArticleListLoader(state.CatalogType, state.Type, state.TreeNode, state.TreeId);
        }
    }

    IDataLoader<ArticleListRequest, ArticleListResult> getUIDataLoader() {
        // The wrapper is built fresh on each refresh around the current dataLoader, so a loader
        // replaced by a fast-click selection is picked up. Its callback returns true when neither
        // the filters nor the fast-click controller are available.
        return new ViewDataLoader<>(appContext,
                                    container,
                                    dataLoader,
                                    true, new F.Function<Void, Boolean>() {
            @Override
            public Boolean perform(Void v) {
                return !availableUserInteractions();
            }
        });
    }

    boolean availableUserInteractions() {
        // The fast-click controller counts only when it exists.
        return filters.available() || (fastClickController != null && fastClickController.available());
    }

    //endregion

    //region OVERRIDES

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The list state is written with false as the last argument, whereas the factories pass
        // true.
        TecCatState.toBundle(outState, state, appContext, false);
        TMA_State.toBundle(tmaState, outState);
        if (fastClickController != null) {
            fastClickController.onSaveInstanceState(outState, SLIM_FAST_CLICK_CONTROLLER_BUNDLE_KEY);
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down the optional fast-click controller and cancels pending loads on both the
        // container and the data loader.
        Controller.destroy(fastClickController);
        ViewDataLoader.cancel(container);
        DataLoader.cancel(dataLoader);
    }

    @Override
    public void refresh() {
        refresh(false);
    }

    /**
     * A cached Result, such as one restored after recreation, is redrawn without a network call.
     * When fromRefreshClick is false, the fast-click controller refreshes first; when true, it
     * refreshes only after the list load returns.
     */
    void refresh(final boolean fromRefreshClick) {
        if (!fromRefreshClick) {
            Controller.refresh(fastClickController);
        }

        if (state.Result != null) {
            showData();
        } else {

            getUIDataLoader().load(state.Request, new LoaderCallback<ArticleListResult>() {
                @Override
                public void perform(F.AsyncResult<ArticleListResult> response) {
                    appContext.onException(response.Exception, getContext());

                    if (response.Exception == null) {
                        fireEvent(response.Data);
                    }

                    // Result is stored even when the load failed and Data is null, so the next
                    // refresh tries the load again.
                    state.Result = response.Data;

                    showData();

                    if (fromRefreshClick) {
                        Controller.refresh(fastClickController);
                    }
                }
            });
        }
    }

    /**
     * Redraws entirely from the cache. With no Result, the list and filters are cleared, and the
     * extended-assortment flag falls back to the request.
     */
    void showData() {
        List<Article> list = null;
        List<GenArtFilterItem> genArts = null;
        List<EinspeiserFilterItem> einspeiser = null;
        List<LocationFilterItem> locations = null;
        List<ArticleListGroupFilterItem> criterias = null;
        Boolean alief = state.Request.ExtendedAssortment;
        Map<Long, Long> profitIds = null;

        if (state.Result != null) {
            list = state.Result.Articles;
            genArts = state.Result.GenArts;
            einspeiser = state.Result.Einspeiser;
            locations = state.Result.Locations;
            criterias = state.Result.Criteria;
            alief = state.Result.ExtendedAssortment;
            profitIds = state.Result.ProfitIds;
        }

        showData(list, genArts, einspeiser, locations, criterias, alief, profitIds);
    }

    //endregion

    //region EVENTS

    public void fireEvent(ArticleListResult result) {
        // Analytics are sent only for non-null results, tagged with the keywords currently shown
        // in the filter panel.
        if (result != null) {
            ArticleListHelper.EventKeywords keywords = new ArticleListHelper.EventKeywords(filters.getCriteriaKeyWord(),
                                                       filters.getGenArtKeyWord(),
                                                       filters.getSupplierKeyWord());
            ArticleListHelper.ArticleListFilterEvent(appContext, tmaState, state.Request, result, keywords);
        }
    }

    //endregion

    //region STATE

    public static class ArticleListState extends TecCatState {
        public List<Long> GenArts;

        public ArticleListRequest Request;

        public String SynonimQuery;

        public List<SectionItem> GpsSectionRows;

        /**
         * Read only by the tree-node loader and overwritten from user config on a fast-click
         * selection.
         */
        public Integer TreeId;
        /**
         * Null until the first load. It then holds all loaded pages, because addData appends into
         * its article list.
         */
        public ArticleListResult Result;
        /**
         * When set, the list is served from memory and fast click is not offered.
         */
        public List<Article> Articles;
        /**
         * Used only as part of the HaynesPro profit arguments.
         */
        public ExtCarType carType;

        /**
         * A GPS-row list is always tagged with the DAT module.
         */
        ArticleListState(ECatalogType catalogType, CatType type, List<SectionItem> gpsRows, int pageSize) {
            super();

            this.Module = TecCatModule.DAT;
            this.CatalogType = catalogType;
            this.Type = type;
            this.GpsSectionRows = gpsRows;
            this.Request = new ArticleListRequest(0, pageSize);
        }

        public ArticleListState(TecCatModule module, ECatalogType catalogType, CatType type, List<Long> genArts, int pageSize) {
            super();

            this.Module = module;
            this.CatalogType = catalogType;
            this.Type = type;
            this.GenArts = genArts;
            this.Request = new ArticleListRequest(0, pageSize);
        }

        ArticleListState(List<Article> articles, ECatalogType catalogType, CatType type, int pageSize) {
            super();

            this.Module = TecCatModule.Catalog;
            this.CatalogType = catalogType;
            this.Type = type;
            this.Request = new ArticleListRequest(0, pageSize);
            this.Articles = articles;
        }

        ArticleListState(ECatalogType catalogType, CatType type, String synonymQuery, int pageSize) {
            super();

            this.Module = TecCatModule.DAT;
            this.CatalogType = catalogType;
            this.Type = type;
            this.SynonimQuery = synonymQuery;
            this.Request = new ArticleListRequest(0, pageSize);
        }

        /**
         * Builds a tree-node list, the only source that ArticleListLoader reads together with
         * TreeId.
         */
        ArticleListState(Integer treeId, ECatalogType catalogType, CatType type, TreeNode treeNode, int pageSize) {
            this.Module = TecCatModule.Catalog;
            this.CatalogType = catalogType;
            this.Type = type;
            this.TreeNode = treeNode;
            this.Request = new ArticleListRequest(0, pageSize);
            this.TreeId = treeId;

        }

    }

    //endregion

    //region LAUNCH

    public static Bundle createFragmentWrapperBundle(AppContext appContext, String title, ECatalogType catalogType, List<Article> articles, CatType type, TMA_State tmaState) {
        // Each bundle factory names the nested fragment class, title and catalog type, adds the
        // TMA state and a new list state sized by the configured page size.
        Bundle bundle = new Bundle();
        bundle.putString("fragmentClassKey", ArticleList.class.getName());
        bundle.putString("title", title);
        bundle.putSerializable("catalogType", catalogType);
        TMA_State.toBundle(tmaState, bundle);
        TecCatState.toBundle(bundle, new ArticleListState(articles, catalogType, type, appContext.getConfig().getArticleListPageSize()), appContext, true);
        return bundle;
    }

    public static Bundle createFragmentWrapperBundle(AppContext appContext, String title, ECatalogType catalogType, CatType type, List<SectionItem> gpsRows, TMA_State tmaState) {
        Bundle bundle = new Bundle();
        bundle.putString("fragmentClassKey", ArticleList.class.getName());
        bundle.putString("title", title);
        bundle.putSerializable("catalogType", catalogType);
        TMA_State.toBundle(tmaState, bundle);
        TecCatState.toBundle(bundle, new ArticleListState(catalogType, type, gpsRows, appContext.getConfig().getArticleListPageSize()), appContext, true);
        return bundle;
    }

    public static Fragment createFragmentWrapper(AppContext appContext, String title, ECatalogType catalogType, CatType type, TreeNode treeNode, Integer treeId, TMA_State tmaState) {
        // Unlike the bundle factories, this builds the fragment itself and sets no
        // fragmentClassKey.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("catalogType", catalogType);
        TMA_State.toBundle(tmaState, args);
        TecCatState.toBundle(args, new ArticleListState(treeId, catalogType, type, treeNode, appContext.getConfig().getArticleListPageSize()), appContext, true);
        Fragment fragment = new ArticleList();
        fragment.setArguments(args);
        return fragment;
    }


    public static Bundle createFragmentWrapperBundle(AppContext appContext, String title, ECatalogType catalogType,
                                              TecCatModule module, CatType type, String synonimQuery, TMA_State tmaState) {

        Bundle bundle = new Bundle();
        bundle.putString("fragmentClassKey", ArticleList.class.getName());
        bundle.putString("title", title);
        bundle.putSerializable("catalogType", catalogType);
        TMA_State.toBundle(tmaState, bundle);
        ArticleListState state = new ArticleListState(catalogType, type, synonimQuery, appContext.getConfig().getArticleListPageSize());
        // The synonym constructor tags the state as DAT, so the caller's module replaces that
        // here.
        state.Module = module;
        TecCatState.toBundle(bundle,
                             state,
                             appContext,
                             true);
        return bundle;
    }

    public static Bundle createFragmentWrapperBundle(AppContext appContext, String title, ECatalogType catalogType,
                                              TecCatModule module, CatType type, List<Long> genArts, TMA_State tmaState) {
        // Same as the next overload with no car type.
        return createFragmentWrapperBundle(appContext, title, catalogType, module, type, genArts, null, tmaState);
    }

    public static Bundle createFragmentWrapperBundle(AppContext appContext, String title, ECatalogType catalogType,
                                              TecCatModule module, CatType type, List<Long> genArts,
                                              ExtCarType carType, TMA_State tmaState) {

        Bundle bundle = new Bundle();
        bundle.putString("fragmentClassKey", ArticleList.class.getName());
        bundle.putString("title", title);
        bundle.putSerializable("catalogType", catalogType);
        TMA_State.toBundle(tmaState, bundle);

        ArticleListState state = new ArticleListState(module, catalogType, type, genArts, appContext.getConfig().getArticleListPageSize());
        // carType is not a constructor parameter, so it is set after construction and reaches the
        // profit-mode callback through the bundle.
        state.carType = carType;

        TecCatState.toBundle(bundle, state, appContext, true);
        return bundle;
    }

    /**
     * Hosts the controller. The title it reports is always null, while the factories pass the
     * display title in the bundle.
     */
    public static class ArticleList extends ControllerFragment<ArticleListController> {
        @Override
        public String getTitle() {
            return null;
        }

        @Override
        protected ArticleListController createController(AppContext appContext, ViewGroup container, Bundle savedInstance) {
            // Saved state is preferred; on first creation the factory arguments supply the state
            // instead.
            return new ArticleListController(appContext, container, F.defaultIfNull(savedInstance, getArguments()), getAndroidAware());
        }
    }

    //endregion
}
