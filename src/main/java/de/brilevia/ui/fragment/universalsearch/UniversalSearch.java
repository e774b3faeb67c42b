/*
 * A controller for the universal parts a text finds: an ArticleListViewer shows the articles and
 * UniversalSearchFilters the product groups, manufacturers and criteria of the result, as master
 * and slave on tablets or as a side menu on phones. Query, request, accumulated result and TMA
 * state all live in State, so a restored controller shows its articles without reloading. refresh
 * loads the first page through a ViewDataLoader; ScrollListPaging then asks loadNextPage for
 * further pages, which are merged into the same result. A filter change resets result and page
 * index, then refreshes.
 */
package de.brilevia.ui.fragment.universalsearch;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.method.parts.SearchUniArticleList_V1;
import de.brilevia.modules.articleDetail.ArticleDetailModule;
import de.brilevia.modules.articles.universalArticleList.repository.data.UniversalArticleListRequest;
import de.brilevia.modules.articles.universalArticleList.repository.data.UniversalArticleListResult;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.ui.ErpInformation;
import de.brilevia.object.Article;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.articleList.ArticleListViewer;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.ScrollListPaging;
import de.brilevia.ui.view.splitLayout.MasterSlaveLayoutSwipe;
import de.brilevia.ui.view.splitLayout.SideMenuLayout;
import de.brilevia.ui.view.splitLayout.SplitLayout;
import de.brilevia.ws.WebServiceV4;

/**
 * The universal parts a search text finds: the paged article list beside the search box and the product group,
 * manufacturer and criteria filters (UniversalSearchFilters). A query submitted in the box searches anew.
 */
public class UniversalSearch extends AndroidAwareController<UniversalSearch.State> {
    ScrollListPaging paging;
    ArticleListViewer viewer;
    UniversalSearchFilters filters;
    IDataLoader<UniversalArticleListRequest, UniversalArticleListResult> dataLoader = new AsyncDataLoader<UniversalArticleListRequest, UniversalArticleListResult>() {
        @Override
        protected UniversalArticleListResult run(Handler handler, UniversalArticleListRequest request) throws Exception {
            // The query is read from state when the request runs, so a new query set by a filter
            // change applies to every later page.
            return WebServiceV4.getInstance().getResponseData(new SearchUniArticleList_V1(state.query, request));
        }
    };

    public UniversalSearch(AppContext appContext, ViewGroup container, Bundle arguments, AndroidAware androidAware) {
        super(appContext, container, arguments, State.class, androidAware);
        ViewDataLoader.wrapContainer(R.layout.article_list_controller, container);
        SplitLayout splitLayout;
        // The config picks the layout; only the phone side menu is registered as a component of
        // this controller.
        if (appContext.getConfig().isTablet())
            splitLayout = new MasterSlaveLayoutSwipe(appContext, container.findViewById(R.id.content));
        else {
            splitLayout = new SideMenuLayout(appContext, container.findViewById(R.id.content), Gravity.END, R.drawable.ic_action_filter_light);
            registerComponent(splitLayout);
        }
        viewer = new ArticleListViewer(appContext, splitLayout.getFirstView(), null, androidAware);
        // The filters start from the query the state was built with, whether from start or a
        // restored bundle.
        filters = new UniversalSearchFilters(appContext, splitLayout.getSecondView(), state.query, androidAware);
        paging = new ScrollListPaging(appContext, viewer.getGridView());
        initEventListeners();
    }

    void initEventListeners() {
        paging.setOnNextPageRequest(new F.Function<Void, Boolean>() {
            @Override
            public Boolean perform(Void v) {
                // Returns whether a page load was started; false tells the paging there is nothing
                // more.
                return loadNextPage();
            }
        });
        // A new query or selection loads the first page again.
        filters.setOnFiltersChanged(param -> {
            state.query = filters.getQuery();
            // Cleared so refresh requests anew instead of showing the cached articles.
            state.result = null;
            state.request.PageIndex = 0;
            state.request.selectedGenArts = filters.getSelectedGenArts();
            state.request.selectedEinspeiser = filters.getSelectedEispeiser();
            state.request.selectedCriteria = filters.getSelectedCriteria();
            refresh();
        });
        // A retry after a failed page calls loadNextPage again; the index was already moved back,
        // so the same page is requested.
        viewer.setOnRetryRequested(param -> loadNextPage());
        viewer.setOnItemSelected(new F.Action<Article>() {
            @Override
            public void perform(Article article) {
                appContext.getModule(ArticleDetailModule.class).start(appContext, getContext(),
                        ArticleDetailModule.getArgs(ECatalogType.Universal, article, null, state.tmaState, false));
            }
        });
        viewer.setOnAddArticleToBasket(new F.Action2<Article, ErpData>() {
            @Override
            public void perform(Article article, ErpData data) {
                // The event receives what addArticle returns for the article and its ERP data.
                appContext.getEvents().addArticleToBasket(state.tmaState.addArticle(article, data));
            }
        });
        viewer.setOnErpInformationRequest(new F.Action3<Article, ErpData, Integer>() {
            @Override
            public void perform(Article article, ErpData data, Integer piecesPerPackage) {
                appContext.getEvents().articleErpInfoFormCall(state.tmaState);
                ErpInformation.Activity.start(getContext(), article, piecesPerPackage, state.tmaState.addArticle(article, data));
            }
        });
    }

    /** The next page, while there is one; a failed page is asked for again by a retry. */
    boolean loadNextPage() {
        // Example: with 3 pages and PageIndex 1, page 2 is loaded; once PageIndex is 2, 3 >= 3
        // ends the paging. No result yet also ends it.
        if (state.result == null || state.request.PageIndex + 1 >= state.result.getPageCount())
            return false;
        // Moved before the load so the request carries the new page index.
        state.request.PageIndex++;
        dataLoader.load(state.request, result -> {
            appContext.onException(result.Exception, getContext());
            if (result.Exception != null) {
                viewer.setError(result.Exception);
                // Moved back so the failed page is the next one asked for.
                state.request.PageIndex--;
            } else {
                // Merged into the existing result, so the viewer gets all pages loaded so far.
                state.result.merge(result.Data);
                showData();
            }
        }, request -> {
            // Before the load, the viewer shows its loading state.
            viewer.setLoading(true);
            return true;
        });
        return true;
    }

    @Override
    public void refresh() {
        // A result restored from saved state is shown as it is; loadNextPage cannot run before a
        // first result exists.
        if (state.result != null)
            showData();
        else
            new ViewDataLoader<>(appContext, container, dataLoader).load(state.request, result -> {
                appContext.onException(result.Exception, getContext());
                // Whatever the loader delivers is stored, also on failure; showData empties the
                // viewer and filters when it is null.
                state.result = result.Data;
                showData();
            });
    }

    void showData() {
        viewer.setLoading(false, false);
        viewer.setData(state.result != null ? state.result.articles : null);
        if (state.result != null)
            filters.setData(state.result.genArts, state.result.einspeiser, state.result.criteria);
        else
            filters.setDataEmpty();
        // Unlocked while the loaded index is below the page count; check then lets the paging
        // decide on its next request.
        if (state.result != null && state.request.PageIndex < state.result.getPageCount())
            paging.unLock();
        paging.check();
    }

    @Override
    protected void onDestroy() {
        // Both the first-page loader on the container and the page loader are cancelled, then each
        // sub-controller is destroyed.
        ViewDataLoader.cancel(container);
        DataLoader.cancel(dataLoader);
        Controller.destroy(viewer);
        Controller.destroy(paging);
        Controller.destroy(filters);
    }

    /** Opens the universal parts of the query as the next page of the catalog pager (else in a new one). */
    public static void start(AppContext appContext, Context context, String query) {
        State state = new State();
        state.query = query;
        // The request starts at page 0 with the configured article list page size.
        state.request = new UniversalArticleListRequest(0, appContext.getConfig().getArticleListPageSize());
        state.tmaState = new TMA_State(null, ECatalogType.Universal, null, null);
        Bundle bundle = Controller.toBundle(state, UniversalSearch.class);
        // The "title" argument is what ControllerFragment.getTitle falls back to for the page
        // title.
        bundle.putString("title", query);
        // Fragment here is the nested UniversalSearch.Fragment, which builds this controller from
        // the bundle.
        BaseFragment.startNewFragment(context, bundle, Fragment.class);
    }

    public static class State extends Controller.ControllerState {
        String query;
        UniversalArticleListRequest request;
        UniversalArticleListResult result;
        TMA_State tmaState;

        @Override
        public void fromBundle(Bundle bundle) {
            // Keys mirror toBundle; the TMA state uses keys of its own through TMA_State.
            query = bundle.getString("query");
            request = bundle.getParcelable("request");
            result = bundle.getParcelable("result");
            tmaState = TMA_State.fromBundle(bundle);
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putString("query", query);
            bundle.putParcelable("request", request);
            bundle.putParcelable("result", result);
            TMA_State.toBundle(tmaState, bundle);
        }
    }

    /**
     * Hosts the controller as a catalog page; getBundle hands it the saved state after recreation,
     * else the arguments from start.
     */
    public static class Fragment extends ControllerFragment<UniversalSearch> {
        @Override
        protected UniversalSearch createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState) {
            return new UniversalSearch(appContext, container, getBundle(savedInstanceState), getAndroidAware());
        }
    }
}
